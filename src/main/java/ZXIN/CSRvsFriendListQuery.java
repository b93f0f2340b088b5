/*
 * Carries a friend list query for one user id plus a reserved byte block over an Ice stream.
 * __read and __write use the same order, a long followed by a byte sequence, and must be kept in
 * step. equals compares the id by value and the reserved bytes with Arrays.equals, so two nulls
 * count as equal. hashCode folds in the type name and then both fields.
 */
package ZXIN;

/**
 * 获取好友列表
 **/
public class CSRvsFriendListQuery implements java.io.Serializable, Cloneable
{
    public CSRvsFriendListQuery()
    {
    }

    public CSRvsFriendListQuery(long userId, byte[] reserve)
    {
        this.userId = userId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        ByteSeqHelper.write(__os, reserve);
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
        CSRvsFriendListQuery _r = null;
        try
        {
            // A null rhs becomes a null _r and any other type is caught, so neither case throws
            // here, and both return false.
            _r = (CSRvsFriendListQuery)rhs;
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSRvsFriendListQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long userId;

    public byte[] reserve;

    public static final long serialVersionUID = -1043762385L;
}
