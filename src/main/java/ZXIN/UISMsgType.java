/*
 * Maps the two UIS message kinds to wire values 1 and 2. It writes them as Ice enums and rejects
 * any other value on read.
 */
package ZXIN;

public enum UISMsgType implements java.io.Serializable
{
    UISUPDATE(1),
    UISDELUSER(2);

    public int value()
    {
        return _value;
    }

    /**
     * Overloads the built-in valueOf(String). It returns null, not an exception, for unknown
     * numbers, which leaves the error to __read.
     */
    public static UISMsgType valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return UISUPDATE;
        case 2:
            return UISDELUSER;
        default:
            return null;
        }
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // The 2 is the largest enumerator value, passed so the stream can choose how wide to
        // encode the value.
        __os.writeEnum(value(), 2);
    }

    public static UISMsgType __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(2);
        UISMsgType __e = valueOf(__v);
        if(__e == null)
        {
            // Example: a stream value of 3 gives null from valueOf, and this throws "enumerator
            // value 3 is out of range".
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private UISMsgType(int v)
    {
        _value = v;
    }

    private final int _value;
}
