/*
 * Pairs a friend id and a game id string with an opaque reserve byte sequence. __write emits the
 * long, then the string, then the bytes, and __read must read them back in exactly that order or
 * the fields will be misaligned. equals, hashCode and clone cover the same three fields.
 */
package ZXIN;

public class SCFriendAddReq implements java.io.Serializable, java.lang.Cloneable
{
    public SCFriendAddReq()
    {
    }

    public SCFriendAddReq(long friendId, String strGameId, byte[] reserve)
    {
        this.friendId = friendId;
        this.strGameId = strGameId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.friendId = __is.readLong();
        this.strGameId = __is.readString();
        this.reserve = ZXIN.ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.friendId);
        __os.writeString(this.strGameId);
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
        SCFriendAddReq _r = null;
        if(rhs instanceof SCFriendAddReq)
        {
            _r = (SCFriendAddReq)rhs;
        }

        if(_r != null)
        {
            if(friendId != _r.friendId)
            {
                return false;
            }
            // Null-safe string match: the same reference or both null counts as equal and one null
            // does not; otherwise String.equals decides. For example, null against "" is unequal.
            if(strGameId != _r.strGameId && (strGameId == null || _r.strGameId == null || !strGameId.equals(_r.strGameId)))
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

    /**
     * Folds the type id string and then each field, in declaration order, into a running hash
     * seeded with 5381, using the same fields that equals compares.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCFriendAddReq");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, strGameId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long friendId;

    public String strGameId;

    public byte[] reserve;

    public static final long serialVersionUID = 1198071877L;
}
