/*
 * Wraps a RegHead with an opaque byte payload. __write puts the head on an Ice stream first and
 * then the bytes through ByteSeqHelper, and __read rebuilds both in that order.
 */
package ZXIN;

import java.util.Arrays;

public class RegPack implements java.lang.Cloneable, java.io.Serializable
{
    public RegHead head;

    public byte[] data;

    /**
     * Both fields start null. head must be set before __write, or head.__write throws
     * NullPointerException.
     */
    public RegPack()
    {
    }

    public RegPack(RegHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    /**
     * data is compared by content with Arrays.equals. Two packs with distinct arrays holding the
     * same bytes are equal, and two null arrays match.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RegPack _r = null;
        if(rhs instanceof RegPack)
        {
            _r = (RegPack)rhs;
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RegPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);

        return __h;
    }

    /**
     * Shallow copy: the clone shares head and the data array, so changing a byte in one changes it
     * in the other.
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
        // A fresh RegHead is built on each read rather than filling the current one. A head taken
        // from this pack earlier is therefore not overwritten.
        head = new RegHead();
        head.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    public static final long serialVersionUID = -1043445249L;
}
