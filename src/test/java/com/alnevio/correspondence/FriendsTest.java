/*
 * Drives friend relations in two tests. The first covers invite, accept and refuse, with the push
 * each side hears, followed by recommendations. The second covers black-listing, unblocking and
 * deleting a friend. friendPushes turns each friend push into a short line in a queue. The queue
 * is polled with a 10-second limit, so each expected push is checked as it arrives. relations
 * reads a user's black list at index 0 and friend list at index 1.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZXIN.FriendInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.RelationInfoMsg;
import ZXIN.UserInfo;

import com.alnevio.correspondence.interfaces.OnFriendMessageListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FriendsTest extends ChatTestBase {

    static BlockingQueue<String> friendPushes(ChatManager manager) {
        final BlockingQueue<String> pushes = new LinkedBlockingQueue<String>();
        manager.registerOnFriendMessageListener(new OnFriendMessageListener() {
            // An invite line also carries strGameId, and the note given to inViteFriend arrives
            // there: "play a round?" sent by 41 is heard as "invite 41 play a round?".
            public void onFriendInvite(long msgId, long sendTime, RelationInfoMsg msg) { pushes.add("invite " + msg.fromId + " " + msg.strGameId); }
            public void onFriendAccepted(long msgId, long sendTime, RelationInfoMsg msg) { pushes.add("accepted " + msg.fromId); }
            public void onFriendRefused(long msgId, long sendTime, RelationInfoMsg msg) { pushes.add("refused " + msg.fromId); }
        });
        return pushes;
    }

    static Object[] relations(ChatManager manager, long uid) throws Exception {
        Reply reply = new Reply();
        manager.selectUserAllFriends(uid, 0, reply);
        return reply.values();
    }

    @Test
    public void inviteAcceptRefuseAndRecommendations() throws Exception {
        ChatManager ann = user(41, "ann");
        ChatManager ben = user(42, "ben");
        ChatManager cid = user(43, "cid");
        BlockingQueue<String> annHears = friendPushes(ann);
        BlockingQueue<String> benHears = friendPushes(ben);
        BlockingQueue<String> cidHears = friendPushes(cid);

        Reply invited = new Reply();
        // The note and group 3 go with the invite. The note shows up in 42's push, and group 3
        // becomes the friend's groupId on 41's side once 42 accepts.
        ann.inViteFriend(41, 42, "play a round?", 3, invited);
        assertEquals("ok", invited.value());
        assertEquals("invite 41 play a round?", benHears.poll(10, TimeUnit.SECONDS));
        Reply added = new Reply();
        ben.addFriend(42, 41, 0, added);
        assertEquals("ok", added.value());
        assertEquals("accepted 42", annHears.poll(10, TimeUnit.SECONDS));
        // Index 1 of the relations reply is the friend list, and its one entry must be 42 in the
        // group sent with the invite.
        FriendInfo[] friends = (FriendInfo[]) relations(ann, 41)[1];
        assertEquals(1, friends.length);
        assertEquals(42, friends[0].friendId);
        assertEquals(3, friends[0].groupId);

        Reply invitedAgain = new Reply();
        cid.inViteFriend(43, 41, "", 0, invitedAgain);
        assertEquals("ok", invitedAgain.value());
        Reply refused = new Reply();
        // The refusal push reaches the inviter 43 and names the refuser 41.
        ann.reFuseFriend(41, 43, 0, refused);
        assertEquals("ok", refused.value());
        assertEquals("refused 41", cidHears.poll(10, TimeUnit.SECONDS));

        Reply recommended = new Reply();
        ann.getRecommendFriends(new IdInfo(41, IDTYPE.IDNA, "41"), 10, recommended);
        List<Long> ids = new ArrayList<Long>();
        for (UserInfo info : (UserInfo[]) recommended.value()) {
            ids.add(info.userIdinfo.uuid);
        }
        assertTrue(ids.contains(43L));
        // The user 41 refused is recommended, but neither the existing friend 42 nor 41 itself is.
        assertTrue(!ids.contains(42L) && !ids.contains(41L));
    }

    @Test
    public void blackListAndDeletedFriends() throws Exception {
        ChatManager dan = user(44, "dan");
        ChatManager eve = user(45, "eve");
        befriend(dan, 44, eve, 45);

        Reply blocked = new Reply();
        dan.addFriendToBlackList(44, 45, 0, blocked);
        assertEquals("ok", blocked.value());
        // Index 0 is the black list: blocking puts 45 in it and unblocking empties it again.
        assertArrayEquals(new long[]{45}, (long[]) relations(dan, 44)[0]);
        Reply unblocked = new Reply();
        dan.deleteFriendFromBlackList(44, 45, 0, unblocked);
        assertEquals("ok", unblocked.value());
        assertArrayEquals(new long[0], (long[]) relations(dan, 44)[0]);

        Reply deleted = new Reply();
        dan.deleteFriend(44, 45, 0, deleted);
        assertEquals("ok", deleted.value());
        // The deletion shows from the other side as well, since 45's friend list is empty too.
        assertEquals(0, ((FriendInfo[]) relations(eve, 45)[1]).length);
        Reply again = new Reply();
        // Deleting the same friend a second time is refused with the server's message.
        dan.deleteFriend(44, 45, 0, again);
        assertEquals("failed: user 45 is not a friend", again.value());
    }
}
