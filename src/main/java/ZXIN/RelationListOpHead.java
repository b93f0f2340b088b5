/*
 * Holds the header of a relation-list operation: a RelationListCmd command, a version, a return
 * code and text, a message-source flag word and a general flag word. __write puts them on an Ice
 * stream in declaration order, and __read reads them back in that same order. On the wire
 * msgSrcFlags sits between retStr and flags, so both ints must be read in that position. equals
 * and hashCode cover all six fields.
 */
package ZXIN;

public class RelationListOpHead implements java.lang.Cloneable, java.io.Serializable
{
    public RelationListCmd command;

    public short version;

    public int retCode;

    public String retStr;

    public int msgSrcFlags;

    public int flags;

    /**
     * command stays null and version zero, retStr starts empty, and both flag words start at zero.
     * command must be set before __write, which calls command.__write.
     */
    public RelationListOpHead()
    {
        this.retCode = 0;
        this.retStr = "";
        this.msgSrcFlags = 0;
        this.flags = 0;
    }

     public RelationListOpHead(RelationListCmd command, short version, int retCode, String retStr, int msgSrcFlags,
							  int flags)
    {
        this.command = command;
        this.version = version;
        this.retCode = retCode;
        this.retStr = retStr;
        this.msgSrcFlags = msgSrcFlags;
        this.flags = flags;
    }

    /**
     * Compares all six fields. command and retStr match when both are null or both are equal, and
     * the rest are compared as primitives.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RelationListOpHead _r = null;
        if(rhs instanceof RelationListOpHead)
        {
            _r = (RelationListOpHead)rhs;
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
            if(msgSrcFlags != _r.msgSrcFlags)
            {
                return false;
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
     * Seeds with 5381 and the type name, then folds in the six fields in the same order equals
     * checks them.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RelationListOpHead");
        __h = IceInternal.HashUtil.hashAdd(__h, command);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        __h = IceInternal.HashUtil.hashAdd(__h, msgSrcFlags);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);

        return __h;
    }

    /**
     * Shallow copy: command and retStr are shared with the original.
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
        __os.writeInt(msgSrcFlags);
        __os.writeInt(flags);
    }

    /**
     * Reads in the exact order __write writes. An unknown command number throws
     * Ice.MarshalException before version or any later field is read.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        command = RelationListCmd.__read(__is);
        version = __is.readShort();
        retCode = __is.readInt();
        retStr = __is.readString();
        msgSrcFlags = __is.readInt();
        flags = __is.readInt();
    }

    public static final long serialVersionUID = 1737276259L;
}
