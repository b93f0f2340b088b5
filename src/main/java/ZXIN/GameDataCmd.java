/*
 * Maps ten command constants to fixed integer codes and converts between the two: value() gives
 * the code, valueOf(int) finds the constant, and __read and __write move the code through an Ice
 * stream. Decoding goes through checkedValueOf, so an unknown code raises an exception instead of
 * giving null.
 */
package ZXIN;

public enum GameDataCmd
        implements java.io.Serializable
{
    GDCSUPDATEGAMEDATA(1),

    GDCSGETFRDRANKLIST(2),

    GDCSGETGAMERANKLIST(3),

    GDCSRCMDFRD(4),

    GDCSRCMDRELATEDFRD(5),

    /**
     * The upper five codes run from 0x65 to 0x69, that is 101 to 105, and each is 100 above the
     * lower code with the same name suffix: GDCSUPDATEGAMEDATA is 1 and GDSCUPDATEGAMEDATA is 101.
     */
    GDSCUPDATEGAMEDATA(0x65),

    GDSCGETFRDRANKLIST(0x66),

    GDSCGETGAMERANKLIST(0x67),

    GDSCRCMDFRD(0x68),

    GDSCRCMDRELATEDFRD(0x69);

    public int value()
    {
        return _value;
    }

    /**
     * Returns null for any code that is not listed, such as 0 or 6.
     */
    public static GameDataCmd valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return GDCSUPDATEGAMEDATA;
        case 2:
            return GDCSGETFRDRANKLIST;
        case 3:
            return GDCSGETGAMERANKLIST;
        case 4:
            return GDCSRCMDFRD;
        case 5:
            return GDCSRCMDRELATEDFRD;
        case 0x65:
            return GDSCUPDATEGAMEDATA;
        case 0x66:
            return GDSCGETFRDRANKLIST;
        case 0x67:
            return GDSCGETGAMERANKLIST;
        case 0x68:
            return GDSCRCMDFRD;
        case 0x69:
            return GDSCRCMDRELATEDFRD;
        }
        return null;
    }

    private GameDataCmd(int __v)
    {
        _value = __v;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // 105 is 0x69, the largest code, and it is passed to the stream as the enum's maximum
        // value.
        __os.writeEnum(_value, 105);
    }

    public static GameDataCmd __read(IceInternal.BasicStream __is)
    {
        return checkedValueOf(__is.readEnum(105));
    }

    private static GameDataCmd checkedValueOf(int __v)
    {
        GameDataCmd __e = valueOf(__v);
        if(__e == null)
        {
            // For example, a stream code of 6 ends here with the message "enumerator value 6 is
            // out of range".
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int _value;
}
