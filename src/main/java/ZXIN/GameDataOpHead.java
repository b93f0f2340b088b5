/*
 * Forms a header of five fields: a GameDataCmd, a game id string, a short version, an int return
 * code and a return string. __write sends them in that order, passing the command through
 * GameDataCmd.__write, and __read takes them back in the same order. An out-of-range command code
 * therefore stops decoding with a MarshalException before the later fields are read. equals and
 * hashCode cover all five fields.
 */
package ZXIN;

public class GameDataOpHead implements java.io.Serializable, Cloneable
{
    /**
     * Only retCode and retString get defaults here; gameCmd and gameId stay null and version stays
     * 0, so gameCmd must be set before __write.
     */
    public GameDataOpHead()
    {
        this.retCode = 0;
        this.retString = "";
    }

    public GameDataOpHead(GameDataCmd gameCmd, String gameId, short version, int retCode,
                          String retString)
    {
        this.gameCmd = gameCmd;
        this.gameId = gameId;
        this.version = version;
        this.retCode = retCode;
        this.retString = retString;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Throws Ice.MarshalException when the code read is not one of the ten defined values.
        this.gameCmd = GameDataCmd.__read(__is);
        this.gameId = __is.readString();
        this.version = __is.readShort();
        this.retCode = __is.readInt();
        this.retString = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // A null gameCmd throws NullPointerException at this line, and nothing of the header is
        // written.
        this.gameCmd.__write(__os);
        __os.writeString(this.gameId);
        __os.writeShort(this.version);
        __os.writeInt(this.retCode);
        __os.writeString(this.retString);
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
        GameDataOpHead _r = null;
        if(rhs instanceof GameDataOpHead)
        {
            _r = (GameDataOpHead)rhs;
        }

        if(_r != null)
        {
            // Enum constants are singletons, so the equals call is an identity check, and the null
            // tests keep a null command from throwing.
            if(gameCmd != _r.gameCmd && (gameCmd == null || _r.gameCmd == null || !gameCmd.equals(_r.gameCmd)))
            {
                return false;
            }
            if(gameId != _r.gameId && (gameId == null || _r.gameId == null || !gameId.equals(_r.gameId)))
            {
                return false;
            }
            if(version != _r.version)
            {
                return false;
            }
            if(retCode != _r.retCode)
            {
                return false;
            }
            if(retString != _r.retString &&
               (retString == null || _r.retString == null || !retString.equals(_r.retString)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GameDataOpHead");
        __h = IceInternal.HashUtil.hashAdd(__h, gameCmd);
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        // Fields are mixed in the same order that equals checks them, so equal headers give equal
        // hashes.
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retString);
        return __h;
    }

    public GameDataCmd gameCmd;

    public String gameId;

    public short version;

    public int retCode;

    public String retString;

    public static final long serialVersionUID = -1448338459L;
}
