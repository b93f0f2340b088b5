/*
 * Bundles a GameDataOpHead with an opaque byte payload and carries them over an Ice stream: the
 * header's fields first, then the bytes as a sequence. Each read creates a new header object.
 * equals uses header equality and compares the payload byte by byte.
 */
package ZXIN;

public class GameDataPack implements java.io.Serializable, Cloneable
{
    public GameDataPack()
    {
    }

    public GameDataPack(GameDataOpHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.head = new GameDataOpHead();
        this.head.__read(__is);
        this.data = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // head must not be null, and the no-arg constructor leaves it null, so writing a default
        // instance throws NullPointerException.
        this.head.__write(__os);
        ByteSeqHelper.write(__os, this.data);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // head and data are shared with the original, so changing a header field through the
            // clone also changes the original.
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
        GameDataPack _r = null;
        if(rhs instanceof GameDataPack)
        {
            _r = (GameDataPack)rhs;
        }

        if(_r != null)
        {
            if(head != _r.head && (head == null || _r.head == null || !head.equals(_r.head)))
            {
                return false;
            }
            // Arrays.equals compares the lengths and then every byte; two null payloads are equal,
            // but a null and an empty payload are not.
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GameDataPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public GameDataOpHead head;

    public byte[] data;

    public static final long serialVersionUID = -112840463L;
}
