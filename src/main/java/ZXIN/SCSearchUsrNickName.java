/*
 * Holds a list of user id strings and moves it through an Ice stream as a single string sequence.
 * equals compares the list element by element with String.equals, and hashCode starts from the
 * type id before adding the list.
 */
package ZXIN;

/**
 * 
 * UID搜索昵称
 * 
 **/
public class SCSearchUsrNickName implements java.io.Serializable, java.lang.Cloneable
{
    public String[] userIds;

    public SCSearchUsrNickName()
    {
    }

    public SCSearchUsrNickName(String[] userIds)
    {
        this.userIds = userIds;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        this.userIds = StringSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        StringSeqHelper.write(__os, this.userIds);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The clone shares the same userIds array, so replacing an element in one is visible
            // in the other.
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
        SCSearchUsrNickName _r = null;
        if(rhs instanceof SCSearchUsrNickName)
        {
            _r = (SCSearchUsrNickName)rhs;
        }

        if(_r != null)
        {
            // Two null lists are equal; {"a"} and {"a","b"} are unequal because their lengths
            // differ.
            if(!java.util.Arrays.equals(userIds, _r.userIds))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCSearchUsrNickName");
        __h = IceInternal.HashUtil.hashAdd(__h, userIds);
        return __h;
    }

    public static final long serialVersionUID = 1076458660L;
}
