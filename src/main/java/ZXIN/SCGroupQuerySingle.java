/*
 * Holds one group's GroupInfo together with an md5 string and moves the pair through an Ice stream
 * in a fixed order: the GroupInfo first, then the string. The stream carries no field names, so
 * __read and __write must stay mirror images. Equality and hashing cover both fields, and clone
 * gives a shallow copy.
 */
package ZXIN;

/**
 * 
 * 单个group信息
 * 
 **/
public class SCGroupQuerySingle implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * Must be non-null before __write, which calls into it without a check; __read replaces it
     * with a freshly built instance every time.
     */
    public GroupInfo grpInfo;

    public String md5Str;

    public SCGroupQuerySingle()
    {
    }

    public SCGroupQuerySingle(GroupInfo grpInfo, String md5Str)
    {
        this.grpInfo = grpInfo;
        this.md5Str = md5Str;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        this.grpInfo = new GroupInfo();
        this.grpInfo.__read(__is);
        this.md5Str = __is.readString();
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        this.grpInfo.__write(__os);
        __os.writeString(this.md5Str);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Object.clone copies field references only, so the copy shares the same GroupInfo
            // instance as the original.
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
        SCGroupQuerySingle _r = null;
        if(rhs instanceof SCGroupQuerySingle)
        {
            _r = (SCGroupQuerySingle)rhs;
        }

        if(_r != null)
        {
            if(grpInfo != _r.grpInfo && (grpInfo == null || _r.grpInfo == null || !grpInfo.equals(_r.grpInfo)))
            {
                return false;
            }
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQuerySingle");
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfo);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    public static final long serialVersionUID = 1637055315L;
}
