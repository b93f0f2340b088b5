/*
 * Maps each command constant to a fixed integer code and converts between the two when a command
 * crosses an Ice stream. Codes up to 14 belong to the CS-prefixed constants and codes from 1001 to
 * the SC-prefixed ones, with gaps such as 8 to 10 and 1013. __write sends only the code, and
 * __read turns it back into a constant through valueOf(int).
 */
package ZXIN;

public enum CMD implements java.io.Serializable
{
    CMDCSLogin(1),
    CMDCSHello(2),
    CMDCSSendMsg(3),
    CMDCSGroupOp(4),
    CMDCSAckMsg(5),
    CMDCSGameDataOp(6),
    CMDCSFriendListOp(7),
    CMDCSUserInfoOp(11),
    CMDCSSearchOp(12),
    CMDCSAccessCTalk(13),
    CMDCSRegLogin(14),
    CMDSCLogin(1001),
    CMDSCHello(1002),
    CMDSCSendMsg(1003),
    CMDSCPushMsg(1004),
    CMDSCGroupOp(1005),
    CMDSCReLogin(1006),
    CMDSCKeyError(1007),
    CMDSCSysError(1008),
    CMDSCGameDataOp(1009),
    CMDSCFriendListOp(1010),
    CMDSCUserInfoOp(1011),
    CMDSCSearchOp(1012),
    CMDSCRegLogin(1014);

    public int
    value()
    {
        return _value;
    }

    public static CMD
    valueOf(int v)
    {
        // Each constant needs its own case here, or __read cannot decode it; unknown codes such as
        // 9 or 1013 fall to the default branch and give null, not an exception.
        switch(v)
        {
        case 1:
            return CMDCSLogin;
        case 2:
            return CMDCSHello;
        case 3:
            return CMDCSSendMsg;
        case 4:
            return CMDCSGroupOp;
        case 5:
            return CMDCSAckMsg;
        case 6:
            return CMDCSGameDataOp;
        case 7:
            return CMDCSFriendListOp;
        case 11:
            return CMDCSUserInfoOp;
        case 12:
            return CMDCSSearchOp;
        case 13:
            return CMDCSAccessCTalk;
        case 14:
            return CMDCSRegLogin;
        case 1001:
            return CMDSCLogin;
        case 1002:
            return CMDSCHello;
        case 1003:
            return CMDSCSendMsg;
        case 1004:
            return CMDSCPushMsg;
        case 1005:
            return CMDSCGroupOp;
        case 1006:
            return CMDSCReLogin;
        case 1007:
            return CMDSCKeyError;
        case 1008:
            return CMDSCSysError;
        case 1009:
            return CMDSCGameDataOp;
        case 1010:
            return CMDSCFriendListOp;
        case 1011:
            return CMDSCUserInfoOp;
        case 1012:
            return CMDSCSearchOp;
        case 1014:
            return CMDSCRegLogin;
        default:
            return null;
        }
    }

    private CMD(int v)
    {
        _value = v;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // 1014 is the largest code and is passed as the bound of the encoded value; a constant
        // above 1014 needs this bound raised here and in __read alike.
        __os.writeEnum(_value, 1014);
    }

    public static CMD
    __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(1014);
        CMD __e = valueOf(__v);
        // Turns the null from valueOf into a MarshalException, so a code like 1013 aborts the read
        // instead of yielding a null command.
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int _value;
}
