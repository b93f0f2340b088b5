/*
 * Checks the id lookups that work without logging in: a login id found by account, and inner ids
 * keyed by the account plus four strings. The same key gives the same inner id, while changing the
 * last string gives a different one. An unknown account is refused with its name.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZXIN.GetInnerIDsInfo;

import org.junit.Test;

public class IdsTest extends ChatTestBase {

    @Test
    public void idsAreLookedUpWithoutLogin() throws Exception {
        server.addUser(71, "ivy", "ivy-pw");
        ChatManager manager = new ChatManager();
        managers.add(manager);

        Reply loginId = new Reply();
        manager.getCTalkLoginUserInfo("channel", "ivy", loginId);
        assertEquals(71L, loginId.value());
        Reply unknown = new Reply();
        manager.getCTalkLoginUserInfo("channel", "nobody", unknown);
        assertEquals("failed: unknown account nobody", unknown.value());

        Reply first = new Reply();
        manager.getCTalkInnerID("channel", "ivy", "g1", "s1", "z1", "hero", first);
        long innerId = (Long) first.value();
        Reply same = new Reply();
        manager.getCTalkInnerID("channel", "ivy", "g1", "s1", "z1", "hero", same);
        assertEquals(innerId, same.value());
        Reply other = new Reply();
        manager.getCTalkInnerID("channel", "ivy", "g1", "s1", "z1", "mage", other);
        assertTrue(innerId != (Long) other.value());

        Reply batch = new Reply();
        manager.getCTalkInnerIDList(new GetInnerIDsInfo[]{new GetInnerIDsInfo("g1", "s1", "z1", "hero"),
                new GetInnerIDsInfo("g1", "s1", "z1", "thief")}, batch);
        // "thief" was never looked up on its own, so its slot is 0, while "hero" gets the id
        // issued earlier.
        assertArrayEquals(new long[]{innerId, 0}, (long[]) batch.value());
    }
}
