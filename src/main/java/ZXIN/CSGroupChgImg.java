/*
 * Bundles a group id with a block of image bytes and serializes them to an Ice BasicStream as a
 * long followed by a byte sequence, reading them back in that same order; equality and hashing
 * compare both fields by value.
 */
package ZXIN;

public class CSGroupChgImg implements java.io.Serializable, Cloneable
{
    public long grpId;

    public byte[] imgData;

    public CSGroupChgImg()
    {
    }

    public CSGroupChgImg(long grpId, byte[] imgData)
    {
        this.grpId = grpId;
        this.imgData = imgData;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // The long has to come off the stream before the bytes, matching the order __write uses.
        this.grpId = __is.readLong();
        this.imgData = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.grpId);
        ByteSeqHelper.write(__os, this.imgData);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The clone is shallow: it holds the same imgData array, so editing a byte through one
            // copy shows in the other.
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
        CSGroupChgImg _r = null;
        if(rhs instanceof CSGroupChgImg)
        {
            _r = (CSGroupChgImg)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            // Arrays.equals checks contents, so two separate arrays {1, 2} match, two null arrays
            // match, and null never matches an empty array.
            if(!java.util.Arrays.equals(imgData, _r.imgData))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupChgImg");
        // Fields are folded in the same order equals checks them, onto a value seeded with 5381
        // and the type id string.
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, imgData);
        return __h;
    }

    public static final long serialVersionUID = 1908360021L;
}
