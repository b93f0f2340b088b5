/*
 * Enumerates nine message kinds numbered 1 to 9 and encodes them on an Ice stream, with stream
 * reads rejecting any other number.
 */
package ZXIN;

public enum MSGTYPE implements java.io.Serializable
{
    MSGSTRING(1),
    MSGSTREAM(2),
    MSGGRPNTF(3),
    MSGSYSNTF(4),
    MSGDNMCNTF(5),
    MSGNETFRIENDNTF(6),
    MSGUISNTF(7),
    MSGMGKEXPR(8),
    MSGANCENTF(9);

    public int value()
    {
        return __value;
    }

    /**
     * 0 is not a member, so valueOf(0) returns null just as valueOf(10) does.
     */
    public static MSGTYPE valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return MSGSTRING;
        case 2:
            return MSGSTREAM;
        case 3:
            return MSGGRPNTF;
        case 4:
            return MSGSYSNTF;
        case 5:
            return MSGDNMCNTF;
        case 6:
            return MSGNETFRIENDNTF;
        case 7:
            return MSGUISNTF;
        case 8:
            return MSGMGKEXPR;
        case 9:
            return MSGANCENTF;
        }
        return null;
    }

    public static MSGTYPE __read(IceInternal.BasicStream __is)
    {
        // 9 is the largest enumerator value, and __write passes the same bound.
        return checkedValueOf(__is.readEnum(9));
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 9);
    }

    private MSGTYPE(int v)
    {
        __value = v;
    }

    /**
     * Raises Ice.MarshalException when the lookup returns null, so an unknown kind read from the
     * stream never reaches MsgInfo.type.
     */
    private static MSGTYPE checkedValueOf(int __v)
    {
        MSGTYPE __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }

        return __e;
    }

    private final int __value;
}
