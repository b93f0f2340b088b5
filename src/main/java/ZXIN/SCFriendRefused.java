/*
 * Carries the id of a friend plus an opaque reserve byte sequence, with marshalling to and from an
 * Ice BasicStream, shallow cloning and field-wise equality. __read consumes a long and then a byte
 * sequence, mirroring __write exactly.
 */
package ZXIN;

public class SCFriendRefused implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * Leaves friendId at 0 and reserve null until __read or direct assignment fills them.
     */
    public SCFriendRefused()
    {
    }

    public SCFriendRefused(long friendId, byte[] reserve)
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
        // Stays null when rhs is null or another type, which makes the method return false;
        // subclasses of this type pass the instanceof test.
        SCFriendRefused _r = null;
        if(rhs instanceof SCFriendRefused)
        {
            _r = (SCFriendRefused)rhs;
        }

        if(_r != null)
        {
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
        // Seeded with 5381, and the type id is mixed in before the fields.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCFriendRefused");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long friendId;

    public byte[] reserve;

    public static final long serialVersionUID = 429442597L;
}
