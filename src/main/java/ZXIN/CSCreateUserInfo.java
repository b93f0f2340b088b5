/*
 * Wraps a single map, userKeyInfos, which KeyValueDictHelper writes to and reads from an Ice
 * stream. Equality and hashing depend only on that map, compared through Map.equals.
 */
package ZXIN;

public class CSCreateUserInfo implements java.io.Serializable, Cloneable
{
    public 
    CSCreateUserInfo()
    {
    }

    public 
    CSCreateUserInfo(java.util.Map userKeyInfos)
    {
        this.userKeyInfos = userKeyInfos;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        KeyValueDictHelper.write(__os, userKeyInfos);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Replaces the field with the map the helper returns, dropping whatever map was held
        // before.
        userKeyInfos = KeyValueDictHelper.read(__is);
    }

    public Object
    clone()
    {
        Object o = null;
        try
        {
            // The clone refers to the same Map object, so an entry put through one is seen through
            // the other.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public boolean
    equals(java.lang.Object __rhs)
    {
        if(this == __rhs)
        {
            return true;
        }
        CSCreateUserInfo __p = null;
        try
        {
            __p = (CSCreateUserInfo)__rhs;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
        if(__p != null)
        {
            // Same reference, or both null, counts as equal; if only one side is null the objects
            // differ; otherwise Map.equals compares the entries.
            if(userKeyInfos != __p.userKeyInfos)
            {
                if(userKeyInfos == null || __p.userKeyInfos == null || !userKeyInfos.equals(__p.userKeyInfos))
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSCreateUserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userKeyInfos);
        return __h;
    }

    /**
     * Declared with the raw Map type, so the compiler checks neither key nor value types.
     */
    public java.util.Map userKeyInfos;

    public static final long serialVersionUID = 1019281625L;
}
