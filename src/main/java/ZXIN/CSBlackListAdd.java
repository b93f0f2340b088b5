/*
 * Carries two longs, userId and friendId, plus a reserve byte array, which __write puts on an Ice
 * stream in that order and __read takes back in the same order. Equality covers all three fields,
 * the array by content, and hashCode mixes the same fields.
 */
package ZXIN;

public class CSBlackListAdd implements java.io.Serializable, Cloneable
{
    public 
    CSBlackListAdd()
    {
    }

    public 
    CSBlackListAdd(long userId, long friendId, byte[] reserve)
    {
        this.userId = userId;
        this.friendId = friendId;
        this.reserve = reserve;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        __os.writeLong(friendId);
        // The byte array goes last through ByteSeqHelper; if __read took the fields in another
        // order, each value would be read from the wrong bytes.
        ByteSeqHelper.write(__os, reserve);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        friendId = __is.readLong();
        reserve = ByteSeqHelper.read(__is);
    }

    public Object
    clone()
    {
        Object o = null;
        try
        {
            // The copy is shallow: the clone shares the reserve array, so changing a byte through
            // one object changes it in both.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public boolean
    equals(java.lang.Object __rhs)
    {
        if(this == __rhs)
        {
            return true;
        }
        CSBlackListAdd __p = null;
        try
        {
            __p = (CSBlackListAdd)__rhs;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
        if(__p != null)
        {
            if(userId != __p.userId)
            {
                return false;
            }
            if(friendId != __p.friendId)
            {
                return false;
            }
            // Arrays.equals treats two null arrays as equal and a null array as unequal to an
            // empty one.
            if(!java.util.Arrays.equals(reserve, __p.reserve))
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSBlackListAdd");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        // Fields are mixed in the same order that equals compares them.
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long userId;

    public long friendId;

    public byte[] reserve;

    public static final long serialVersionUID = 2004997758L;
}
