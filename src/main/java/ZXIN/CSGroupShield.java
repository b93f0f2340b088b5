/*
 * Carries one group's shield switch, a group id with a one-byte switch value, to and from an Ice
 * stream. __read and __write move the long and then the byte in the same order, so the two must
 * change together to keep encoder and decoder in step. equals and hashCode cover exactly these two
 * fields, so equal values hash alike.
 */
package ZXIN;

/**
 * 群屏蔽开关信息
 **/
public class CSGroupShield implements java.io.Serializable, Cloneable
{
    public CSGroupShield()
    {
    }

    public CSGroupShield(long grpId, byte grpSwitch)
    {
        this.grpId = grpId;
        this.grpSwitch = grpSwitch;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
        grpSwitch = __is.readByte();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(grpId);
        __os.writeByte(grpSwitch);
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
        // A null rhs casts to null and a foreign type is caught, so both fall through to the final
        // false.
        CSGroupShield _r = null;
        try
        {
            _r = (CSGroupShield)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(grpSwitch != _r.grpSwitch)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupShield");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpSwitch);
        return __h;
    }

    public long grpId;

    public byte grpSwitch;

    public static final long serialVersionUID = -2098929151L;
}
