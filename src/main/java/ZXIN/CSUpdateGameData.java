/*
 * Wraps one UserGameDetailData and passes it through an Ice stream by calling that object's own
 * __read and __write. Equality and hashing depend on this single field, and clone shares it with
 * the original.
 */
package ZXIN;

public class CSUpdateGameData implements java.io.Serializable, Cloneable
{
    public CSUpdateGameData()
    {
    }

    public CSUpdateGameData(UserGameDetailData data)
    {
        this.data = data;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A new instance is made on every read, so a data object held elsewhere is replaced rather
        // than changed.
        this.data = new UserGameDetailData();
        this.data.__read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // This call requires data to be set, and the no-arg constructor leaves it null, so writing
        // a default instance throws NullPointerException.
        this.data.__write(__os);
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
        CSUpdateGameData _r = null;
        if(rhs instanceof CSUpdateGameData)
        {
            _r = (CSUpdateGameData)rhs;
        }

        if(_r != null)
        {
            if(data != _r.data && (data == null || _r.data == null || !data.equals(_r.data)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSUpdateGameData");
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public UserGameDetailData data;

    public static final long serialVersionUID = 550283462L;
}
