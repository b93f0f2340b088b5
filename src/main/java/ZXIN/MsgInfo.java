/*
 * Describes one message: its MSGTYPE kind, id, send time, sender and recipient identities, a group
 * number, a flag word and an expiry length. __read and __write walk the eight fields in one fixed
 * order, handing the kind to MSGTYPE and each identity to IdInfo, so a field that is added or
 * moved must change both methods together. equals and hashCode cover all eight fields, and clone
 * is shallow.
 */
package ZXIN;

public class MsgInfo implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * Only groupId, msgFlags and expireTimeLen are set here; type, fromId and toId stay null and
     * must be assigned before __write, which calls methods on all three.
     */
    public MsgInfo()
    {
        this.groupId = 0;
        this.msgFlags = 0;
        this.expireTimeLen = 0;
    }

    public MsgInfo(MSGTYPE type, long msgId, long sendTime, IdInfo fromId, IdInfo toId, long groupId, int msgFlags, 
                   int expireTimeLen)
    {
        this.type = type;
        this.msgId = msgId;
        this.sendTime = sendTime;
        this.fromId = fromId;
        this.toId = toId;
        this.groupId = groupId;
        this.msgFlags = msgFlags;
        this.expireTimeLen = expireTimeLen;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // An unknown kind number throws Ice.MarshalException here, before any field is assigned,
        // so every field keeps its previous value.
        this.type = MSGTYPE.__read(__is);
        this.msgId = __is.readLong();
        this.sendTime = __is.readLong();
        // Each identity gets a new IdInfo, so identities held from an earlier read or shared with
        // a clone are not altered.
        this.fromId = new IdInfo();
        this.fromId.__read(__is);
        this.toId = new IdInfo();
        this.toId.__read(__is);
        this.groupId = __is.readLong();
        this.msgFlags = __is.readInt();
        this.expireTimeLen = __is.readInt();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        this.type.__write(__os);
        __os.writeLong(this.msgId);
        __os.writeLong(this.sendTime);
        this.fromId.__write(__os);
        this.toId.__write(__os);
        __os.writeLong(this.groupId);
        __os.writeInt(this.msgFlags);
        __os.writeInt(this.expireTimeLen);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // super.clone copies field values, so the clone shares fromId and toId with the
            // original; changing clone.fromId.id also changes the original's sender.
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
        MsgInfo _r = null;
        if(rhs instanceof MsgInfo)
        {
            _r = (MsgInfo)rhs;
        }

        if(_r != null)
        {
            if(type != _r.type && (type == null || _r.type == null || !type.equals(_r.type)))
            {
                return false;
            }
            if(msgId != _r.msgId)
            {
                return false;
            }
            if(sendTime != _r.sendTime)
            {
                return false;
            }
            // Identities are compared with IdInfo.equals, so two messages built from separate but
            // equal IdInfo objects still match.
            if(fromId != _r.fromId && (fromId == null || _r.fromId == null || !fromId.equals(_r.fromId)))
            {
                return false;
            }
            if(toId != _r.toId && (toId == null || _r.toId == null || !toId.equals(_r.toId)))
            {
                return false;
            }
            if(groupId != _r.groupId)
            {
                return false;
            }
            if(msgFlags != _r.msgFlags)
            {
                return false;
            }
            if(expireTimeLen != _r.expireTimeLen)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::MsgInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, msgId);
        __h = IceInternal.HashUtil.hashAdd(__h, sendTime);
        __h = IceInternal.HashUtil.hashAdd(__h, fromId);
        __h = IceInternal.HashUtil.hashAdd(__h, toId);
        __h = IceInternal.HashUtil.hashAdd(__h, groupId);
        __h = IceInternal.HashUtil.hashAdd(__h, msgFlags);
        __h = IceInternal.HashUtil.hashAdd(__h, expireTimeLen);
        return __h;
    }

    public MSGTYPE type;

    public long msgId;

    public long sendTime;

    public IdInfo fromId;

    public IdInfo toId;

    public long groupId;

    public int msgFlags;

    public int expireTimeLen;

    public static final long serialVersionUID = 995662788L;
}
