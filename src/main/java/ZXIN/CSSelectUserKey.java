/*
 * Holds a list of user ids and a list of KeyType entries, and moves both through an Ice stream in
 * a fixed order: userIds first, then userInfoKeys. __read and __write must keep that order
 * matched, because the stream carries no field names. equals compares the arrays by content, and
 * clone is shallow.
 */
package ZXIN;

public class CSSelectUserKey implements java.io.Serializable, Cloneable
{
    public CSSelectUserKey()
    {
    }

    /**
     * Keeps the caller's arrays by reference, so later changes the caller makes to them show
     * through this object.
     */
    public CSSelectUserKey(long[] userIds, KeyType[] userInfoKeys)
    {
        this.userIds = userIds;
        this.userInfoKeys = userInfoKeys;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userIds = LongSeqHelper.read(__is);
        userInfoKeys = KeyTypeSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        LongSeqHelper.write(__os, userIds);
        KeyTypeSeqHelper.write(__os, userInfoKeys);
    }

    /**
     * super.clone copies only the two array references, so the clone and the original share the
     * same arrays.
     */
    public Object clone()
    {
        Object o = null;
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
        CSSelectUserKey _r = null;
        if(rhs instanceof CSSelectUserKey)
        {
            _r = (CSSelectUserKey)rhs;
        }

        if(_r != null)
        {
            // Arrays.equals compares element by element, and it counts two null arrays as equal.
            if(!java.util.Arrays.equals(userIds, _r.userIds))
            {
                return false;
            }
            if(!java.util.Arrays.equals(userInfoKeys, _r.userInfoKeys))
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
        // The type-id string is mixed in after the 5381 seed and before the fields, so a type with
        // the same field values starts from a different hash.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSelectUserKey");
        __h = IceInternal.HashUtil.hashAdd(__h, userIds);
        __h = IceInternal.HashUtil.hashAdd(__h, userInfoKeys);
        return __h;
    }

    public long[] userIds;

    public KeyType[] userInfoKeys;

    public static final long serialVersionUID = 717538020L;
}
