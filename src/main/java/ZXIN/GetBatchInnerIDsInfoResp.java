/*
 * Holds a sequence of long IDs and an opaque reserve byte sequence, written to and read from an
 * Ice stream in that fixed order. Equality compares both arrays element by element. The hash
 * starts from 5381 and mixes in the type id string, then each field in declaration order.
 */
package ZXIN;

import java.util.Arrays;

public class GetBatchInnerIDsInfoResp implements java.io.Serializable, Cloneable
{
    public GetBatchInnerIDsInfoResp()
    {
    }

    public GetBatchInnerIDsInfoResp(long[] IdSeq, byte[] reserve)
    {
        this.IdSeq = IdSeq;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Reading IdSeq before reserve mirrors __write; fields are found only by position, so
        // swapping the pair would misalign everything after it.
        this.IdSeq = LongSeqHelper.read(__is);
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        LongSeqHelper.write(__os, this.IdSeq);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetBatchInnerIDsInfoResp _r = null;
        if(rhs instanceof GetBatchInnerIDsInfoResp)
        {
            _r = (GetBatchInnerIDsInfoResp)rhs;
        }

        if(_r != null)
        {
            if(!Arrays.equals(this.IdSeq, _r.IdSeq))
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
            // Object.clone copies only references, so the clone and the original share IdSeq and
            // reserve, and changing an element in one array shows in the other.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetBatchInnerIDsInfoResp");
        __h = IceInternal.HashUtil.hashAdd(__h, this.IdSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, this.reserve);
        return __h;
    }

    public long[] IdSeq;
    public byte[] reserve;

    public static final long serialVersionUID = -933119628L;
}
