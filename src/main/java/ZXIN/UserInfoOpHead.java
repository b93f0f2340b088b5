/*
 * Carries the header of a user-info operation: the command, a version, a sequence position and
 * count, and a result code with its text. __write and __read move the six fields in the same fixed
 * order, so changing one requires changing the other. equals and hashCode cover the same six
 * fields.
 */
package ZXIN;

public class UserInfoOpHead implements java.io.Serializable, java.lang.Cloneable
{
    public UserInfoOpCmd cmd;

    public short version;

    public int seqNo;

    public int seqCnt;

    public int retCode;

    public String retStr;

    public static final long serialVersionUID = 356059766L;
    public UserInfoOpHead()
    {
        // A fresh header reads as part 1 of 1 with a zero result and empty text, while cmd stays
        // null and version stays 0 until they are set.
        this.seqNo = 1;
        this.seqCnt = 1;
        this.retCode = 0;
        this.retStr = "";
    }

    public UserInfoOpHead(UserInfoOpCmd cmd, short version, int seqNo, int seqCnt, int retCode, String retStr)
    {
        this.cmd = cmd;
        this.version = version;
        this.seqNo = seqNo;
        this.seqCnt = seqCnt;
        this.retCode = retCode;
        this.retStr = retStr;
    }

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        UserInfoOpHead _r = null;
        if(rhs instanceof UserInfoOpHead)
        {
            _r = (UserInfoOpHead)rhs;
        }

        if(_r != null)
        {
            if(cmd != _r.cmd)
            {
                // equals is only reached when the references differ, so two nulls match but a null
                // and a value do not.
                if(cmd == null || _r.cmd == null || !cmd.equals(_r.cmd))
                {
                    return false;
                }
            }
            if(version != _r.version)
            {
                return false;
            }
            if(seqNo != _r.seqNo)
            {
                return false;
            }
            if(seqCnt != _r.seqCnt)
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

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // Mixes in the type id first and then each field in the order equals checks them, so equal
        // headers give equal hashes.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UserInfoOpHead");
        __h = IceInternal.HashUtil.hashAdd(__h, cmd);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, seqNo);
        __h = IceInternal.HashUtil.hashAdd(__h, seqCnt);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        return __h;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // cmd must be set before writing because it is dereferenced here, so a default-constructed
        // header fails at this line.
        cmd.__write(__os);
        __os.writeShort(version);
        __os.writeInt(seqNo);
        __os.writeInt(seqCnt);
        __os.writeInt(retCode);
        __os.writeString(retStr);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        cmd = UserInfoOpCmd.__read(__is);
        version = __is.readShort();
        seqNo = __is.readInt();
        seqCnt = __is.readInt();
        retCode = __is.readInt();
        retStr = __is.readString();
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy, but the fields are primitives, an enum and a String, so the copy
            // shares nothing that can be changed in place.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // 不应该执行到这里
        }
        return o;
    }
}
