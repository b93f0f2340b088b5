/*
 * Holds a list of GroupInfo records together with an md5Str string and moves them over an Ice
 * BasicStream. The GroupInfo sequence is written first and the string second, and __read follows
 * that order. equals and hashCode use both fields, and clone shares the array.
 */
package ZXIN;

public class SCGroupQuery implements java.io.Serializable, java.lang.Cloneable
{
    public SCGroupQuery()
    {
    }

    public SCGroupQuery(GroupInfo[] grpInfoList, String md5Str)
    {
        this.grpInfoList = grpInfoList;
        this.md5Str = md5Str;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpInfoList = ZXIN.GroupInfoSeqHelper.read(__is);
        // Read after the sequence because GroupInfoSeqHelper leaves the stream positioned at the
        // string.
        this.md5Str = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        ZXIN.GroupInfoSeqHelper.write(__os, this.grpInfoList);
        __os.writeString(this.md5Str);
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
        SCGroupQuery _r = null;
        if(rhs instanceof SCGroupQuery)
        {
            _r = (SCGroupQuery)rhs;
        }

        if(_r != null)
        {
            if(!java.util.Arrays.equals(grpInfoList, _r.grpInfoList))
            {
                return false;
            }
            // True only when the strings differ: different references with one of them null, or
            // both non-null and not equal under String.equals. Two nulls count as equal.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfoList);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    public GroupInfo[] grpInfoList;

    public String md5Str;

    public static final long serialVersionUID = -996578997L;
}
