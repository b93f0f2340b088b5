/*
 * Encodes and decodes a map from long ids to GroupMember on an Ice stream: a size, then each key
 * as a long followed by the member's own encoding. A null map is written as size 0, so it reads
 * back as an empty HashMap. read always builds a new map, and a repeated key keeps the last member
 * read.
 */
package ZXIN;

public final class GroupMemberDictHelper
{
    public static void
    write(IceInternal.BasicStream __os, java.util.Map<Long, GroupMember> __v)
    {
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.size());
            for(java.util.Map.Entry<Long, GroupMember> __e : __v.entrySet())
            {
                __os.writeLong(__e.getKey());
                __e.getValue().__write(__os);
            }
        }
    }

    public static java.util.Map<Long, GroupMember>
    read(IceInternal.BasicStream __is)
    {
        java.util.Map<Long, GroupMember> __v;
        __v = new java.util.HashMap<Long, GroupMember>();
        int __sz0 = __is.readSize();
        for(int __i0 = 0; __i0 < __sz0; __i0++)
        {
            Long __key;
            __key = __is.readLong();
            GroupMember __value;
            __value = new GroupMember();
            __value.__read(__is);
            __v.put(__key, __value);
        }
        return __v;
    }
}
