/*
 * Carries a user id together with an opaque reserve byte block, and moves both to and from an Ice
 * BasicStream. __write emits userId and then the byte sequence, and __read has to consume them in
 * the same order or the following bytes are misread. equals and hashCode work by value, with the
 * array compared element by element.
 */
package ZXIN;

public class CSGetRecmdFrdInfo implements java.io.Serializable, Cloneable
{
    public IdInfo userId;

    public byte[] reserve;

    public CSGetRecmdFrdInfo()
    {
    }

    public CSGetRecmdFrdInfo(IdInfo userId, byte[] reserve)
    {
        this.userId = userId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A new IdInfo is built on every read instead of decoding into the old one, so an IdInfo
        // shared with an earlier clone is left untouched.
        this.userId = new IdInfo();
        this.userId.__read(__is);
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // userId has to be non-null here because its own __write is called on it.
        this.userId.__write(__os);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies references only, so the clone shares the same userId object and
            // reserve array.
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
        CSGetRecmdFrdInfo _r = null;
        if(rhs instanceof CSGetRecmdFrdInfo)
        {
            _r = (CSGetRecmdFrdInfo)rhs;
        }

        if(_r != null)
        {
            // Both null, the same reference, or IdInfo.equals returning true each count as a match
            // here.
            if(userId != _r.userId && (userId == null || _r.userId == null || !userId.equals(_r.userId)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(reserve, _r.reserve))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGetRecmdFrdInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public static final long serialVersionUID = 686350935L;
}
