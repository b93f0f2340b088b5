/*
 * Carries per-call metadata (a version, a timestamp, an IdInfo identity, an application number,
 * and a result code with its text) and moves it to and from an Ice BasicStream. __read and __write
 * visit the six fields in the same order, with IdInfo's own encoding in third place, so the two
 * methods must change together. equals, hashCode and clone give value semantics over the public
 * fields, and clone copies only the top level.
 */
package ZXIN;

public class Header implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * ver, currTime and userId keep their Java defaults of 0, 0 and null, so userId must be
     * assigned before __write is called.
     */
    public Header()
    {
        this.appId = 0;
        this.retCode = 0;
        this.retStr = "";
    }

    public Header(short ver, long currTime, IdInfo userId, int appId, int retCode, String retStr)
    {
        this.ver = ver;
        this.currTime = currTime;
        this.userId = userId;
        this.appId = appId;
        this.retCode = retCode;
        this.retStr = retStr;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.ver = __is.readShort();
        this.currTime = __is.readLong();
        // A new IdInfo is built on each read, so an identity held from before is replaced rather
        // than overwritten in place.
        this.userId = new IdInfo();
        this.userId.__read(__is);
        this.appId = __is.readInt();
        this.retCode = __is.readInt();
        this.retStr = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeShort(this.ver);
        __os.writeLong(this.currTime);
        this.userId.__write(__os);
        __os.writeInt(this.appId);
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
        Header _r = null;
        if(rhs instanceof Header)
        {
            _r = (Header)rhs;
        }

        if(_r != null)
        {
            if(ver != _r.ver)
            {
                return false;
            }
            if(currTime != _r.currTime)
            {
                return false;
            }
            // The reference check covers the case where both are null; otherwise a single null
            // side means unequal before IdInfo.equals is consulted.
            if(userId != _r.userId && (userId == null || _r.userId == null || !userId.equals(_r.userId)))
            {
                return false;
            }
            if(appId != _r.appId)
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
        // Starts from 5381 and mixes in the Ice type id before the fields, which come in the same
        // order equals compares them, so equal headers hash alike.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::Header");
        __h = IceInternal.HashUtil.hashAdd(__h, ver);
        __h = IceInternal.HashUtil.hashAdd(__h, currTime);
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, appId);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        return __h;
    }

    public short ver;

    public long currTime;

    public IdInfo userId;

    public int appId;

    public int retCode;

    public String retStr;

    public static final long serialVersionUID = 1900483707L;
}
