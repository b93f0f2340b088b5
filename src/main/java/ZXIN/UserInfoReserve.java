/*
 * Holds one string and two byte arrays as a spare record that is marshalled, compared and hashed
 * as a unit. Both __write and __read use the order reserve1, reserve2, reserve3, and the two must
 * stay aligned.
 */
package ZXIN;

/**
 * @预留字段
 **/
public class UserInfoReserve implements java.io.Serializable, java.lang.Cloneable
{
    public String reserve1;

    public byte[] reserve2;

    public byte[] reserve3;

    public static final long serialVersionUID = 475448518L;

    public UserInfoReserve()
    {
    }

    public UserInfoReserve(String reserve1, byte[] reserve2, byte[] reserve3)
    {
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
        this.reserve3 = reserve3;
    }

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        UserInfoReserve _r = null;
        if(rhs instanceof UserInfoReserve)
        {
            _r = (UserInfoReserve)rhs;
        }

        if(_r != null)
        {
            if(reserve1 != _r.reserve1)
            {
                // Null-safe string comparison: it passes when the references are the same or the
                // contents are equal.
                if(reserve1 == null || _r.reserve1 == null || !reserve1.equals(_r.reserve1))
                {
                    return false;
                }
            }
            // The byte arrays are compared by content, not identity, and null equals only null.
            if(!java.util.Arrays.equals(reserve2, _r.reserve2))
            {
                return false;
            }
            if(!java.util.Arrays.equals(reserve3, _r.reserve3))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UserInfoReserve");
        // The fields are folded in after the type id, in the same order equals checks them.
        __h = IceInternal.HashUtil.hashAdd(__h, reserve1);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve2);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve3);
        return __h;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeString(reserve1);
        ByteSeqHelper.write(__os, reserve2);
        ByteSeqHelper.write(__os, reserve3);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Reads back exactly the sequence __write emits; a stream written in another order would
        // put the data into the wrong fields.
        reserve1 = __is.readString();
        reserve2 = ByteSeqHelper.read(__is);
        reserve3 = ByteSeqHelper.read(__is);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy, so reserve2 and reserve3 remain the same arrays as in the original.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // 不应该执行到这里
        }
        return o;
    }
}
