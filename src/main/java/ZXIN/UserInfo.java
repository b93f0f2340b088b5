/*
 * Bundles a user's IdInfo, a map of key information and a reserve byte block. It streams them
 * through Ice in that order, the map via KeyValueDictHelper. equals and hashCode use the same
 * three fields, with the map compared by Map.equals and the bytes by content.
 */
package ZXIN;

public class UserInfo implements java.io.Serializable, java.lang.Cloneable
{
    /**
     *用户的id
     *
     **/
    public IdInfo userIdinfo;

    /**
     *用户基本信息
     *
     **/
    public java.util.Map userKeyInfos;

    /**
     *用户信息保留
     *
     **/
    public byte[] userInfoReserve;

    /**
     * Leaves all three fields null; userIdinfo must be assigned before __write is called.
     */
    public UserInfo()
    {
    }

    public UserInfo(IdInfo userIdinfo, java.util.Map userKeyInfos, byte[] userInfoReserve)
    {
        this.userIdinfo = userIdinfo;
        this.userKeyInfos = userKeyInfos;
        this.userInfoReserve = userInfoReserve;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // A new IdInfo is built and filled from the stream each time, never reusing the existing
        // one.
        this.userIdinfo = new IdInfo();
        this.userIdinfo.__read(__is);
        // The map is decoded by KeyValueDictHelper directly after the IdInfo, so it depends on
        // IdInfo consuming exactly its own bytes.
        this.userKeyInfos = ZXIN.KeyValueDictHelper.read(__is);
        this.userInfoReserve = ZXIN.ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // A null userIdinfo throws NullPointerException here, before the map or bytes are written.
        this.userIdinfo.__write(__os);
        ZXIN.KeyValueDictHelper.write(__os, this.userKeyInfos);
        ZXIN.ByteSeqHelper.write(__os, this.userInfoReserve);
    }

    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // The copy shares the same IdInfo, map and byte array with the original.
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
        UserInfo _r = null;
        if(rhs instanceof UserInfo)
        {
            _r = (UserInfo)rhs;
        }

        if(_r != null)
        {
            if(userIdinfo != _r.userIdinfo)
            {
                if(userIdinfo == null || _r.userIdinfo == null || !userIdinfo.equals(_r.userIdinfo))
                {
                    return false;
                }
            }
            // Map.equals decides when both maps are non-null and distinct; two null maps are
            // equal, and one null map is not.
            if(userKeyInfos != _r.userKeyInfos)
            {
                if(userKeyInfos == null || _r.userKeyInfos == null || !userKeyInfos.equals(_r.userKeyInfos))
                {
                    return false;
                }
            }
            // Byte-by-byte comparison; for example, {1,2} and a separate {1,2} array are equal.
            if(!java.util.Arrays.equals(userInfoReserve, _r.userInfoReserve))
                return false;

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // Starts from seed 5381 and mixes in the type id, then userIdinfo, userKeyInfos and
        // userInfoReserve, in that order.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userIdinfo);
        __h = IceInternal.HashUtil.hashAdd(__h, userKeyInfos);
        __h = IceInternal.HashUtil.hashAdd(__h, userInfoReserve);
        return __h;
    }

    /**
     * Changing this number makes Java serialization reject UserInfo objects stored with the
     * current value.
     */
    public static final long serialVersionUID = -494633664L;
}
