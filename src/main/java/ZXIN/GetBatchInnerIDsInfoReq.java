/*
 * Carries a batch of GetInnerIDsInfo entries plus an opaque reserve byte sequence, and moves both
 * to and from an Ice stream through the sequence helpers. __read must consume the fields in
 * exactly the order __write emits them: the sequence first, then reserve. Equality and hashing
 * cover both arrays by content.
 */
package ZXIN;

import java.util.Arrays;

public class GetBatchInnerIDsInfoReq implements java.io.Serializable, Cloneable
{
    public GetBatchInnerIDsInfoReq()
    {
    }

    public GetBatchInnerIDsInfoReq(GetInnerIDsInfo[] infoSeq, byte[] reserve)
    {
        this.infoSeq = infoSeq;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A null infoSeq is written as an empty sequence, so after a round trip it comes back as a
        // zero-length array, not null.
        this.infoSeq = GetInnerIDsInfoSeqHelper.read(__is);
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        GetInnerIDsInfoSeqHelper.write(__os, this.infoSeq);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetBatchInnerIDsInfoReq _r = null;
        if(rhs instanceof GetBatchInnerIDsInfoReq)
        {
            _r = (GetBatchInnerIDsInfoReq)rhs;
        }

        if(_r != null)
        {
            // Arrays.equals compares elements with GetInnerIDsInfo.equals, and two null arrays
            // count as equal.
            if(!Arrays.equals(this.infoSeq, _r.infoSeq))
            {
                return false;
            }
            if(!Arrays.equals(this.reserve, _r.reserve))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The copy is shallow, so both objects share the same infoSeq and reserve arrays.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetBatchInnerIDsInfoReq");
        __h = IceInternal.HashUtil.hashAdd(__h, this.infoSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, this.reserve);
        return __h;
    }

    public GetInnerIDsInfo[] infoSeq;
    public byte[] reserve;

    public static final long serialVersionUID = 1621713125L;
}
