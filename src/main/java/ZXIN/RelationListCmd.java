/*
 * Lists the relation-list commands and maps each one to the integer it has on the wire. value()
 * and valueOf(int) are two hand-kept tables that must stay inverse. Each server-to-client number
 * is its client-to-server counterpart plus 1000, for example CMDCSDelFriend 4 and CMDSCDelFriend
 * 1004. Numbers are grouped by kind (1–4, 11–13, 21–22, 31–33, 41–42, 100, 110), and the gaps
 * between them, such as 5, map to null.
 */
package ZXIN;

// 关系链模块
public enum RelationListCmd implements java.io.Serializable
{
    //Client -> Server
    CMDCSInviteFriend,
    /**
     * Wire numbers come from value(), not from declaration order. CMDCSAddRvsFriend is fifth here
     * (ordinal 4) but sends 11, so reordering constants leaves the protocol unchanged, while
     * editing value() changes it.
     */
    CMDCSRefuseFriend,
    CMDCSDoAddFriend,
    CMDCSDelFriend,
    CMDCSAddRvsFriend,
    CMDCSDelRvsFriend,
    CMDCSQueryRvsFriend,
    CMDCSAdd2BlackList,
    CMDCSDelFromBlackList,
    CMDCSAddFriendGroup,
    CMDCSDelFriendGroup,
    CMDCSRenameFriendGroup,
    CMDCSReameFriendAlias,
    CMDCSChangeFriendGroup,
    CMDCSQueryRelationList,
    CMDCSGetRecmdFrdInfo,

    //Server -> Client
    CMDSCInviteFriend,
    CMDSCRefuseFriend,
    CMDSCDoAddFriend,
    CMDSCDelFriend,
    CMDSCAddRvsFriend,
    CMDSCDelRvsFriend,
    CMDSCQueryRvsFriend,
    CMDSCAdd2BlackList,
    CMDSCDelFromBlackList,
    CMDSCAddFriendGroup,
    CMDSCDelFriendGroup,
    CMDSCRenameFriendGroup,
    CMDSCReameFriendAlias,
    CMDSCChangeFriendGroup,
    CMDSCQueryRelationList,
    CMDSCGetRecmdFrdInfo;

    /**
     * Passes the largest number, 1110 from CMDSCGetRecmdFrdInfo, to readEnum as the bound. A new
     * constant with a larger number must replace it here and in __write.
     */
    public static RelationListCmd __read(IceInternal.BasicStream __is)
    {
        return checkedValueOf(__is.readEnum(CMDSCGetRecmdFrdInfo.value()));
    }

    /**
     * Turns valueOf's null for an unknown number into Ice.MarshalException. For example, 5 lies in
     * a gap and fails with "enumerator value 5 is out of range".
     */
    private static RelationListCmd checkedValueOf(int __v)
    {
        RelationListCmd __e = valueOf(__v);
        if(__e == null)
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        return __e;
    }

    /**
     * Overloads the built-in valueOf(String) with a lookup by wire number. It returns null instead
     * of throwing, so callers other than checkedValueOf must test for null.
     */
    public static RelationListCmd valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return CMDCSInviteFriend;
        case 2:
            return CMDCSRefuseFriend;
        case 3:
            return CMDCSDoAddFriend;
        case 4:
            return CMDCSDelFriend;
        case 11:
            return CMDCSAddRvsFriend;
        case 12:
            return CMDCSDelRvsFriend;
        case 13:
            return CMDCSQueryRvsFriend;
        case 21:
            return CMDCSAdd2BlackList;
        case 22:
            return CMDCSDelFromBlackList;
        case 31:
            return CMDCSAddFriendGroup;
        case 32:
            return CMDCSDelFriendGroup;
        case 33:
            return CMDCSRenameFriendGroup;
        case 41:
            return CMDCSReameFriendAlias;
        case 42:
            return CMDCSChangeFriendGroup;
        case 100:
            return CMDCSQueryRelationList;
        case 110:
            return CMDCSGetRecmdFrdInfo;
        case 1001:
            return CMDSCInviteFriend;
        case 1002:
            return CMDSCRefuseFriend;
        case 1003:
            return CMDSCDoAddFriend;
        case 1004:
            return CMDSCDelFriend;
        case 1011:
            return CMDSCAddRvsFriend;
        case 1012:
            return CMDSCDelRvsFriend;
        case 1013:
            return CMDSCQueryRvsFriend;
        case 1021:
            return CMDSCAdd2BlackList;
        case 1022:
            return CMDSCDelFromBlackList;
        case 1031:
            return CMDSCAddFriendGroup;
        case 1032:
            return CMDSCDelFriendGroup;
        case 1033:
            return CMDSCRenameFriendGroup;
        case 1041:
            return CMDSCReameFriendAlias;
        case 1042:
            return CMDSCChangeFriendGroup;
        case 1100:
            return CMDSCQueryRelationList;
        case 1110:
            return CMDSCGetRecmdFrdInfo;
        }
        return null;
    }

    /**
     * Writes value() with the same 1110 bound that __read uses; the two bounds must match.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), CMDSCGetRecmdFrdInfo.value());
    }

    /**
     * The switch has a case for every constant. The trailing assert and -1 are reached only if a
     * constant is added without a case here.
     */
    public int value()
    {
        switch(this)
        {
        case CMDCSInviteFriend:
            return 1;
        case CMDCSRefuseFriend:
            return 2;
        case CMDCSDoAddFriend:
            return 3;
        case CMDCSDelFriend:
            return 4;
        case CMDCSAddRvsFriend:
            return 11;
        case CMDCSDelRvsFriend:
            return 12;
        case CMDCSQueryRvsFriend:
            return 13;
        case CMDCSAdd2BlackList:
            return 21;
        case CMDCSDelFromBlackList:
            return 22;
        case CMDCSAddFriendGroup:
            return 31;
        case CMDCSDelFriendGroup:
            return 32;
        case CMDCSRenameFriendGroup:
            return 33;
        case CMDCSReameFriendAlias:
            return 41;
        case CMDCSChangeFriendGroup:
            return 42;
        case CMDCSQueryRelationList:
            return 100;
        case CMDCSGetRecmdFrdInfo:
            return 110;
        case CMDSCInviteFriend:
            return 1001;
        case CMDSCRefuseFriend:
            return 1002;
        case CMDSCDoAddFriend:
            return 1003;
        case CMDSCDelFriend:
            return 1004;
        case CMDSCAddRvsFriend:
            return 1011;
        case CMDSCDelRvsFriend:
            return 1012;
        case CMDSCQueryRvsFriend:
            return 1013;
        case CMDSCAdd2BlackList:
            return 1021;
        case CMDSCDelFromBlackList:
            return 1022;
        case CMDSCAddFriendGroup:
            return 1031;
        case CMDSCDelFriendGroup:
            return 1032;
        case CMDSCRenameFriendGroup:
            return 1033;
        case CMDSCReameFriendAlias:
            return 1041;
        case CMDSCChangeFriendGroup:
            return 1042;
        case CMDSCQueryRelationList:
            return 1100;
        case CMDSCGetRecmdFrdInfo:
            return 1110;
        }
        assert(false);
        return -1;
    }
}
