/*
 * Pairs a MsgInfo with a raw byte payload and carries both over an Ice stream, with the MsgInfo
 * first and the bytes after it. __read builds a fresh MsgInfo before filling it, so it never
 * overwrites one that another object holds. Equality is by value for info and by content for data.
 */
package ZXIN;

public class CSSendMsg implements java.io.Serializable, Cloneable
{
    public CSSendMsg()
    {
    }

    public CSSendMsg(MsgInfo info, byte[] data)
    {
        this.info = info;
        this.data = data;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.info = new MsgInfo();
        this.info.__read(__is);
        this.data = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // info must be set here, because the no-arg constructor leaves it null and calling __write
        // on such an object throws NullPointerException.
        this.info.__write(__os);
        ByteSeqHelper.write(__os, this.data);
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

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSSendMsg _r = null;
        if(rhs instanceof CSSendMsg)
        {
            _r = (CSSendMsg)rhs;
        }

        if(_r != null)
        {
            // This check passes when both references are the same, including both null, or when
            // both are set and equals holds.
            if(info != _r.info && (info == null || _r.info == null || !info.equals(_r.info)))
            {
                return false;
            }
            // A null payload equals only another null payload; null and an empty array do not
            // match.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSendMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, info);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public MsgInfo info;

    public byte[] data;

    public static final long serialVersionUID = 1139950213L;
}
