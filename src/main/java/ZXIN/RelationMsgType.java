/*
 * Enumerates three relation message kinds (invite, accepted, refused) with wire numbers 1, 2 and
 * 3. __read passes the largest number, 3, as the bound and, through checkedValueOf, rejects any
 * other number with Ice.MarshalException. __write uses the same bound.
 */
package ZXIN;

public enum RelationMsgType implements java.io.Serializable
{
    // 邀请消息
    FriendMsgInvite,

    // 同意消息
    FriendMsgAccepted,

    // 拒绝消息
    FriendMsgRefused;

    public static RelationMsgType __read(IceInternal.BasicStream __is)
    {
        return checkedValueOf(__is.readEnum(FriendMsgRefused.value()));
    }

    private static RelationMsgType checkedValueOf(int __v)
    {
        RelationMsgType __e = valueOf(__v);
        if(__e == null)
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        return __e;
    }

    /**
     * Returns null for any number except 1, 2 or 3, for example 0 or 4. Only checkedValueOf turns
     * that null into an exception.
     */
    public static RelationMsgType valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return FriendMsgInvite;
        case 2:
            return FriendMsgAccepted;
        case 3:
            return FriendMsgRefused;
        }
        return null;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), FriendMsgRefused.value());
    }

    /**
     * Gives the wire number; it must stay the inverse of valueOf(int).
     */
    public int value()
    {
        switch(this)
        {
        case FriendMsgInvite:
            return 1;
        case FriendMsgAccepted:
            return 2;
        case FriendMsgRefused:
            return 3;
        }
        assert(false);
        return -1;
    }
}
