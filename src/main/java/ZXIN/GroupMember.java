/*
 * Represents one group member as an id, a flag byte and reserve bytes, written to an Ice
 * BasicStream in that order and read back the same way. equals and hashCode cover all three fields
 * and compare reserve by content.
 */
package ZXIN;

import java.io.Serializable;

public class GroupMember implements Serializable, Cloneable
{
    public GroupMember()
    {
        // flag starts at 0, uuid is 0 by Java default, and reserve stays null.
        this.flag = (byte)0;
    }

    public GroupMember(long uuid, byte flag, byte[] reserve)
    {
        this.uuid = uuid;
        this.flag = flag;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.uuid = __is.readLong();
        this.flag = __is.readByte();
        // reserve is decoded by ByteSeqHelper after the fixed-width id and flag.
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.uuid);
        __os.writeByte(this.flag);
        ByteSeqHelper.write(__os, this.reserve);
    }

    /**
     * The copy shares the reserve array with the original.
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
        GroupMember _r = null;
        if(rhs instanceof GroupMember)
        {
            _r = (GroupMember)rhs;
        }

        if(_r != null)
        {
            if(uuid != _r.uuid)
            {
                return false;
            }
            if(flag != _r.flag)
            {
                return false;
            }
            // Arrays.equals matches two null arrays and treats a null array and an empty one as
            // different.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupMember");
        __h = IceInternal.HashUtil.hashAdd(__h, uuid);
        __h = IceInternal.HashUtil.hashAdd(__h, flag);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long uuid;

    public byte flag;

    public byte[] reserve;

    private static final boolean assertionsOff = true;

    /**
     * Changing this breaks Java deserialization of instances serialized before the change.
     */
    public static final long serialVersionUID = 733441127L;
}
