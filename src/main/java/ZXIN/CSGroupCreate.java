/*
 * Describes a group to be created: a name, a list of member ids, a host id and a group type.
 * __write puts them on an Ice BasicStream as string, long sequence, long and enum, and __read
 * takes them off in exactly that order. grpType starts as COMMONGROUP, so an object built with the
 * no-argument constructor still has a type to write. equals compares all four fields by value.
 */
package ZXIN;

public class CSGroupCreate implements java.io.Serializable, Cloneable
{
    public String grpName;

    public long[] grpMembers;

    public long hostId;

    public GroupType grpType = GroupType.COMMONGROUP;

    public CSGroupCreate()
    {
    }

    public CSGroupCreate(String grpName, long[] grpMembers, long hostId, GroupType grpType)
    {
        this.grpName = grpName;
        this.grpMembers = grpMembers;
        this.hostId = hostId;
        // The grpType argument is stored as given, so passing null here replaces the COMMONGROUP
        // default and leaves __write nothing to call __write on.
        this.grpType = grpType;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpName = __is.readString();
        this.grpMembers = LongSeqHelper.read(__is);
        this.hostId = __is.readLong();
        // GroupType.__read produces the enum value from the stream, replacing the default.
        this.grpType = GroupType.__read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.grpName);
        LongSeqHelper.write(__os, this.grpMembers);
        __os.writeLong(this.hostId);
        this.grpType.__write(__os);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy: the clone and the original share one grpMembers array, so changing a
            // member id through either is seen by both.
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
        CSGroupCreate _r = null;
        if(rhs instanceof CSGroupCreate)
        {
            _r = (CSGroupCreate)rhs;
        }

        if(_r != null)
        {
            if(grpName != _r.grpName && (grpName == null || _r.grpName == null || !grpName.equals(_r.grpName)))
            {
                return false;
            }
            // Member lists must match element by element and in the same order; {1, 2} and {2, 1}
            // are unequal.
            if(!java.util.Arrays.equals(grpMembers, _r.grpMembers))
            {
                return false;
            }
            if(hostId != _r.hostId)
            {
                return false;
            }
            // A null grpType only equals another null grpType.
            if(grpType != _r.grpType && (grpType == null || _r.grpType == null || !grpType.equals(_r.grpType)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupCreate");
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMembers);
        __h = IceInternal.HashUtil.hashAdd(__h, hostId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpType);
        return __h;
    }

    public static final long serialVersionUID = -396100815L;
}
