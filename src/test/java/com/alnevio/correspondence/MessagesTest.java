/*
 * Checks file messages and magic faces. The file test writes 8000 seeded random bytes and sends
 * them as a picture. It then expects the receiver's file listener to report the message id, a
 * saved path under the cache folder in a subfolder named by the receiver's uid, and the remote
 * name, with the saved file equal byte for byte. The magic-face test sends one face to a user and
 * one to a group and checks what the message listener gets.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZXIN.STMTYPE;

import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessagesTest extends ChatTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileChunksAreJoinedUnderTheReceiversCachePath() throws Exception {
        ChatManager pia = user(91, "pia");
        ChatManager quin = user(92, "quin");
        File cache = folder.newFolder("cache");
        // Received files are expected under this folder, in a subfolder named by the receiver's
        // uid, 92.
        quin.setCachePath(cache.getPath());
        final CompletableFuture<String> finished = new CompletableFuture<String>();
        quin.registerOnFileMessageListener(new OnFileMessageListener() {
            public void processMessage(long msgId, long groupId, long fromUuid, String fromId, long toUuid, boolean isReply,
                                       boolean isAnnouncement, STMTYPE type, long sendTime) { }
            public void processMessageProgress(long msgId, int percent) { }
            public void processMessageFinished(long msgId, String filePath, String fileUrl) { finished.complete(msgId + "|" + filePath + "|" + fileUrl); }
            public void processMessageFailed(long msgId) { finished.complete("failed " + msgId); }
        });
        byte[] content = new byte[8000];
        // The fixed seed gives the same content on every run.
        new Random(5).nextBytes(content);
        File picture = folder.newFile("map.png");
        Files.write(picture.toPath(), content);

        Reply sent = new Reply();
        // The length goes with the send, and "files/map.png" comes back to the receiver as
        // fileUrl.
        pia.sendFileMsg(91, 92, picture.getPath(), content.length, "files/map.png", "", STMTYPE.STREAMPIC, 0, sent);
        long msgId = (Long) sent.value();
        String[] got = await(finished).split("\\|");
        assertEquals(String.valueOf(msgId), got[0]);
        assertTrue(got[1].startsWith(cache.getPath() + "/92/"));
        assertEquals("files/map.png", got[2]);
        // Comparing the whole file shows the chunks were joined in order with nothing missing.
        assertArrayEquals(content, Files.readAllBytes(new File(got[1]).toPath()));
    }

    @Test
    public void magicFacesReachOneUserOrTheGroup() throws Exception {
        ChatManager ray = user(93, "ray");
        ChatManager sue = user(94, "sue");
        final BlockingQueue<String> sueHears = new LinkedBlockingQueue<String>();
        sue.registerOnMessageListener(new OnMessageListener() {
            public void processMessage(String msg, long msgId, long groupId, long fromUuid, String fromId, long toUuid,
                                       boolean isReply, boolean isAnnouncement, long sendTime, boolean isMagicFace) {
                sueHears.add(msg + " from " + fromUuid + " to " + toUuid + " group " + groupId + " magic " + isMagicFace);
            }
        });
        Reply sent = new Reply();
        ray.sendMagicFace(93, 94, "wink", "faces/wink.gif", sent);
        assertTrue(sent.value() instanceof Long);
        // The listener gets the face path as the message text, group 0 for a one-to-one send, and
        // isMagicFace set to true.
        assertEquals("faces/wink.gif from 93 to 94 group 0 magic true", sueHears.poll(10, TimeUnit.SECONDS));

        Reply created = new Reply();
        ray.createGroup(93, "pair", created);
        long gid = (Long) created.value();
        Reply invited = new Reply();
        ray.groupInvite(gid, new long[]{94}, invited);
        assertEquals("ok", invited.value());
        Reply groupSent = new Reply();
        ray.sendGroupMagicFace(93, gid, 0, "cheer", "faces/cheer.gif", groupSent);
        assertTrue(groupSent.value() instanceof Long);
        // For the group send, toUuid is the listening member 94 and groupId is the group.
        assertEquals("faces/cheer.gif from 93 to 94 group " + gid + " magic true", sueHears.poll(10, TimeUnit.SECONDS));

        Reply nobody = new Reply();
        ray.sendMagicFace(93, 999, "wink", "faces/wink.gif", nobody);
        // An unknown receiver is refused the same way as a text sent to an unknown user.
        assertEquals("failed: unknown user 999", nobody.value());
    }
}
