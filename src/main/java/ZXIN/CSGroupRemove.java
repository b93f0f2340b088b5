/*
 * Wraps one group id, written to and read from an Ice BasicStream as a single long.
 */
package ZXIN;

public class CSGroupRemove implements java.io.Serializable, Cloneable
{
    public long grpId;

    public CSGroupRemove()
    {
    }

    public CSGroupRemove(long grpId)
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

    public Object clone()
    {
        Object o = null;
        try
        {
            // With just a primitive field, the clone is a fully separate copy.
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
        CSGroupRemove _r = null;
        if(rhs instanceof CSGroupRemove)
        {
            _r = (CSGroupRemove)rhs;
        }

        if(_r != null)
        {
            // grpId is the only field, so it alone decides equality.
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
        // The type id string goes into the hash ahead of grpId.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupRemove");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        return __h;
    }

    /**
     * Instances serialized under a different value here are rejected when Java deserializes them.
     */
    public static final long serialVersionUID = -1504432920L;
}
