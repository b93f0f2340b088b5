/*
 * Checks that server pushes reach the listeners registered on a ChatManager. A system notice goes
 * to the OnSystemMessageListener, and a group announcement goes to the OnNoticeMessageListener of
 * a member invited into the group. Each listener completes a CompletableFuture that the test
 * awaits, so the assertions wait for delivery instead of racing it.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnevio.correspondence.interfaces.OnNoticeMessageListener;
import com.alnevio.correspondence.interfaces.OnSystemMessageListener;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;

public class PushesTest extends ChatTestBase {

    @Test
    public void systemNoticeAndGroupAnnouncementReachTheirListeners() throws Exception {
        ChatManager tom = user(101, "tom");
        ChatManager uma = user(102, "uma");
        final CompletableFuture<String> system = new CompletableFuture<String>();
        tom.registerOnSystemMessageListener(new OnSystemMessageListener() {
            public void onSystemMessage(long msgId, String title, String text, String picUrl, long sendTime) {
                system.complete(title + ": " + text + " " + picUrl);
            }
        });
        final CompletableFuture<String> notice = new CompletableFuture<String>();
        // Unlike the system listener registration, this one returns a boolean, and the test
        // requires it to be true.
        assertTrue(tom.registerOnNoticeMessageListener(new OnNoticeMessageListener() {
            public void onNotice(long msgId, long groupId, long fromUuid, String title, String text, String picUrl, long sendTime) {
                notice.complete(groupId + " " + fromUuid + " " + title + ": " + text);
            }
        }));

        server.pushSystemNotice("Maintenance", "at two", "pics/tools.png");
        assertEquals("Maintenance: at two pics/tools.png", await(system));

        Reply created = new Reply();
        uma.createGroup(102, "guild", created);
        // Reply.value() answers an Object, so the new group's id is cast back to Long.
        long gid = (Long) created.value();
        Reply invited = new Reply();
        // Tom (101) is invited before the announcement is pushed, so the notice goes to a group he
        // is in.
        uma.groupInvite(gid, new long[]{101}, invited);
        assertEquals("ok", invited.value());
        server.pushAnnouncement(gid, 102, "Raid", "tonight", "");
        assertEquals(gid + " 102 Raid: tonight", await(notice));
    }
}
