/*
 * Maps the seven group message kinds to the ints 1 through 7 used on the wire. valueOf returns
 * null for any other int, while __read goes through checkedValueOf, which turns such values into a
 * MarshalException.
 */
package ZXIN;

import java.io.Serializable;

public enum GroupMsgType implements Serializable
{
    GROUPUPDATE(1),
    GROUPREMOVE(2),
    GROUPMSGINVITE(3),
    GROUPMSGEXIT(4),
    GROUPMSGJOIN(5),
    GROUPMSGRENAME(6),
    GROUPMSGCHGIMG(7);

    public int value()
    {
        return _value;
    }

    public static GroupMsgType valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return GROUPUPDATE;
        case 2:
            return GROUPREMOVE;
        case 3:
            return GROUPMSGINVITE;
        case 4:
            return GROUPMSGEXIT;
        case 5:
            return GROUPMSGJOIN;
        case 6:
            return GROUPMSGRENAME;
        case 7:
            return GROUPMSGCHGIMG;
        default:
            return null;
        }
    }

    /**
     * Passes 7, the largest enumerator, which matches the bound __write gives writeEnum.
     */
    public static GroupMsgType __read(IceInternal.BasicStream __is)
    {
        return checkedValueOf(__is.readEnum(7));
    }

    /**
     * For example, 8 yields null from valueOf and an exception with the text "enumerator value 8
     * is out of range".
     */
    private static GroupMsgType checkedValueOf(int __v)
    {
        GroupMsgType __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 7);
    }

    private GroupMsgType(int val)
    {
        _value = val;
    }

    private final int _value;
}
