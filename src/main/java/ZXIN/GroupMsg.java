/*
 * Describes a group event, with its kind, group id and name, sender and three lists of long ids,
 * and moves it over an Ice BasicStream. __write emits the kind first through GroupMsgType, then
 * the scalar fields, then toIds, blakIds and unFrindIds as long sequences. __read mirrors that
 * order exactly. equals and hashCode cover all seven fields and compare the id arrays by content.
 */
package ZXIN;

import java.io.Serializable;

public class GroupMsg implements Serializable, Cloneable
{
    /**
     * Leaves every reference null, so type must be set before __write.
     */
    public GroupMsg()
    {
    }

    /**
     * Keeps the three id arrays by reference, so the caller's arrays become part of this message.
     */
    public GroupMsg(GroupMsgType type, long grpId, String grpName, long fromId, long[] toIds, long[] blakIds, long[] unFrindIds)
    {
        this.type = type;
        this.grpId = grpId;
        this.grpName = grpName;
        this.fromId = fromId;
        this.toIds = toIds;
        this.blakIds = blakIds;
        this.unFrindIds = unFrindIds;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // An enumerator value outside 1 to 7 makes GroupMsgType.__read throw Ice.MarshalException
        // before any field of this message is assigned.
        this.type = GroupMsgType.__read(__is);
        this.grpId = __is.readLong();
        this.grpName = __is.readString();
        this.fromId = __is.readLong();
        this.toIds = LongSeqHelper.read(__is);
        this.blakIds = LongSeqHelper.read(__is);
        this.unFrindIds = LongSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        this.type.__write(__os);
        __os.writeLong(this.grpId);
        __os.writeString(this.grpName);
        __os.writeLong(this.fromId);
        // The three id lists are written in a fixed order. Because they share one type, swapping
        // them would still decode without error but would put the ids in the wrong lists.
        LongSeqHelper.write(__os, this.toIds);
        LongSeqHelper.write(__os, this.blakIds);
        LongSeqHelper.write(__os, this.unFrindIds);
    }

    /**
     * This is a shallow copy: the clone shares toIds, blakIds and unFrindIds with the original.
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
        GroupMsg _r = null;
        if(rhs instanceof GroupMsg)
        {
            _r = (GroupMsg)rhs;
        }

        if(_r != null)
        {
            if(type != _r.type && (type == null || _r.type == null || !type.equals(_r.type)))
            {
                return false;
            }
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(grpName != _r.grpName && (grpName == null || _r.grpName == null || !grpName.equals(_r.grpName)))
            {
                return false;
            }
            if(fromId != _r.fromId)
            {
                return false;
            }
            // Arrays.equals compares the ids in order, so the same ids in a different order make
            // two messages unequal.
            if(!java.util.Arrays.equals(toIds, _r.toIds))
            {
                return false;
            }
            if(!java.util.Arrays.equals(blakIds, _r.blakIds))
            {
                return false;
            }
            if(!java.util.Arrays.equals(unFrindIds, _r.unFrindIds))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        __h = IceInternal.HashUtil.hashAdd(__h, fromId);
        __h = IceInternal.HashUtil.hashAdd(__h, toIds);
        __h = IceInternal.HashUtil.hashAdd(__h, blakIds);
        __h = IceInternal.HashUtil.hashAdd(__h, unFrindIds);
        return __h;
    }

    public GroupMsgType type;

    public long grpId;

    public String grpName;

    public long fromId;

    public long[] toIds;

    public long[] blakIds;

    public long[] unFrindIds;

    private static final boolean assertionsOff = true;

    public static final long serialVersionUID = -1542436661L;
}
