/*
 * Carries a request to remove friendId from userId's friends, with a reserved byte block, over an
 * Ice stream. __read and __write share the wire order userId, friendId, then the reserved bytes.
 * Because both ids are longs, a mismatch in their order would not fail but would swap which user
 * is acted on. equals checks the two ids by value and the bytes by content, and hashCode folds in
 * the same fields in that order.
 */
package ZXIN;

/**
 * 删除好友
 **/
public class CSRvsFriendDel implements java.io.Serializable, Cloneable
{
    public CSRvsFriendDel()
    {
    }

    public CSRvsFriendDel(long userId, long friendId, byte[] reserve)
    {
        this.userId = userId;
        this.friendId = friendId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        friendId = __is.readLong();
        reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        __os.writeLong(friendId);
        ByteSeqHelper.write(__os, reserve);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Only the reference to reserve is copied, so changes to those bytes through either
            // object show in the other.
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
        CSRvsFriendDel _r = null;
        try
        {
            _r = (CSRvsFriendDel)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSRvsFriendDel");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long userId;

    public long friendId;

    public byte[] reserve;

    public static final long serialVersionUID = -1450899534L;
}
