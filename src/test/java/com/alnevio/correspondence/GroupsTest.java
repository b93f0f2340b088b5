/*
 * Runs group operations end to end: create, invite, join, rename, new head image, kick and exit.
 * Each change is checked against the push a listening member hears and against the group info read
 * back. groupPushes merges join, exit, removal and update pushes into one queue so their order can
 * be asserted. A second test checks the order of the group list and the game group that
 * getGroupInfoFromGame creates and later finds again.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZXIN.GroupInfo;
import ZXIN.GroupType;

import com.alnevio.correspondence.interfaces.OnGroupMoveMessageListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GroupsTest extends ChatTestBase {

    static BlockingQueue<String> groupPushes(ChatManager manager) {
        final BlockingQueue<String> pushes = new LinkedBlockingQueue<String>();
        manager.registerOnGroupMoveMessageListener(new OnGroupMoveMessageListener() {
            public void onGroupRemoved(long groupId) { pushes.add("removed " + groupId); }
            public void onMembersJoined(long msgId, long groupId, long[] userIds, long sendTime) { pushes.add("joined " + groupId + " " + Arrays.toString(userIds)); }
            public void onMembersExited(long msgId, long groupId, long[] userIds, boolean kicked, long sendTime) { pushes.add("exited " + groupId + " " + Arrays.toString(userIds) + " " + kicked); }
        });
        manager.registerOnGroupUpdateMessageListener(new OnGroupUpdateMessageListener() {
            public void onGroupUpdated(long groupId) { pushes.add("updated " + groupId); }
        });
        return pushes;
    }

    static GroupInfo groupInfo(ChatManager manager, long gid) throws Exception {
        Reply reply = new Reply();
        manager.selectGroupInfoById(gid, "", reply);
        return (GroupInfo) reply.value();
    }

    static String ok(Reply reply) throws Exception {
        return (String) reply.value();
    }

    @Test
    public void groupLifeReachesTheMembers() throws Exception {
        ChatManager host = user(51, "hana");
        ChatManager ivo = user(52, "ivo");
        ChatManager jay = user(53, "jay");
        // Only 52 listens, so the queue shows what a member who did not make the change receives.
        BlockingQueue<String> ivoHears = groupPushes(ivo);
        Reply created = new Reply();
        host.createGroup(51, "raid", created);
        // The new group's id arrives as a Long through onCreateSuccessed.
        long gid = (Long) created.value();

        Reply r = new Reply();
        host.groupInvite(gid, new long[]{52}, r);
        assertEquals("ok", ok(r));
        assertEquals("joined " + gid + " [52]", ivoHears.poll(10, TimeUnit.SECONDS));
        // r is replaced before each call because a Reply keeps only its first result.
        jay.joinGroup(gid, r = new Reply());
        assertEquals("ok", ok(r));
        assertEquals("joined " + gid + " [53]", ivoHears.poll(10, TimeUnit.SECONDS));
        host.groupRename(gid, "raid night", r = new Reply());
        assertEquals("ok", ok(r));
        assertEquals("updated " + gid, ivoHears.poll(10, TimeUnit.SECONDS));
        host.groupUpdateHead(gid, new byte[]{1, 2, 3}, r = new Reply());
        assertEquals("ok", ok(r));
        // A new head image arrives as the same update push as a rename.
        assertEquals("updated " + gid, ivoHears.poll(10, TimeUnit.SECONDS));

        GroupInfo info = groupInfo(jay, gid);
        assertEquals("raid night", info.grpName);
        assertEquals(new TreeSet<Object>(Arrays.asList(51L, 52L, 53L)), new TreeSet<Object>(info.grpMems.keySet()));
        // The three bytes sent as the head image come back as one head image URL.
        assertEquals(1, info.grpHeadImageUrls.length);

        host.groupkickUser(gid, new long[]{53}, r = new Reply());
        assertEquals("ok", ok(r));
        // A kick arrives as an exit push with kicked set to true.
        assertEquals("exited " + gid + " [53] true", ivoHears.poll(10, TimeUnit.SECONDS));
        ivo.exitGroup(gid, r = new Reply());
        assertEquals("ok", ok(r));
        // After the kick and the voluntary exit, only the creator 51 is left.
        assertEquals(Arrays.asList(51L), Arrays.asList(groupInfo(host, gid).grpMems.keySet().toArray()));
        ivo.groupRename(gid, "mine now", r = new Reply());
        // A former member can no longer rename the group.
        assertEquals("failed: not a member of group " + gid, ok(r));
    }

    @Test
    public void groupListsComeInPartsAndTheGameGroupHoldsItsPlayers() throws Exception {
        ChatManager kim = user(54, "kim");
        user(55, "lou");
        Reply first = new Reply();
        kim.createGroup(54, "one", first);
        Reply second = new Reply();
        kim.createGroup(54, "two", second);
        Reply list = new Reply();
        kim.selectGroupInfos("", list);
        GroupInfo[] groups = (GroupInfo[]) list.value();
        assertEquals(2, groups.length);
        // Groups come back in creation order, so the first entry carries the id the first
        // createGroup returned.
        assertEquals(first.value(), groups[0].grpId);
        assertEquals("two", groups[1].grpName);

        Reply game = new Reply();
        // "55" brings uid 55 into the game group alongside the caller 54.
        kim.getGroupInfoFromGame(54, "777", "55", game);
        long gid = (Long) game.value();
        GroupInfo info = groupInfo(kim, gid);
        assertEquals(GroupType.GAMEGROUP, info.grpType);
        assertEquals(new TreeSet<Object>(Arrays.asList(54L, 55L)), new TreeSet<Object>(info.grpMems.keySet()));
        Reply again = new Reply();
        // Asking again for game 777 with no second id returns the same group instead of creating
        // another.
        kim.getGroupInfoFromGame(54, "777", "", again);
        assertEquals(gid, again.value());
        assertTrue(gid != (Long) first.value());
    }
}
