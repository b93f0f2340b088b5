/*
 * Pairs a file URL with a file key and encodes both as strings on an Ice stream, URL first and
 * then key, and __read and __write must keep that order. equals and hashCode compare both strings
 * by content, and clone copies the two references.
 */
package ZXIN;

public class MgkExprInfo implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * Both fields start as empty strings, so neither is null on a default instance.
     */
    public MgkExprInfo()
    {
        this.fileUrl = "";
        this.fileKey = "";
    }

    public MgkExprInfo(String fileUrl, String fileKey)
    {
        this.fileUrl = fileUrl;
        this.fileKey = fileKey;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.fileUrl = __is.readString();
        this.fileKey = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(this.fileUrl);
        __os.writeString(this.fileKey);
    }

    public java.lang.Object clone()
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

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        MgkExprInfo _r = null;
        if(rhs instanceof MgkExprInfo)
        {
            _r = (MgkExprInfo)rhs;
        }

        if(_r != null)
        {
            // The same reference, including both being null, passes; a single null side fails;
            // otherwise String.equals compares the content.
            if(fileUrl != _r.fileUrl && (fileUrl == null || _r.fileUrl == null || !fileUrl.equals(_r.fileUrl)))
            {
                return false;
            }
            if(fileKey != _r.fileKey && (fileKey == null || _r.fileKey == null || !fileKey.equals(_r.fileKey)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Mixes in the Ice type id first and then the two fields in declaration order, matching
        // the fields that equals uses.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::MgkExprInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, fileUrl);
        __h = IceInternal.HashUtil.hashAdd(__h, fileKey);
        return __h;
    }

    public String fileUrl;

    public String fileKey;

    public static final long serialVersionUID = -2005864286L;
}
