/*
 * Encodes and decodes a map from strings to strings on an Ice stream: a size, then each key and
 * value as strings. A null map is written as size 0 and reads back as an empty HashMap. read
 * always builds a new map, and a key repeated in the stream keeps the value read last.
 */
package ZXIN;

public final class StringStringDictHelper
{
    public static void
    write(IceInternal.BasicStream __os, java.util.Map<String, String> __v)
    {
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.size());
            for(java.util.Map.Entry<String, String> __e : __v.entrySet())
            {
                __os.writeString(__e.getKey());
                __os.writeString(__e.getValue());
            }
        }
    }

    public static java.util.Map<String, String>
    read(IceInternal.BasicStream __is)
    {
        java.util.Map<String, String> __v;
        __v = new java.util.HashMap<String, String>();
        int __sz0 = __is.readSize();
        for(int __i0 = 0; __i0 < __sz0; __i0++)
        {
            String __key;
            __key = __is.readString();
            String __value;
            __value = __is.readString();
            __v.put(__key, __value);
        }
        return __v;
    }
}
