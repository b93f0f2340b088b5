/*
 * Carries the message id the server returns after a client sends a message, written to and read
 * from an Ice stream as a single long. Equality and hashing depend only on that id.
 */
package ZXIN;

/**
 * 
 * 客户端发送消息返回包
 * 
 **/
public class SCSendMsg implements java.io.Serializable, java.lang.Cloneable
{
    public long msgId;

    /**
     * Leaves msgId at 0 until __read or a direct assignment fills it.
     */
    public SCSendMsg()
    {
    }

    public SCSendMsg(long msgId)
    {
        this.msgId = msgId;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        this.msgId = __is.readLong();
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.msgId);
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
        SCSendMsg _r = null;
        if(rhs instanceof SCSendMsg)
        {
            _r = (SCSendMsg)rhs;
        }

        if(_r != null)
        {
            // A plain numeric comparison, since the only field is a primitive long.
            if(msgId != _r.msgId)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCSendMsg");
        // The type id is hashed before the id, so equal ids in different types start from
        // different hash states.
        __h = IceInternal.HashUtil.hashAdd(__h, msgId);
        return __h;
    }

    public static final long serialVersionUID = 1322424776L;
}
