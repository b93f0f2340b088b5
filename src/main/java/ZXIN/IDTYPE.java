/*
 * Maps the four identity kinds to the wire values 0 to 3 and encodes them on an Ice stream,
 * rejecting out-of-range values on read.
 */
package ZXIN;

public enum IDTYPE implements java.io.Serializable
{
    IDNA(0),
    IDMB(1),
    IDSYS(2),
    IDSOLO(3);

    public int value()
    {
        return __value;
    }

    /**
     * Returns null rather than throwing for an unknown number such as 4; stream reads go through
     * checkedValueOf instead.
     */
    public static IDTYPE valueOf(int __v)
    {
        switch(__v)
        {
        case 0:
            return IDNA;
        case 1:
            return IDMB;
        case 2:
            return IDSYS;
        case 3:
            return IDSOLO;
        }
        return null;
    }

    public static IDTYPE __read(IceInternal.BasicStream __is)
    {
        // The 3 passed here and in __write is the largest enumerator value, and the two must
        // agree.
        return checkedValueOf(__is.readEnum(3));
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 3);
    }

    private IDTYPE(int v)
    {
        __value = v;
    }

    private static IDTYPE checkedValueOf(int __v)
    {
        IDTYPE __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }

        return __e;
    }

    private final int __value;
}
