/*
 * Holds a header that pairs a RegCmd command with a version, a return code and text, and a flag
 * word, and moves it to and from an Ice stream. __write and __read handle the five fields in one
 * fixed order: command, version, retCode, retStr, flags. The two must change together, or a reader
 * would misparse every field after the change. equals and hashCode cover the same five fields, so
 * equal heads hash alike.
 */
package ZXIN;

public class RegHead implements java.lang.Cloneable, java.io.Serializable
{
    public RegCmd command;

    public short version;

    public int retCode;

    public String retStr;

    public int flags;

    /**
     * Leaves command null and version zero. command must be set before __write, because __write
     * calls command.__write and would throw NullPointerException on null.
     */
    public RegHead()
    {
        this.retCode = 0;
        this.retStr = "";
        this.flags = 0;
    }

    public RegHead(RegCmd command, short version, int retCode, String retStr, int flags)
    {
        this.command = command;
        this.version = version;
        this.retCode = retCode;
        this.retStr = retStr;
        this.flags = flags;
    }

    /**
     * Compares field by field. A reference field matches when both sides are null or equal, so two
     * heads built by the empty constructor, with null command, are equal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RegHead _r = null;
        if(rhs instanceof RegHead)
        {
            _r = (RegHead)rhs;
        }

        if(_r != null)
        {
            if(command != _r.command)
            {
                if(command == null || _r.command == null || !command.equals(_r.command))
                {
                    return false;
                }
            }
            if(version != _r.version)
            {
                return false;
            }
            if(retCode != _r.retCode)
            {
                return false;
            }
            if(retStr != _r.retStr)
            {
                if(retStr == null || _r.retStr == null || !retStr.equals(_r.retStr))
                {
                    return false;
                }
            }
            if(flags != _r.flags)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Starts from 5381, folds in the type name, then folds in each field in declaration order.
     * These are the same fields equals compares.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RegHead");
        __h = IceInternal.HashUtil.hashAdd(__h, command);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);

        return __h;
    }

    /**
     * Object.clone makes a shallow copy: command and retStr are shared with the original, and the
     * primitives are copied.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        command.__write(__os);
        __os.writeShort(version);
        __os.writeInt(retCode);
        __os.writeString(retStr);
        __os.writeInt(flags);
    }

    /**
     * Reads in exactly the order __write writes. command comes first, so an unknown command number
     * throws before version or any later field is consumed.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        command = RegCmd.__read(__is);
        version = __is.readShort();
        retCode = __is.readInt();
        retStr = __is.readString();
        flags = __is.readInt();
    }

    public static final long serialVersionUID = 2045147115L;
}
