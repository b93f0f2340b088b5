/*
 * Holds four opaque byte sequences and encodes them back to back through ByteSeqHelper:
 * grpReserve1, grpReserve2, grpReserve3 and then grpReserve. __read takes them in the same order.
 * Since all four share one type, reordering either method still decodes but silently swaps their
 * contents. equals and hashCode compare each array by content.
 */
package ZXIN;

import java.io.Serializable;

public class GroupReserveInfo implements Serializable, Cloneable
{
    /**
     * All four arrays stay null until they are set or read.
     */
    public GroupReserveInfo()
    {
    }

    /**
     * The arrays are kept by reference, not copied.
     */
    public GroupReserveInfo(byte[] grpReserve1, byte[] grpReserve2, byte[] grpReserve3, byte[] grpReserve)
    {
        this.grpReserve1 = grpReserve1;
        this.grpReserve2 = grpReserve2;
        this.grpReserve3 = grpReserve3;
        this.grpReserve = grpReserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpReserve1 = ByteSeqHelper.read(__is);
        this.grpReserve2 = ByteSeqHelper.read(__is);
        this.grpReserve3 = ByteSeqHelper.read(__is);
        this.grpReserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        ByteSeqHelper.write(__os, this.grpReserve1);
        ByteSeqHelper.write(__os, this.grpReserve2);
        ByteSeqHelper.write(__os, this.grpReserve3);
        ByteSeqHelper.write(__os, this.grpReserve);
    }

    /**
     * This is a shallow copy: the clone shares all four arrays with the original.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            if(!assertionsOff)
            {
                throw new AssertionError(); // impossible
            }
        }
        return o;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GroupReserveInfo _r = null;
        if(rhs instanceof GroupReserveInfo)
        {
            _r = (GroupReserveInfo)rhs;
        }

        if(_r != null)
        {
            // Arrays.equals matches two nulls or equal contents. A null array against an empty one
            // is a mismatch.
            if(!java.util.Arrays.equals(grpReserve1, _r.grpReserve1))
            {
                return false;
            }
            if(!java.util.Arrays.equals(grpReserve2, _r.grpReserve2))
            {
                return false;
            }
            if(!java.util.Arrays.equals(grpReserve3, _r.grpReserve3))
            {
                return false;
            }
            if(!java.util.Arrays.equals(grpReserve, _r.grpReserve))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Seeds the hash with 5381 and the type id string, then folds in the four arrays in the
        // order equals checks them.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupReserveInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve1);
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve2);
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve3);
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve);
        return __h;
    }

    public byte[] grpReserve1;

    public byte[] grpReserve2;

    public byte[] grpReserve3;

    public byte[] grpReserve;

    private static final boolean assertionsOff = true;

    /**
     * Changing this breaks Java deserialization of instances serialized earlier.
     */
    public static final long serialVersionUID = -932709937L;
}
