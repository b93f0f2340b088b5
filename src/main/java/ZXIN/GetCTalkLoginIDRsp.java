/*
 * Response record holding a long loginUUID and an opaque reserve byte sequence. It is marshalled
 * to an Ice stream in the order loginUUID then reserve, compares by value and clones shallowly.
 */
package ZXIN;

import java.util.Arrays;

public class GetCTalkLoginIDRsp implements java.io.Serializable, Cloneable
{
    public GetCTalkLoginIDRsp()
    {
    }

    public GetCTalkLoginIDRsp(long loginUUID, byte[] reserve)
    {
        this.loginUUID = loginUUID;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // The long comes first because __write puts it first; fields are found only by position,
        // so both methods must change together.
        this.loginUUID = __is.readLong();
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.loginUUID);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetCTalkLoginIDRsp _r = null;
        if(rhs instanceof GetCTalkLoginIDRsp)
        {
            _r = (GetCTalkLoginIDRsp)rhs;
        }

        if(_r != null)
        {
            // Compares the long by value; reserve arrays compare by their bytes, with two nulls
            // counted as equal.
            if(this.loginUUID != _r.loginUUID)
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
        // Starting from 5381, the hash mixes in the type id, then loginUUID, then reserve, so a
        // change to either field changes what goes into the hash.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetCTalkLoginIDRsp");
        __h = IceInternal.HashUtil.hashAdd(__h, this.loginUUID);
        __h = IceInternal.HashUtil.hashAdd(__h, this.reserve);
        return __h;
    }

    public long loginUUID;
    public byte[] reserve;

    public static final long serialVersionUID = 67629432L;
}
