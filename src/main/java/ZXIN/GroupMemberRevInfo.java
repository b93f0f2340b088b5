/*
 * Carries extra per-member data: a join time as an int, a string and reserve bytes. __write emits
 * them in that order and __read restores them in the same order. equals and hashCode compare all
 * three, with reserve compared by content.
 */
package ZXIN;

import java.io.Serializable;

public class GroupMemberRevInfo implements Serializable, Cloneable
{
    public GroupMemberRevInfo()
    {
        // joinTime defaults to 0, while reserve1 and reserve stay null.
        this.joinTime = 0;
    }

    public GroupMemberRevInfo(int joinTime, String reserve1, byte[] reserve)
    {
        this.joinTime = joinTime;
        this.reserve1 = reserve1;
        this.reserve = reserve;
    }

    /**
     * Replaces all three fields from the stream. The int comes first, so a stream written with
     * another field order would decode wrong values.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        this.joinTime = __is.readInt();
        this.reserve1 = __is.readString();
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeInt(this.joinTime);
        __os.writeString(this.reserve1);
        ByteSeqHelper.write(__os, this.reserve);
    }

    /**
     * This is a shallow copy: the clone shares the reserve byte array.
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
        GroupMemberRevInfo _r = null;
        if(rhs instanceof GroupMemberRevInfo)
        {
            _r = (GroupMemberRevInfo)rhs;
        }

        if(_r != null)
        {
            if(joinTime != _r.joinTime)
            {
                return false;
            }
            // Strings match when both are null or they are equal by content. A null on only one
            // side makes the objects differ.
            if(reserve1 != _r.reserve1 && (reserve1 == null || _r.reserve1 == null || !reserve1.equals(_r.reserve1)))
            {
                return false;
            }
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupMemberRevInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, joinTime);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve1);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public int joinTime;

    public String reserve1;

    public byte[] reserve;

    private static final boolean assertionsOff = true;

    public static final long serialVersionUID = 1387990319L;
}
