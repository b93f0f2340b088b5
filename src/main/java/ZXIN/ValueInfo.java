/*
 * Describes one named value with its key type, an access level and optional extra strings and
 * bytes, and marshals, compares and hashes all six fields. __write and __read both use the order
 * value, valueName, valueKeyType, accessLvl, reserveValue, reserve.
 */
package ZXIN;

public class ValueInfo implements java.io.Serializable, java.lang.Cloneable
{
    public String value;

    public String valueName;

    public KeyType valueKeyType;

    public int accessLvl;

    /**
     * @自定义关键字
     **/
    public String[] reserveValue;

    public byte[] reserve;

    public static final long serialVersionUID = -1200518351L;

    public ValueInfo()
    {
        // The defaults are empty strings, the UISUSERDEFAULT key type and level 0, so that
        // valueKeyType, which __write dereferences, is set on a fresh instance. reserveValue and
        // reserve are left null.
        this.value = "";
        this.valueName = "";
        this.valueKeyType = KeyType.UISUSERDEFAULT;
        this.accessLvl = 0;
    }

    /**
     * Stores the arguments as given, arrays included, without copying them.
     */
    public ValueInfo(String value, String valueName, KeyType valueKeyType, int accessLvl, String[] reserveValue,
            byte[] reserve)
    {
        this.value = value;
        this.valueName = valueName;
        this.valueKeyType = valueKeyType;
        this.accessLvl = accessLvl;
        this.reserveValue = reserveValue;
        this.reserve = reserve;
    }

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        ValueInfo _r = null;
        if(rhs instanceof ValueInfo)
        {
            _r = (ValueInfo)rhs;
        }

        if(_r != null)
        {
            if(value != _r.value)
            {
                if(value == null || _r.value == null || !value.equals(_r.value))
                {
                    return false;
                }
            }
            if(valueName != _r.valueName)
            {
                if(valueName == null || _r.valueName == null || !valueName.equals(_r.valueName))
                {
                    return false;
                }
            }
            if(valueKeyType != _r.valueKeyType)
            {
                if(valueKeyType == null || _r.valueKeyType == null || !valueKeyType.equals(_r.valueKeyType))
                {
                    return false;
                }
            }
            if(accessLvl != _r.accessLvl)
            {
                return false;
            }
            // Arrays.equals on a String[] compares each element with equals, so two arrays holding
            // the same strings in the same order match.
            if(!java.util.Arrays.equals(reserveValue, _r.reserveValue))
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

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::ValueInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, value);
        __h = IceInternal.HashUtil.hashAdd(__h, valueName);
        __h = IceInternal.HashUtil.hashAdd(__h, valueKeyType);
        __h = IceInternal.HashUtil.hashAdd(__h, accessLvl);
        __h = IceInternal.HashUtil.hashAdd(__h, reserveValue);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeString(value);
        __os.writeString(valueName);
        // Dereferenced directly here: the no-argument constructor sets it, but the full
        // constructor passes through whatever it is given, including null.
        valueKeyType.__write(__os);
        __os.writeInt(accessLvl);
        StringSeqHelper.write(__os, reserveValue);
        ByteSeqHelper.write(__os, reserve);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        value = __is.readString();
        valueName = __is.readString();
        valueKeyType = KeyType.__read(__is);
        accessLvl = __is.readInt();
        reserveValue = StringSeqHelper.read(__is);
        reserve = ByteSeqHelper.read(__is);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy, so the reserveValue and reserve arrays are shared with the original,
            // while the strings and the enum cannot change.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // 不应该执行到这里
        }
        return o;
    }
}
