/*
 * Holds an array of userIds that LongSeqHelper writes to and reads from an Ice stream as one
 * sequence. Equality compares the arrays element by element.
 */
package ZXIN;

public class CSDeleteUserInfo implements java.io.Serializable, Cloneable
{
    public 
    CSDeleteUserInfo()
    {
    }

    public 
    CSDeleteUserInfo(long[] userIds)
    {
        this.userIds = userIds;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        LongSeqHelper.write(__os, userIds);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Replaces the array with the one the helper reads; the old array is dropped, not filled
        // in.
        userIds = LongSeqHelper.read(__is);
    }

    public Object
    clone()
    {
        Object o = null;
        try
        {
            // The clone shares the userIds array, so changing an element through one object
            // changes both.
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
        CSDeleteUserInfo __p = null;
        try
        {
            __p = (CSDeleteUserInfo)__rhs;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
        if(__p != null)
        {
            // The ids must match in count and order: {1,2} differs from {2,1}, and two null arrays
            // count as equal.
            if(!java.util.Arrays.equals(userIds, __p.userIds))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSDeleteUserInfo");
        // Only the array follows the type name, so the hash depends on the type and the ids alone.
        __h = IceInternal.HashUtil.hashAdd(__h, userIds);
        return __h;
    }

    public long[] userIds;

    public static final long serialVersionUID = -1879110928L;
}
