/*
 * Checks that generated ZXIN types come back equal after a write and read through an Ice
 * BasicStream with encoding 1.1. A Package whose body holds a serialized login is round-tripped
 * and compared. Its body bytes are then decoded again on their own. User and group records with
 * map fields are round-tripped the same way. The helpers build every stream on one shared
 * communicator, turn a written stream into a readable one, and copy out the bytes written.
 */
package ZXIN;

import static org.junit.Assert.assertEquals;

import IceInternal.BasicStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class StreamRoundTripTest
{
    private static final Ice.Communicator communicator = Ice.Util.initialize();

    private static BasicStream newStream()
    {
        return new BasicStream(IceInternal.Util.getInstance(communicator), Ice.Util.Encoding_1_1);
    }

    private static BasicStream readBack(BasicStream os)
    {
        // The written contents are swapped into a new stream, which is rewound to position 0 so
        // reading starts at the first byte written.
        BasicStream is = newStream();
        os.swap(is);
        is.pos(0);
        return is;
    }

    private static byte[] bytesOf(BasicStream os)
    {
        // The buffer returned by prepareWrite holds the encoded bytes, and copying what remains of
        // it gives the login body that Package carries as a byte array.
        java.nio.ByteBuffer b = os.prepareWrite().b;
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return bytes;
    }

    @Test
    public void packageWithLoginBodyReadsBackEqual()
    {
        CSLogin login = new CSLogin(new TerminalInfo("imei-1", "Pixel", "Google", "android", (short)1080, (short)1920, ""),
                3L, 0L, "channel", "game-7", new byte[]{9, 8}, new byte[0]);
        BasicStream body = newStream();
        login.__write(body);
        Package pkg = new Package(42L, 7, CMD.CMDCSLogin, (byte)0, new byte[]{1, 2, 3}, bytesOf(body));

        BasicStream os = newStream();
        pkg.__write(os);
        Package read = new Package();
        read.__read(readBack(os));
        assertEquals(pkg, read);

        BasicStream bodyIn = newStream();
        // The body is a bare byte array, so it is written as a blob into a new stream before
        // CSLogin can decode it from there.
        bodyIn.writeBlob(read.body);
        CSLogin readLogin = new CSLogin();
        readLogin.__read(readBack(bodyIn));
        assertEquals(login, readLogin);
    }

    @Test
    public void dictionaryFieldsReadBackWithTheirEntries()
    {
        Map<KeyType, ValueInfo> keys = new HashMap<>();
        keys.put(KeyType.UISNICKNAME, new ValueInfo("alice", "nick", KeyType.UISNICKNAME, 1, new String[]{"x"}, new byte[]{5}));
        keys.put(KeyType.SDKUSERPRIID, new ValueInfo("p-1", "id", KeyType.SDKUSERPRIID, 0, new String[0], new byte[0]));
        UserInfo user = new UserInfo(new IdInfo(11L, IDTYPE.IDMB, "0900"), keys, new byte[]{1});
        BasicStream os = newStream();
        user.__write(os);
        UserInfo read = new UserInfo();
        read.__read(readBack(os));
        // Both entries, keyed by different KeyType values, must survive the map encoding, not just
        // compare equal.
        assertEquals(2, read.userKeyInfos.size());
        assertEquals(user, read);

        Map<Long, GroupMember> members = new HashMap<>();
        members.put(11L, new GroupMember(11L, (byte)1, new byte[0]));
        members.put(12L, new GroupMember(12L, (byte)0, new byte[]{3}));
        // The member map and the member id array both hold 11 and 12, so the group's two
        // collections are round-tripped with matching content.
        GroupInfo group = new GroupInfo(5L, "guild", 11L, new String[]{"img"}, 2, members, new long[]{11L, 12L}, 50, GroupType.values()[0], new byte[0]);
        BasicStream gs = newStream();
        group.__write(gs);
        GroupInfo readGroup = new GroupInfo();
        readGroup.__read(readBack(gs));
        assertEquals(group, readGroup);
    }
}
