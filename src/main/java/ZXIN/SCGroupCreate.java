/*
 * Carries a single group id long that is written to and read from an Ice BasicStream, with cloning
 * and equality that consider only that id.
 */
package ZXIN;

public class SCGroupCreate implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * grpId stays 0 until __read or the caller sets it.
     */
    public SCGroupCreate()
    {
    }

    public SCGroupCreate(long grpId)
    {
        this.grpId = grpId;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The only field is a primitive, so this shallow copy is fully independent of the
            // original.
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
        SCGroupCreate _r = null;
        if(rhs instanceof SCGroupCreate)
        {
            _r = (SCGroupCreate)rhs;
        }

        if(_r != null)
        {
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
        // The type id is mixed in before grpId, starting from 5381.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupCreate");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        return __h;
    }

    public long grpId;

    public static final long serialVersionUID = 833370762L;
}
