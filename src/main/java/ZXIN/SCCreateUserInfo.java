/*
 * Holds one user id string, written to or read from an Ice stream as a single string. equals,
 * hashCode and clone all work on that one field.
 */
package ZXIN;

public class SCCreateUserInfo  implements java.lang.Cloneable, java.io.Serializable
{
    public String userId;

    /**
     * userId starts null.
     */
    public SCCreateUserInfo()
    {
    }

    public SCCreateUserInfo(String userId)
    {
        this.userId = userId;
    }

    /**
     * Two objects match when both ids are null or when the strings are equal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCCreateUserInfo _r = null;
        if(rhs instanceof SCCreateUserInfo)
        {
            _r = (SCCreateUserInfo)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                if(userId == null || _r.userId == null || !userId.equals(_r.userId))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCCreateUserInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);

        return __h;
    }

    /**
     * Shallow copy; the shared userId String cannot be changed in place.
     */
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

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(userId);
    }

    /**
     * Replaces userId with the next string on the stream.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readString();
    }

    public static final long serialVersionUID = 336614558L;
}
