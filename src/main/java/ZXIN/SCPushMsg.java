/*
 * Pairs a pushed message's MsgInfo with its raw body bytes and moves them through an Ice stream,
 * info first and data second. __read builds a new MsgInfo to fill, while __write needs info to be
 * set already. Equality compares info through its own equals and the body bytes by content.
 */
package ZXIN;

/**
 * 
 * 推送消息消息体数据
 * 
 **/
public class SCPushMsg implements java.io.Serializable, java.lang.Cloneable
{
    public MsgInfo info;

    public byte[] data;

    public SCPushMsg()
    {
    }

    public SCPushMsg(MsgInfo info, byte[] data)
    {
        this.info = info;
        this.data = data;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        this.info = new MsgInfo();
        this.info.__read(__is);
        this.data = ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // info is dereferenced without a check, so it must be non-null before writing.
        this.info.__write(__os);
        ByteSeqHelper.write(__os, this.data);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The copy shares both the MsgInfo object and the data array with the original.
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
        SCPushMsg _r = null;
        if(rhs instanceof SCPushMsg)
        {
            _r = (SCPushMsg)rhs;
        }

        if(_r != null)
        {
            if(info != _r.info && (info == null || _r.info == null || !info.equals(_r.info)))
            {
                return false;
            }
            // Null matches null; otherwise the lengths and each byte must agree.
            if(!java.util.Arrays.equals(data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCPushMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, info);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public static final long serialVersionUID = 692927431L;
}
