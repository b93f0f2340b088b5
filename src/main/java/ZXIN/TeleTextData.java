/*
 * Carries a title, a picture URL and a text body as three strings, streamed in that order through
 * Ice. equals treats two null strings as equal, and hashCode mixes in the same three fields after
 * the type id.
 */
package ZXIN;

public class TeleTextData implements java.io.Serializable, java.lang.Cloneable
{
    public String title;

    public String picUrl;

    public String text;

    /**
     * Leaves all three strings null; assign them before writing if the receiver must not see
     * nulls.
     */
    public TeleTextData()
    {
    }

    public TeleTextData(String title, String picUrl, String text)
    {
        this.title = title;
        this.picUrl = picUrl;
        this.text = text;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // The three strings are read in the same order __write sends them; swapping two lines
        // would silently swap title, picUrl and text on the wire.
        this.title = __is.readString();
        this.picUrl = __is.readString();
        this.text = __is.readString();
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.title);
        __os.writeString(this.picUrl);
        __os.writeString(this.text);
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
        TeleTextData _r = null;
        if(rhs instanceof TeleTextData)
        {
            _r = (TeleTextData)rhs;
        }

        if(_r != null)
        {
            // A reference match, including both being null, skips the comparison. One null and one
            // non-null gives false, otherwise String.equals decides.
            if(title != _r.title)
            {
                if(title == null || _r.title == null || !title.equals(_r.title))
                {
                    return false;
                }
            }
            if(picUrl != _r.picUrl)
            {
                if(picUrl == null || _r.picUrl == null || !picUrl.equals(_r.picUrl))
                {
                    return false;
                }
            }
            if(text != _r.text)
            {
                if(text == null || _r.text == null || !text.equals(_r.text))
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
        // Starts from seed 5381, then folds in the type id and each field in declaration order.
        // Changing the order changes every hash value.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::TeleTextData");
        __h = IceInternal.HashUtil.hashAdd(__h, title);
        __h = IceInternal.HashUtil.hashAdd(__h, picUrl);
        __h = IceInternal.HashUtil.hashAdd(__h, text);
        return __h;
    }

    /**
     * Java serialization checks this number; changing it stops earlier serialized TeleTextData
     * objects from loading.
     */
    public static final long serialVersionUID = -1711728752L;
}
