/*
 * Carries a friend info query made of a user id and a string field md5, which __read and __write
 * move over an Ice stream as a long then a string, in that order. equals compares the id by value
 * and md5 by content, with two nulls counting as equal and one null as unequal. hashCode folds in
 * the type name, then the id, then md5.
 */
package ZXIN;

/**
 * 查询好友信息
 **/
public class CSSelectFriendInfo implements java.io.Serializable, Cloneable
{
    public CSSelectFriendInfo()
    {
    }

    public CSSelectFriendInfo(long userId, String md5)
    {
        this.userId = userId;
        this.md5 = md5;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        md5 = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        __os.writeString(md5);
    }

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
        CSSelectFriendInfo _r = null;
        try
        {
            // A null rhs leaves _r null and another type is caught, so both cases reach the final
            // false.
            _r = (CSSelectFriendInfo)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }
            if(md5 != _r.md5 && (md5 == null || _r.md5 == null || !md5.equals(_r.md5)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSelectFriendInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, md5);
        return __h;
    }

    public long userId;

    public String md5;

    public static final long serialVersionUID = -1013063254L;
}
