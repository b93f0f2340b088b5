/*
 * Carries one relation message between two users: its RelationMsgType, flags, the source and
 * target user ids, and a game id string. __write puts these on an Ice stream as an enum, an int,
 * two longs and a string. __read takes them back in the same order, so any field added or
 * reordered must be changed in both. equals and hashCode both cover all five fields.
 */
package ZXIN;

public class RelationInfoMsg implements java.lang.Cloneable, java.io.Serializable
{
    //关系消息类型
    public RelationMsgType type;

    public int flags;

    //源用户
    public long fromId;

    //目标用户
    public long toId;

    //GameId
    public String strGameId;

    /**
     * type stays null and fromId and toId start at zero, while strGameId starts as the empty
     * string rather than null. type must be set before __write, which calls type.__write.
     */
    public RelationInfoMsg()
    {
        this.flags = 0;
        this.strGameId = "";
    }

    public RelationInfoMsg(RelationMsgType type, int flags, long fromId, long toId, String strGameId)
    {
        this.type = type;
        this.flags = flags;
        this.fromId = fromId;
        this.toId = toId;
        this.strGameId = strGameId;
    }

    /**
     * fromId and toId are compared as raw longs. type and strGameId match when both are null or
     * both are equal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RelationInfoMsg _r = null;
        if(rhs instanceof RelationInfoMsg)
        {
            _r = (RelationInfoMsg)rhs;
        }

        if(_r != null)
        {
            if(type != _r.type)
            {
                if(type == null || _r.type == null || !type.equals(_r.type))
                {
                    return false;
                }
            }
            if(flags != _r.flags)
            {
                return false;
            }
            if(fromId != _r.fromId)
            {
                return false;
            }
            if(toId != _r.toId)
            {
                return false;
            }
            if(strGameId != _r.strGameId)
            {
                if(strGameId == null || _r.strGameId == null || !strGameId.equals(_r.strGameId))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RelationInfoMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);
        __h = IceInternal.HashUtil.hashAdd(__h, fromId);
        __h = IceInternal.HashUtil.hashAdd(__h, toId);
        __h = IceInternal.HashUtil.hashAdd(__h, strGameId);
        
        return __h;
    }

    /**
     * Shallow copy that shares type and strGameId; a String cannot be changed in place.
     */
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

    public void __write(IceInternal.BasicStream __os)
    {
        type.__write(__os);
        __os.writeInt(flags);
        __os.writeLong(fromId);
        __os.writeLong(toId);
        __os.writeString(strGameId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A type number other than 1, 2 or 3 makes RelationMsgType.__read throw
        // Ice.MarshalException, and the rest of the message is not read.
        type = RelationMsgType.__read(__is);
        flags = __is.readInt();
        fromId = __is.readLong();
        toId = __is.readLong();
        strGameId = __is.readString();
    }

    public static final long serialVersionUID = -26907612L;
}
