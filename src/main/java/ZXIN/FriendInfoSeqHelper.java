/*
 * Encodes FriendInfo arrays as a count followed by each entry, and decodes them into a new array
 * with one new FriendInfo per entry.
 */
package ZXIN;

public final class FriendInfoSeqHelper
{
    public static FriendInfo[] read(IceInternal.BasicStream __is)
    {
        final FriendInfo[] __v = new FriendInfo[__is.readAndCheckSeqSize(17)];
        for(int __i = 0; __i < __v.length; __i++)
        {
            __v[__i] = new FriendInfo();
            __v[__i].__read(__is);
        }
        return __v;
    }

    public static void write(IceInternal.BasicStream __os, FriendInfo[] __v)
    {
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(int __i = 0; __i < __v.length; __i++)
            {
                // Only the array itself may be null; a null element throws NullPointerException
                // here.
                __v[__i].__write(__os);
            }
        }
    }
}
