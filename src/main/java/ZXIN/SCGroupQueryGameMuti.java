/*
 * Carries a group id and an opaque reserve byte sequence, with Ice BasicStream marshalling,
 * shallow cloning and field-wise equality. The long comes before the bytes on the stream in both
 * __write and __read.
 */
package ZXIN;

public class SCGroupQueryGameMuti implements java.io.Serializable, java.lang.Cloneable
{
    public SCGroupQueryGameMuti()
    {
    }

    /**
     * Stores the reserve array by reference.
     */
    public SCGroupQueryGameMuti(long grpId, byte[] reserve)
    {
        this.grpId = grpId;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        this.reserve = ZXIN.ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        ZXIN.ByteSeqHelper.write(__os, this.reserve);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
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
        // Left null when rhs is not this type, so the check below falls through to false.
        SCGroupQueryGameMuti _r = null;
        if(rhs instanceof SCGroupQueryGameMuti)
        {
            _r = (SCGroupQueryGameMuti)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            // Arrays.equals compares bytes one by one, so {1,2} equals {1,2} but not {1,2,0}.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQueryGameMuti");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long grpId;

    public byte[] reserve;

    /**
     * Keeps previously Java-serialized instances readable, and altering it makes them fail to
     * load.
     */
    public static final long serialVersionUID = -1547799032L;
}
