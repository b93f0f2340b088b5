/*
 * Turns FGroupInfo arrays into a count plus each element's fields, and back, creating a fresh
 * FGroupInfo for every element it reads.
 */
package ZXIN;

public final class FGroupInfoSeqHelper
{
    public static FGroupInfo[] read(IceInternal.BasicStream __is)
    {
        final FGroupInfo[] __v = new FGroupInfo[__is.readAndCheckSeqSize(9)];
        for(int __i = 0; __i < __v.length; __i++)
        {
            __v[__i] = new FGroupInfo();
            __v[__i].__read(__is);
        }
        return __v;
    }

    public static void write(IceInternal.BasicStream __os, FGroupInfo[] __v)
    {
        // A null array goes out as count 0 and so comes back as an empty array.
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
