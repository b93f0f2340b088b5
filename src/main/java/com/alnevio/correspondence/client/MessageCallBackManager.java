/*
 * Links the connection's reader to the caller's listeners through two kinds of shared state. For
 * request listeners, one Waiters queue per reply kind holds the listener together with the timer
 * map that cancelTimeOut empties; a register call adds to the queue and the matching on...CallBack
 * removes from it. For pushes, copy-on-write lists are only iterated. Queues, timers and the
 * group-list buffer each keep their own lock, and none is held while a listener runs. stop empties
 * all three and calls no listener.
 */
package com.alnevio.correspondence.client;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GroupInfo;
import ZXIN.RelationInfoMsg;
import ZXIN.SCLogin;
import ZXIN.UserGameDetailData;
import ZXIN.UserInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendInfoUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendMessageListener;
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
import com.alnevio.correspondence.interfaces.OnGroupMoveMessageListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnInviteMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnNewDynamicStateMessageListener;
import com.alnevio.correspondence.interfaces.OnNoticeMessageListener;
import com.alnevio.correspondence.interfaces.OnSearchUserNameListener;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.interfaces.OnSystemMessageListener;
import com.alnevio.correspondence.utils.SdkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that ChatManager registers and hands each reply or push that
 * SocketReceiver reads to the one it is for. A request's listener waits under the key it was
 * registered with; the server answers the requests of one connection in order, so a reply that
 * carries no key goes to the listener that has waited longest. A delivered listener is removed
 * and its timeout timer (registered under the listener's hashCode) cancelled.
 */
public class MessageCallBackManager {

    /** Listeners waiting for one kind of reply, each under its key, oldest first. */
    private class Waiters {
        /**
         * Each entry is {key, listener}; list order is registration order, and take relies on it
         * to find the oldest.
         */
        private final List<Object[]> entries = new ArrayList<Object[]>();

        /**
         * Adds itself to allWaiters so that stop clears it. This runs in the outer field
         * initializers, which is why allWaiters must be declared above every Waiters field;
         * otherwise it would still be null here.
         */
        Waiters() {
            allWaiters.add(this);
        }

        /**
         * Drops the entries without calling them or cancelling their timers; stop cancels the
         * timers on its own.
         */
        synchronized void clear() {
            entries.clear();
        }

        /**
         * A repeated key or listener adds a second entry, and take then removes the entries one at
         * a time, oldest first.
         */
        synchronized void add(Object key, Object listener) {
            entries.add(new Object[]{key, listener});
        }

        /** Removes the oldest listener under key (any key when key is null) and returns it. */
        synchronized Object take(Object key) {
            // Iterator.remove keeps the walk valid while it deletes the match. The queue's lock
            // makes add, take and clear exclusive for this queue.
            for (Iterator<Object[]> it = entries.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                // Uses key.equals, so boxed longs from different calls match by value: a listener
                // added under 42L is taken by take(42L).
                if (key == null || key.equals(entry[0])) {
                    it.remove();
                    // The listener's timer is cancelled before the listener is returned, so its
                    // timeout task will not start after this point.
                    cancelTimeOut(entry[1]);
                    return entry[1];
                }
            }
            // Nothing matched, or the queue is empty; callers treat null as nobody waiting.
            return null;
        }
    }

    /**
     * Every Waiters adds itself here from its constructor, and this list is what stop walks.
     */
    private final List<Waiters> allWaiters = new ArrayList<Waiters>();

    /**
     * One timer per listener, keyed by the listener's hashCode. put replaces an earlier timer
     * under the same hash.
     */
    private final Map<Integer, Timer> timers = new HashMap<Integer, Timer>();

    /**
     * One queue per reply kind. Each on...CallBack takes only from its own queue, so a reply of
     * one kind never reaches a listener of another.
     */
    private final Waiters loginListeners = new Waiters();
    private final Waiters loginIdListeners = new Waiters();
    private final Waiters innerIdListeners = new Waiters();
    private final Waiters batchInnerIdListeners = new Waiters();
    private final Waiters sendMsgResultListeners = new Waiters();
    private final Waiters groupCreateListeners = new Waiters();
    private final Waiters groupInviteListeners = new Waiters();
    private final Waiters groupKickUserListeners = new Waiters();
    private final Waiters exitGroupListeners = new Waiters();
    private final Waiters groupReNameListeners = new Waiters();
    private final Waiters groupUpdateHeadListeners = new Waiters();
    private final Waiters joinListeners = new Waiters();
    private final Waiters getGroupInfoListeners = new Waiters();
    private final Waiters getGroupInfosListeners = new Waiters();
    /**
     * Group-list parts gathered until the last one arrives, guarded by its own monitor rather than
     * by a queue's.
     */
    private final List<GroupInfo> groupInfosParts = new ArrayList<GroupInfo>();
    private final Waiters grpFromGameListeners = new Waiters();
    private final Waiters inviteFriendListeners = new Waiters();
    private final Waiters addFriendListeners = new Waiters();
    private final Waiters refuseFriendListeners = new Waiters();
    private final Waiters deleteFriendListeners = new Waiters();
    private final Waiters addFriendToBlackListListeners = new Waiters();
    private final Waiters deleteFriendFromBlackListListeners = new Waiters();
    private final Waiters selectAllFriendsListeners = new Waiters();
    private final Waiters recommendFriendsListeners = new Waiters();
    private final Waiters updateUserInfoListeners = new Waiters();
    private final Waiters selectUserInfoListeners = new Waiters();
    private final Waiters searchUserNameListeners = new Waiters();
    private final Waiters updateUserGameDataListeners = new Waiters();
    private final Waiters friendRankListListeners = new Waiters();
    private final Waiters gameRankListListeners = new Waiters();
    private final Waiters allFriendListListeners = new Waiters();
    private final Waiters oneGameFrdListListeners = new Waiters();

    /**
     * Push listeners: every one hears every push, in registration order. A copy-on-write list
     * iterates a snapshot, so a listener may unregister itself during a callback without
     * disturbing the loop.
     */
    private final List<OnFriendInfoUpdateMessageListener> friendInfoUpdateMsgListeners = new CopyOnWriteArrayList<OnFriendInfoUpdateMessageListener>();
    private final List<OnGroupUpdateMessageListener> groupUpdateMessageListeners = new CopyOnWriteArrayList<OnGroupUpdateMessageListener>();
    private final List<OnFriendMessageListener> friendMessageListeners = new CopyOnWriteArrayList<OnFriendMessageListener>();
    private final List<OnSystemMessageListener> systemMessageListeners = new CopyOnWriteArrayList<OnSystemMessageListener>();
    private final List<OnGroupMoveMessageListener> groupMoveMessageListeners = new CopyOnWriteArrayList<OnGroupMoveMessageListener>();
    private final List<OnInviteMessageListener> inviteMessageListeners = new CopyOnWriteArrayList<OnInviteMessageListener>();
    private final List<OnMessageListener> messageListeners = new CopyOnWriteArrayList<OnMessageListener>();
    /**
     * Public, unlike the other lists, so code outside this class can reach the file-message
     * listeners directly.
     */
    public final List<OnFileMessageListener> fileMessageListeners = new CopyOnWriteArrayList<OnFileMessageListener>();
    private final List<OnNoticeMessageListener> noticeMessageListeners = new CopyOnWriteArrayList<OnNoticeMessageListener>();
    private final List<OnNewDynamicStateMessageListener> newDynamicStateMessageListeners = new CopyOnWriteArrayList<OnNewDynamicStateMessageListener>();
    private final List<OnDisConnectionListener> disConnectionListeners = new CopyOnWriteArrayList<OnDisConnectionListener>();

    // ---------------------------------- timeouts ----------------------------------

    public void registerTimeOut(int hash, Timer timer) {
        synchronized (timers) {
            timers.put(hash, timer);
        }
    }

    /**
     * The timer is removed under the lock and cancelled outside it; a listener with no timer is a
     * no-op.
     */
    private void cancelTimeOut(Object listener) {
        Timer timer;
        synchronized (timers) {
            timer = timers.remove(listener.hashCode());
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /** The connection is closed: no reply comes any more, so the timers stop and the waiting listeners are dropped. */
    public void stop() {
        // Every timer is cancelled and forgotten, so no timeout failure runs for a request of the
        // closed connection.
        synchronized (timers) {
            for (Timer timer : timers.values()) {
                timer.cancel();
            }
            timers.clear();
        }
        // The waiting listeners are discarded without a call; none hears onFailed from here.
        for (Waiters waiters : allWaiters) {
            waiters.clear();
        }
        // A half-collected group list would otherwise be put in front of the next one.
        synchronized (groupInfosParts) {
            groupInfosParts.clear();
        }
    }

    /**
     * Shared ending for replies that carry only an error text: a null err calls onSuccessed, and
     * any other value calls onFailed with it.
     */
    private static void done(Object listener, String err) {
        // Only logged, so a reply that comes after stop cleared its queue does nothing.
        if (listener == null) {
            SdkLog.log("no listener waits for this reply");
        } else if (err == null) {
            ((CallBack) listener).onSuccessed();
        } else {
            ((CallBack) listener).onFailed(err);
        }
    }

    // ---------------------------------- login and ids ----------------------------------

    public void registerOnLoginListener(OnLoginListener listener) {
        // Keyed by the listener itself, so unregistering can remove exactly this one.
        loginListeners.add(listener, listener);
    }

    public void unRegisterOnLoginListener(OnLoginListener listener) {
        // take also cancels the timer registered for this listener. Passing null removes the
        // oldest waiter, whatever its key.
        loginListeners.take(listener);
    }

    public void onLoginCallBack(SCLogin login, String retStr, long serverTime) {
        // Takes the oldest waiting login listener, whatever it was keyed by.
        OnLoginListener listener = (OnLoginListener) loginListeners.take(null);
        if (listener == null) {
            return;
        }
        // A non-null SCLogin means success. On failure retStr is handed on, and disconnected is
        // always false from this method.
        if (login != null) {
            listener.onLoginSuccessed(serverTime);
        } else {
            listener.onLoginFailed(retStr, false);
        }
    }

    public void registerOnGetCTalkLoginIDListener(OnGetCTalkLoginIDListener listener) {
        loginIdListeners.add(listener, listener);
    }

    public void unRegisterOnGetCTalkLoginIDListener(OnGetCTalkLoginIDListener listener) {
        loginIdListeners.take(listener);
    }

    public void onGetLoginUuidCallBack(long loginUuid, String err) {
        // Taken by age: the oldest login-id request gets this result, even when several different
        // listeners are waiting.
        OnGetCTalkLoginIDListener listener = (OnGetCTalkLoginIDListener) loginIdListeners.take(null);
        if (listener != null) {
            // A null err means success, and only then is loginUuid handed on.
            if (err == null) listener.onGetCTalkLoginIdSuccessed(loginUuid);
            else listener.onGetCTalkLoginIdFailed(err);
        }
    }

    public void registerOnGetCTalkInnerIDListener(OnGetCTalkInnerIDListener listener) {
        innerIdListeners.add(listener, listener);
    }

    public void unRegisterOnGetCTalkInnerIDListener(OnGetCTalkInnerIDListener listener) {
        innerIdListeners.take(listener);
    }

    public void onGetInnerIdCallBack(long innerId, String err) {
        // Same age rule as the login id; a reply that nobody waits for is dropped without a log.
        OnGetCTalkInnerIDListener listener = (OnGetCTalkInnerIDListener) innerIdListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onGetCTalkInnerSuccessed(innerId);
            else listener.onGetCTalkInnerFailed(err);
        }
    }

    public void registerOnGetBatchCTalkInnerIDListener(OnGetBatchCTalkInnerIDListener listener) {
        batchInnerIdListeners.add(listener, listener);
    }

    public void unRegisterOnGetBatchCTalkInnerIDListener(OnGetBatchCTalkInnerIDListener listener) {
        batchInnerIdListeners.take(listener);
    }

    public void onGetBatchInnerIdsCallBack(long[] innerIds, String err) {
        // innerIds is handed on as the reply gave it, null included.
        OnGetBatchCTalkInnerIDListener listener = (OnGetBatchCTalkInnerIDListener) batchInnerIdListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onGetBatchCTalkInnerSuccessed(innerIds);
            else listener.onGetBatchCTalkInnerFailed(err);
        }
    }

    // ---------------------------------- messages ----------------------------------

    public void registerOnSendMsgResultListener(long fromId, OnSendMsgResultListener listener) {
        // Keyed by the sender id; one sender may have several sends waiting at once.
        sendMsgResultListeners.add(fromId, listener);
    }

    public void unRegisterOnSendMsgResultListener(long fromId) {
        // Removes only the oldest send waiting under this sender id.
        sendMsgResultListeners.take(fromId);
    }

    public void onSendMessageCallBack(long msgId, String err, long time) {
        // Matched by age, not by sender. Example: alice (1001) sends and then bob (1002) sends;
        // the first reply goes to alice's listener, whichever send it answers.
        OnSendMsgResultListener listener = (OnSendMsgResultListener) sendMsgResultListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onSuccessed(msgId);
            else listener.onFailed(err);
        }
    }

    /**
     * Runs every message listener in turn on the caller's thread; one that throws stops the ones
     * after it.
     */
    public void onTextMessage(String msg, long msgId, long groupId, long fromUuid, String fromId, long toUuid, boolean isReply, boolean isAnnouncement, long sendTime, boolean isMagicFace) {
        for (OnMessageListener listener : messageListeners) {
            listener.processMessage(msg, msgId, groupId, fromUuid, fromId, toUuid, isReply, isAnnouncement, sendTime, isMagicFace);
        }
    }

    // ---------------------------------- groups ----------------------------------

    public void registerOnGroupCreateListener(OnGroupCreateListener listener) {
        groupCreateListeners.add(listener, listener);
    }

    public void unRegisterOnGroupCreateListener(OnGroupCreateListener listener) {
        groupCreateListeners.take(listener);
    }

    public void onCreateGroupCallBack(long groupId, String err) {
        // Group creation waits under the listener itself, because no group id exists yet.
        OnGroupCreateListener listener = (OnGroupCreateListener) groupCreateListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onCreateSuccessed(groupId);
            else listener.onCreateFailed(err);
        }
    }

    /**
     * Invites, kicks, exits, renames, image changes and joins wait under the group id, each kind
     * in its own queue.
     */
    public void registerOnGroupInviteListener(long groupId, CallBack callBack) {
        groupInviteListeners.add(groupId, callBack);
    }

    public void unRegisterOnGroupInviteListener(long groupId) {
        // Removes the oldest waiter for this group; a second request for the same group stays
        // queued.
        groupInviteListeners.take(groupId);
    }

    public void onGroupInviteCallBack(String err) {
        // The reply carries no group id, so two invites to different groups are answered in the
        // order they were sent.
        done(groupInviteListeners.take(null), err);
    }

    public void registerOnGroupKickUserListener(long groupId, CallBack callBack) {
        groupKickUserListeners.add(groupId, callBack);
    }

    public void unRegisterOnGroupKickUserListener(long groupId) {
        groupKickUserListeners.take(groupId);
    }

    public void onKickMemberCallBack(String err) {
        // Same rule for kicks: the oldest waiting kick gets the reply.
        done(groupKickUserListeners.take(null), err);
    }

    public void registerOnExitGroupListener(long groupId, CallBack callBack) {
        exitGroupListeners.add(groupId, callBack);
    }

    public void unRegisterOnExitGroupListener(long groupId) {
        exitGroupListeners.take(groupId);
    }

    public void onExitGroupCallBack(String err) {
        done(exitGroupListeners.take(null), err);
    }

    public void registerOnGroupReNameListener(long groupId, CallBack callBack) {
        groupReNameListeners.add(groupId, callBack);
    }

    public void unRegisterOnGroupReNameListener(long groupId) {
        groupReNameListeners.take(groupId);
    }

    public void onRenameGroupCallBack(String err) {
        done(groupReNameListeners.take(null), err);
    }

    public void registerOnGroupUpdateHeadListener(long groupId, CallBack callBack) {
        groupUpdateHeadListeners.add(groupId, callBack);
    }

    public void unRegisterOnGroupUpdateHeadListener(long groupId) {
        groupUpdateHeadListeners.take(groupId);
    }

    public void onChangeGroupImageCallBack(String err) {
        done(groupUpdateHeadListeners.take(null), err);
    }

    public void registerOnJoinListener(long groupId, CallBack callBack) {
        joinListeners.add(groupId, callBack);
    }

    public void unRegisterOnJoinListener(long groupId) {
        joinListeners.take(groupId);
    }

    public void onJoinGroupCallBack(String err) {
        done(joinListeners.take(null), err);
    }

    public void registerOnGetGroupInfoListener(long groupId, OnGetGroupInfoListener listener) {
        getGroupInfoListeners.add(groupId, listener);
    }

    public void unRegisterOnGetGroupInfoListener(long groupId) {
        getGroupInfoListeners.take(groupId);
    }

    public void onQueryGroupCallBack(GroupInfo groupInfo, String md5, long groupId, String err) {
        // The only reply matched by key. The group id in the reply picks the listener, so answers
        // to two group queries may arrive in either order; a reply for a group nobody asked about
        // is dropped.
        OnGetGroupInfoListener listener = (OnGetGroupInfoListener) getGroupInfoListeners.take(groupId);
        if (listener != null) {
            if (err == null) listener.onSuccessed(groupInfo, md5);
            else listener.onFailed(err);
        }
    }

    public void registerOnGetGroupInfosListener(OnGetGroupInfosListener listener) {
        getGroupInfosListeners.add(listener, listener);
    }

    public void unRegisterOnGetGroupInfosListener(OnGetGroupInfosListener listener) {
        getGroupInfosListeners.take(listener);
    }

    /** The list comes in parts; the listener hears once, with all of them, after the last. */
    public void onQueryGroupListCallBack(GroupInfo[] groupInfos, String md5, String err, boolean last) {
        GroupInfo[] all;
        synchronized (groupInfosParts) {
            // A part with no groups still counts; only the last part or an error ends the
            // collection.
            if (groupInfos != null) {
                groupInfosParts.addAll(Arrays.asList(groupInfos));
            }
            // Example: a part of 3 groups with last false, then a part of 2 with last true, gives
            // one onSuccessed with all 5 in arrival order. An error ends the collection at once:
            // the parts gathered so far are dropped, and the listener gets onFailed.
            if (!last && err == null) {
                return;
            }
            // The array is copied before clearing, so the next query starts from an empty buffer.
            all = groupInfosParts.toArray(new GroupInfo[0]);
            groupInfosParts.clear();
        }
        // Taken outside the parts lock, so the listener never runs while the buffer is locked.
        OnGetGroupInfosListener listener = (OnGetGroupInfosListener) getGroupInfosListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onSuccessed(all, md5);
            else listener.onFailed(err);
        }
    }

    /**
     * Keyed by the requesting user's id.
     */
    public void registerOnGetGrpFromGameListeners(long fromId, OnGetGroupInfoFromGameListener listener) {
        grpFromGameListeners.add(fromId, listener);
    }

    public void unRegisterOnGetGrpFromGameListeners(long fromId) {
        grpFromGameListeners.take(fromId);
    }

    public void onQueryGameSuperGroupCallBack(long groupId, String err) {
        // Taken by age, not by the fromId it was registered under.
        OnGetGroupInfoFromGameListener listener = (OnGetGroupInfoFromGameListener) grpFromGameListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onGetGrpFromGameSuccessed(groupId);
            else listener.onGetGrpFromGameFailed(err);
        }
    }

    public void onGroupRemoved(long groupId) {
        // Removals, joins and exits all go to the same group-move list; only the method called
        // differs.
        for (OnGroupMoveMessageListener listener : groupMoveMessageListeners) {
            listener.onGroupRemoved(groupId);
        }
    }

    public void onGroupMembersJoined(long msgId, long groupId, long[] userIds, long sendTime) {
        for (OnGroupMoveMessageListener listener : groupMoveMessageListeners) {
            listener.onMembersJoined(msgId, groupId, userIds, sendTime);
        }
    }

    public void onGroupMembersExited(long msgId, long groupId, long[] userIds, boolean kicked, long sendTime) {
        for (OnGroupMoveMessageListener listener : groupMoveMessageListeners) {
            // kicked is handed on as the caller gave it.
            listener.onMembersExited(msgId, groupId, userIds, kicked, sendTime);
        }
    }

    public void onGroupUpdated(long groupId) {
        for (OnGroupUpdateMessageListener listener : groupUpdateMessageListeners) {
            listener.onGroupUpdated(groupId);
        }
    }

    // ---------------------------------- friends ----------------------------------

    public void registerOnInviteFriendListener(long toId, CallBack callBack) {
        // Invites, adds, refusals and deletions wait under the other user's id, each kind in its
        // own queue, and are answered oldest first.
        inviteFriendListeners.add(toId, callBack);
    }

    public void unRegisterOnInviteFriendListener(long toId) {
        inviteFriendListeners.take(toId);
    }

    public void onInviteFriendCallBack(String err) {
        done(inviteFriendListeners.take(null), err);
    }

    public void registerOnAddFriendListeners(long friendId, CallBack callBack) {
        addFriendListeners.add(friendId, callBack);
    }

    public void unRegisterOnAddFriendListeners(long friendId) {
        addFriendListeners.take(friendId);
    }

    public void onAddFriendCallBack(String err) {
        done(addFriendListeners.take(null), err);
    }

    public void registerOnRefuseFriendListener(long friendId, CallBack callBack) {
        refuseFriendListeners.add(friendId, callBack);
    }

    public void unRegisterOnRefuseFriendListener(long friendId) {
        refuseFriendListeners.take(friendId);
    }

    public void onRefuseFriendCallBack(String err) {
        done(refuseFriendListeners.take(null), err);
    }

    public void registerOnDeleteFriendListeners(long friendId, CallBack callBack) {
        deleteFriendListeners.add(friendId, callBack);
    }

    public void unRegisterOnDeleteFriendListeners(long friendId) {
        deleteFriendListeners.take(friendId);
    }

    public void onDeleteFriendCallBack(String err) {
        done(deleteFriendListeners.take(null), err);
    }

    /**
     * Blacklist listeners are keyed by themselves, not by a user id.
     */
    public void registerOnAddFriendToBlackListListeners(CallBack callBack) {
        addFriendToBlackListListeners.add(callBack, callBack);
    }

    public void unRegisterOnAddFriendToBlackListListeners(CallBack callBack) {
        addFriendToBlackListListeners.take(callBack);
    }

    public void onAddToBlackListCallBack(String err) {
        done(addFriendToBlackListListeners.take(null), err);
    }

    public void registerOnDeleteFriendFromBlackListListeners(CallBack callBack) {
        deleteFriendFromBlackListListeners.add(callBack, callBack);
    }

    public void unRegisterOnDeleteFriendFromBlackListListeners(CallBack callBack) {
        deleteFriendFromBlackListListeners.take(callBack);
    }

    public void onRemoveFromBlackListCallBack(String err) {
        done(deleteFriendFromBlackListListeners.take(null), err);
    }

    /**
     * Keyed by the listener; one reply brings the blacklist, the friends and the friend groups
     * together.
     */
    public void registerOnSelectAllFriendsListener(OnGetUserAllFriendsListener listener) {
        selectAllFriendsListeners.add(listener, listener);
    }

    public void unRegisterOnSelectAllFriendsListener(OnGetUserAllFriendsListener listener) {
        selectAllFriendsListeners.take(listener);
    }

    public void onQueryRelationListCallBack(long[] blackList, FriendInfo[] friends, FGroupInfo[] groups, String err) {
        // The arrays are handed on as received; on error none of them reach the listener.
        OnGetUserAllFriendsListener listener = (OnGetUserAllFriendsListener) selectAllFriendsListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onSuccessed(blackList, friends, groups);
            else listener.onFailed(err);
        }
    }

    public void registerOnGetRecommendFriendsListener(OnGetRecommendFriendsListener listener) {
        recommendFriendsListeners.add(listener, listener);
    }

    public void unRegisterOnGetRecommendFriendsListener(OnGetRecommendFriendsListener listener) {
        recommendFriendsListeners.take(listener);
    }

    public void onRecommendFriendsCallBack(UserInfo[] userInfos, String err) {
        OnGetRecommendFriendsListener listener = (OnGetRecommendFriendsListener) recommendFriendsListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onSuccessed(userInfos);
            else listener.onFailed(err);
        }
    }

    /**
     * An invite push reaches both lists, friend listeners first, so a listener registered in both
     * hears it twice.
     */
    public void onFriendInviteMsg(long msgId, long sendTime, RelationInfoMsg msg) {
        for (OnFriendMessageListener listener : friendMessageListeners) {
            listener.onFriendInvite(msgId, sendTime, msg);
        }
        for (OnInviteMessageListener listener : inviteMessageListeners) {
            listener.onInviteMessage(msgId, sendTime, msg);
        }
    }

    /**
     * Acceptances and refusals go only to friend listeners, not to invite listeners.
     */
    public void onFriendAcceptedMsg(long msgId, long sendTime, RelationInfoMsg msg) {
        for (OnFriendMessageListener listener : friendMessageListeners) {
            listener.onFriendAccepted(msgId, sendTime, msg);
        }
    }

    public void onFriendRefusedMsg(long msgId, long sendTime, RelationInfoMsg msg) {
        for (OnFriendMessageListener listener : friendMessageListeners) {
            listener.onFriendRefused(msgId, sendTime, msg);
        }
    }

    // ---------------------------------- user info ----------------------------------

    public void registerOnUpdateUserInfoBlackListeners(long userId, CallBack callBack) {
        // Keyed by the id of the user whose info is updated.
        updateUserInfoListeners.add(userId, callBack);
    }

    public void unRegisterOnUpdateUserInfoBlackListeners(long userId) {
        updateUserInfoListeners.take(userId);
    }

    public void onUpdateUserInfoCallBack(String err) {
        done(updateUserInfoListeners.take(null), err);
    }

    /**
     * Keyed by the id list as a string; unregistering must pass an equal string.
     */
    public void registerOnSelectUserInfoBlackListeners(String userIds, OnSelectUserInfoCallBackListener listener) {
        selectUserInfoListeners.add(userIds, listener);
    }

    public void unRegisterOnSelectUserInfoBlackListeners(String userIds) {
        selectUserInfoListeners.take(userIds);
    }

    public void onQueryUserInfoCallBack(UserInfo[] userInfos, String err) {
        // Taken by age, so the id string used at registration does not pick the listener.
        OnSelectUserInfoCallBackListener listener = (OnSelectUserInfoCallBackListener) selectUserInfoListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onSuccessed(userInfos);
            else listener.onFailed(err);
        }
    }

    public void registerOnSearchUserNameListener(OnSearchUserNameListener listener) {
        searchUserNameListeners.add(listener, listener);
    }

    public void unRegisterOnSearchUserNameListener(OnSearchUserNameListener listener) {
        searchUserNameListeners.take(listener);
    }

    public void onSearchUserCallBack(long[] userIds, String err) {
        OnSearchUserNameListener listener = (OnSearchUserNameListener) searchUserNameListeners.take(null);
        if (listener != null) {
            if (err == null) listener.onSuccessed(userIds);
            else listener.onFailed(err);
        }
    }

    public void onUserInfoChanged(long userId) {
        // Each friend-info listener hears the changed user's id; no queue changes.
        for (OnFriendInfoUpdateMessageListener listener : friendInfoUpdateMsgListeners) {
            listener.onFriendInfoUpdate(userId);
        }
    }

    // ---------------------------------- game data ----------------------------------

    public void registerOnUpdateUserGameDataListListeners(CallBack callBack) {
        // Keyed by the callback itself.
        updateUserGameDataListeners.add(callBack, callBack);
    }

    public void unRegisterOnUpdateUserGameDataListListeners(CallBack callBack) {
        updateUserGameDataListeners.take(callBack);
    }

    public void onUpdateGameDataCallBack(String err) {
        done(updateUserGameDataListeners.take(null), err);
    }

    /**
     * Like done, but for list replies, which carry rows and the caller's own rank.
     */
    private static void rankList(Object listener, UserGameDetailData[] data, long selfRank, String err) {
        if (listener == null) {
            SdkLog.log("no listener waits for this reply");
        } else if (err == null) {
            ((OnGetRankAndFriendListListener) listener).onSuccessed(data, selfRank);
        } else {
            ((OnGetRankAndFriendListListener) listener).onFailed(err);
        }
    }

    public void registerOnGetFriendRankListListeners(OnGetRankAndFriendListListener listener) {
        friendRankListListeners.add(listener, listener);
    }

    public void unRegisterOnGetFriendRankListListeners(OnGetRankAndFriendListListener listener) {
        friendRankListListeners.take(listener);
    }

    public void onFriendRankListCallBack(UserGameDetailData[] data, long selfRank, String err) {
        rankList(friendRankListListeners.take(null), data, selfRank, err);
    }

    public void registerOnGetGameRankListListeners(OnGetRankAndFriendListListener listener) {
        gameRankListListeners.add(listener, listener);
    }

    public void unRegisterOnGetGameRankListListeners(OnGetRankAndFriendListListener listener) {
        gameRankListListeners.take(listener);
    }

    public void onGameRankListCallBack(UserGameDetailData[] data, long selfRank, String err) {
        rankList(gameRankListListeners.take(null), data, selfRank, err);
    }

    public void registerOnGetAllFriendListListeners(OnGetRankAndFriendListListener listener) {
        allFriendListListeners.add(listener, listener);
    }

    public void unRegisterOnGetAllFriendListListeners(OnGetRankAndFriendListListener listener) {
        allFriendListListeners.take(listener);
    }

    public void onPlatformPlayersCallBack(UserGameDetailData[] data, String err) {
        // selfRank 0, because these two lists carry no rank of their own.
        rankList(allFriendListListeners.take(null), data, 0, err);
    }

    public void registerOnGetOneGameFrdListListeners(OnGetRankAndFriendListListener listener) {
        oneGameFrdListListeners.add(listener, listener);
    }

    public void unRegisterOnGetOneGameFrdListListeners(OnGetRankAndFriendListListener listener) {
        oneGameFrdListListeners.take(listener);
    }

    public void onSameGamePlayersCallBack(UserGameDetailData[] data, String err) {
        rankList(oneGameFrdListListeners.take(null), data, 0, err);
    }

    // ---------------------------------- pushes ----------------------------------

    public void onSystemNotice(long msgId, String title, String text, String picUrl, long sendTime) {
        // System notices carry no group or sender and go to their own list; group announcements go
        // to the notice list.
        for (OnSystemMessageListener listener : systemMessageListeners) {
            listener.onSystemMessage(msgId, title, text, picUrl, sendTime);
        }
    }

    public void onAnnouncement(long msgId, long groupId, long fromUuid, String title, String text, String picUrl, long sendTime) {
        for (OnNoticeMessageListener listener : noticeMessageListeners) {
            listener.onNotice(msgId, groupId, fromUuid, title, text, picUrl, sendTime);
        }
    }

    public void onDynamicNotice(long sendTime) {
        for (OnNewDynamicStateMessageListener listener : newDynamicStateMessageListeners) {
            listener.onNewDynamicState(sendTime);
        }
    }

    /**
     * Only notifies; the waiting queues are emptied by stop, not here.
     */
    public void onDisConnectionCallBack(boolean isErrorCode) {
        for (OnDisConnectionListener listener : disConnectionListeners) {
            listener.onDisconnect(isErrorCode);
        }
    }

    /**
     * Registering the same listener twice makes it hear each push twice, and each remove drops one
     * copy.
     */
    public void registerOnFriendInfoUpdateMsgListener(OnFriendInfoUpdateMessageListener listener) {
        friendInfoUpdateMsgListeners.add(listener);
    }

    public void unRegisterOnFriendInfoUpdateMsgListener(OnFriendInfoUpdateMessageListener listener) {
        friendInfoUpdateMsgListeners.remove(listener);
    }

    public void registerOnGroupUpdateMessageListener(OnGroupUpdateMessageListener listener) {
        groupUpdateMessageListeners.add(listener);
    }

    public void unRegisterOnGroupUpdateMessageListener(OnGroupUpdateMessageListener listener) {
        groupUpdateMessageListeners.remove(listener);
    }

    public void registerOnFriendMessageListener(OnFriendMessageListener listener) {
        friendMessageListeners.add(listener);
    }

    public void unRegisterOnFriendMessageListener(OnFriendMessageListener listener) {
        friendMessageListeners.remove(listener);
    }

    public void registerOnSystemMessageListener(OnSystemMessageListener listener) {
        systemMessageListeners.add(listener);
    }

    public void unRegisterOnSystemMessageListener(OnSystemMessageListener listener) {
        systemMessageListeners.remove(listener);
    }

    public void registerOnGroupMoveMessageListener(OnGroupMoveMessageListener listener) {
        groupMoveMessageListeners.add(listener);
    }

    public void unRegisterOnGroupMoveMessageListener(OnGroupMoveMessageListener listener) {
        groupMoveMessageListeners.remove(listener);
    }

    public void registerOnInviteMessageListener(OnInviteMessageListener listener) {
        inviteMessageListeners.add(listener);
    }

    public void unRegisterOnInviteMessageListener(OnInviteMessageListener listener) {
        inviteMessageListeners.remove(listener);
    }

    public void registerOnMessageListener(OnMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * remove drops the first matching occurrence; a listener that is not registered leaves the
     * list unchanged.
     */
    public void unRegisterOnMessageListener(OnMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void registerOnFileMessageListener(OnFileMessageListener listener) {
        fileMessageListeners.add(listener);
    }

    public void unRegisterOnFileMessageListener(OnFileMessageListener listener) {
        fileMessageListeners.remove(listener);
    }

    public void registerOnNoticeMessageListener(OnNoticeMessageListener listener) {
        noticeMessageListeners.add(listener);
    }

    public void unRegisterOnNoticeMessageListener(OnNoticeMessageListener listener) {
        noticeMessageListeners.remove(listener);
    }

    public void registerOnNewDynamicStateMessageListener(OnNewDynamicStateMessageListener listener) {
        newDynamicStateMessageListeners.add(listener);
    }

    public void unRegisterOnNewDynamicStateMessageListener(OnNewDynamicStateMessageListener listener) {
        newDynamicStateMessageListeners.remove(listener);
    }

    public void registerOnDisConnectionListener(OnDisConnectionListener listener) {
        disConnectionListeners.add(listener);
    }

    public void unRegisterOnDisConnectionListener(OnDisConnectionListener listener) {
        disConnectionListeners.remove(listener);
    }
}
