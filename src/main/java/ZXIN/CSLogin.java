/*
 * Holds a player login request made of terminal details, a client ability value, flags, channel
 * and game identifiers, a login cookie and a reserved byte block. __read rebuilds it from an Ice
 * stream in exactly the field order __write uses, starting with the nested TerminalInfo, so both
 * methods must change together. equals compares the strings by content and the byte arrays with
 * Arrays.equals. hashCode folds the same seven fields into a seed of 5381 in declaration order.
 */
package ZXIN;

/**
 * 玩家登录请求
 **/
public class CSLogin implements java.io.Serializable, Cloneable
{
    public CSLogin()
    {
    }

    public CSLogin(TerminalInfo termInfo, long clientAbility, long flags, String channelId, String gameId, byte[] loginCookie, byte[] reserve)
    {
        this.termInfo = termInfo;
        this.clientAbility = clientAbility;
        this.flags = flags;
        this.channelId = channelId;
        this.gameId = gameId;
        this.loginCookie = loginCookie;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A fresh TerminalInfo is created on each read, so any previously held instance is
        // replaced rather than overwritten in place.
        termInfo = new TerminalInfo();
        termInfo.__read(__is);
        clientAbility = __is.readLong();
        flags = __is.readLong();
        channelId = __is.readString();
        gameId = __is.readString();
        loginCookie = ByteSeqHelper.read(__is);
        reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // termInfo must be non-null here because its own __write is called on it directly.
        termInfo.__write(__os);
        __os.writeLong(clientAbility);
        __os.writeLong(flags);
        __os.writeString(channelId);
        __os.writeString(gameId);
        ByteSeqHelper.write(__os, loginCookie);
        ByteSeqHelper.write(__os, reserve);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The copy is shallow: termInfo and both byte arrays stay shared with the original, so
            // copy them yourself before mutating either object.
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
        CSLogin _r = null;
        try
        {
            // A null rhs casts to null and a foreign type is caught, so either case ends at the
            // final false.
            _r = (CSLogin)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(termInfo != _r.termInfo && (termInfo == null || _r.termInfo == null || !termInfo.equals(_r.termInfo)))
            {
                return false;
            }
            if(clientAbility != _r.clientAbility)
            {
                return false;
            }
            if(flags != _r.flags)
            {
                return false;
            }
            if(channelId != _r.channelId && (channelId == null || _r.channelId == null || !channelId.equals(_r.channelId)))
            {
                return false;
            }
            if(gameId != _r.gameId && (gameId == null || _r.gameId == null || !gameId.equals(_r.gameId)))
            {
                return false;
            }
            // Arrays.equals compares contents, so two cookies with the same bytes match, and two
            // null arrays also match.
            if(!java.util.Arrays.equals(loginCookie, _r.loginCookie))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSLogin");
        __h = IceInternal.HashUtil.hashAdd(__h, termInfo);
        __h = IceInternal.HashUtil.hashAdd(__h, clientAbility);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);
        __h = IceInternal.HashUtil.hashAdd(__h, channelId);
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, loginCookie);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public TerminalInfo termInfo;

    /**
     * 客户端的特性，用来启用某些功能
     **/
    public long clientAbility;

    public long flags;

    public String channelId;

    public String gameId;

    public byte[] loginCookie;

    public byte[] reserve;

    public static final long serialVersionUID = -1745997132L;
}
