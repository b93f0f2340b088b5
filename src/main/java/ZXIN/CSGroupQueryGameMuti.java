/*
 * Holds a game id, two strings named gameAreaNo and gameServerNo, and an opaque reserve byte
 * block, and serializes them to an Ice BasicStream in that declared order. __read must pull the
 * long, the two strings and then the byte sequence in the same sequence, since swapping the two
 * string reads would silently exchange their values. equals and hashCode use all four fields by
 * value.
 */
package ZXIN;

public class CSGroupQueryGameMuti implements java.io.Serializable, Cloneable
{
    public long gameId;

    public String gameAreaNo;

    public String gameServerNo;

    public byte[] reserve;

    public CSGroupQueryGameMuti()
    {
    }

    public CSGroupQueryGameMuti(long gameId, String gameAreaNo, String gameServerNo, byte[] reserve)
    {
        this.gameId = gameId;
        this.gameAreaNo = gameAreaNo;
        this.gameServerNo = gameServerNo;
        this.reserve = reserve;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.gameId = __is.readLong();
        this.gameAreaNo = __is.readString();
        this.gameServerNo = __is.readString();
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.gameId);
        __os.writeString(this.gameAreaNo);
        __os.writeString(this.gameServerNo);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            // The clone shares the reserve array with the original; the strings are immutable and
            // the long is copied.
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
        CSGroupQueryGameMuti _r = null;
        if(rhs instanceof CSGroupQueryGameMuti)
        {
            _r = (CSGroupQueryGameMuti)rhs;
        }

        if(_r != null)
        {
            if(gameId != _r.gameId)
            {
                return false;
            }
            // Each string check treats two nulls as equal and otherwise needs String.equals to
            // hold.
            if(gameAreaNo != _r.gameAreaNo && (gameAreaNo == null || _r.gameAreaNo == null || !gameAreaNo.equals(_r.gameAreaNo)))
            {
                return false;
            }
            if(gameServerNo != _r.gameServerNo && (gameServerNo == null || _r.gameServerNo == null || !gameServerNo.equals(_r.gameServerNo)))
            {
                return false;
            }
            // reserve arrays match by content, so {0} equals a separate {0}, while null and a
            // zero-length array differ.
            if(!java.util.Arrays.equals(reserve, _r.reserve))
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
        // Fields go into the hash in declaration order after the type id, the same order equals
        // tests them.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQueryGameMuti");
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, gameAreaNo);
        __h = IceInternal.HashUtil.hashAdd(__h, gameServerNo);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    public static final long serialVersionUID = 1243176337L;
}
