/*
 * A message carrying a UISMsgType, a long sender id, an array of KeyType and a reserve byte block.
 * __read and __write stream these in that order, using helpers for the two arrays. equals compares
 * the arrays by content and the type null-aware.
 */
package ZXIN;

public class UISMsg implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * Only UISUPDATE or UISDELUSER can arrive from a stream, because any other enum value makes
     * __read throw.
     */
    public UISMsgType type;

    /**
     *
     *发送方id
     *
     **/
    public long fromId;

    /**
     *
     *要更新或删除的key
     *
     **/
    public KeyType[] keys;

    /**
     *
     *reserve
     *
     **/
    public byte[] reserve;

    public UISMsg()
    {
    }

    public UISMsg(UISMsgType type, long fromId, KeyType[] keys, byte[] reserve)
    {
        this.type = type;
        this.fromId = fromId;
        this.keys = keys;
        this.reserve = reserve;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // UISMsgType.__read throws Ice.MarshalException for any value other than 1 or 2, which
        // stops this read before fromId.
        this.type = ZXIN.UISMsgType.__read(__is);
        this.fromId = __is.readLong();
        this.keys = ZXIN.KeyTypeSeqHelper.read(__is);
        this.reserve = ZXIN.ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // type must be set before writing; a null type throws NullPointerException at this line.
        this.type.__write(__os);
        __os.writeLong(this.fromId);
        // The KeyType array and the reserve bytes are each written by their sequence helper, keys
        // first, matching the read order.
        ZXIN.KeyTypeSeqHelper.write(__os, this.keys);
        ZXIN.ByteSeqHelper.write(__os, this.reserve);
    }

    public java.lang.Object
    clone()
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

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        UISMsg _r = null;
        if(rhs instanceof UISMsg)
        {
            _r = (UISMsg)rhs;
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
            if(fromId != _r.fromId)
                return false;
            // Arrays.equals on the KeyType array needs the same length and each pair of elements
            // to be equal, both null or matched by equals.
            if(!java.util.Arrays.equals(keys, _r.keys))
                return false;
            if(!java.util.Arrays.equals(reserve, _r.reserve))
                return false;

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // The message's type id is mixed in before the four fields, starting from seed 5381.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UISMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, fromId);
        __h = IceInternal.HashUtil.hashAdd(__h, keys);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public static final long serialVersionUID = -354281153L;
}
