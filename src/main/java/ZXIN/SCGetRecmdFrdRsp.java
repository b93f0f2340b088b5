/*
 * Holds a sequence of UserInfo records and an opaque reserve byte sequence, marshalled over an Ice
 * BasicStream. __write puts the UserInfo sequence first and the bytes second, and __read decodes
 * them in the same order. clone copies only references, so both arrays are shared with the copy.
 */
package ZXIN;

public class SCGetRecmdFrdRsp implements java.io.Serializable, java.lang.Cloneable
{
    public SCGetRecmdFrdRsp()
    {
    }

    /**
     * Keeps both array references as passed, so later changes the caller makes to those arrays
     * show up here.
     */
    public SCGetRecmdFrdRsp(UserInfo[] infos, byte[] reserve)
    {
        this.infos = infos;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.infos = ZXIN.UserInfoSeqHelper.read(__is);
        this.reserve = ZXIN.ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        ZXIN.UserInfoSeqHelper.write(__os, this.infos);
        ZXIN.ByteSeqHelper.write(__os, this.reserve);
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
        SCGetRecmdFrdRsp _r = null;
        if(rhs instanceof SCGetRecmdFrdRsp)
        {
            _r = (SCGetRecmdFrdRsp)rhs;
        }

        if(_r != null)
        {
            // Each pair of UserInfo entries is compared with its own equals, and a null infos
            // array and an empty one are unequal.
            if(!java.util.Arrays.equals(infos, _r.infos))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetRecmdFrdRsp");
        __h = IceInternal.HashUtil.hashAdd(__h, infos);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public UserInfo[] infos;

    public byte[] reserve;

    public static final long serialVersionUID = -1734824791L;
}
