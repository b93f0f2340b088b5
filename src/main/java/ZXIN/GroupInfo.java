/*
 * Describes one group, its identity, members, limits, type and reserve bytes, and encodes it to an
 * Ice BasicStream in a fixed field order that __read replays exactly. Sequences and the member map
 * go through their helper classes, while grpType writes itself. GroupInfoSeqHelper builds arrays
 * of these by calling the default constructor and then __read for each element. equals and
 * hashCode use the same ten fields and compare arrays by content.
 */
package ZXIN;

import java.io.Serializable;

public class GroupInfo implements Serializable, Cloneable
{
    /**
     * The defaults give a member limit of 200 and the COMMONGROUP type, and the remaining
     * references stay null. grpType must stay non-null for __write to run.
     */
    public GroupInfo()
    {
        this.grpMemsLimit = 200;
        this.grpType = GroupType.COMMONGROUP;
    }

    /**
     * Stores the given arrays and map as references without copying them, so later changes made by
     * the caller show up in this object.
     */
    public GroupInfo(long grpId, String grpName, long grpHostId, String[] grpHeadImageUrls, int grpMemCnt, java.util.Map grpMems, long[] queIds, int grpMemsLimit, GroupType grpType, byte[] reserve)
    {
        this.grpId = grpId;
        this.grpName = grpName;
        this.grpHostId = grpHostId;
        this.grpHeadImageUrls = grpHeadImageUrls;
        this.grpMemCnt = grpMemCnt;
        this.grpMems = grpMems;
        this.queIds = queIds;
        this.grpMemsLimit = grpMemsLimit;
        this.grpType = grpType;
        this.reserve = reserve;
    }

    /**
     * Reads fields in the same order __write emits them. Swapping any two lines would misalign
     * every later field on the wire.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        this.grpName = __is.readString();
        this.grpHostId = __is.readLong();
        this.grpHeadImageUrls = StringSeqHelper.read(__is);
        this.grpMemCnt = __is.readInt();
        // The raw Map field declares no key or value types, so what it holds is decided by the
        // helper's decoding.
        this.grpMems = GroupMemberDictHelper.read(__is);
        this.queIds = LongSeqHelper.read(__is);
        this.grpMemsLimit = __is.readInt();
        this.grpType = GroupType.__read(__is);
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        __os.writeString(this.grpName);
        __os.writeLong(this.grpHostId);
        StringSeqHelper.write(__os, this.grpHeadImageUrls);
        __os.writeInt(this.grpMemCnt);
        GroupMemberDictHelper.write(__os, this.grpMems);
        LongSeqHelper.write(__os, this.queIds);
        __os.writeInt(this.grpMemsLimit);
        // grpType is dereferenced here, so a null type fails the write partway through, after the
        // earlier fields have already gone to the stream.
        this.grpType.__write(__os);
        ByteSeqHelper.write(__os, this.reserve);
    }

    /**
     * This is a shallow copy: the clone shares grpHeadImageUrls, grpMems, queIds and reserve with
     * the original, so mutating one changes both.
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
        GroupInfo _r = null;
        if(rhs instanceof GroupInfo)
        {
            _r = (GroupInfo)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(grpName != _r.grpName && (grpName == null || _r.grpName == null || !grpName.equals(_r.grpName)))
            {
                return false;
            }
            if(grpHostId != _r.grpHostId)
            {
                return false;
            }
            // Arrays.equals compares contents element by element. Two null arrays are equal, while
            // a null array and an empty one are not.
            if(!java.util.Arrays.equals(grpHeadImageUrls, _r.grpHeadImageUrls))
            {
                return false;
            }
            if(grpMemCnt != _r.grpMemCnt)
            {
                return false;
            }
            // The member map is compared with Map.equals, so two maps with the same entries match
            // whatever their implementation classes.
            if(grpMems != _r.grpMems && (grpMems == null || _r.grpMems == null || !grpMems.equals(_r.grpMems)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(queIds, _r.queIds))
            {
                return false;
            }
            if(grpMemsLimit != _r.grpMemsLimit)
            {
                return false;
            }
            if(grpType != _r.grpType && (grpType == null || _r.grpType == null || !grpType.equals(_r.grpType)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        __h = IceInternal.HashUtil.hashAdd(__h, grpHostId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpHeadImageUrls);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMemCnt);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMems);
        __h = IceInternal.HashUtil.hashAdd(__h, queIds);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMemsLimit);
        __h = IceInternal.HashUtil.hashAdd(__h, grpType);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public long grpId;

    public String grpName;

    public long grpHostId;

    public String[] grpHeadImageUrls;

    /**
     * grpMemCnt is stored and compared on its own. Nothing in this class ties it to the size of
     * grpMems or to grpMemsLimit.
     */
    public int grpMemCnt;

    public java.util.Map grpMems;

    public long[] queIds;

    public int grpMemsLimit;

    public GroupType grpType;

    public byte[] reserve;

    private static final boolean assertionsOff = true;

    /**
     * Changing this value makes GroupInfo objects serialized earlier with Java serialization fail
     * to deserialize.
     */
    public static final long serialVersionUID = -79829439L;
}
