/*
 * Holds the header of a group exchange and moves it to and from an Ice BasicStream. __write emits
 * grpCmd, version, grpId, seqNo, seqCnt, retCode and retString in that order, and __read consumes
 * them in the same order, so the two methods must always change together. equals and hashCode
 * cover the same seven fields, so equal heads hash alike. GroupPack reads one of these before its
 * payload.
 */
package ZXIN;

import java.io.Serializable;

public class GroupHead implements Serializable, Cloneable
{
    /**
     * Starts a head at sequence 1 of 1 with retCode 0 and a non-null retString. grpCmd stays null,
     * so it must be assigned before __write, which dereferences it.
     */
    public GroupHead()
    {
        this.seqNo = 1;
        this.seqCnt = 1;
        this.retCode = 0;
        this.retString = "";
    }

    public GroupHead(GroupCmd grpCmd, short version, long grpId, int seqNo, int seqCnt, int retCode, String retString)
    {
        this.grpCmd = grpCmd;
        this.version = version;
        this.grpId = grpId;
        this.seqNo = seqNo;
        this.seqCnt = seqCnt;
        this.retCode = retCode;
        this.retString = retString;
    }

    /**
     * Overwrites every field from the stream. grpCmd's own reader decodes the first value, then
     * the primitives and the string follow in wire order.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        this.grpCmd = GroupCmd.__read(__is);
        this.version = __is.readShort();
        this.grpId = __is.readLong();
        this.seqNo = __is.readInt();
        this.seqCnt = __is.readInt();
        this.retCode = __is.readInt();
        this.retString = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        this.grpCmd.__write(__os);
        __os.writeShort(this.version);
        __os.writeLong(this.grpId);
        __os.writeInt(this.seqNo);
        __os.writeInt(this.seqCnt);
        __os.writeInt(this.retCode);
        __os.writeString(this.retString);
    }

    /**
     * Object.clone copies fields one by one, so the copy shares grpCmd and retString with the
     * original. Since the class implements Cloneable, the catch branch is not reached.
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
        GroupHead _r = null;
        if(rhs instanceof GroupHead)
        {
            _r = (GroupHead)rhs;
        }

        if(_r != null)
        {
            // Object fields count as equal when both hold the same reference, including both null,
            // or both are non-null and equals agrees. A null on only one side makes the heads
            // differ.
            if(grpCmd != _r.grpCmd && (grpCmd == null || _r.grpCmd == null || !grpCmd.equals(_r.grpCmd)))
            {
                return false;
            }
            if(version != _r.version)
            {
                return false;
            }
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(seqNo != _r.seqNo)
            {
                return false;
            }
            if(seqCnt != _r.seqCnt)
            {
                return false;
            }
            if(retCode != _r.retCode)
            {
                return false;
            }
            if(retString != _r.retString && (retString == null || _r.retString == null || !retString.equals(_r.retString)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Seeds the hash with 5381 and the type id string, then folds in each field in the order
        // equals checks them.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupHead");
        __h = IceInternal.HashUtil.hashAdd(__h, grpCmd);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, seqNo);
        __h = IceInternal.HashUtil.hashAdd(__h, seqCnt);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retString);
        return __h;
    }

    public int seqNo;

    public int seqCnt;

    public int retCode;

    public String retString;

    public GroupCmd grpCmd;

    public short version;

    public long grpId;

    private static final boolean assertionsOff = true;

    /**
     * Changing this value makes GroupHead objects serialized earlier with Java serialization fail
     * to deserialize.
     */
    public static final long serialVersionUID = -1262784125L;
}
