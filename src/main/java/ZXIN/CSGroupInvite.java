/*
 * Pairs a group id with a list of member ids and writes them to an Ice BasicStream as a long then
 * a long sequence, with __read taking them back in that order.
 */
package ZXIN;

public class CSGroupInvite implements java.io.Serializable, Cloneable
{
    public long grpId;

    public long[] grpMembers;

    public CSGroupInvite()
    {
    }

    public CSGroupInvite(long grpId, long[] grpMembers)
    {
        this.grpId = grpId;
        this.grpMembers = grpMembers;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        // The sequence has to be read after grpId, since __write emits it second.
        this.grpMembers = LongSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        LongSeqHelper.write(__os, this.grpMembers);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The clone gets a copy of the grpMembers reference, not of the array, so both objects
            // see the same ids.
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
        CSGroupInvite _r = null;
        if(rhs instanceof CSGroupInvite)
        {
            _r = (CSGroupInvite)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            // Compares lengths and each element; separate arrays {7, 9} and {7, 9} are equal, and
            // null only equals null.
            if(!java.util.Arrays.equals(grpMembers, _r.grpMembers))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupInvite");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMembers);
        return __h;
    }

    public static final long serialVersionUID = -727093114L;
}
