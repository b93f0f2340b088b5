/*
 * Names four configuration-change notification kinds numbered 1 to 4 and encodes them on an Ice
 * stream, rejecting other numbers when reading.
 */
package ZXIN;

public enum NtfCfgChgEnumType implements java.io.Serializable
{
    NTFEVENTRULECHG(1),
    NTFUSERLVLRULECHG(2),
    NTFHONORRULECHG(3),
    NTFGROUPLVLRULECHG(4);

    public int value()
    {
        return __value;
    }

    /**
     * Returns null for 0, 5 or any other number outside 1 to 4, so callers that use it directly
     * must check for null.
     */
    public static NtfCfgChgEnumType valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return NTFEVENTRULECHG;
        case 2:
            return NTFUSERLVLRULECHG;
        case 3:
            return NTFHONORRULECHG;
        case 4:
            return NTFGROUPLVLRULECHG;
        }
        return null;
    }

    public static NtfCfgChgEnumType __read(IceInternal.BasicStream __is)
    {
        // 4 is the largest enumerator value and must match the bound used in __write.
        return checkedValueOf(__is.readEnum(4));
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 4);
    }

    private NtfCfgChgEnumType(int v)
    {
        __value = v;
    }

    private static NtfCfgChgEnumType checkedValueOf(int __v)
    {
        NtfCfgChgEnumType __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }

        return __e;
    }

    private final int __value;
}
