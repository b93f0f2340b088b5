/*
 * Holds a SearchHead together with a raw byte payload and moves both through an Ice stream, head
 * first and bytes second. That same field order is used by equals and hashCode, and the reader on
 * the other side must expect it.
 */
package ZXIN;

public class SearchPack implements java.io.Serializable, java.lang.Cloneable
{
    public SearchHead head;

    public byte[] data;

    public SearchPack()
    {
    }

    public SearchPack(SearchHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Each read builds a new SearchHead instead of reusing the old one, so a clone that shares
        // the previous head is not changed by it.
        this.head = new SearchHead();
        this.head.__read(__is);
        this.data = ZXIN.ByteSeqHelper.read(__is);
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // head must be set before writing; if it is null, this call throws NullPointerException.
        this.head.__write(__os);
        ZXIN.ByteSeqHelper.write(__os, this.data);
    }

    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Object.clone makes a shallow copy, so the copy shares the same head object and the
            // same data array.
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
        SearchPack _r = null;
        if(rhs instanceof SearchPack)
        {
            _r = (SearchPack)rhs;
        }

        if(_r != null)
        {
            if(head != _r.head)
            {
                if(head == null || _r.head == null || !head.equals(_r.head))
                {
                    return false;
                }
            }
            // Compares the bytes, not the array references, so two separate arrays with equal
            // contents match, and so do two null arrays.
            if(!java.util.Arrays.equals(data, _r.data))
                return false;

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SearchPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public static final long serialVersionUID = 2100220193L;
}
