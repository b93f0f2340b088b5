/*
 * Carries a userId long and a rankKey string, which __write puts on an Ice stream in that order
 * and __read restores in the same order. Its layout is the same as CSGetFrdRankList, so the reader
 * must already know which type to build. equals and hashCode use both fields.
 */
package ZXIN;

public class CSGetGameRankList implements java.io.Serializable, Cloneable
{
    public 
    CSGetGameRankList()
    {
    }

    public 
    CSGetGameRankList(long userId, String rankKey)
    {
        this.userId = userId;
        this.rankKey = rankKey;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        // Written after the long; __read must take the long first and then the string.
        __os.writeString(rankKey);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        rankKey = __is.readString();
    }

    public Object
    clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies the long and shares the String, which is enough because a String
            // cannot change.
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
        CSGetGameRankList __p = null;
        try
        {
            __p = (CSGetGameRankList)__rhs;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
        // null passes the cast, so this branch is what makes equals(null) return false.
        if(__p != null)
        {
            if(userId != __p.userId)
            {
                return false;
            }
            if(rankKey != __p.rankKey)
            {
                // "abc" equals another "abc" by content even when the two are separate objects; a
                // null key equals only another null key.
                if(rankKey == null || __p.rankKey == null || !rankKey.equals(__p.rankKey))
                {
                    return false;
                }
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
        // Fields follow the type name in the same order that equals checks them.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGetGameRankList");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, rankKey);
        return __h;
    }

    public long userId;

    public String rankKey;

    public static final long serialVersionUID = 259738223L;
}
