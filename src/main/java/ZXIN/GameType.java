/*
 * Maps the two game types to the integer codes 0 and 1 and reads and writes them on Ice streams,
 * rejecting any other code on read.
 */
package ZXIN;

public enum GameType implements java.io.Serializable
{
    SOLO(0),
    ONLINE(1);

    public static GameType valueOf(int v)
    {
        switch(v)
        {
        case 0:
            return SOLO;
        case 1:
            return ONLINE;
        }
        return null;
    }

    public static GameType __read(IceInternal.BasicStream __is)
    {
        // Passing 1, the largest code, here and in __write keeps reader and writer agreeing on the
        // enum encoding.
        return checkedValueOf(__is.readEnum(1));
    }

    private static GameType checkedValueOf(int v)
    {
        GameType e = valueOf(v);
        if(e == null)
            throw new Ice.MarshalException("enumerator value " + v + " is out of range");
        return e;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 1);
    }

    public int
    value()
    {
        return __val;
    }

    private
    GameType(int v)
    {
        __val = v;
    }

    private final int __val;
}
