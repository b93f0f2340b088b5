/*
 * Reads and writes arrays of Package as a size followed by each element's own encoding, in index
 * order.
 */
package ZXIN;

public final class PackageSeqHelper
{
    public static Package[]
    read(IceInternal.BasicStream __is)
    {
        int sz;

        // minimum encoded size of one Package
        sz = __is.readAndCheckSeqSize(16);

        Package[] v;
        v = new Package[sz];

        for(int i = 0; i < sz; ++i)
        {
            v[i] = new Package();
            v[i].__read(__is);
        }

        return v;
    }

    public static void
    write(IceInternal.BasicStream __os, Package[] v)
    {
        // A null array is written as size 0, so it reads back as an empty array of length 0, not
        // as null.
        if(v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(v.length);
            for(int i = 0; i < v.length; ++i)
            {
                v[i].__write(__os);
            }
        }
    }
}
