/*
 * Combines a group id with a string md5Str; __write emits the long and then the string to an Ice
 * BasicStream and __read consumes them in that order. Equality and hashing cover both fields.
 */
package ZXIN;

public class CSGroupQuerySingle implements java.io.Serializable, Cloneable
{
    public long grpId;

    public String md5Str;

    public CSGroupQuerySingle()
    {
    }

    public CSGroupQuerySingle(long grpId, String md5Str)
    {
        this.grpId = grpId;
        this.md5Str = md5Str;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        // Reading the string before the long would take the id's bytes as string data, so the
        // order here has to track __write.
        this.md5Str = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        __os.writeString(this.md5Str);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // A primitive and an immutable String are all there is, so this shallow copy shares
            // nothing that can change.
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
        CSGroupQuerySingle _r = null;
        if(rhs instanceof CSGroupQuerySingle)
        {
            _r = (CSGroupQuerySingle)rhs;
        }

        if(_r != null)
        {
            // The id is checked first, so objects with different grpId are unequal whatever their
            // strings.
            if(grpId != _r.grpId)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQuerySingle");
        // The hash folds the type id, then grpId, then md5Str onto the seed 5381.
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    public static final long serialVersionUID = -675689616L;
}
