/*
 * Describes a friend entry as a friend id, an alias and a group id, and moves it through an Ice
 * stream in exactly that order: long, string, long. __read and __write must list the fields in the
 * same sequence, or every value after the first mismatch is misread. The no-arg constructor fills
 * in zeros and an empty alias. equals checks all three fields, and hashCode mixes them in the same
 * order after the type-id string.
 */
package ZXIN;

public class FriendInfo implements java.io.Serializable, Cloneable
{
    public FriendInfo()
    {
        this.friendId = 0L;
        this.alias = "";
        this.groupId = 0L;
    }

    public FriendInfo(long friendId, String alias, long groupId)
    {
        this.friendId = friendId;
        this.alias = alias;
        this.groupId = groupId;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.friendId = __is.readLong();
        this.alias = __is.readString();
        this.groupId = __is.readLong();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.friendId);
        __os.writeString(this.alias);
        __os.writeLong(this.groupId);
    }

    /**
     * Only two longs and a String reference are copied, and String is immutable, so the clone
     * shares nothing that can change.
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
        FriendInfo _r = null;
        if(rhs instanceof FriendInfo)
        {
            _r = (FriendInfo)rhs;
        }

        if(_r != null)
        {
            if(friendId != _r.friendId)
            {
                return false;
            }
            // alias is compared by content, so two different String objects with the same text
            // still match.
            if(alias != _r.alias && (alias == null || _r.alias == null || !alias.equals(_r.alias)))
            {
                return false;
            }
            if(groupId != _r.groupId)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::FriendInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, alias);
        __h = IceInternal.HashUtil.hashAdd(__h, groupId);
        return __h;
    }

    public long friendId;

    public String alias;

    public long groupId;

    public static final long serialVersionUID = 465368526L;
}
