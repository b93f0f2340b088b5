/*
 * Wraps a RelationListOpHead with an opaque byte payload. __write writes the head first and then
 * the bytes through ByteSeqHelper, and __read rebuilds both in the same order.
 */
package ZXIN;

import java.util.Arrays;

public class RelationListOpPack implements java.lang.Cloneable, java.io.Serializable
{
    public RelationListOpHead head;

    public byte[] data;

    /**
     * Both fields start null. head must be set before __write, or head.__write throws
     * NullPointerException.
     */
    public RelationListOpPack()
    {
    }

    public RelationListOpPack(RelationListOpHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    /**
     * data is compared by content through Arrays.equals, so distinct arrays with the same bytes
     * match, as do two nulls.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RelationListOpPack _r = null;
        if(rhs instanceof RelationListOpPack)
        {
            _r = (RelationListOpPack)rhs;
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
            if(!Arrays.equals(data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RelationListOpPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);

        return __h;
    }

    /**
     * Shallow copy: the clone shares head and the data array with the original.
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
        head.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A new head object is made on each read, so a head reference taken from this pack earlier
        // keeps its old values.
        head = new RelationListOpHead();
        head.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    public static final long serialVersionUID = 433534900L;
}
