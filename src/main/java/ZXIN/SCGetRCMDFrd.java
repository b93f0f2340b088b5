/*
 * Wraps one sequence of UserGameDetailData entries for transfer over an Ice BasicStream, with
 * shallow cloning and value equality based on that sequence alone.
 */
package ZXIN;

public class SCGetRCMDFrd implements java.io.Serializable, java.lang.Cloneable
{
    public SCGetRCMDFrd()
    {
    }

    public SCGetRCMDFrd(UserGameDetailData[] userDataSeq)
    {
        this.userDataSeq = userDataSeq;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Replaces any array already held; the previous one is neither reused nor merged.
        this.userDataSeq = ZXIN.DetailDataSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        ZXIN.DetailDataSeqHelper.write(__os, this.userDataSeq);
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
        SCGetRCMDFrd _r = null;
        if(rhs instanceof SCGetRCMDFrd)
        {
            _r = (SCGetRCMDFrd)rhs;
        }

        if(_r != null)
        {
            // Arrays.equals matches two null arrays, and for non-null ones it requires equal
            // length and equals on each pair of entries, so two arrays that each hold one equal
            // entry match.
            if(!java.util.Arrays.equals(userDataSeq, _r.userDataSeq))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetRCMDFrd");
        __h = IceInternal.HashUtil.hashAdd(__h, userDataSeq);
        return __h;
    }

    public UserGameDetailData[] userDataSeq;

    /**
     * Changing it breaks Java deserialization of forms serialized earlier.
     */
    public static final long serialVersionUID = 1593738881L;
}
