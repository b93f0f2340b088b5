/*
 * Pairs a game id, GameId, with a string md5Str and writes them to an Ice BasicStream as a long
 * then a string, reading them back in the same order; equality and hashing use both fields.
 */
package ZXIN;

public class CSGroupQueryMuti implements java.io.Serializable, Cloneable
{
    public long GameId;

    public String md5Str;

    public CSGroupQueryMuti()
    {
    }

    public CSGroupQueryMuti(long GameId, String md5Str)
    {
        this.GameId = GameId;
        this.md5Str = md5Str;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // GameId must be read first because __write puts it before the string.
        this.GameId = __is.readLong();
        this.md5Str = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.GameId);
        __os.writeString(this.md5Str);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Both fields are a primitive and an immutable String, so the shallow clone is
            // independent of the original.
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
        CSGroupQueryMuti _r = null;
        if(rhs instanceof CSGroupQueryMuti)
        {
            _r = (CSGroupQueryMuti)rhs;
        }

        if(_r != null)
        {
            if(GameId != _r.GameId)
            {
                return false;
            }
            // A null md5Str equals only another null; otherwise the string contents are compared.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQueryMuti");
        // GameId is folded in before md5Str, after the type id string.
        __h = IceInternal.HashUtil.hashAdd(__h, GameId);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    public static final long serialVersionUID = 1109652292L;
}
