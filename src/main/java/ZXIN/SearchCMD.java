/*
 * Lists the search command codes 1 and 101 and converts them to and from an Ice stream. __read
 * throws a MarshalException on an unknown code, while valueOf(int) returns null.
 */
package ZXIN;

public enum SearchCMD implements java.io.Serializable
{
    CSSEARCHUSERNICKNAME(1),
    SCSEARCHUSERNICKNAME(101);

    public int
    value()
    {
        return _value;
    }

    public static SearchCMD
    __read(IceInternal.BasicStream __is)
    {
        // 101 is the largest value and serves as the encoding bound, matching __write.
        int __v = __is.readEnum(101);
        return checkedValueOf(__v);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 101);
    }

    private static SearchCMD
    checkedValueOf(int __v)
    {
        SearchCMD __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    public static SearchCMD
    valueOf(int __v)
    {
        switch(__v)
        {
            case 1:
                return CSSEARCHUSERNICKNAME;
            case 101:
                return SCSEARCHUSERNICKNAME;
        }
        // Values between the two codes, such as 50, fall through to null.
        return null;
    }

    private
    SearchCMD(int __v)
    {
        _value = __v;
    }

    private final int _value;
}
