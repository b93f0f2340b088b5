/*
 * Lists six registration commands, numbered 1 to 3 and 101 to 103, and encodes them on an Ice
 * stream with a range check on read.
 */
package ZXIN;

public enum RegCmd implements java.io.Serializable
{
    REGCSGETCTALKLOGINUUID(1),
    REGCSGETCTALKINNERID(2),
    REGCSBATCHGETINNERIDS(3),
    REGSCGETCTALKLOGINUUID(101),
    REGSCGETCTALKINNERID(102),
    REGSCBATCHGETINNERIDS(103);

    public int value()
    {
        return __value;
    }

    /**
     * A number between the two groups, such as 50, or any number outside them returns null.
     */
    public static RegCmd valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return REGCSGETCTALKLOGINUUID;
        case 2:
            return REGCSGETCTALKINNERID;
        case 3:
            return REGCSBATCHGETINNERIDS;
        case 101:
            return REGSCGETCTALKLOGINUUID;
        case 102:
            return REGSCGETCTALKINNERID;
        case 103:
            return REGSCBATCHGETINNERIDS;
        }
        return null;
    }

    public static RegCmd __read(IceInternal.BasicStream __is)
    {
        // 103, the largest enumerator value, is the bound for both read and write; a stream value
        // such as 50 ends in Ice.MarshalException from checkedValueOf.
        return checkedValueOf(__is.readEnum(103));
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 103);
    }

    private RegCmd(int v)
    {
        __value = v;
    }

    private static RegCmd checkedValueOf(int __v)
    {
        RegCmd __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }

        return __e;
    }

    private final int __value;
}
