/*
 * Names a group and a list of user ids within it, and encodes them on an Ice BasicStream as a long
 * followed by a long sequence; __read reverses this in the same order.
 */
package ZXIN;

public class CSGroupKick implements java.io.Serializable, Cloneable
{
    public long grpId;

    public long[] uids;

    public CSGroupKick()
    {
    }

    public CSGroupKick(long grpId, long[] uids)
    {
        this.grpId = grpId;
        this.uids = uids;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        // uids is taken from the stream only after grpId, mirroring __write.
        this.uids = LongSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        LongSeqHelper.write(__os, this.uids);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The shallow clone shares the uids array with the original, so edits to its elements
            // show in both.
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
        CSGroupKick _r = null;
        if(rhs instanceof CSGroupKick)
        {
            _r = (CSGroupKick)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            // uids are compared by length and element order; two null lists count as equal.
            if(!java.util.Arrays.equals(uids, _r.uids))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupKick");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        // uids is folded after grpId, matching the order equals uses.
        __h = IceInternal.HashUtil.hashAdd(__h, uids);
        return __h;
    }

    public static final long serialVersionUID = 399137448L;
}
