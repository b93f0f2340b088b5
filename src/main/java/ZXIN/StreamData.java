/*
 * Pairs a StreamInfo with a byte payload and carries both over an Ice stream, info first and bytes
 * second. equals, hashCode and the stream layout all go through the fields in that order.
 */
package ZXIN;

public class StreamData implements java.io.Serializable, java.lang.Cloneable
{
    public StreamInfo info;

    public byte[] data;

    public StreamData()
    {
    }

    public StreamData(StreamInfo info, byte[] data)
    {
        this.info = info;
        this.data = data;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // A new StreamInfo is made for every read, which keeps any clone that shared the old info
        // untouched.
        this.info = new StreamInfo();
        this.info.__read(__is);
        this.data = ZXIN.ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // info must not be null here; a StreamData built with the no-argument constructor throws
        // NullPointerException until info is assigned.
        this.info.__write(__os);
        ZXIN.ByteSeqHelper.write(__os, this.data);
    }

    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: the info object and the data array are shared with the original, so
            // changing one changes both.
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
        StreamData _r = null;
        if(rhs instanceof StreamData)
        {
            _r = (StreamData)rhs;
        }

        if(_r != null)
        {
            if(info != _r.info)
            {
                if(info == null || _r.info == null || !info.equals(_r.info))
                {
                    return false;
                }
            }
            // Arrays.equals compares contents element by element; equal-length arrays with the
            // same bytes match even when they are different objects.
            if(!java.util.Arrays.equals(data, _r.data))
                return false;

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::StreamData");
        __h = IceInternal.HashUtil.hashAdd(__h, info);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public static final long serialVersionUID = 475398332L;
}
