/*
 * Pairs a GameId long with a list of GroupInfo records and an md5Str string, and marshals them
 * over an Ice BasicStream. __write emits GameId, then the sequence, then the string, and __read
 * must decode them in that same order. equals compares all three fields with a null-tolerant
 * string check, and hashCode mixes in the same three.
 */
package ZXIN;

public class SCGroupQueryMuti implements java.io.Serializable, java.lang.Cloneable
{
    public SCGroupQueryMuti()
    {
    }

    public SCGroupQueryMuti(long GameId, GroupInfo[] grpInfoList, String md5Str)
    {
        this.GameId = GameId;
        this.grpInfoList = grpInfoList;
        this.md5Str = md5Str;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Read first because __write puts GameId ahead of the GroupInfo sequence.
        this.GameId = __is.readLong();
        this.grpInfoList = ZXIN.GroupInfoSeqHelper.read(__is);
        this.md5Str = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.GameId);
        ZXIN.GroupInfoSeqHelper.write(__os, this.grpInfoList);
        __os.writeString(this.md5Str);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow: the GroupInfo array is shared with the original, while GameId and the
            // string reference are copied.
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
        SCGroupQueryMuti _r = null;
        if(rhs instanceof SCGroupQueryMuti)
        {
            _r = (SCGroupQueryMuti)rhs;
        }

        if(_r != null)
        {
            // The long comparison runs first, so a GameId mismatch returns without comparing the
            // array or the string.
            if(GameId != _r.GameId)
            {
                return false;
            }
            if(!java.util.Arrays.equals(grpInfoList, _r.grpInfoList))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQueryMuti");
        __h = IceInternal.HashUtil.hashAdd(__h, GameId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfoList);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    public long GameId;

    public GroupInfo[] grpInfoList;

    public String md5Str;

    public static final long serialVersionUID = -2138608182L;
}
