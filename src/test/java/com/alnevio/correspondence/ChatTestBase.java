/*
 * Shared base for the client tests. Each test class gets one ChatServer, and every ChatManager
 * created afterwards is pointed at the port it listens on. Each test adds its managers to a list
 * so that they are reset after it. Callback results become CompletableFutures, through Reply for
 * job listeners or through small adapters for login and incoming text. They are read with a
 * 15-second limit, so a missing callback fails the test instead of hanging it. user() registers an
 * account, creates a manager and logs it in, and befriend() runs the invite and accept steps
 * between two users.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ZXIN.TerminalInfo;

import chatserver.ChatServer;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GroupInfo;
import ZXIN.UserGameDetailData;
import ZXIN.UserInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkLoginIDListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoFromGameListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGetRankAndFriendListListener;
import com.alnevio.correspondence.interfaces.OnGetRecommendFriendsListener;
import com.alnevio.correspondence.interfaces.OnGetUserAllFriendsListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnSearchUserNameListener;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Runs the tests through ChatManager against the chat server stand-in on this machine. */
public abstract class ChatTestBase {
    static ChatServer server;
    final List<ChatManager> managers = new ArrayList<ChatManager>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer(0);
        // The port returned by start is the one handed to the clients below.
        int port = server.start();
        // This is set through a throwaway instance, yet the managers created later connect to this
        // server without being told again, so the setting outlives the instance.
        new ChatManager().setServerHostPort("127.0.0.1", port);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void closeClients() {
        // Each manager a test created is reset so its session does not carry into the next test. A
        // manager not added to managers is never reset here.
        for (ChatManager manager : managers) {
            manager.reset();
        }
    }

    /**
     * A job's listener: completes with what the success method got (several values as an Object[],
     * none as "ok"), or with "failed: " and the failure's message.
     */
    static class Reply extends CompletableFuture<Object> implements CallBack, OnSendMsgResultListener, OnGroupCreateListener,
            OnGetGroupInfoListener, OnGetGroupInfosListener, OnGetGroupInfoFromGameListener, OnGetRankAndFriendListListener,
            OnGetRecommendFriendsListener, OnGetUserAllFriendsListener, OnSearchUserNameListener, OnSelectUserInfoCallBackListener,
            OnGetCTalkInnerIDListener, OnGetCTalkLoginIDListener, OnGetBatchCTalkInnerIDListener {
        Object value() throws Exception {
            // Blocks for at most 15 seconds. A job that never calls back ends in a
            // TimeoutException.
            return await(this);
        }

        Object[] values() throws Exception {
            // For listeners that complete with several values. If a failure string arrived
            // instead, the cast throws ClassCastException.
            return (Object[]) await(this);
        }

        /**
         * complete keeps only the first value, so a second callback on the same Reply changes
         * nothing.
         */
        public void onSuccessed() { complete("ok"); }
        public void onFailed(String message) { complete("failed: " + message); }
        public void onSuccessed(long msgId) { complete(msgId); }
        public void onCreateSuccessed(long groupId) { complete(groupId); }
        public void onCreateFailed(String message) { onFailed(message); }
        public void onSuccessed(GroupInfo groupInfo, String md5) { complete(groupInfo); }
        public void onSuccessed(GroupInfo[] groupInfos, String md5) { complete(groupInfos); }
        public void onGetGrpFromGameSuccessed(long groupId) { complete(groupId); }
        public void onGetGrpFromGameFailed(String message) { onFailed(message); }
        /**
         * Index 0 holds the player records and index 1 the caller's own rank, which is how
         * GameDataTest's players() prints them.
         */
        public void onSuccessed(UserGameDetailData[] data, long selfRank) { complete(new Object[]{data, selfRank}); }
        public void onSuccessed(UserInfo[] userInfos) { complete(userInfos); }
        /**
         * The friend groups are dropped, leaving the black list at index 0 and the friends at
         * index 1, as FriendsTest's relations reads them.
         */
        public void onSuccessed(long[] blackList, FriendInfo[] friends, FGroupInfo[] groups) { complete(new Object[]{blackList, friends}); }
        public void onSuccessed(long[] userIds) { complete(userIds); }
        public void onGetCTalkInnerSuccessed(long innerId) { complete(innerId); }
        public void onGetCTalkInnerFailed(String message) { onFailed(message); }
        public void onGetCTalkLoginIdSuccessed(long loginUuid) { complete(loginUuid); }
        public void onGetCTalkLoginIdFailed(String message) { onFailed(message); }
        public void onGetBatchCTalkInnerSuccessed(long[] innerIds) { complete(innerIds); }
        public void onGetBatchCTalkInnerFailed(String message) { onFailed(message); }
    }

    static <T> T await(CompletableFuture<T> future) throws Exception {
        // This single 15-second ceiling applies to every await in the tests.
        return future.get(15, TimeUnit.SECONDS);
    }

    /** Logs in; completes with null on success, or with the failure's message. */
    CompletableFuture<String> login(ChatManager manager, long uid, String account, String password) {
        // Success completes with null, so a test can assertNull the outcome or compare a refusal
        // message directly.
        final CompletableFuture<String> result = new CompletableFuture<String>();
        manager.login(new TerminalInfo("test", "jvm", "none", "linux", (short) 0, (short) 0, ""), uid, account, password,
                "", (account + "-key").getBytes(), new OnLoginListener() {
                    @Override
                    public void onLoginSuccessed(long serverTime) {
                        result.complete(null);
                    }

                    @Override
                    public void onLoginFailed(String message, boolean disconnected) {
                        result.complete(message);
                    }
                }, false);
        return result;
    }

    /** A registered user, logged in. */
    ChatManager user(long uid, String account) throws Exception {
        // The password is always the account plus "-pw", and the login below repeats that rule.
        server.addUser(uid, account, account + "-pw");
        ChatManager manager = new ChatManager();
        managers.add(manager);
        // A refused login fails here, and the server's message shows in the assertion.
        assertNull(await(login(manager, uid, account, account + "-pw")));
        return manager;
    }

    /** Completes with "msgId|fromUuid|toUuid|text" of the first text that reaches the manager's message listener. */
    static CompletableFuture<String> firstText(ChatManager manager) {
        final CompletableFuture<String> got = new CompletableFuture<String>();
        manager.registerOnMessageListener(new OnMessageListener() {
            @Override
            public void processMessage(String msg, long msgId, long groupId, long fromUuid, String fromId, long toUuid,
                                       boolean isReply, boolean isAnnouncement, long sendTime, boolean isMagicFace) {
                // Only the first text completes the future. Later texts still reach this listener
                // but change nothing.
                got.complete(msgId + "|" + fromUuid + "|" + toUuid + "|" + msg);
            }
        });
        return got;
    }

    static void befriend(ChatManager a, long aId, ChatManager b, long bId) throws Exception {
        Reply invited = new Reply();
        // b is invited with an empty note and group 0, then accepts through addFriend, and both
        // steps must answer "ok".
        a.inViteFriend(aId, bId, "", 0, invited);
        assertEquals("ok", invited.value());
        Reply added = new Reply();
        b.addFriend(bId, aId, 0, added);
        assertEquals("ok", added.value());
    }
}
