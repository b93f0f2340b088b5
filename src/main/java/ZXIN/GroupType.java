/*
 * Lists four group kinds with wire values 1 to 4. __read decodes through checkedValueOf, which
 * throws Ice.MarshalException for any other int, and __write passes the same bound, 4, to
 * writeEnum.
 */
package ZXIN;

import java.io.Serializable;

public enum GroupType implements Serializable
{
    COMMONGROUP(1),
    SUPPERGROUP(2),
    MUTISUPPERGROUP(3),
    GAMEGROUP(4);

    public int value()
    {
        return _value;
    }

    /**
     * Returns null instead of throwing, for example for valueOf(5) or valueOf(0). Reading from a
     * stream goes through checkedValueOf instead.
     */
    public static GroupType valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return COMMONGROUP;
        case 2:
            return SUPPERGROUP;
        case 3:
            return MUTISUPPERGROUP;
        case 4:
            return GAMEGROUP;
        default:
            return null;
        }
    }

    public static GroupType __read(IceInternal.BasicStream __is)
    {
        return checkedValueOf(__is.readEnum(4));
    }

    private static GroupType checkedValueOf(int __v)
    {
        GroupType __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 4);
    }

    private GroupType(int val)
    {
        _value = val;
    }

    private final int _value;
}
