/*
 * Carries a friend id and a reserve byte array, with the same wire layout as SCBlackListAdd: a
 * long, then a byte sequence. __read reads them back in the order __write wrote them.
 */
package ZXIN;

import java.util.Arrays;

public class SCBlackListDel implements java.lang.Cloneable, java.io.Serializable
{
    public long friendId;

    public byte[] reserve;

    /**
     * friendId starts at 0 and reserve starts null.
     */
    public SCBlackListDel()
    {
    }

    public SCBlackListDel(long friendId, byte[] reserve)
    {
        this.friendId = friendId;
        this.reserve = reserve;
    }

    /**
     * friendId is compared as a long and reserve by content through Arrays.equals, with two nulls
     * equal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCBlackListDel _r = null;
        if(rhs instanceof SCBlackListDel)
        {
            _r = (SCBlackListDel)rhs;
        }

        if(_r != null)
        {
            if(friendId != _r.friendId)
            {
                return false;
            }
            if(!Arrays.equals(reserve, _r.reserve))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCBlackListDel");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);

        return __h;
    }

    /**
     * Shallow copy: the reserve array is shared with the original.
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

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(friendId);
        ByteSeqHelper.write(__os, reserve);
    }

    /**
     * Must read in the order __write writes: the long first, then the bytes.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        friendId = __is.readLong();
        reserve = ByteSeqHelper.read(__is);
    }

    public static final long serialVersionUID = -1985254007L;
}
