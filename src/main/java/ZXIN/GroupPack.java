/*
 * Pairs a GroupHead with an opaque byte payload and encodes the head first, then the bytes, so a
 * reader always has the head's fields before it touches data. equals compares the heads through
 * GroupHead.equals and the data by content.
 */
package ZXIN;

import java.io.Serializable;

public class GroupPack implements Serializable, Cloneable
{
    public GroupPack()
    {
    }

    public GroupPack(GroupHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A fresh GroupHead is created on each read, so a head object taken from this pack earlier
        // is not modified.
        this.head = new GroupHead();
        this.head.__read(__is);
        this.data = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // head must be non-null here, and the payload is written only after the head has been
        // written.
        this.head.__write(__os);
        ByteSeqHelper.write(__os, this.data);
    }

    /**
     * This is a shallow copy: the clone shares head and data, so changing the clone's head fields
     * changes the original's too.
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
            if(!assertionsOff)
            {
                throw new AssertionError(); // impossible
            }
        }
        return o;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GroupPack _r = null;
        if(rhs instanceof GroupPack)
        {
            _r = (GroupPack)rhs;
        }

        if(_r != null)
        {
            if(head != _r.head && (head == null || _r.head == null || !head.equals(_r.head)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public GroupHead head;

    public byte[] data;

    private static final boolean assertionsOff = true;

    public static final long serialVersionUID = 354424112L;
}
