/*
 * Carries one string, md5Str, and moves it to and from an Ice BasicStream with writeString and
 * readString.
 */
package ZXIN;

public class CSGroupQuery implements java.io.Serializable, Cloneable
{
    public String md5Str;

    public CSGroupQuery()
    {
    }

    public CSGroupQuery(String md5Str)
    {
        this.md5Str = md5Str;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.md5Str = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.md5Str);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Strings cannot be changed, so the shallow clone needs no deeper copying of md5Str.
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
        CSGroupQuery _r = null;
        if(rhs instanceof CSGroupQuery)
        {
            _r = (CSGroupQuery)rhs;
        }

        if(_r != null)
        {
            // The test passes when both strings are null, are the same reference, or have equal
            // contents; null against any non-null string is unequal.
            if(md5Str != _r.md5Str && (md5Str == null || _r.md5Str == null || !md5Str.equals(_r.md5Str)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQuery");
        // The hash covers the type id and md5Str only.
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    public static final long serialVersionUID = -1748647579L;
}
