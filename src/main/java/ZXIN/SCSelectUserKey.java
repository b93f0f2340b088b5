/*
 * Holds the UserInfo records returned by a user lookup and moves them through an Ice stream as one
 * sequence via UserInfoSeqHelper. Its layout matches SCSelectUserInfo, but it is a distinct type:
 * equals rejects SCSelectUserInfo instances, and hashCode starts from a different type id.
 */
package ZXIN;

/**
 * 
 * 查询用户信息UserInfo返回对象
 * 
 **/
public class SCSelectUserKey implements java.io.Serializable, java.lang.Cloneable
{
    public UserInfo[] userInfos;

    public SCSelectUserKey()
    {
    }

    public SCSelectUserKey(UserInfo[] userInfos)
    {
        this.userInfos = userInfos;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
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
            // Copies only the array reference, so the UserInfo elements stay shared.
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
        SCSelectUserKey _r = null;
        if(rhs instanceof SCSelectUserKey)
        {
            _r = (SCSelectUserKey)rhs;
        }

        if(_r != null)
        {
            // Compares by content: a separate array with equal UserInfo entries in the same order
            // matches.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCSelectUserKey");
        __h = IceInternal.HashUtil.hashAdd(__h, userInfos);
        return __h;
    }

    public static final long serialVersionUID = -1967088933L;
}
