/*
 * Holds a friend id and an opaque reserve byte sequence that are written to and read from an Ice
 * BasicStream. Only the field order on the stream, the long and then the bytes, ties __write to
 * __read, so both must change together.
 */
package ZXIN;

public class SCFriendDel implements java.io.Serializable, java.lang.Cloneable
{
    public SCFriendDel()
    {
    }

    public SCFriendDel(long friendId, byte[] reserve)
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
            // Object.clone copies the fields only, so the reserve array is shared with the
            // original rather than duplicated.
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
        SCFriendDel _r = null;
        if(rhs instanceof SCFriendDel)
        {
            _r = (SCFriendDel)rhs;
        }

        if(_r != null)
        {
            // Friend ids are compared first, so a mismatch there returns before any array
            // comparison.
            if(friendId != _r.friendId)
            {
                return false;
            }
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCFriendDel");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long friendId;

    public byte[] reserve;

    /**
     * Kept fixed so that Java serialization accepts instances written earlier.
     */
    public static final long serialVersionUID = 461114782L;
}
