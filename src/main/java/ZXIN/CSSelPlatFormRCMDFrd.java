/*
 * Carries a request for platform friend recommendations for one user id, which __read and __write
 * move over an Ice stream as a single long. equals and hashCode use only that id, so two requests
 * for the same user are equal and hash alike. The scoped type name is folded into the hash first,
 * ahead of the id.
 */
package ZXIN;

/**
 * 平台推荐请求
 **/
public class CSSelPlatFormRCMDFrd implements java.io.Serializable, Cloneable
{
    public CSSelPlatFormRCMDFrd()
    {
    }

    public CSSelPlatFormRCMDFrd(long userId)
    {
        this.userId = userId;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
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
        CSSelPlatFormRCMDFrd _r = null;
        try
        {
            // A null rhs casts to null and a foreign type is caught, so both end at the final
            // false.
            _r = (CSSelPlatFormRCMDFrd)rhs;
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

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSelPlatFormRCMDFrd");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        return __h;
    }

    public long userId;

    public static final long serialVersionUID = -476411128L;
}
