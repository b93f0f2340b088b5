/*
 * Pairs an md5 string with a set of UserInfo records and sends them through an Ice stream, the
 * string first and the sequence after it. __read must keep that order to match __write. Equality
 * compares md5 null-safely and the records element by element, and clone shares both the string
 * and the array.
 */
package ZXIN;

public class SCSelectFriendInfo implements java.io.Serializable, java.lang.Cloneable
{
    public String md5;

    public UserInfo[] userInfos;

    public SCSelectFriendInfo()
    {
    }

    public SCSelectFriendInfo(String md5, UserInfo[] userInfos)
    {
        this.md5 = md5;
        this.userInfos = userInfos;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        this.md5 = __is.readString();
        this.userInfos = UserInfoSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // Written before the sequence; __read depends on finding the string first.
        __os.writeString(this.md5);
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
        SCSelectFriendInfo _r = null;
        if(rhs instanceof SCSelectFriendInfo)
        {
            _r = (SCSelectFriendInfo)rhs;
        }

        if(_r != null)
        {
            // Null-safe test: two null md5 values match, one null and one non-null do not, and
            // otherwise String.equals decides.
            if(md5 != _r.md5 && (md5 == null || _r.md5 == null || !md5.equals(_r.md5)))
            {
                return false;
            }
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
        // Seeded with 5381 and the type id, then md5 and the array, in field order.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCSelectFriendInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, md5);
        __h = IceInternal.HashUtil.hashAdd(__h, userInfos);
        return __h;
    }

    public static final long serialVersionUID = 386501850L;
}
