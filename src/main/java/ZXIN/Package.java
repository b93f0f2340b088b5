/*
 * Bundles a uuid, a sequence number, a CMD command, a one-byte encoding tag and two byte arrays
 * named head and body, and encodes them on an Ice stream in that order, with the arrays going
 * through ByteSeqHelper. PackageSeqHelper reads and writes arrays of these by calling __read and
 * __write on each element. equals compares the arrays by content, while clone copies only
 * references.
 */
package ZXIN;

public class Package implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * Leaves command, head and body null; command must be set before __write, which calls a method
     * on it.
     */
    public Package()
    {
    }

    public Package(long uuid, int seqNo, CMD command, byte encodeType, byte[] head, byte[] body)
    {
        this.uuid = uuid;
        this.seqNo = seqNo;
        this.command = command;
        this.encodeType = encodeType;
        this.head = head;
        this.body = body;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.uuid = __is.readLong();
        this.seqNo = __is.readInt();
        this.command = CMD.__read(__is);
        this.encodeType = __is.readByte();
        this.head = ByteSeqHelper.read(__is);
        this.body = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.uuid);
        __os.writeInt(this.seqNo);
        this.command.__write(__os);
        __os.writeByte(this.encodeType);
        ByteSeqHelper.write(__os, this.head);
        ByteSeqHelper.write(__os, this.body);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The clone shares the head and body arrays with the original, so writing into
            // clone.body[0] is seen by both.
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
        Package _r = null;
        if(rhs instanceof Package)
        {
            _r = (Package)rhs;
        }

        if(_r != null)
        {
            if(uuid != _r.uuid)
            {
                return false;
            }
            if(seqNo != _r.seqNo)
            {
                return false;
            }
            if(command != _r.command && (command == null || _r.command == null || !command.equals(_r.command)))
            {
                return false;
            }
            if(encodeType != _r.encodeType)
            {
                return false;
            }
            // Arrays.equals compares the length and each byte and treats two null arrays as equal,
            // so separately built arrays with the same bytes match.
            if(!java.util.Arrays.equals(head, _r.head))
            {
                return false;
            }
            if(!java.util.Arrays.equals(body, _r.body))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::Package");
        __h = IceInternal.HashUtil.hashAdd(__h, uuid);
        __h = IceInternal.HashUtil.hashAdd(__h, seqNo);
        __h = IceInternal.HashUtil.hashAdd(__h, command);
        __h = IceInternal.HashUtil.hashAdd(__h, encodeType);
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, body);
        return __h;
    }

    public long uuid;

    public int seqNo;

    public CMD command;

    public byte encodeType;

    public byte[] head;

    public byte[] body;

    public static final long serialVersionUID = 1700237886L;
}
