/*
 * Ties a GroupInfo to a game context made of GameId, an area string and a server string. All four
 * pass through an Ice stream in the order GameId, gameAreaNo, gameServerNo, grpInfo. The GroupInfo
 * is encoded by its own __write and is rebuilt as a new object by __read. equals checks the fields
 * in that same order and returns at the first mismatch, and hashCode mixes them in the same order
 * after the type-id string.
 */
package ZXIN;

public class GameMutiGroupInfo implements java.io.Serializable, Cloneable
{
    /**
     * Leaves every reference null, so grpInfo must be assigned before __write can succeed.
     */
    public GameMutiGroupInfo()
    {
    }

    public GameMutiGroupInfo(long GameId, String gameAreaNo, String gameServerNo,
                             GroupInfo grpInfo)
    {
        this.GameId = GameId;
        this.gameAreaNo = gameAreaNo;
        this.gameServerNo = gameServerNo;
        this.grpInfo = grpInfo;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.GameId = __is.readLong();
        this.gameAreaNo = __is.readString();
        this.gameServerNo = __is.readString();
        // A fresh GroupInfo on each read means a grpInfo object held elsewhere is not altered.
        this.grpInfo = new GroupInfo();
        this.grpInfo.__read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.GameId);
        __os.writeString(this.gameAreaNo);
        __os.writeString(this.gameServerNo);
        // Throws NullPointerException when grpInfo is null, after the three earlier fields are
        // already in the stream.
        this.grpInfo.__write(__os);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Only references are copied, so the clone and the original share one GroupInfo
            // object.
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
        GameMutiGroupInfo _r = null;
        if(rhs instanceof GameMutiGroupInfo)
        {
            _r = (GameMutiGroupInfo)rhs;
        }

        if(_r != null)
        {
            if(GameId != _r.GameId)
            {
                return false;
            }
            if(gameAreaNo != _r.gameAreaNo &&
               (gameAreaNo == null || _r.gameAreaNo == null || !gameAreaNo.equals(_r.gameAreaNo)))
            {
                return false;
            }
            if(gameServerNo != _r.gameServerNo &&
               (gameServerNo == null ||
                _r.gameServerNo == null ||
                !gameServerNo.equals(_r.gameServerNo)))
            {
                return false;
            }
            if(grpInfo != _r.grpInfo && (grpInfo == null || _r.grpInfo == null || !grpInfo.equals(_r.grpInfo)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GameMutiGroupInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, GameId);
        __h = IceInternal.HashUtil.hashAdd(__h, gameAreaNo);
        __h = IceInternal.HashUtil.hashAdd(__h, gameServerNo);
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfo);
        return __h;
    }

    public long GameId;

    public String gameAreaNo;

    public String gameServerNo;

    public GroupInfo grpInfo;

    public static final long serialVersionUID = -1181085394L;
}
