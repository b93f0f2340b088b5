/*
 * Carries a batch user info query as an array of user ids, which LongSeqHelper reads and writes
 * whole over an Ice stream. equals uses Arrays.equals, so two arrays match only with the same ids
 * in the same order: {1, 2} and {2, 1} are unequal, while two null arrays are equal.
 */
package ZXIN;

/**
 * 批量查询用户信息
 **/
public class CSSelectUserInfo implements java.io.Serializable, Cloneable
{
    public CSSelectUserInfo()
    {
    }

    public CSSelectUserInfo(long[] userIds)
    {
        this.userIds = userIds;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userIds = LongSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        LongSeqHelper.write(__os, userIds);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The clone shares the same userIds array, so editing ids through one object changes
            // the other.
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
        CSSelectUserInfo _r = null;
        try
        {
            _r = (CSSelectUserInfo)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(!java.util.Arrays.equals(userIds, _r.userIds))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSelectUserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userIds);
        return __h;
    }

    public long userIds[];

    public static final long serialVersionUID = -1913320447L;
}
