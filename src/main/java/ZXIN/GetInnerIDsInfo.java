/*
 * One lookup entry of four strings: gameId, serviceId, zoneId and roleId. It is the element type
 * of the sequences handled by GetInnerIDsInfoSeqHelper, and so of GetBatchInnerIDsInfoReq.infoSeq.
 * __write emits the four strings in that order and __read consumes them in the same order, with no
 * size or tag of its own. Arrays.equals relies on this equals when two batch requests are
 * compared.
 */
package ZXIN;

public class GetInnerIDsInfo implements java.io.Serializable, Cloneable
{
    public GetInnerIDsInfo()
    {
    }

    /**
     * Keeps the arguments as given; the no-argument constructor leaves all four fields null.
     */
    public GetInnerIDsInfo(String gameId, String serviceId, String zoneId, String roleId)
    {
        this.gameId = gameId;
        this.serviceId = serviceId;
        this.zoneId = zoneId;
        this.roleId = roleId;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.gameId = __is.readString();
        this.serviceId = __is.readString();
        this.zoneId = __is.readString();
        this.roleId = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.gameId);
        __os.writeString(this.serviceId);
        __os.writeString(this.zoneId);
        __os.writeString(this.roleId);
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GetInnerIDsInfo _r = null;
        if(rhs instanceof GetInnerIDsInfo)
        {
            _r = (GetInnerIDsInfo)rhs;
        }

        if(_r != null)
        {
            // Each string matches when both references are identical, which covers both being
            // null, or when both are non-null and String.equals agrees; a null paired with a
            // non-null string fails.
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

            return true;
        }

        return false;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // All fields are immutable strings, so the shallow copy from Object.clone already
            // leaves the clone independent of the original.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GetInnerIDsInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, this.gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.serviceId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.zoneId);
        __h = IceInternal.HashUtil.hashAdd(__h, this.roleId);
        return __h;
    }

    public String gameId;
    public String serviceId;
    public String zoneId;
    public String roleId;

    public static final long serialVersionUID = -771993873L;
}
