/*
 * Holds the id of a group and marshals it as a single long to and from an Ice BasicStream.
 */
package ZXIN;

public class CSGroupJoin implements java.io.Serializable, Cloneable
{
    public long grpId;

    public CSGroupJoin()
    {
    }

    public CSGroupJoin(long grpId)
    {
        this.grpId = grpId;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A long is the whole payload, so reading and writing need no ordering beyond this one
        // value.
        this.grpId = __is.readLong();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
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
        CSGroupJoin _r = null;
        if(rhs instanceof CSGroupJoin)
        {
            _r = (CSGroupJoin)rhs;
        }

        if(_r != null)
        {
            // Two instances are equal exactly when their grpId values match.
            if(grpId != _r.grpId)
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
        // The hash is built from 5381, the type id string and grpId, in that order.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupJoin");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        return __h;
    }

    /**
     * Altering this value makes Java serialization refuse instances stored under the previous one.
     */
    public static final long serialVersionUID = 16981292L;
}
