/*
 * Holds a group id and name and writes them to an Ice stream as a long followed by a string,
 * reading them back in the same order. The no-arg constructor sets 0 and an empty name, so a fresh
 * instance can be written without setting anything first. equals compares both fields by value,
 * and hashCode mixes both in after the type-id string.
 */
package ZXIN;

public class FGroupInfo implements java.io.Serializable, Cloneable
{
    public FGroupInfo()
    {
        this.groupId = 0L;
        this.groupName = "";
    }

    public FGroupInfo(long groupId, String groupName)
    {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.groupId = __is.readLong();
        this.groupName = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.groupId);
        __os.writeString(this.groupName);
    }

    public Object clone()
    {
        Object o = null;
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
        FGroupInfo _r = null;
        if(rhs instanceof FGroupInfo)
        {
            _r = (FGroupInfo)rhs;
        }

        if(_r != null)
        {
            if(groupId != _r.groupId)
            {
                return false;
            }
            // Compares names by content and handles null: a null name matches only another null
            // name.
            if(groupName != _r.groupName &&
               (groupName == null || _r.groupName == null || !groupName.equals(_r.groupName)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::FGroupInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, groupId);
        __h = IceInternal.HashUtil.hashAdd(__h, groupName);
        return __h;
    }

    public long groupId;

    public String groupName;

    /**
     * Java serialization checks this value, so changing it makes FGroupInfo instances serialized
     * earlier fail to deserialize.
     */
    public static final long serialVersionUID = 1184433939L;
}
