/*
 * Turns each public call into one framed request. The call fills a ZXIN body, and a family helper
 * wraps it in its pack and head. send then starts the caller's timeout, builds the package with a
 * header and a fresh sequence number, and queues a task calling encryptAndSend on one
 * single-thread executor, so requests leave in the order they were queued. login must come first:
 * it sets the uid, account and session key that every later header and encoding type use. Write
 * failures are only logged, so a waiting caller learns of them through its timeout alone.
 */
package com.alnevio.correspondence.client;

import ZXIN.CMD;
import ZXIN.CSBlackListAdd;
import ZXIN.CSBlackListDel;
import ZXIN.CSFriendAdd;
import ZXIN.CSFriendAddReq;
import ZXIN.CSFriendDel;
import ZXIN.CSFriendRefused;
import ZXIN.CSGetFrdRankList;
import ZXIN.CSGetGameRankList;
import ZXIN.CSGetRecmdFrdInfo;
import ZXIN.CSGroupChgImg;
import ZXIN.CSGroupCreate;
import ZXIN.CSGroupExit;
import ZXIN.CSGroupInvite;
import ZXIN.CSGroupJoin;
import ZXIN.CSGroupKick;
import ZXIN.CSGroupQuery;
import ZXIN.CSGroupQueryGameMuti;
import ZXIN.CSGroupQuerySingle;
import ZXIN.CSGroupRename;
import ZXIN.CSLogin;
import ZXIN.CSRelationListQuery;
import ZXIN.CSSearchUsrNickName;
import ZXIN.CSSelPlatFormRCMDFrd;
import ZXIN.CSSelRCMDFrd;
import ZXIN.CSSelectUserInfo;
import ZXIN.CSSendMsg;
import ZXIN.CSUpdateGameData;
import ZXIN.CSUpdateUserInfo;
import ZXIN.GameDataCmd;
import ZXIN.GameDataOpHead;
import ZXIN.GameDataPack;
import ZXIN.GetBatchInnerIDsInfoReq;
import ZXIN.GetCTalkInnerIDReq;
import ZXIN.GetCTalkLoginIDReq;
import ZXIN.GetInnerIDsInfo;
import ZXIN.GroupCmd;
import ZXIN.GroupHead;
import ZXIN.GroupPack;
import ZXIN.GroupType;
import ZXIN.Header;
import ZXIN.IdInfo;
import ZXIN.KeyType;
import ZXIN.MSGTYPE;
import ZXIN.MgkExprInfo;
import ZXIN.MsgInfo;
import ZXIN.Package;
import ZXIN.RegCmd;
import ZXIN.RegHead;
import ZXIN.RegPack;
import ZXIN.RelationListCmd;
import ZXIN.RelationListOpHead;
import ZXIN.RelationListOpPack;
import ZXIN.STMTYPE;
import ZXIN.SearchCMD;
import ZXIN.SearchHead;
import ZXIN.SearchPack;
import ZXIN.TerminalInfo;
import ZXIN.UserGameDetailData;
import ZXIN.UserInfoOpCmd;
import ZXIN.UserInfoOpHead;
import ZXIN.UserInfoOpPack;
import ZXIN.ValueInfo;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.TimeoutHolder;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.PackageCodec;
import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.StringUtils;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds each request from the ZXIN type of the same name and sends it, in order, on the
 * connection's channel. Every request method takes a TimeoutHolder last (ActionRunnable puts it
 * there) and starts it before sending; the reply arrives through SocketReceiver.
 */
public class ChatClient {
    /** Key of packages with encodeType 2; set by login, read by SocketReceiver. */
    public byte[] sessionKey;
    /**
     * Each task captures the channel when it is queued, so a later setChannel affects only
     * requests made after it.
     */
    private SocketChannel channel;
    /**
     * Created on first use and again after stop. Its single thread writes frames one at a time, in
     * queue order.
     */
    private ExecutorService executor;
    /**
     * uid and account are set by login and read under this object's lock by newPackage for every
     * header.
     */
    private long uid;
    private String account = "";
    /**
     * Sequence number of the last package built. newPackage pre-increments it, so the first
     * package after construction carries 1; login does not reset it.
     */
    private int seqNo;

    public void setChannel(SocketChannel channel) {
        this.channel = channel;
    }

    /**
     * shutdownNow drops queued requests that are not yet written and interrupts the running one;
     * the next submit builds a new executor.
     */
    public void stop() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Synchronized so two callers cannot each create an executor, and so tasks join the queue in
     * the order the calls took the lock.
     */
    private synchronized void submit(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /** Writes a frame as it is: the receiver echoes the server's ack frames with it. */
    public void send(final ByteBuffer buffer, final Package packet, final OnSendMsgResultListener listener) {
        // No timeout holder on this path. The only report is listener.onFailed when writeBuffer
        // returns an error text; success is silent, and a null listener hears nothing.
        submit(new BaseSendTask(sessionKey, channel, packet, listener) {
            @Override
            public void run() {
                String err = writeBuffer(buffer, packet);
                if (err != null && listener != null) {
                    listener.onFailed(err);
                }
            }
        });
    }

    /**
     * Synchronized like the field updates in login, so one header never mixes one login's uid with
     * another login's account or key.
     */
    private synchronized Package newPackage(CMD command, Object body, boolean fixedKey) throws Exception {
        Header header = new Header((short) 1, System.currentTimeMillis() / 1000, new IdInfo(uid, ChatManager.idType, account), 0, 0, "");
        // Encoding type 1 for fixedKey requests and whenever no session key is set, 2 otherwise.
        // Example: after login with a non-empty key, the login itself goes as 1 and the next
        // sendMsg as 2; after a login with an empty key, every package goes as 1.
        byte encodeType = (byte) (fixedKey || sessionKey == null ? 1 : 2);
        // A null body becomes an empty byte array, as for accessCTalk. Header and body are
        // serialized separately, and both travel inside the package.
        return new Package(uid, ++seqNo, command, encodeType, PackageCodec.serialize(header),
                body == null ? new byte[0] : PackageCodec.serialize(body));
    }

    /**
     * The timer starts before the package is built. So a package that cannot be built or written
     * still ends in the holder's failure action rather than in a silent wait.
     */
    private void send(CMD command, Object body, boolean fixedKey, TimeoutHolder holder) {
        if (holder != null) {
            holder.start();
        }
        final Package packet;
        try {
            // Serialization runs on the caller's thread; only the encryption and the write are
            // queued.
            packet = newPackage(command, body, fixedKey);
        } catch (Exception e) {
            SdkLog.log(command + " not sent: " + e);
            return;
        }
        // The session key is captured now, so a login that changes it afterwards does not touch
        // this already queued package.
        submit(new BaseSendTask(sessionKey, channel, packet, null) {
            @Override
            public void run() {
                // encryptAndSend returns an error text or null. The error is only logged; any
                // waiting listener learns of it only when its timeout fires.
                String err = encryptAndSend(packet);
                if (err != null) {
                    SdkLog.log(packet.command + " not sent: " + err);
                }
            }
        });
    }

    private void send(CMD command, Object body, TimeoutHolder holder) {
        send(command, body, false, holder);
    }

    /**
     * Used for bodies nested inside a pack. A failure becomes an unchecked exception that leaves
     * the public method before send runs, so no timer is started for that request.
     */
    private static byte[] bytes(Object body) {
        try {
            return PackageCodec.serialize(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Peer ids carry the uuid as decimal text in the account slot; only the sender's own header
     * carries the login account.
     */
    private IdInfo idOf(long uuid) {
        return new IdInfo(uuid, ChatManager.idType, String.valueOf(uuid));
    }

    // ---------------------------------- login and ids ----------------------------------

    public void login(TerminalInfo terminal, long uid, String account, String password, String token, byte[] key, TimeoutHolder holder) {
        // All three fields change under the lock that newPackage takes, so a package built at the
        // same moment sees either the old login or the new one, never a mix.
        synchronized (this) {
            this.uid = uid;
            this.account = account == null ? "" : account;
            // A null or empty key clears the session key, so every later package uses encoding
            // type 1.
            this.sessionKey = key != null && key.length > 0 ? key : null;
        }
        // The password travels as its UTF-8 bytes in the cookie slot; a null password becomes an
        // empty array.
        byte[] cookie = password == null ? new byte[0] : password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        CSLogin login = new CSLogin(terminal == null ? new TerminalInfo() : terminal, 0, 0, token, "", cookie,
                sessionKey == null ? new byte[0] : sessionKey);
        // fixedKey is true here, so the login goes with encoding type 1 even when a session key
        // was just set.
        send(CMD.CMDCSLogin, login, true, holder);
    }

    public void accessCTalk(TimeoutHolder holder) {
        // No body: newPackage puts an empty byte array in its place.
        send(CMD.CMDCSAccessCTalk, null, holder);
    }

    /**
     * The three id requests share one command. The RegHead's RegCmd tells them apart, and the body
     * travels serialized inside the RegPack.
     */
    private void sendReg(RegCmd command, Object body, TimeoutHolder holder) {
        send(CMD.CMDCSRegLogin, new RegPack(new RegHead(command, (short) 1, 0, "", 0), bytes(body)), holder);
    }

    public void getCTalkLoginUserInfo(String channelId, String account, byte[] reserve, TimeoutHolder holder) {
        sendReg(RegCmd.REGCSGETCTALKLOGINUUID, new GetCTalkLoginIDReq(channelId, account, reserve), holder);
    }

    public void getCTalkInnerID(String channelId, String account, String gameId, String serviceId, String zoneId, String roleId, byte[] reserve, TimeoutHolder holder) {
        sendReg(RegCmd.REGCSGETCTALKINNERID, new GetCTalkInnerIDReq(channelId, account, gameId, serviceId, zoneId, roleId, reserve), holder);
    }

    public void getCTalkInnerIDList(GetInnerIDsInfo[] infos, byte[] reserve, TimeoutHolder holder) {
        sendReg(RegCmd.REGCSBATCHGETINNERIDS, new GetBatchInnerIDsInfoReq(infos, reserve), holder);
    }

    // ---------------------------------- messages ----------------------------------

    /** chatType 0 sends to the user toId; any other value sends to the group toId. */
    public void sendMsg(long fromId, long toId, String msg, long chktime, String imageJson, int chatType, TimeoutHolder holder) {
        // chatType 0 puts toId in the receiver id with group 0; any other value sets the receiver
        // id to 0 and uses toId as the group. Example: toId 1002 with chatType 0 gives receiver
        // 1002 and group 0; toId 77 with chatType 1 gives receiver 0 and group 77.
        MsgInfo info = new MsgInfo(MSGTYPE.MSGSTRING, 0, chktime, idOf(fromId), idOf(chatType == 0 ? toId : 0),
                chatType == 0 ? 0 : toId, 0, 0);
        // The text goes as UTF-8 bytes, so msg must not be null.
        send(CMD.CMDCSSendMsg, new CSSendMsg(info, msg.getBytes(java.nio.charset.StandardCharsets.UTF_8)), holder);
    }

    public void sendFileMsg(long fromId, long toId, String filePath, long fileSize, String fileUrl, String msg, STMTYPE type, int time, TimeoutHolder holder) {
        // Starts the timer itself, because this path does not go through send.
        if (holder != null) {
            holder.start();
        }
        MsgInfo info = new MsgInfo(MSGTYPE.MSGSTREAM, 0, System.currentTimeMillis() / 1000, idOf(fromId), idOf(toId), 0, 0, 0);
        try {
            // The package is built with an empty body. The MsgInfo goes beside it to FileSendTask
            // in a CSSendMsg with no content, and its check time is read from the clock here.
            submit(new FileSendTask(sessionKey, channel, filePath, fileUrl, type, newPackage(CMD.CMDCSSendMsg, null, false),
                    new CSSendMsg(info, null), null));
        } catch (Exception e) {
            SdkLog.log("sendFileMsg not sent: " + e);
        }
    }

    /** toId 0 with a groupId sends to the group. */
    public void sendMagicFace(long fromId, long chktime, long toId, long groupId, String fileKey, String fileParam, TimeoutHolder holder) {
        MsgInfo info = new MsgInfo(MSGTYPE.MSGMGKEXPR, 0, chktime, idOf(fromId), idOf(toId), groupId, 0, 0);
        // The content is a serialized MgkExprInfo built from fileParam and then fileKey.
        send(CMD.CMDCSSendMsg, new CSSendMsg(info, bytes(new MgkExprInfo(fileParam, fileKey))), holder);
    }

    // ---------------------------------- groups ----------------------------------

    private void sendGroup(GroupCmd command, long grpId, Object body, TimeoutHolder holder) {
        // Every group request goes as CMDCSGroupOp. The GroupHead carries the operation and the
        // group id, which is 0 where no single group is named.
        send(CMD.CMDCSGroupOp, new GroupPack(new GroupHead(command, (short) 1, grpId, 0, 0, 0, ""), bytes(body)), holder);
    }

    public void createGroup(long hostId, String name, TimeoutHolder holder) {
        // Group id 0 because the group does not exist yet; the member list holds only the host.
        sendGroup(GroupCmd.GROUPCSCREATE, 0, new CSGroupCreate(name, new long[]{hostId}, hostId, GroupType.COMMONGROUP), holder);
    }

    public void groupInvite(long grpId, long[] ids, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSINVITE, grpId, new CSGroupInvite(grpId, ids), holder);
    }

    public void groupKickUser(long grpId, long[] ids, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSKICK, grpId, new CSGroupKick(grpId, ids), holder);
    }

    public void exitGroup(long grpId, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSEXIT, grpId, new CSGroupExit(grpId), holder);
    }

    public void groupRename(long grpId, String name, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSRENAME, grpId, new CSGroupRename(grpId, name), holder);
    }

    public void groupUpdateHead(long grpId, byte[] image, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSCHGIMG, grpId, new CSGroupChgImg(grpId, image), holder);
    }

    public void joinGroup(long grpId, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSJOIN, grpId, new CSGroupJoin(grpId), holder);
    }

    public void sendGetGroupInfo(long grpId, String md5, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSQUERYSINGLE, grpId, new CSGroupQuerySingle(grpId, md5), holder);
    }

    public void sendGetGroupInfos(String md5, TimeoutHolder holder) {
        sendGroup(GroupCmd.GROUPCSQUERY, 0, new CSGroupQuery(md5), holder);
    }

    /** The game's group: gamecode names the game, playerUids (comma separated) are its players. */
    public void getGroupInfoFromGame(long fromId, String gamecode, String playerUids, TimeoutHolder holder) {
        // A numeric game code also travels as a number; otherwise that number is 0. Example:
        // "1024" is sent as 1024 and "1024", and "rpg" as 0 and "rpg".
        long gameId = StringUtils.isNumeric(gamecode) ? Long.parseLong(gamecode) : 0;
        // The comma-separated uid list goes as UTF-8 bytes; null becomes an empty array.
        byte[] players = playerUids == null ? new byte[0] : playerUids.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        sendGroup(GroupCmd.GROUPCSQUERYGAMEMUTI, 0, new CSGroupQueryGameMuti(gameId, gamecode, "", players), holder);
    }

    // ---------------------------------- friends ----------------------------------

    private void sendRelation(RelationListCmd command, int flags, Object body, TimeoutHolder holder) {
        // The int that each friend call takes travels as the last field of the RelationListOpHead.
        send(CMD.CMDCSFriendListOp, new RelationListOpPack(new RelationListOpHead(command, (short) 1, 0, "", 0, flags), bytes(body)), holder);
    }

    /** msg travels as the invitation's text, groupid as the friend group the inviter puts toId in. */
    public void inviteFriend(long fromId, long toId, String msg, int groupid, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSInviteFriend, groupid, new CSFriendAddReq(fromId, toId, msg, null), holder);
    }

    public void addFriend(long userId, long friendId, int flags, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSDoAddFriend, flags, new CSFriendAdd(userId, friendId, null), holder);
    }

    public void reFuseFriend(long userId, long friendId, int flags, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSRefuseFriend, flags, new CSFriendRefused(userId, friendId, null), holder);
    }

    public void deleteFriend(long userId, long friendId, int flags, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSDelFriend, flags, new CSFriendDel(userId, friendId, null), holder);
    }

    public void addFriendToBlackList(long userId, long friendId, int flags, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSAdd2BlackList, flags, new CSBlackListAdd(userId, friendId, null), holder);
    }

    public void deleteFriendFromBlackList(long userId, long friendId, int flags, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSDelFromBlackList, flags, new CSBlackListDel(userId, friendId, null), holder);
    }

    public void selectUserAllFriends(long userId, int type, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSQueryRelationList, type, new CSRelationListQuery(userId, null), holder);
    }

    /** nums, the most users wanted, travels in the head's flags. */
    public void getRecommendFriends(IdInfo userId, int nums, TimeoutHolder holder) {
        sendRelation(RelationListCmd.CMDCSGetRecmdFrdInfo, nums, new CSGetRecmdFrdInfo(userId, null), holder);
    }

    // ---------------------------------- user info ----------------------------------

    private void sendUserInfo(UserInfoOpCmd command, Object body, TimeoutHolder holder) {
        // Every user-info request goes as CMDCSUserInfoOp, with the operation in the
        // UserInfoOpHead.
        send(CMD.CMDCSUserInfoOp, new UserInfoOpPack(new UserInfoOpHead(command, (short) 1, 0, 0, 0, ""), bytes(body)), holder);
    }

    /** map's keys are KeyType names (UISNICKNAME) or numbers; imageData goes with UISHEADIMAG. */
    public void updateUserInfo(long userId, byte[] imageData, Map<String, String> map, TimeoutHolder holder) {
        Map<KeyType, ValueInfo> infos = new HashMap<KeyType, ValueInfo>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A numeric key is looked up by number and any other key by its enum name. The
                // entry is then stored under the KeyType, so a number and a name for the same
                // KeyType land on one entry, and the one iterated later wins.
                KeyType key = StringUtils.isNumeric(entry.getKey()) ? KeyType.valueOf(Integer.parseInt(entry.getKey())) : KeyType.valueOf(entry.getKey());
                infos.put(key, new ValueInfo(entry.getValue(), key.name(), key, 0, null, null));
            }
        }
        // Image bytes always go under UISHEADIMAG. They keep any text value the map gave for that
        // key, or an empty text when it gave none.
        if (imageData != null) {
            ValueInfo head = infos.get(KeyType.UISHEADIMAG);
            infos.put(KeyType.UISHEADIMAG, new ValueInfo(head == null ? "" : head.value, KeyType.UISHEADIMAG.name(), KeyType.UISHEADIMAG, 0, null, imageData));
        }
        // infos is empty when map is null and no image is given; the request is still sent.
        sendUserInfo(UserInfoOpCmd.UISCSUPDATEUSERINFO, new CSUpdateUserInfo(userId, infos), holder);
    }

    public void selectUserInfo(long[] userIds, TimeoutHolder holder) {
        sendUserInfo(UserInfoOpCmd.UISCSSELECTUSERINFO, new CSSelectUserInfo(userIds), holder);
    }

    public void searchUserByNickName(String name, int index, int nums, TimeoutHolder holder) {
        // The body takes name, nums, index, the reverse of this method's last two arguments.
        send(CMD.CMDCSSearchOp, new SearchPack(new SearchHead(SearchCMD.CSSEARCHUSERNICKNAME, 0, ""),
                bytes(new CSSearchUsrNickName(name, nums, index))), holder);
    }

    // ---------------------------------- game data ----------------------------------

    private void sendGameData(GameDataCmd command, String gameId, Object body, TimeoutHolder holder) {
        // The game id travels in the GameDataOpHead, not in the body.
        send(CMD.CMDCSGameDataOp, new GameDataPack(new GameDataOpHead(command, gameId, (short) 1, 0, ""), bytes(body)), holder);
    }

    public void updateUserGameData(UserGameDetailData data, TimeoutHolder holder) {
        // The game id is read from data itself, so data must not be null.
        sendGameData(GameDataCmd.GDCSUPDATEGAMEDATA, data.gameId, new CSUpdateGameData(data), holder);
    }

    public void getFriendRankList(long fromId, String gameId, String rankKey, TimeoutHolder holder) {
        sendGameData(GameDataCmd.GDCSGETFRDRANKLIST, gameId, new CSGetFrdRankList(fromId, rankKey), holder);
    }

    public void getGameRankList(long fromId, String gameId, String rankKey, TimeoutHolder holder) {
        sendGameData(GameDataCmd.GDCSGETGAMERANKLIST, gameId, new CSGetGameRankList(fromId, rankKey), holder);
    }

    /** The players of the whole platform: an empty game id. */
    public void getAllFriendList(long fromId, String gameId, TimeoutHolder holder) {
        sendGameData(GameDataCmd.GDCSRCMDFRD, gameId, new CSSelPlatFormRCMDFrd(fromId), holder);
    }

    /**
     * Uses the same command as getAllFriendList; only the body type, single-game here and
     * platform-wide there, differs.
     */
    public void getOneGameFriendList(long fromId, String gameId, TimeoutHolder holder) {
        sendGameData(GameDataCmd.GDCSRCMDFRD, gameId, new CSSelRCMDFrd(fromId), holder);
    }
}
