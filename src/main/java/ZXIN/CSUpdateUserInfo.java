/*
 * Holds a user id and a map of key info and carries them over an Ice stream, writing the id as a
 * long first and the map through KeyValueDictHelper second. The map is a raw java.util.Map, so its
 * entry types are whatever KeyValueDictHelper reads and writes. equals and hashCode cover both
 * fields.
 */
package ZXIN;

public class CSUpdateUserInfo implements java.io.Serializable, Cloneable
{
    public CSUpdateUserInfo()
    {
    }

    /**
     * Keeps the caller's map object itself, so entries added to it later appear in this instance.
     */
    public CSUpdateUserInfo(long userId, java.util.Map userKeyInfos)
    {
        this.userId = userId;
        this.userKeyInfos = userKeyInfos;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        userKeyInfos = KeyValueDictHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(userId);
        KeyValueDictHelper.write(__os, userKeyInfos);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Only the map reference is copied, so the clone and the original see changes to the
            // same map.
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
        CSUpdateUserInfo _r = null;
        if(rhs instanceof CSUpdateUserInfo)
        {
            _r = (CSUpdateUserInfo)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }
            // Map.equals compares entries, so two separate maps with the same contents count as
            // equal, while a null map matches only another null map.
            if(userKeyInfos != _r.userKeyInfos &&
               (userKeyInfos == null || _r.userKeyInfos == null || !userKeyInfos.equals(_r.userKeyInfos)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSUpdateUserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, userKeyInfos);
        return __h;
    }

    public long userId;

    public java.util.Map userKeyInfos;

    public static final long serialVersionUID = 1646183639L;
}
