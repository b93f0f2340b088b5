/*
 * Records one user's game data: an IdInfo, a game id string, a GameType, a long last-play time,
 * two maps and a reserved byte block. __read and __write move these through an Ice stream in
 * declaration order, using dictionary helpers for the maps. equals and hashCode cover the same
 * seven fields, with maps compared by Map.equals and bytes by content.
 */
package ZXIN;

public class UserGameDetailData implements java.io.Serializable, java.lang.Cloneable
{
    /**
     *id
     *
     **/
    public IdInfo userId;

    /**
     *游戏id，游戏的名字
     *
     **/
    public String gameId;

    /**
     *游戏类型
     *
     **/
    public GameType gType;

    /**
     *最后一次玩此游戏的时间
     *
     **/
    public long latestPlayGameTime;

    /**
     *游戏玩家的属性
     *
     **/
    public java.util.Map gameAttri;

    /**
     *其他属性
     *
     **/
    public java.util.Map otherAttri;

    /**
     *保留
     *
     **/
    public byte[] reserved;

    /**
     * Leaves every reference null and latestPlayGameTime at 0, so userId and gType must be set
     * before __write.
     */
    public UserGameDetailData()
    {
    }

    public UserGameDetailData(IdInfo userId, String gameId, GameType gType, long latestPlayGameTime, java.util.Map gameAttri, java.util.Map otherAttri, byte[] reserved)
    {
        this.userId = userId;
        this.gameId = gameId;
        this.gType = gType;
        this.latestPlayGameTime = latestPlayGameTime;
        this.gameAttri = gameAttri;
        this.otherAttri = otherAttri;
        this.reserved = reserved;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // userId is always replaced by a new IdInfo, so a clone sharing the old one is not changed
        // by this read.
        this.userId = new IdInfo();
        this.userId.__read(__is);
        this.gameId = __is.readString();
        this.gType = ZXIN.GameType.__read(__is);
        this.latestPlayGameTime = __is.readLong();
        // gameAttri goes through StringLongDictHelper and otherAttri through
        // StringStringDictHelper. Swapping the two lines would decode each map with the wrong
        // helper.
        this.gameAttri = ZXIN.StringLongDictHelper.read(__is);
        this.otherAttri = ZXIN.StringStringDictHelper.read(__is);
        this.reserved = ZXIN.ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // userId is written first and must not be null; a null value throws NullPointerException
        // before any field is sent.
        this.userId.__write(__os);
        __os.writeString(this.gameId);
        // gType has no default, so writing an instance from the no-argument constructor fails here
        // unless gType was assigned.
        this.gType.__write(__os);
        __os.writeLong(this.latestPlayGameTime);
        ZXIN.StringLongDictHelper.write(__os, this.gameAttri);
        ZXIN.StringStringDictHelper.write(__os, this.otherAttri);
        ZXIN.ByteSeqHelper.write(__os, this.reserved);
    }

    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: both maps and the reserved array are shared with the original, so
            // putting an entry into one map changes both objects.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        UserGameDetailData _r = null;
        if(rhs instanceof UserGameDetailData)
        {
            _r = (UserGameDetailData)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                if(userId == null || _r.userId == null || !userId.equals(_r.userId))
                {
                    return false;
                }
            }
            if(gameId != _r.gameId)
            {
                if(gameId == null || _r.gameId == null || !gameId.equals(_r.gameId))
                {
                    return false;
                }
            }
            if(gType != _r.gType)
            {
                if(gType == null || _r.gType == null || !gType.equals(_r.gType))
                {
                    return false;
                }
            }
            if(latestPlayGameTime != _r.latestPlayGameTime)
                return false;
            // Maps are compared with Map.equals, which matches on entries regardless of the map
            // class or iteration order.
            if(gameAttri != _r.gameAttri)
            {
                if(gameAttri == null || _r.gameAttri == null || !gameAttri.equals(_r.gameAttri))
                {
                    return false;
                }
            }
            if(otherAttri != _r.otherAttri)
            {
                if(otherAttri == null || _r.otherAttri == null || !otherAttri.equals(_r.otherAttri))
                {
                    return false;
                }
            }
            // reserved is compared by byte content; two null arrays count as equal.
            if(!java.util.Arrays.equals(reserved, _r.reserved))
                return false;

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // The type id is folded into seed 5381 first, then the seven fields in the same order they
        // are streamed.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UserGameDetailData");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, gType);
        __h = IceInternal.HashUtil.hashAdd(__h, latestPlayGameTime);
        __h = IceInternal.HashUtil.hashAdd(__h, gameAttri);
        __h = IceInternal.HashUtil.hashAdd(__h, otherAttri);
        __h = IceInternal.HashUtil.hashAdd(__h, reserved);
        return __h;
    }

    /**
     * Java serialization compares this value; keep it unchanged so stored UserGameDetailData
     * objects still deserialize.
     */
    public static final long serialVersionUID = 1409241981L;
}
