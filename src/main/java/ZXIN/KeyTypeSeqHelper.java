/*
 * Encodes and decodes a KeyType array as a size followed by each element's own encoding. Null is
 * written as size 0 and reads back as an empty array. Before allocating, read checks the size
 * against the bytes left, counting at least one byte per element.
 */
package ZXIN;

public final class KeyTypeSeqHelper
{
    public static void
    write(IceInternal.BasicStream __os, KeyType[] __v)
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
                __v[__i0].__write(__os);
            }
        }
    }

    public static KeyType[]
    read(IceInternal.BasicStream __is)
    {
        KeyType[] __v;
        final int __len0 = __is.readAndCheckSeqSize(1);
        __v = new KeyType[__len0];
        for(int __i0 = 0; __i0 < __len0; __i0++)
        {
            __v[__i0] = KeyType.__read(__is);
        }
        return __v;
    }
}
