/*
 * Response record carrying one long innerID and an opaque reserve byte sequence, written to an Ice
 * stream as the long followed by the byte sequence and read back in that same order.
 */
package ZXIN;

import java.util.Arrays;

public class GetCTalkInnerIDRsp implements java.io.Serializable, Cloneable
{
    public GetCTalkInnerIDRsp()
    {
    }

    public GetCTalkInnerIDRsp(long innerID, byte[] reserve)
    {
        this.innerID = innerID;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // The long must be read before reserve because __write puts it first; the fields are
        // located purely by position.
        this.innerID = __is.readLong();
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.innerID);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetCTalkInnerIDRsp _r = null;
        if(rhs instanceof GetCTalkInnerIDRsp)
        {
            _r = (GetCTalkInnerIDRsp)rhs;
        }

        if(_r != null)
        {
            // innerID is a primitive, so a plain != is enough; only reserve needs Arrays.equals.
            if(this.innerID != _r.innerID)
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
            // Shallow: the clone copies innerID but shares the reserve array.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetCTalkInnerIDRsp");
        __h = IceInternal.HashUtil.hashAdd(__h, this.innerID);
        __h = IceInternal.HashUtil.hashAdd(__h, this.reserve);
        return __h;
    }

    public long innerID;
    public byte[] reserve;

    public static final long serialVersionUID = -183598152L;
}
