/*
 * Carries what the server returns when a session is set up: its current time, a switch value and a
 * login cookie. __write emits the two longs and then the cookie as a byte sequence, and __read
 * consumes them in that same order, so the two methods must change together. equals compares the
 * cookie by content rather than by reference.
 */
package ZXIN;

/**
 * 
 * 用户建立session返回信息
 * 
 **/
public class SCLogin implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * 
     * 当前server时间
     * 
     **/
    public long serverCurrTime;

    /**
     * 
     * server开关值
     * 
     **/
    public long serverSwitch;

    /**
     * 
     * 登陆cookie
     * 
     **/
    public byte[] loginCookie;

    public SCLogin()
    {
    }

    public SCLogin(long serverCurrTime, long serverSwitch, byte[] loginCookie)
    {
        this.serverCurrTime = serverCurrTime;
        this.serverSwitch = serverSwitch;
        this.loginCookie = loginCookie;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // The order mirrors __write exactly; reading the cookie before the longs would
        // misinterpret the bytes.
        this.serverCurrTime = __is.readLong();
        this.serverSwitch = __is.readLong();
        this.loginCookie = ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.serverCurrTime);
        __os.writeLong(this.serverSwitch);
        ByteSeqHelper.write(__os, this.loginCookie);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: the clone and the original share one loginCookie array, so changing
            // its bytes affects both.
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
        SCLogin _r = null;
        if(rhs instanceof SCLogin)
        {
            _r = (SCLogin)rhs;
        }

        if(_r != null)
        {
            if(serverCurrTime != _r.serverCurrTime)
            {
                return false;
            }
            if(serverSwitch != _r.serverSwitch)
            {
                return false;
            }
            // Arrays.equals treats two null cookies as equal and compares non-null ones byte by
            // byte, so {1,2} equals a separate {1,2}.
            if(!java.util.Arrays.equals(loginCookie, _r.loginCookie))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCLogin");
        __h = IceInternal.HashUtil.hashAdd(__h, serverCurrTime);
        __h = IceInternal.HashUtil.hashAdd(__h, serverSwitch);
        __h = IceInternal.HashUtil.hashAdd(__h, loginCookie);
        return __h;
    }

    public static final long serialVersionUID = 364817388L;
}
