/*
 * Request record of six strings and an opaque reserve byte sequence, moved between Java objects
 * and an Ice stream field by field. __write emits channelId, account, gameId, serviceId, zoneId,
 * roleId and then reserve, and __read consumes them in the same order, so the two methods must be
 * changed together. equals and hashCode both walk the same seven fields, and clone gives a shallow
 * copy.
 */
package ZXIN;

import java.util.Arrays;

public class GetCTalkInnerIDReq implements java.io.Serializable, Cloneable
{
    public GetCTalkInnerIDReq()
    {
    }

    /**
     * Stores the given references as they are; no field is checked for null.
     */
    public GetCTalkInnerIDReq(String channelId, String account, String gameId, String serviceId, String zoneId, String roleId, byte[] reserve)
    {
        this.channelId = channelId;
        this.account = account;
        this.gameId = gameId;
        this.serviceId = serviceId;
        this.zoneId = zoneId;
        this.roleId = roleId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Strings carry no field tags on the wire, so reading them in any other order would
        // assign, for instance, the account text to channelId.
        this.channelId = __is.readString();
        this.account = __is.readString();
        this.gameId = __is.readString();
        this.serviceId = __is.readString();
        this.zoneId = __is.readString();
        this.roleId = __is.readString();
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.channelId);
        __os.writeString(this.account);
        __os.writeString(this.gameId);
        __os.writeString(this.serviceId);
        __os.writeString(this.zoneId);
        __os.writeString(this.roleId);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetCTalkInnerIDReq _r = null;
        if(rhs instanceof GetCTalkInnerIDReq)
        {
            _r = (GetCTalkInnerIDReq)rhs;
        }

        if(_r != null)
        {
            // A field matches when both references are the same, including both null, or when both
            // are non-null and equal. One null and one non-null is a mismatch, and the same test
            // repeats for each string below.
            if(this.channelId != _r.channelId && (this.channelId == null || _r.channelId == null || !this.channelId.equals(_r.channelId)))
            {
                return false;
            }
            if(this.account != _r.account && (this.account == null || _r.account == null || !this.account.equals(_r.account)))
            {
                return false;
            }
            if(this.gameId != _r.gameId && (this.gameId == null || _r.gameId == null || !this.gameId.equals(_r.gameId)))
            {
                return false;
            }
            if(this.serviceId != _r.serviceId && (this.serviceId == null || _r.serviceId == null || !this.serviceId.equals(_r.serviceId)))
            {
                return false;
            }
            if(this.zoneId != _r.zoneId && (this.zoneId == null || _r.zoneId == null || !this.zoneId.equals(_r.zoneId)))
            {
                return false;
            }
            if(this.roleId != _r.roleId && (this.roleId == null || _r.roleId == null || !this.roleId.equals(_r.roleId)))
            {
                return false;
            }
            // Compared by content: two reserve arrays with the same bytes are equal, and two nulls
            // are equal too.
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
        // The type id string goes in first so the hash depends on the struct type as well as the
        // field values. The fields then follow in the order equals checks them.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetCTalkInnerIDReq");
        __h = IceInternal.HashUtil.hashAdd(__h, this.channelId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.account);
        __h = IceInternal.HashUtil.hashAdd(__h, this.gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.serviceId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.zoneId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.roleId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.reserve);
        return __h;
    }

    public String channelId;
    public String account;
    public String gameId;
    public String serviceId;
    public String zoneId;
    public String roleId;
    public byte[] reserve;

    public static final long serialVersionUID = -1578927411L;
}
