/*
 * Describes one unit of a stream: an STMTYPE, a pack sequence number and pack count, a length, a
 * flags byte and two strings. __read and __write move the seven fields through an Ice stream in
 * declaration order. equals and hashCode walk the same fields, comparing primitives by value and
 * strings with a null-aware check.
 */
package ZXIN;

public class StreamInfo implements java.io.Serializable, java.lang.Cloneable
{
    public STMTYPE type;

    public short packSeq;

    public int length;

    public short packNum;

    public byte flags;

    public String fileUrl;

    public String fileKey;

    public StreamInfo()
    {
        // With the default constructor, packSeq starts at 1 and both strings start empty. type
        // stays null, and length, packNum and flags stay 0.
        this.packSeq = (short)1;
        this.fileUrl = "";
        this.fileKey = "";
    }

    public StreamInfo(STMTYPE type, short packSeq, int length, short packNum, byte flags, String fileUrl, String fileKey)
    {
        this.type = type;
        this.packSeq = packSeq;
        this.length = length;
        this.packNum = packNum;
        this.flags = flags;
        this.fileUrl = fileUrl;
        this.fileKey = fileKey;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Reads must follow __write exactly: enum, short, int, short, byte, string, string. Any
        // change in order or width shifts every field after it.
        this.type = ZXIN.STMTYPE.__read(__is);
        this.packSeq = __is.readShort();
        this.length = __is.readInt();
        this.packNum = __is.readShort();
        this.flags = __is.readByte();
        this.fileUrl = __is.readString();
        this.fileKey = __is.readString();
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // type has no default value, so an instance from the no-argument constructor throws
        // NullPointerException here until type is set.
        this.type.__write(__os);
        __os.writeShort(this.packSeq);
        __os.writeInt(this.length);
        __os.writeShort(this.packNum);
        __os.writeByte(this.flags);
        __os.writeString(this.fileUrl);
        __os.writeString(this.fileKey);
    }

    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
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

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        StreamInfo _r = null;
        if(rhs instanceof StreamInfo)
        {
            _r = (StreamInfo)rhs;
        }

        if(_r != null)
        {
            if(type != _r.type)
            {
                if(type == null || _r.type == null || !type.equals(_r.type))
                {
                    return false;
                }
            }
            // Primitive fields are compared with plain inequality; for example, packSeq 1 against
            // packSeq 2 returns false at once.
            if(packSeq != _r.packSeq)
                return false;
            if(length != _r.length)
                return false;
            if(packNum != _r.packNum)
                return false;
            if(flags != _r.flags)
                return false;
            // The identity test covers the case where both are null or both are the same object.
            // Otherwise a single null gives false, and two non-null strings fall through to
            // String.equals.
            if(fileUrl != _r.fileUrl)
            {
                if(fileUrl == null || _r.fileUrl == null || !fileUrl.equals(_r.fileUrl))
                {
                    return false;
                }
            }
            if(fileKey != _r.fileKey)
            {
                if(fileKey == null || _r.fileKey == null || !fileKey.equals(_r.fileKey))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // The type id string is mixed in first, so structs of different types with the same field
        // values tend to get different hashes.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::StreamInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, packSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, length);
        __h = IceInternal.HashUtil.hashAdd(__h, packNum);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);
        __h = IceInternal.HashUtil.hashAdd(__h, fileUrl);
        __h = IceInternal.HashUtil.hashAdd(__h, fileKey);
        return __h;
    }

    /**
     * This fixed serialVersionUID must stay the same for Java-serialized StreamInfo objects to
     * load again.
     */
    public static final long serialVersionUID = -663660243L;
}
