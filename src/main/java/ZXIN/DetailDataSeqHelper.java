/*
 * Encodes an array of UserGameDetailData as an element count followed by each element in index
 * order, and decodes that back into a new array.
 */
package ZXIN;

public final class DetailDataSeqHelper
{
    public static UserGameDetailData[] read(IceInternal.BasicStream __is)
    {
        // The count is read and checked against the stream before the array is allocated; a count
        // of 0 gives an empty array, not null.
        final UserGameDetailData[] __v = new UserGameDetailData[__is.readAndCheckSeqSize(23)];
        for(int __i = 0; __i < __v.length; __i++)
        {
            __v[__i] = new UserGameDetailData();
            __v[__i].__read(__is);
        }
        return __v;
    }

    public static void write(IceInternal.BasicStream __os, UserGameDetailData[] __v)
    {
        // Writing null as count 0 means a null array reads back as an empty one.
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(int __i = 0; __i < __v.length; __i++)
            {
                __v[__i].__write(__os);
            }
        }
    }
}
