/*
 * Marshals an array of UserInfo as a size followed by each element's own encoding, and rebuilds it
 * element by element on read.
 */
package ZXIN;

public final class UserInfoSeqHelper
{
    public static void
    write(IceInternal.BasicStream __os, UserInfo[] __v)
    {
        if(__v == null)
        {
            // A null array goes out as size 0, so it reads back as an empty array rather than
            // null.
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

    public static UserInfo[]
    read(IceInternal.BasicStream __is)
    {
        UserInfo[] __v;
        final int __len0 = __is.readAndCheckSeqSize(12);
        __v = new UserInfo[__len0];
        for(int __i = 0; __i < __len0; __i++)
        {
            __v[__i] = new UserInfo();
            __v[__i].__read(__is);
        }
        return __v;
    }
}
