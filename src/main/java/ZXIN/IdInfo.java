/*
 * Holds one identity as a numeric uuid, an IDTYPE kind and a string id, and encodes them on an Ice
 * stream in that order, reading the kind through IDTYPE's range check. Equality and hashing cover
 * all three fields, and clone copies the fields as they stand.
 */
package ZXIN;

public class IdInfo implements java.io.Serializable, java.lang.Cloneable
{
    /**
     * uuid is left at 0, while type defaults to IDNA and id to the empty string, so neither
     * reference field is null on a default instance.
     */
    public IdInfo()
    {
        this.type = IDTYPE.IDNA;
        this.id = "";
    }

    public IdInfo(long uuid, IDTYPE type, String id)
    {
        this.uuid = uuid;
        this.type = type;
        this.id = id;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.uuid = __is.readLong();
        // A stored value outside 0 to 3 makes IDTYPE.__read throw Ice.MarshalException, which
        // aborts the rest of this read before id is touched.
        this.type = IDTYPE.__read(__is);
        this.id = __is.readString();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.uuid);
        this.type.__write(__os);
        __os.writeString(this.id);
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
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

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        IdInfo _r = null;
        if(rhs instanceof IdInfo)
        {
            _r = (IdInfo)rhs;
        }

        if(_r != null)
        {
            if(uuid != _r.uuid)
            {
                return false;
            }
            // Enum constants are singletons, so the reference check decides most cases; the null
            // checks only matter when a type field was set to null.
            if(type != _r.type && (type == null || _r.type == null || !type.equals(_r.type)))
            {
                return false;
            }
            if(id != _r.id && (id == null || _r.id == null || !id.equals(_r.id)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::IdInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, uuid);
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, id);
        return __h;
    }

    public long uuid;

    public IDTYPE type;

    public String id;

    public static final long serialVersionUID = 1255479250L;
}
