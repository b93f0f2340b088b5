/*
 * Maps stream message types to wire values 1 through 4 and converts them to and from an Ice
 * stream. __read passes the incoming value through checkedValueOf, which rejects unknown numbers
 * with a MarshalException, while valueOf(int) returns null instead.
 */
package ZXIN;

/**
 * 
 * 流消息类型
 * 
 **/
public enum STMTYPE implements java.io.Serializable
{
    STREAMPTT(1),
    STREAMPIC(2),
    STREAMGRF(3),
    STREAMZIPH(4);

    public int
    value()
    {
        return _value;
    }

    public static STMTYPE
    __read(IceInternal.BasicStream __is)
    {
        // 4 is the largest enumerator value and is the bound the stream uses to encode the enum;
        // __write passes the same bound.
        int __v = __is.readEnum(4);
        return checkedValueOf(__v);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 4);
    }

    private static STMTYPE
    checkedValueOf(int __v)
    {
        STMTYPE __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    public static STMTYPE
    valueOf(int __v)
    {
        switch(__v)
        {
            case 1:
                return STREAMPTT;
            case 2:
                return STREAMPIC;
            case 3:
                return STREAMGRF;
            case 4:
                return STREAMZIPH;
        }
        return null;
    }

    private
    STMTYPE(int __v)
    {
        _value = __v;
    }

    private final int _value;
}
