/*
 * Assigns fixed integer codes to group commands and converts them to and from Ice streams. The
 * codes form two runs, 1 to 13 and 101 to 113, where each GROUPSC constant is its GROUPCS
 * counterpart plus 100, for example GROUPCSKICK 11 and GROUPSCKICK 111. __read decodes an integer
 * and maps it through valueOf, throwing when the code is not listed.
 */
package ZXIN;

public enum GroupCmd implements java.io.Serializable
{
    // group
    GROUPCSCREATE(1),           // 创建群组
    GROUPCSREMOVE(2),           // 解散
    GROUPCSINVITE(3),           // 邀请
    GROUPCSEXIT(4),             // 退出
    GROUPCSSHIELD(5),           // 屏蔽群
    GROUPCSQUERY(6),
    GROUPCSQUERYSINGLE(7),		// 查询单个群信息
    GROUPCSRENAME(8),		    // 修改群名
    GROUPCSJOIN(9),		        // 申请加入群
    GROUPCSQUERYMUTI(10),		// 查询多个群信息
    GROUPCSKICK(11),		    // 踢出群成员
    GROUPCSCHGIMG(12),		    // 修改群头像
    GROUPCSQUERYGAMEMUTI(13),	// 查询游戏内群信息
    
    GROUPSCCREATE(101),			/* 创建群组 */
    GROUPSCREMOVE(102),			/* 解散 */
    GROUPSCINVITE(103),			/* 邀请 */
    GROUPSCEXIT(104),			/* 退出 */
    GROUPSCSHIELD(105),			/* 屏蔽 */
    GROUPSCQUERY(106),
    GROUPSCQUERYSINGLE(107),
    GROUPSCRENAME(108), 		/* 修改群名 */
    GROUPSCJOIN(109),           /* 申请加入 */
    GROUPSCQUERYMUTI(110),
    GROUPSCKICK(111),			/* 踢出 */
    GROUPSCCHGIMG(112),         /* 修改头像 */
    GROUPSCQUERYGAMEMUTI(113);  /* 游戏内查询 */

    /**
     * Looks up a constant by its numeric code, unlike the built-in valueOf(String), which takes a
     * name. Codes in the gap 14 to 100, 0, negatives and anything above 113 return null.
     */
    public static GroupCmd valueOf(int v)
    {
        switch(v)
        {
        case 1:
            return GROUPCSCREATE;
        case 2:
            return GROUPCSREMOVE;
        case 3:
            return GROUPCSINVITE;
        case 4:
            return GROUPCSEXIT;
        case 5:
            return GROUPCSSHIELD;
        case 6:
            return GROUPCSQUERY;
        case 7:
            return GROUPCSQUERYSINGLE;
        case 8:
            return GROUPCSRENAME;
        case 9:
            return GROUPCSJOIN;
        case 10:
            return GROUPCSQUERYMUTI;
        case 11:
            return GROUPCSKICK;
        case 12:
            return GROUPCSCHGIMG;
        case 13:
            return GROUPCSQUERYGAMEMUTI;
            
        case 101:
            return GROUPSCCREATE;
        case 102:
            return GROUPSCREMOVE;
        case 103:
            return GROUPSCINVITE;
        case 104:
            return GROUPSCEXIT;
        case 105:
            return GROUPSCSHIELD;
        case 106:
            return GROUPSCQUERY;
        case 107:
            return GROUPSCQUERYSINGLE;
        case 108:
            return GROUPSCRENAME;
        case 109:
            return GROUPSCJOIN;
        case 110:
            return GROUPSCQUERYMUTI;
        case 111:
            return GROUPSCKICK;
        case 112:
            return GROUPSCCHGIMG;
        case 113:
            return GROUPSCQUERYGAMEMUTI;
        }
        return null;
    }

    public static GroupCmd __read(IceInternal.BasicStream __is)
    {
        // 113 is the largest code and must stay equal to the value passed in __write; adding a
        // command with a higher code means raising both.
        return checkedValueOf(__is.readEnum(113));
    }

    private static GroupCmd checkedValueOf(int v)
    {
        // For example, a stream value of 50 falls in the gap, valueOf returns null, and this
        // throws a MarshalException naming 50.
        GroupCmd e = valueOf(v);
        if(e == null)
            throw new Ice.MarshalException("enumerator value " + v + " is out of range");
        return e;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 113);
    }

    public int
    value()
    {
        return __val;
    }

    private
    GroupCmd(int v)
    {
        __val = v;
    }

    private final int __val;
}
