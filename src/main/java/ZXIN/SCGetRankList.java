/*
 * Holds a list of UserGameDetailData entries and a selfRank long, with marshalling over an Ice
 * BasicStream, shallow cloning and equality. Both __write and __read put the sequence first and
 * the rank second, so reordering one side alone corrupts decoding.
 */
package ZXIN;

public class SCGetRankList implements java.io.Serializable, java.lang.Cloneable
{
    public SCGetRankList()
    {
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public SCGetRankList(UserGameDetailData[] userDataSeq, long selfRank)
    {
        this.userDataSeq = userDataSeq;
        this.selfRank = selfRank;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.userDataSeq = ZXIN.DetailDataSeqHelper.read(__is);
        this.selfRank = __is.readLong();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        ZXIN.DetailDataSeqHelper.write(__os, this.userDataSeq);
        __os.writeLong(this.selfRank);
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
        SCGetRankList _r = null;
        if(rhs instanceof SCGetRankList)
        {
            _r = (SCGetRankList)rhs;
        }

        if(_r != null)
        {
            if(!java.util.Arrays.equals(userDataSeq, _r.userDataSeq))
            {
                return false;
            }
            // Reached only after the sequences matched, and a rank difference on its own still
            // makes the objects unequal.
            if(selfRank != _r.selfRank)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Mixes the type id, the sequence and selfRank, in that order, into a hash seeded with 5381.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetRankList");
        __h = IceInternal.HashUtil.hashAdd(__h, userDataSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, selfRank);
        return __h;
    }

    public UserGameDetailData[] userDataSeq;

    public long selfRank;

    public static final long serialVersionUID = -571735728L;
}
