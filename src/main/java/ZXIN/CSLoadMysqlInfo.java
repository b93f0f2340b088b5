/*
 * Wraps one map of user key information for transfer over an Ice stream, read and written whole by
 * KeyValueDictHelper. The map is a raw java.util.Map, so only that helper fixes its key and value
 * types. equals compares the maps by content, treating two nulls as equal and one null as unequal.
 */
package ZXIN;

/**
 * 装载mysql中信息
 **/
public class CSLoadMysqlInfo implements java.io.Serializable, Cloneable
{
    public CSLoadMysqlInfo()
    {
    }

    public CSLoadMysqlInfo(java.util.Map userKeyInfos)
    {
        this.userKeyInfos = userKeyInfos;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userKeyInfos = KeyValueDictHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        KeyValueDictHelper.write(__os, userKeyInfos);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies only the reference, so the clone and the original share one map,
            // and changes to its entries show in both.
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
        CSLoadMysqlInfo _r = null;
        try
        {
            _r = (CSLoadMysqlInfo)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(userKeyInfos != _r.userKeyInfos && (userKeyInfos == null || _r.userKeyInfos == null || !userKeyInfos.equals(_r.userKeyInfos)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSLoadMysqlInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userKeyInfos);
        return __h;
    }

    public java.util.Map userKeyInfos;

    public static final long serialVersionUID = -234541904L;
}
