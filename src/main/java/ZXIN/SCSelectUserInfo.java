/*
 * Wraps a sequence of UserInfo records for an Ice stream, reading and writing it through
 * UserInfoSeqHelper. equals compares the records pairwise in order, and clone shares the array
 * with the original.
 */
package ZXIN;

public class SCSelectUserInfo implements java.io.Serializable, java.lang.Cloneable
{
    public UserInfo[] userInfos;

    public SCSelectUserInfo()
    {
    }

    public SCSelectUserInfo(UserInfo[] userInfos)
    {
        this.userInfos = userInfos;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Replaces the field with whatever array the helper returns.
        this.userInfos = UserInfoSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        UserInfoSeqHelper.write(__os, this.userInfos);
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
        SCSelectUserInfo _r = null;
        if(rhs instanceof SCSelectUserInfo)
        {
            _r = (SCSelectUserInfo)rhs;
        }

        if(_r != null)
        {
            // Arrays.equals calls UserInfo.equals on each pair, so order and length must match;
            // two null arrays count as equal.
            if(!java.util.Arrays.equals(userInfos, _r.userInfos))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCSelectUserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userInfos);
        return __h;
    }

    /**
     * Fixed version tag for Java serialization of this class.
     */
    public static final long serialVersionUID = -1014930750L;
}
