/*
 * Holds a list of user ids as a value that can be marshalled to and from an Ice BasicStream,
 * copied and compared. __write and __read must handle the fields in the same order, and equals and
 * hashCode both look at userIds.
 */
package ZXIN;

public class SCDeleteUserInfo implements java.io.Serializable, java.lang.Cloneable
{
    public SCDeleteUserInfo()
    {
    }

    public SCDeleteUserInfo(long[] userIds)
    {
        this.userIds = userIds;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Reads the sequence through LongSeqHelper and replaces any array that the constructor set
        // earlier.
        this.userIds = ZXIN.LongSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        ZXIN.LongSeqHelper.write(__os, this.userIds);
    }

    /**
     * Shallow copy: the clone shares the same userIds array, so changes to its elements show in
     * both objects.
     */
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
        SCDeleteUserInfo _r = null;
        if(rhs instanceof SCDeleteUserInfo)
        {
            _r = (SCDeleteUserInfo)rhs;
        }

        if(_r != null)
        {
            if(!java.util.Arrays.equals(userIds, _r.userIds))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCDeleteUserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userIds);
        return __h;
    }

    public long[] userIds;

    public static final long serialVersionUID = -329365264L;
}
