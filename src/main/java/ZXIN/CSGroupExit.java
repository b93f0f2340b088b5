/*
 * Wraps a single group id and writes or reads it as one long on an Ice BasicStream.
 */
package ZXIN;

public class CSGroupExit implements java.io.Serializable, Cloneable
{
    public long grpId;

    public CSGroupExit()
    {
    }

    public CSGroupExit(long grpId)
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
            // Because the only field is a primitive, the shallow copy from Object.clone is already
            // fully independent.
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
        CSGroupExit _r = null;
        if(rhs instanceof CSGroupExit)
        {
            _r = (CSGroupExit)rhs;
        }

        if(_r != null)
        {
            // Equality rests on grpId alone; two instances with id 42 are equal.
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
        // The type id string is folded in before grpId, so the hash depends on both.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupExit");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        return __h;
    }

    /**
     * Changing this value makes Java serialization reject instances saved with the old value.
     */
    public static final long serialVersionUID = -1221930930L;
}
