/*
 * Carries a friend id plus an opaque reserve byte sequence, with stream marshalling, shallow
 * cloning and value equality. The long is written before the bytes, and __read must consume them
 * in that same order because the stream holds no field names.
 */
package ZXIN;

public class SCFriendAdd implements java.io.Serializable, java.lang.Cloneable
{
    public SCFriendAdd()
    {
    }

    public SCFriendAdd(long friendId, byte[] reserve)
    {
        this.friendId = friendId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.friendId = __is.readLong();
        this.reserve = ZXIN.ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.friendId);
        ZXIN.ByteSeqHelper.write(__os, this.reserve);
    }

    public java.lang.Object clone()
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

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCFriendAdd _r = null;
        if(rhs instanceof SCFriendAdd)
        {
            _r = (SCFriendAdd)rhs;
        }

        if(_r != null)
        {
            if(friendId != _r.friendId)
            {
                return false;
            }
            // Arrays.equals treats two null reserve arrays as equal and compares non-null ones
            // byte by byte, so a null array and an empty one differ.
            if(!java.util.Arrays.equals(reserve, _r.reserve))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCFriendAdd");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long friendId;

    public byte[] reserve;

    /**
     * Changing this value makes previously Java-serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 1199096242L;
}
