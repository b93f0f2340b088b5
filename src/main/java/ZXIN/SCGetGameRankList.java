/*
 * Pairs a sequence of UserGameDetailData entries with a single selfRank long and moves both over
 * an Ice BasicStream. The sequence goes on the stream before the long, so __read must take them in
 * that order. equals compares the arrays element by element through each entry's own equals.
 */
package ZXIN;

public class SCGetGameRankList implements java.io.Serializable, java.lang.Cloneable
{
    public SCGetGameRankList()
    {
    }

    public SCGetGameRankList(UserGameDetailData[] userDataSeq, long selfRank)
    {
        this.userDataSeq = userDataSeq;
        this.selfRank = selfRank;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // DetailDataSeqHelper decodes the whole sequence, which leaves the stream positioned at
        // selfRank.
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
            // Shallow: the clone and the original point at one userDataSeq array and the same
            // entry objects.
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
        SCGetGameRankList _r = null;
        if(rhs instanceof SCGetGameRankList)
        {
            _r = (SCGetGameRankList)rhs;
        }

        if(_r != null)
        {
            if(!java.util.Arrays.equals(userDataSeq, _r.userDataSeq))
            {
                return false;
            }
            if(selfRank != _r.selfRank)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetGameRankList");
        __h = IceInternal.HashUtil.hashAdd(__h, userDataSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, selfRank);
        return __h;
    }

    public UserGameDetailData[] userDataSeq;

    public long selfRank;

    /**
     * Kept fixed so that Java-serialized instances stay readable.
     */
    public static final long serialVersionUID = 1935673790L;
}
