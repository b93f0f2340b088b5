/*
 * Defines the fixed set of user-info operation codes and converts between each code and its
 * integer wire value when messages are marshalled. __write sends value(), and __read turns an
 * incoming int back into an enumerator through valueOf, but throws on an unknown number instead of
 * returning null.
 */
package ZXIN;

import Ice.MarshalException;

public enum UserInfoOpCmd implements java.io.Serializable
{
    UISCSCREATEUSERINFO(1),
    UISCSDELETEUSERINFO(2),
    UISCSUPDATEUSERINFO(3),
    UISCSSELECTUSERINFO(4),
    UISCSSELECTUSERKEY(5),
    UISCSSELECTFRIENDINFO(6),
    UISSCCREATEUSERINFO(101),
    UISSCDELETEUSERINFO(102),
    UISSCUPDATEUSERINFO(103),
    UISSCSELECTUSERINFO(104),
    UISSCSELECTUSERKEY(105),
    UISSCSELECTFRIENDINFO(106),
    UISCSLOADFROMMYSQL(60),
    UISSCLOADFROMMYSQL(160);

    public int value()
    {
        return __value;
    }

    /**
     * Returns null for any number outside the fourteen listed codes. Each SC code is its CS twin
     * plus 100: for example, 3 maps to UISCSUPDATEUSERINFO and 103 maps to UISSCUPDATEUSERINFO.
     */
    public static UserInfoOpCmd valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return UISCSCREATEUSERINFO;
        case 2:
            return UISCSDELETEUSERINFO;
        case 3:
            return UISCSUPDATEUSERINFO;
        case 4:
            return UISCSSELECTUSERINFO;
        case 5:
            return UISCSSELECTUSERKEY;
        case 6:
            return UISCSSELECTFRIENDINFO;
        case 101:
            return UISSCCREATEUSERINFO;
        case 102:
            return UISSCDELETEUSERINFO;
        case 103:
            return UISSCUPDATEUSERINFO;
        case 104:
            return UISSCSELECTUSERINFO;
        case 105:
            return UISSCSELECTUSERKEY;
        case 106:
            return UISSCSELECTFRIENDINFO;
        case 60:
            return UISCSLOADFROMMYSQL;
        case 160:
            return UISSCLOADFROMMYSQL;
        default:
            return null;
        }
    }

    public static UserInfoOpCmd __read(IceInternal.BasicStream __is)
    {
        // 160 is the largest enumerator value, and the same bound is passed on the write side;
        // both must change together if a larger code is added.
        return __validate(__is.readEnum(160));
    }

    // Maps a raw value to its enumerator, rejecting unknown values.
    private static UserInfoOpCmd
    __validate(int __v)
    {
        final UserInfoOpCmd __e = valueOf(__v);
        if(__e == null)
        {
            throw new MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 160);
    }

    private
    UserInfoOpCmd(int __v)
    {
        __value = __v;
    }

    private final int
    __value;
}
