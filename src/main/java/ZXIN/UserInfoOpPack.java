/*
 * Pairs a UserInfoOpHead with an opaque byte payload and marshals them as one message, with the
 * head first and then the bytes through ByteSeqHelper. __read builds a new head rather than
 * reusing the current one.
 */
package ZXIN;

public class UserInfoOpPack implements java.io.Serializable, java.lang.Cloneable
{
    public UserInfoOpHead head;

    public byte[] data;

    public static final long serialVersionUID = -437145777L;

    public UserInfoOpPack()
    {
    }

    public UserInfoOpPack(UserInfoOpHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy: the clone shares the same head object and data array, so a change made
            // through one pack is seen through the other.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // 不应该执行到这里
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
        UserInfoOpPack _r = null;
        if(rhs instanceof UserInfoOpPack)
        {
            _r = (UserInfoOpPack)rhs;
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
            // Arrays.equals compares the payloads byte by byte, and two null arrays count as
            // equal.
            if(!java.util.Arrays.equals(data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UserInfoOpPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // head must be set before writing, since it is dereferenced directly.
        head.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        head = new UserInfoOpHead();
        head.__read(__is);
        data = ByteSeqHelper.read(__is);
    }
}
