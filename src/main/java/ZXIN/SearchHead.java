/*
 * Header for search messages: a command code, a return code and a return string, sent over an Ice
 * stream in that order. The no-argument constructor sets retCode to 0 and retStr to empty but
 * leaves cmd null. cmd has to be assigned before __write, which calls cmd.__write directly. __read
 * takes the command first through SearchCMD.__read, which throws on an unknown code.
 */
package ZXIN;

public class SearchHead implements java.io.Serializable, java.lang.Cloneable
{
    public SearchCMD cmd;

    public int retCode;

    public String retStr;

    public SearchHead()
    {
        this.retCode = 0;
        this.retStr = "";
    }

    public SearchHead(SearchCMD cmd, int retCode, String retStr)
    {
        this.cmd = cmd;
        this.retCode = retCode;
        this.retStr = retStr;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // A code other than 1 or 101 makes SearchCMD throw a MarshalException here, before retCode
        // and retStr are read.
        this.cmd = SearchCMD.__read(__is);
        this.retCode = __is.readInt();
        this.retStr = __is.readString();
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        this.cmd.__write(__os);
        __os.writeInt(this.retCode);
        __os.writeString(this.retStr);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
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
        SearchHead _r = null;
        if(rhs instanceof SearchHead)
        {
            _r = (SearchHead)rhs;
        }

        if(_r != null)
        {
            // Enum constants are singletons, so this comes down to a reference check; a null cmd
            // matches only another null.
            if(cmd != _r.cmd && (cmd == null || _r.cmd == null || !cmd.equals(_r.cmd)))
            {
                return false;
            }
            if(retCode != _r.retCode)
            {
                return false;
            }
            if(retStr != _r.retStr && (retStr == null || _r.retStr == null || !retStr.equals(_r.retStr)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SearchHead");
        __h = IceInternal.HashUtil.hashAdd(__h, cmd);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        return __h;
    }

    public static final long serialVersionUID = 1687407357L;
}
