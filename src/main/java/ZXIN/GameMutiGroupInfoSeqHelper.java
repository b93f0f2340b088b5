/*
 * Encodes GameMutiGroupInfo arrays as a count followed by each element, and decodes them into a
 * new array with one new element per entry.
 */
package ZXIN;

public final class GameMutiGroupInfoSeqHelper
{
    public static GameMutiGroupInfo[] read(IceInternal.BasicStream __is)
    {
        final GameMutiGroupInfo[] __v = new GameMutiGroupInfo[__is.readAndCheckSeqSize(40)];
        for(int __i = 0; __i < __v.length; __i++)
        {
            __v[__i] = new GameMutiGroupInfo();
            __v[__i].__read(__is);
        }
        return __v;
    }

    public static void write(IceInternal.BasicStream __os, GameMutiGroupInfo[] __v)
    {
        // Null and empty arrays both encode as count 0, and both decode as an empty array.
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
