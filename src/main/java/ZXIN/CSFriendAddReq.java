/*
 * Carries userId and friendId as longs, a strGameId string and a reserve byte array, written to an
 * Ice stream in that order by __write and read back in the same order by __read. Unlike the plain
 * two-long messages, the string between the longs and the array changes the layout. equals and
 * hashCode cover all four fields.
 */
package ZXIN;

public class CSFriendAddReq implements java.io.Serializable, Cloneable
{
    public 
    CSFriendAddReq()
    {
    }

    public 
    CSFriendAddReq(long userId, long friendId, String strGameId, byte[] reserve)
    {
        this.userId = userId;
        this.friendId = friendId;
        this.strGameId = strGameId;
        this.reserve = reserve;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        __os.writeLong(friendId);
        // The string sits between the longs and the array; __read must read it at the same point,
        // or the array would be read from the string's bytes.
        __os.writeString(strGameId);
        ByteSeqHelper.write(__os, reserve);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        friendId = __is.readLong();
        strGameId = __is.readString();
        reserve = ByteSeqHelper.read(__is);
    }

    public Object
    clone()
    {
        Object o = null;
        try
        {
            // The clone shares the reserve array with the original; the String needs no copy
            // because it cannot be changed.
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
        CSFriendAddReq __p = null;
        try
        {
            __p = (CSFriendAddReq)__rhs;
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
            // The reference check lets two null strings count as equal; a null on only one side,
            // or unequal text, makes the objects differ.
            if(strGameId != __p.strGameId)
            {
                if(strGameId == null || __p.strGameId == null || !strGameId.equals(__p.strGameId))
                {
                    return false;
                }
            }
            // Compares the arrays by content; a null array differs from an empty one.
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
        // Fields follow the type name in the order equals checks them.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSFriendAddReq");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, strGameId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long userId;

    public long friendId;

    public String strGameId;

    public byte[] reserve;

    public static final long serialVersionUID = 582441662L;
}
