/*
 * Holds two long indexes, bgnIdx and endIdx, which travel over an Ice stream as two consecutive
 * longs, and compares and hashes them by value. __write and __read must keep the same field order,
 * because the stream carries no field names.
 */
package ZXIN;

public class CSAckMsg implements java.io.Serializable, Cloneable
{
    public 
    CSAckMsg()
    {
    }

    public 
    CSAckMsg(long bgnIdx, long endIdx)
    {
        this.bgnIdx = bgnIdx;
        this.endIdx = endIdx;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(bgnIdx);
        __os.writeLong(endIdx);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        bgnIdx = __is.readLong();
        endIdx = __is.readLong();
    }

    public Object
    clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies both longs, so the copy shares nothing with the original; the
            // catch cannot run because the class implements Cloneable.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public boolean
    equals(java.lang.Object __rhs)
    {
        if(this == __rhs)
        {
            return true;
        }
        CSAckMsg __p = null;
        try
        {
            __p = (CSAckMsg)__rhs;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
        // A null argument passes the cast above, so this check is what makes equals(null) return
        // false.
        if(__p != null)
        {
            if(bgnIdx != __p.bgnIdx)
            {
                return false;
            }
            if(endIdx != __p.endIdx)
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // Mixing in the type name first makes the hash depend on the type as well as on the two
        // indexes.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSAckMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, bgnIdx);
        __h = IceInternal.HashUtil.hashAdd(__h, endIdx);
        return __h;
    }

    public long bgnIdx;

    public long endIdx;

    public static final long serialVersionUID = 1312037738L;
}
