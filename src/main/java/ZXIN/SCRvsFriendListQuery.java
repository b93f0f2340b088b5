/*
 * Carries a reverse-friend id list plus a reserved byte field across an Ice stream, the long
 * sequence first and the byte sequence second. __read and __write follow that same order. equals
 * compares both arrays by content, and hashCode mixes in the type id before the two fields.
 */
package ZXIN;

/**
 * 
 * 关系链信息通知
 * 
 **/
public class SCRvsFriendListQuery implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * 
     * 反向好友列表
     * 
     **/
    public long[] rvsfriendId;

    /**
     * 
     * 保留字段
     * 
     **/
    public byte[] reserve;

    public SCRvsFriendListQuery()
    {
    }

    public SCRvsFriendListQuery(long[] rvsfriendId, byte[] reserve)
    {
        this.rvsfriendId = rvsfriendId;
        this.reserve = reserve;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // The id list must be read before the reserve bytes, to match __write.
        this.rvsfriendId = LongSeqHelper.read(__is);
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        LongSeqHelper.write(__os, this.rvsfriendId);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: both arrays are shared with the original.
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
        SCRvsFriendListQuery _r = null;
        if(rhs instanceof SCRvsFriendListQuery)
        {
            _r = (SCRvsFriendListQuery)rhs;
        }

        if(_r != null)
        {
            // Order matters: {1,2} and {2,1} are unequal, and an empty array does not equal null.
            if(!java.util.Arrays.equals(rvsfriendId, _r.rvsfriendId))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCRvsFriendListQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, rvsfriendId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    /**
     * Used for Java serialization compatibility; changing it makes earlier serialized instances
     * fail to deserialize.
     */
    public static final long serialVersionUID = -515267013L;
}
