/*
 * Describes a client device with four identity strings, a width and height as 16-bit values, and
 * one extra string. The fields are streamed through Ice in declaration order. equals and hashCode
 * use the same seven fields, strings null-aware and shorts by value.
 */
package ZXIN;

public class TerminalInfo implements java.io.Serializable, java.lang.Cloneable
{
    public String imei;

    public String models;

    public String manufactor;

    public String system;

    public short width;

    public short height;

    public String extraInfo;

    /**
     * All strings stay null and width and height stay 0 until they are set.
     */
    public TerminalInfo()
    {
    }

    public TerminalInfo(String imei, String models, String manufactor, String system, short width, short height, String extraInfo)
    {
        this.imei = imei;
        this.models = models;
        this.manufactor = manufactor;
        this.system = system;
        this.width = width;
        this.height = height;
        this.extraInfo = extraInfo;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Read order is four strings, two shorts, then one string, matching __write. The shorts in
        // the middle mean a misplaced line would desynchronise every later field.
        this.imei = __is.readString();
        this.models = __is.readString();
        this.manufactor = __is.readString();
        this.system = __is.readString();
        // width and height are Java shorts, so each holds only -32768 to 32767. Callers must cast
        // a larger int before storing it, and that cast wraps the value.
        this.width = __is.readShort();
        this.height = __is.readShort();
        this.extraInfo = __is.readString();
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.imei);
        __os.writeString(this.models);
        __os.writeString(this.manufactor);
        __os.writeString(this.system);
        // Written as 16-bit values right after the four identity strings and before extraInfo.
        __os.writeShort(this.width);
        __os.writeShort(this.height);
        __os.writeString(this.extraInfo);
    }

    public java.lang.Object
    clone()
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

    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        TerminalInfo _r = null;
        if(rhs instanceof TerminalInfo)
        {
            _r = (TerminalInfo)rhs;
        }

        if(_r != null)
        {
            // Strings are compared null-aware: the same reference, or both null, passes; one null
            // fails; otherwise String.equals decides.
            if(imei != _r.imei)
            {
                if(imei == null || _r.imei == null || !imei.equals(_r.imei))
                {
                    return false;
                }
            }
            if(models != _r.models)
            {
                if(models == null || _r.models == null || !models.equals(_r.models))
                {
                    return false;
                }
            }
            if(manufactor != _r.manufactor)
            {
                if(manufactor == null || _r.manufactor == null || !manufactor.equals(_r.manufactor))
                {
                    return false;
                }
            }
            if(system != _r.system)
            {
                if(system == null || _r.system == null || !system.equals(_r.system))
                {
                    return false;
                }
            }
            // Dimensions compare by value, so a 480x800 terminal and an 800x480 one are not equal.
            if(width != _r.width)
                return false;
            if(height != _r.height)
                return false;
            if(extraInfo != _r.extraInfo)
            {
                if(extraInfo == null || _r.extraInfo == null || !extraInfo.equals(_r.extraInfo))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        // The type id goes in first, then the seven fields in declaration order, starting from
        // seed 5381.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::TerminalInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, imei);
        __h = IceInternal.HashUtil.hashAdd(__h, models);
        __h = IceInternal.HashUtil.hashAdd(__h, manufactor);
        __h = IceInternal.HashUtil.hashAdd(__h, system);
        __h = IceInternal.HashUtil.hashAdd(__h, width);
        __h = IceInternal.HashUtil.hashAdd(__h, height);
        __h = IceInternal.HashUtil.hashAdd(__h, extraInfo);
        return __h;
    }

    /**
     * This must not change if serialized TerminalInfo objects are to stay readable by Java
     * serialization.
     */
    public static final long serialVersionUID = -870727611L;
}
