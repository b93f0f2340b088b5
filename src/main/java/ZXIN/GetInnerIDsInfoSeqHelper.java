/*
 * Writes and reads arrays of GetInnerIDsInfo as an Ice sequence: a count followed by each
 * element's own encoding. Each element written must be non-null.
 */
package ZXIN;

public final class GetInnerIDsInfoSeqHelper
{
    public static void write(IceInternal.BasicStream __os, GetInnerIDsInfo[] __v)
    {
        if(__v == null)
        {
            // A null array is written as count 0, so it is read back as an empty array, never
            // null.
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(int __i0 = 0; __i0 < __v.length; __i0++)
            {
                __v[__i0].__write(__os);
            }
        }
    }

    public static GetInnerIDsInfo[] read(IceInternal.BasicStream __is)
    {
        final int szHint = 4;
        GetInnerIDsInfo[] __v;
        int __len0 = __is.readAndCheckSeqSize(szHint);
        __v = new GetInnerIDsInfo[__len0];
        for(int __i0 = 0; __i0 < __v.length; __i0++)
        {
            __v[__i0] = new GetInnerIDsInfo();
            __v[__i0].__read(__is);
        }
        return __v;
    }
}
