/*
 * Encodes and decodes arrays of GroupInfo as a size followed by each element's own encoding. write
 * emits size 0 for a null array, so read returns an empty array in its place.
 */
package ZXIN;

public final class GroupInfoSeqHelper
{
    public static GroupInfo[] read(IceInternal.BasicStream __is)
    {
        final int __len0 = __is.readAndCheckSeqSize(30);
        GroupInfo[] __r = new GroupInfo[__len0];
        for(int __i0 = 0; __i0 < __len0; __i0++)
        {
            __r[__i0] = new GroupInfo();
            __r[__i0].__read(__is);
        }
        return __r;
    }

    public static void write(IceInternal.BasicStream __os, GroupInfo[] __v)
    {
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(int __i0 = 0; __i0 < __v.length; __i0++)
            {
                // Each element is dereferenced here, so every slot must be filled.
                __v[__i0].__write(__os);
            }
        }
    }
}
