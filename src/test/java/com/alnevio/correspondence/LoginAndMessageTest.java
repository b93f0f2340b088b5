/*
 * Covers login outcomes, a text reaching another user, and how a client gets its session back.
 * After the server drops the connection, or after reset, the next job logs in again by itself and
 * the registered listeners keep working. A job left waiting across a reset must not take the reply
 * meant for a later job.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ZXIN.KeyType;
import ZXIN.UserInfo;
import ZXIN.ValueInfo;

import com.alnevio.correspondence.interfaces.OnActionLoginListener;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LoginAndMessageTest extends ChatTestBase {

    @Test
    public void loginIsAcceptedForAKnownUserAndRefusedWithTheServersReason() throws Exception {
        server.addUser(11, "ann", "ann-pw");
        ChatManager manager = new ChatManager();
        managers.add(manager);
        // Each refusal carries the server's reason, and an unknown uid is named by its number.
        assertEquals("unknown user 12", await(login(manager, 12, "nobody", "x")));
        assertEquals("wrong password", await(login(manager, 11, "ann", "bad")));
        // Failed logins leave the client unconnected.
        assertTrue(!manager.checkClientConnect());
        assertNull(await(login(manager, 11, "ann", "ann-pw")));
        assertTrue(manager.checkClientConnect());
    }

    @Test
    public void textReachesTheOtherUsersMessageListener() throws Exception {
        ChatManager sender = user(21, "sam");
        ChatManager receiver = user(22, "rita");
        CompletableFuture<String> got = firstText(receiver);
        Reply sent = new Reply();
        sender.sendMsg(21, 22, "hi rita", 0, "", 0, sent);
        Object msgId = sent.value();
        assertTrue(msgId instanceof Long);
        // The receiver sees the id the sender got back, the sender's and receiver's uids, and the
        // text.
        assertEquals(msgId + "|21|22|hi rita", await(got));

        Reply refused = new Reply();
        sender.sendMsg(21, 99, "anyone?", 0, "", 0, refused);
        assertEquals("failed: unknown user 99", refused.value());
    }

    @Test
    public void jobAfterTheServerDroppedTheConnectionLogsInAgainFirst() throws Exception {
        ChatManager manager = user(31, "dora");
        server.addUser(32, "otto", "otto-pw");
        final CompletableFuture<Boolean> dropped = new CompletableFuture<Boolean>();
        manager.registerOnDisConnectionListener(new OnDisConnectionListener() {
            @Override
            public void onDisconnect(boolean isErrorCode) {
                dropped.complete(true);
            }
        });
        final CompletableFuture<Long> relogin = new CompletableFuture<Long>();
        manager.setOnActionLoginListener(new OnActionLoginListener() {
            @Override
            public void onActionLoginSuccessed(long serverTime) {
                relogin.complete(serverTime);
            }
        });
        // Only the connection of uid 31 is closed by the server.
        server.disconnect(31);
        assertTrue(await(dropped));
        assertTrue(!manager.checkClientConnect());

        Reply sent = new Reply();
        manager.sendMsg(31, 32, "still there?", 0, "", 0, sent);
        // The send is made without reconnecting first. A login happens and is reported through the
        // action-login listener with a positive server time, and then the message goes out.
        assertTrue(await(relogin) > 0);
        assertTrue(sent.value() instanceof Long);
    }

    @Test
    public void afterResetTheNextJobLogsInAgainAndTheListenersStay() throws Exception {
        ChatManager dan = user(41, "dan");
        ChatManager eve = user(42, "eve");
        CompletableFuture<String> got = firstText(dan);
        final BlockingQueue<Boolean> drops = new LinkedBlockingQueue<Boolean>();
        dan.registerOnDisConnectionListener(new OnDisConnectionListener() {
            @Override
            public void onDisconnect(boolean isErrorCode) {
                drops.add(isErrorCode);
            }
        });
        dan.reset();

        Reply selected = new Reply();
        dan.selectUserInfo(new long[]{42}, selected);
        UserInfo[] infos = (UserInfo[]) selected.value();
        // The first job after reset logs in again by itself and reads 42's nickname.
        assertEquals("eve", ((ValueInfo) infos[0].userKeyInfos.get(KeyType.UISNICKNAME)).value);
        Reply sent = new Reply();
        eve.sendMsg(42, 41, "after the reset", 0, "", 0, sent);
        // The message listener registered before reset still receives the text.
        assertEquals(sent.value() + "|42|41|after the reset", await(got));

        // the heartbeat watches the new socket: a later server drop is heard
        drops.clear();
        server.disconnect(41);
        // A server drop after reset is still reported to the disconnection listener.
        assertNotNull(drops.poll(15, TimeUnit.SECONDS));
    }

    @Test
    public void aJobLeftWaitingByAResetDoesNotTakeTheNextJobsReply() throws Exception {
        ChatManager nina = user(43, "nina");
        Reply left = new Reply();
        synchronized (server) {   // the server answers only once the client has reset
            nina.selectUserInfo(new long[]{43}, left);
            nina.reset();
        }
        Reply next = new Reply();
        nina.selectUserInfo(new long[]{43}, next);
        UserInfo[] infos = (UserInfo[]) next.value();
        assertEquals("nina", ((ValueInfo) infos[0].userKeyInfos.get(KeyType.UISNICKNAME)).value);
        // The first request's reply never completes left, and next receives its own answer.
        assertFalse(left.isDone());
    }
}
