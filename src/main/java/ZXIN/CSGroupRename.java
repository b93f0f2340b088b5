/*
 * Pairs a group id with a new group name and encodes them on an Ice BasicStream as a long followed
 * by a string, which __read takes back in the same order; equals and hashCode compare both fields.
 */
package ZXIN;

public class CSGroupRename implements java.io.Serializable, Cloneable
{
    public long grpId;

    public String grpName;

    public CSGroupRename()
    {
    }

    public CSGroupRename(long grpId, String grpName)
    {
        this.grpId = grpId;
        this.grpName = grpName;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        // The name is read after the id to match the order __write emits them.
        this.grpName = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        __os.writeString(this.grpName);
    }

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

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupRename _r = null;
        if(rhs instanceof CSGroupRename)
        {
            _r = (CSGroupRename)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            // Names match when both are null, are the same reference, or have the same characters;
            // "a" and "A" differ since String.equals is case-sensitive.
            if(grpName != _r.grpName && (grpName == null || _r.grpName == null || !grpName.equals(_r.grpName)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupRename");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        // grpName is folded after grpId, following the order equals checks them.
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        return __h;
    }

    public static final long serialVersionUID = -1493667621L;
}
