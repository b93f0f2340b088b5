/*
 * Request record of a channelId, an account and an opaque reserve byte sequence, read from and
 * written to an Ice stream. It matches the first two strings and the reserve of GetCTalkInnerIDReq
 * without the game, service, zone and role strings. The two types cannot stand in for each other
 * on the wire, because each reader expects its own list of fields.
 */
package ZXIN;

import java.util.Arrays;

public class GetCTalkLoginIDReq implements java.io.Serializable, Cloneable
{
    public GetCTalkLoginIDReq()
    {
    }

    public GetCTalkLoginIDReq(String channelId, String account, byte[] reserve)
    {
        this.channelId = channelId;
        this.account = account;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Order is channelId, account, reserve, matching __write; a peer that wrote the two
        // strings the other way round would swap channelId and account with no error.
        this.channelId = __is.readString();
        this.account = __is.readString();
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.channelId);
        __os.writeString(this.account);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetCTalkLoginIDReq _r = null;
        if(rhs instanceof GetCTalkLoginIDReq)
        {
            _r = (GetCTalkLoginIDReq)rhs;
        }

        if(_r != null)
        {
            // Null-safe string test: the same reference, or both non-null and equal, counts as a
            // match. So two null channelIds are equal, but null and any non-null string are not.
            if(this.channelId != _r.channelId && (this.channelId == null || _r.channelId == null || !this.channelId.equals(_r.channelId)))
            {
                return false;
            }
            if(this.account != _r.account && (this.account == null || _r.account == null || !this.account.equals(_r.account)))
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
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetCTalkLoginIDReq");
        __h = IceInternal.HashUtil.hashAdd(__h, this.channelId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.account);
        __h = IceInternal.HashUtil.hashAdd(__h, this.reserve);
        return __h;
    }

    public String channelId;
    public String account;
    public byte[] reserve;

    public static final long serialVersionUID = 1185452745L;
}
