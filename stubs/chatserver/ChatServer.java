/*
 * Accepts connections on a daemon thread and gives each its own reader thread, which takes each
 * frame whose marker is -1, decrypts its head and body with the login's session key (encode type
 * 2) or the configured key (encode type 1), and hands it, under the server's lock, to one handler
 * per command family. Each handler answers with a reply command derived from the request's command
 * value and reports a refusal in the reply's head. Notifications go to the recipients' pending
 * lists and are sent at once to those connected. Most requests are refused until a login succeeds
 * on that connection, while the id lookups need no login.
 */
package chatserver;

import ZXIN.*;
import ZXIN.Package;

import com.alnevio.correspondence.config.Config;
import com.alnevio.correspondence.utils.CryptJni;
import com.alnevio.correspondence.utils.PackageCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's chat server, which can't be had here. A plain TCP server on
 * 127.0.0.1 that reads and writes the client's frames ([int32 -1][int32 N+4][Ice-encoded
 * ZXIN.Package]) and keeps everything in memory: the users it is given (addUser, or
 * uid:account:password arguments), who is connected, each pushed message until the recipient's
 * client acks it (unacked ones go out again at its next login), user info, friends, invitations,
 * black lists, groups, game data and inner ids. Each answer is computed from what it holds and
 * the requests it got; nothing is persisted. System notices and announcements come from its
 * operator (pushSystemNotice, pushAnnouncement).
 *
 * Start: java chatserver.ChatServer PORT [uid:account:password ...]
 */
public class ChatServer {

    static class User {
        final long uid;
        final String account;
        final String password;
        final Map<KeyType, ValueInfo> info = new HashMap<KeyType, ValueInfo>();
        /** pushes not acked yet: {msgId, MsgInfo, data} */
        final List<Object[]> pending = new ArrayList<Object[]>();
        final Map<Long, FriendInfo> friends = new LinkedHashMap<Long, FriendInfo>();
        final Set<Long> blackList = new LinkedHashSet<Long>();
        /** inviter -> the friend group the inviter asked for */
        final Map<Long, Integer> invitesFrom = new LinkedHashMap<Long, Integer>();
        final Map<String, UserGameDetailData> gameData = new LinkedHashMap<String, UserGameDetailData>();

        User(long uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
            info.put(KeyType.UISNICKNAME, new ValueInfo(account, KeyType.UISNICKNAME.name(), KeyType.UISNICKNAME, 0, null, null));
        }

        IdInfo id() {
            return new IdInfo(uid, IDTYPE.IDNA, account);
        }

        UserInfo userInfo() {
            return new UserInfo(id(), new HashMap<KeyType, ValueInfo>(info), new byte[0]);
        }

        String nickName() {
            ValueInfo nick = info.get(KeyType.UISNICKNAME);
            return nick == null || nick.value == null ? "" : nick.value;
        }
    }

    static class Group {
        final long id;
        String name;
        final long hostId;
        final GroupType type;
        final Set<Long> members = new LinkedHashSet<Long>();
        final List<String> imageUrls = new ArrayList<String>();

        Group(long id, String name, long hostId, GroupType type) {
            this.id = id;
            this.name = name;
            this.hostId = hostId;
            this.type = type;
        }

        GroupInfo info() {
            Map<Long, GroupMember> mems = new LinkedHashMap<Long, GroupMember>();
            for (long uid : members) {
                mems.put(uid, new GroupMember(uid, (byte) (uid == hostId ? 1 : 0), new byte[0]));
            }
            return new GroupInfo(id, name, hostId, imageUrls.toArray(new String[0]), members.size(), mems, new long[0], 200, type, new byte[0]);
        }
    }

    /** A request the server turns down; the message goes back as the reply's retStr. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    static void require(boolean ok, String message) throws Refused {
        if (!ok) {
            throw new Refused(message);
        }
    }

    class Connection implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        long uid;
        byte[] sessionKey;
        long fileMsgId;
        private int seqNo;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int marker = in.readInt();
                    byte[] data = new byte[in.readInt() - 4];
                    in.readFully(data);
                    if (marker == -1) {
                        receive(data);
                    }
                }
            } catch (IOException e) {
                // the client or stop() closed the connection
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.err.println("chat server: connection of " + uid + " ends: " + e);
                }
            } finally {
                close();
            }
        }

        private void receive(byte[] data) throws Exception {
            Package pkg = PackageCodec.decodePackage(ByteBuffer.wrap(data));
            byte[] key = pkg.encodeType == 2 ? sessionKey : pkg.encodeType == 1 ? Config.key : null;
            Header header = (Header) PackageCodec.deserialize(crypt(false, key, pkg.head), Header.class);
            synchronized (ChatServer.this) {
                handle(this, pkg.command, header, crypt(false, key, pkg.body));
            }
        }

        /** Sends a package; errors close the connection. */
        void send(CMD command, int retCode, String retStr, Object body) {
            try {
                User user = users.get(uid);
                Header header = new Header((short) 1, now(), user == null ? new IdInfo(0, IDTYPE.IDNA, "") : user.id(), 0, retCode, retStr);
                byte[] key = sessionKey != null ? sessionKey : Config.key;
                Package pkg = new Package(uid, ++seqNo, command, (byte) (sessionKey != null ? 2 : 1),
                        crypt(true, key, PackageCodec.serialize(header)),
                        crypt(true, key, body == null ? new byte[0] : PackageCodec.serialize(body)));
                ByteBuffer frame = PackageCodec.encodePackage(pkg);
                synchronized (out) {
                    out.write(frame.array(), 0, frame.limit());
                    out.flush();
                }
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            synchronized (ChatServer.this) {
                if (online.get(uid) == this) {
                    online.remove(uid);
                }
                connections.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private final int port;
    private ServerSocket serverSocket;
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<Long, Connection> online = new HashMap<Long, Connection>();
    final List<Connection> connections = new ArrayList<Connection>();
    private long lastMsgId = System.currentTimeMillis();
    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private long lastGroupId = 7000;
    /** game id|area|server -> the game's group */
    final Map<String, Long> gameGroups = new HashMap<String, Long>();
    /** game id|service id|zone id|role id -> inner id */
    final Map<String, Long> innerIds = new HashMap<String, Long>();

    public ChatServer(int port) {
        this.port = port;
    }

    public synchronized void addUser(long uid, String account, String password) {
        users.put(uid, new User(uid, account, password));
    }

    /** Listens on 127.0.0.1 and returns the port (a free one when the given port is 0). */
    public int start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Connection connection = new Connection(serverSocket.accept());
                        synchronized (ChatServer.this) {
                            connections.add(connection);
                        }
                        Thread reader = new Thread(connection, "chat-server-connection");
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "chat-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        List<Connection> open;
        synchronized (this) {
            open = new ArrayList<Connection>(connections);
        }
        for (Connection connection : open) {
            connection.close();
        }
    }

    /** Closes the connection of a logged-in user, as a server going away does. */
    public void disconnect(long uid) {
        Connection connection;
        synchronized (this) {
            connection = online.get(uid);
        }
        if (connection != null) {
            connection.close();
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static byte[] crypt(boolean encrypt, byte[] key, byte[] data) {
        if (key == null || data == null || data.length == 0) {
            return data;
        }
        return encrypt ? CryptJni.encryptV2(key, data, data.length) : CryptJni.decryptV2(key, data, data.length);
    }

    static Object read(byte[] data, Class<?> type) throws Exception {
        return PackageCodec.deserialize(data, type);
    }

    static byte[] bytes(Object body) throws Exception {
        return PackageCodec.serialize(body);
    }

    synchronized long newMsgId() {
        return ++lastMsgId;
    }

    // ---------------------------------- requests ----------------------------------

    void handle(Connection conn, CMD command, Header header, byte[] body) throws Exception {
        switch (command) {
            case CMDCSLogin:
                login(conn, header, (CSLogin) read(body, CSLogin.class));
                break;
            case CMDCSSendMsg:
                sendMsg(conn, (CSSendMsg) read(body, CSSendMsg.class));
                break;
            case CMDCSAckMsg:
                ack(conn, (CSAckMsg) read(body, CSAckMsg.class));
                break;
            case CMDCSGroupOp:
                group(conn, users.get(conn.uid), (GroupPack) read(body, GroupPack.class));
                break;
            case CMDCSFriendListOp:
                relation(conn, users.get(conn.uid), (RelationListOpPack) read(body, RelationListOpPack.class));
                break;
            case CMDCSUserInfoOp:
                userInfo(conn, users.get(conn.uid), (UserInfoOpPack) read(body, UserInfoOpPack.class));
                break;
            case CMDCSSearchOp:
                search(conn, users.get(conn.uid), (SearchPack) read(body, SearchPack.class));
                break;
            case CMDCSGameDataOp:
                gameData(conn, users.get(conn.uid), (GameDataPack) read(body, GameDataPack.class));
                break;
            case CMDCSRegLogin:
                reg(conn, (RegPack) read(body, RegPack.class));
                break;
            default:
                break;
        }
    }

    private void login(Connection conn, Header header, CSLogin login) {
        User user = users.get(header.userId.uuid);
        String password = new String(login.loginCookie, StandardCharsets.UTF_8);
        if (user == null || !user.password.equals(password)) {
            // refused: the answer, then the connection is closed
            conn.send(CMD.CMDSCLogin, 1, user == null ? "unknown user " + header.userId.uuid : "wrong password", null);
            conn.close();
            return;
        }
        Connection previous = online.get(user.uid);
        if (previous != null && previous != conn) {
            previous.close();
        }
        conn.uid = user.uid;
        conn.sessionKey = login.reserve.length > 0 ? login.reserve : null;
        online.put(user.uid, conn);
        conn.send(CMD.CMDSCLogin, 0, "", new SCLogin(now(), 0, new byte[0]));
        for (Object[] push : new ArrayList<Object[]>(user.pending)) {
            deliver(conn, (MsgInfo) push[1], (byte[]) push[2]);
        }
    }

    /** Text, file chunk or magic face, to one user (toId) or to the members of a group. */
    private void sendMsg(Connection conn, CSSendMsg msg) throws Exception {
        User from = users.get(conn.uid);
        MsgInfo info = msg.info;
        List<Long> to = new ArrayList<Long>();
        String err = recipients(from, info, to);
        boolean lastPart = true;
        long msgId;
        if (info.type == MSGTYPE.MSGSTREAM) {
            StreamData part = (StreamData) read(msg.data, StreamData.class);
            if (part.info.packSeq <= 1) {
                conn.fileMsgId = newMsgId();
            }
            msgId = conn.fileMsgId;
            lastPart = part.info.packSeq >= part.info.packNum;
        } else {
            msgId = newMsgId();
        }
        if (err == null) {
            for (long uid : to) {
                push(uid, new MsgInfo(info.type, msgId, now(), from.id(), new IdInfo(uid, IDTYPE.IDNA, String.valueOf(uid)),
                        info.groupId, info.msgFlags, info.expireTimeLen), msg.data);
            }
        }
        if (lastPart) {
            // a file is answered once, after its last part
            conn.send(CMD.CMDSCSendMsg, err == null ? 0 : 1, err == null ? "" : err, new SCSendMsg(err == null ? msgId : 0));
        }
    }

    String recipients(User from, MsgInfo info, List<Long> to) {
        if (from == null) {
            return "not logged in";
        }
        if (info.groupId != 0) {
            Group group = groups.get(info.groupId);
            if (group == null || !group.members.contains(from.uid)) {
                return "not a member of group " + info.groupId;
            }
            for (long uid : group.members) {
                if (uid != from.uid) {
                    to.add(uid);
                }
            }
            return null;
        }
        User user = users.get(info.toId.uuid);
        if (user == null) {
            return "unknown user " + info.toId.uuid;
        }
        if (user.blackList.contains(from.uid)) {
            return "user " + user.uid + " has blocked you";
        }
        to.add(user.uid);
        return null;
    }

    private void ack(Connection conn, CSAckMsg ack) {
        User user = users.get(conn.uid);
        if (user == null) {
            return;
        }
        for (Iterator<Object[]> it = user.pending.iterator(); it.hasNext(); ) {
            long msgId = (Long) it.next()[0];
            if (msgId >= ack.bgnIdx && msgId <= ack.endIdx) {
                it.remove();
            }
        }
    }

    /** Keeps the push until the recipient acks it, and sends it now when the recipient is connected. */
    void push(long uid, MsgInfo info, byte[] data) {
        User user = users.get(uid);
        if (user == null) {
            return;
        }
        user.pending.add(new Object[]{info.msgId, info, data});
        Connection conn = online.get(uid);
        if (conn != null) {
            deliver(conn, info, data);
        }
    }

    private void deliver(Connection conn, MsgInfo info, byte[] data) {
        conn.send(CMD.CMDSCPushMsg, 0, "", new SCPushMsg(info, data));
        CSAckMsg ack = new CSAckMsg();
        ack.bgnIdx = info.msgId;
        ack.endIdx = info.msgId;
        conn.send(CMD.CMDCSAckMsg, 0, "", ack);
    }

    // ---------------------------------- operator pushes ----------------------------------

    /** A system notice to every user (kept for those not connected). */
    public synchronized void pushSystemNotice(String title, String text, String picUrl) throws Exception {
        long msgId = newMsgId();
        for (User user : users.values()) {
            push(user.uid, new MsgInfo(MSGTYPE.MSGSYSNTF, msgId, now(), new IdInfo(0, IDTYPE.IDSYS, "system"), toId(user.uid), 0, 0, 0),
                    bytes(new TeleTextData(title, picUrl, text)));
        }
    }

    /** An announcement from one member to the members of a group. */
    public synchronized void pushAnnouncement(long groupId, long fromUid, String title, String text, String picUrl) throws Exception {
        long msgId = newMsgId();
        for (long uid : groups.get(groupId).members) {
            push(uid, new MsgInfo(MSGTYPE.MSGANCENTF, msgId, now(), users.get(fromUid).id(), toId(uid), groupId, 0, 0),
                    bytes(new TeleTextData(title, picUrl, text)));
        }
    }

    static IdInfo toId(long uid) {
        return new IdInfo(uid, IDTYPE.IDNA, String.valueOf(uid));
    }

    User user(long uid) throws Refused {
        User user = users.get(uid);
        require(user != null, "unknown user " + uid);
        return user;
    }

    // ---------------------------------- groups ----------------------------------

    private void group(Connection conn, User me, GroupPack pack) throws Exception {
        GroupCmd command = pack.head.grpCmd;
        GroupCmd answer = GroupCmd.valueOf(command.value() + 100);
        long grpId = pack.head.grpId;
        Object body = null;
        try {
            require(me != null, "not logged in");
            switch (command) {
                case GROUPCSCREATE: {
                    CSGroupCreate create = (CSGroupCreate) read(pack.data, CSGroupCreate.class);
                    require(create.grpName != null && create.grpName.length() > 0, "group name is empty");
                    Group group = new Group(++lastGroupId, create.grpName, me.uid, create.grpType);
                    group.members.add(me.uid);
                    for (long uid : create.grpMembers) {
                        group.members.add(user(uid).uid);
                    }
                    groups.put(group.id, group);
                    grpId = group.id;
                    body = new SCGroupCreate(group.id);
                    break;
                }
                case GROUPCSINVITE: {
                    CSGroupInvite invite = (CSGroupInvite) read(pack.data, CSGroupInvite.class);
                    Group group = memberOf(me, invite.grpId);
                    for (long uid : invite.grpMembers) {
                        user(uid);
                    }
                    for (long uid : invite.grpMembers) {
                        group.members.add(uid);
                    }
                    groupPush(me, group, GroupMsgType.GROUPMSGINVITE, me.uid, invite.grpMembers, null);
                    break;
                }
                case GROUPCSKICK: {
                    CSGroupKick kick = (CSGroupKick) read(pack.data, CSGroupKick.class);
                    Group group = memberOf(me, kick.grpId);
                    require(group.hostId == me.uid, "only the group's host can remove members");
                    for (long uid : kick.uids) {
                        require(group.members.contains(uid) && uid != me.uid, "user " + uid + " can't be removed from group " + group.id);
                    }
                    Set<Long> told = new LinkedHashSet<Long>(group.members);
                    for (long uid : kick.uids) {
                        group.members.remove(uid);
                    }
                    groupPush(me, group, GroupMsgType.GROUPMSGEXIT, me.uid, kick.uids, told);
                    break;
                }
                case GROUPCSEXIT: {
                    Group group = memberOf(me, ((CSGroupExit) read(pack.data, CSGroupExit.class)).grpId);
                    group.members.remove(me.uid);
                    if (group.members.isEmpty()) {
                        groups.remove(group.id);
                    }
                    groupPush(me, group, GroupMsgType.GROUPMSGEXIT, 0, new long[]{me.uid}, null);
                    break;
                }
                case GROUPCSRENAME: {
                    CSGroupRename rename = (CSGroupRename) read(pack.data, CSGroupRename.class);
                    Group group = memberOf(me, rename.grpId);
                    require(rename.grpName != null && rename.grpName.length() > 0, "group name is empty");
                    group.name = rename.grpName;
                    groupPush(me, group, GroupMsgType.GROUPMSGRENAME, me.uid, new long[0], null);
                    break;
                }
                case GROUPCSCHGIMG: {
                    CSGroupChgImg image = (CSGroupChgImg) read(pack.data, CSGroupChgImg.class);
                    Group group = memberOf(me, image.grpId);
                    require(image.imgData.length > 0, "the image is empty");
                    group.imageUrls.clear();
                    group.imageUrls.add("group/" + group.id + "/head-" + Integer.toHexString(Arrays.hashCode(image.imgData)) + ".img");
                    groupPush(me, group, GroupMsgType.GROUPMSGCHGIMG, me.uid, new long[0], null);
                    break;
                }
                case GROUPCSJOIN: {
                    long id = ((CSGroupJoin) read(pack.data, CSGroupJoin.class)).grpId;
                    Group group = groups.get(id);
                    require(group != null, "unknown group " + id);
                    require(!group.members.contains(me.uid), "already a member of group " + id);
                    group.members.add(me.uid);
                    groupPush(me, group, GroupMsgType.GROUPMSGJOIN, me.uid, new long[]{me.uid}, null);
                    break;
                }
                case GROUPCSQUERYSINGLE: {
                    CSGroupQuerySingle query = (CSGroupQuerySingle) read(pack.data, CSGroupQuerySingle.class);
                    Group group = groups.get(query.grpId);
                    require(group != null, "unknown group " + query.grpId);
                    GroupInfo info = group.info();
                    body = new SCGroupQuerySingle(info, md5(info));
                    break;
                }
                case GROUPCSQUERY: {
                    // one part a group, the last one has seqNo == seqCnt
                    List<GroupInfo> mine = new ArrayList<GroupInfo>();
                    for (Group group : groups.values()) {
                        if (group.members.contains(me.uid)) {
                            mine.add(group.info());
                        }
                    }
                    String md5 = md5(mine.toArray());
                    int count = Math.max(1, mine.size());
                    for (int i = 0; i < count; i++) {
                        GroupInfo[] part = mine.isEmpty() ? new GroupInfo[0] : new GroupInfo[]{mine.get(i)};
                        groupReply(conn, answer, 0, i + 1, count, null, new SCGroupQuery(part, md5));
                    }
                    return;
                }
                case GROUPCSQUERYGAMEMUTI: {
                    CSGroupQueryGameMuti query = (CSGroupQueryGameMuti) read(pack.data, CSGroupQueryGameMuti.class);
                    require(query.gameId != 0 || query.gameAreaNo.length() > 0, "no game given");
                    String key = query.gameId + "|" + query.gameAreaNo + "|" + query.gameServerNo;
                    Group group = groups.get(gameGroups.get(key));
                    if (group == null) {
                        group = new Group(++lastGroupId, query.gameAreaNo.length() > 0 ? query.gameAreaNo : String.valueOf(query.gameId), me.uid, GroupType.GAMEGROUP);
                        groups.put(group.id, group);
                        gameGroups.put(key, group.id);
                    }
                    group.members.add(me.uid);
                    for (String uid : new String(query.reserve, StandardCharsets.UTF_8).split("[,; ]+")) {
                        if (uid.matches("\\d+") && users.containsKey(Long.parseLong(uid))) {
                            group.members.add(Long.parseLong(uid));
                        }
                    }
                    grpId = group.id;
                    body = new SCGroupQueryGameMuti(group.id, new byte[0]);
                    break;
                }
                default:
                    throw new Refused("unsupported group command " + command);
            }
            groupReply(conn, answer, grpId, 1, 1, null, body);
        } catch (Refused e) {
            Object empty = command == GroupCmd.GROUPCSCREATE ? new SCGroupCreate(0)
                    : command == GroupCmd.GROUPCSQUERY ? new SCGroupQuery(new GroupInfo[0], "")
                    : command == GroupCmd.GROUPCSQUERYGAMEMUTI ? new SCGroupQueryGameMuti(0, new byte[0]) : null;
            groupReply(conn, answer, grpId, 1, 1, e.getMessage(), empty);
        }
    }

    private Group memberOf(User me, long grpId) throws Refused {
        Group group = groups.get(grpId);
        require(group != null, "unknown group " + grpId);
        require(group.members.contains(me.uid), "not a member of group " + grpId);
        return group;
    }

    /** Tells the group's members (and told, when given) what changed. */
    private void groupPush(User me, Group group, GroupMsgType type, long fromId, long[] toIds, Set<Long> told) throws Exception {
        byte[] data = bytes(new GroupMsg(type, group.id, group.name, fromId, toIds, new long[0], new long[0]));
        long msgId = newMsgId();
        for (long uid : told != null ? told : group.members) {
            if (uid != me.uid) {
                push(uid, new MsgInfo(MSGTYPE.MSGGRPNTF, msgId, now(), me.id(), toId(uid), group.id, 0, 0), data);
            }
        }
    }

    private void groupReply(Connection conn, GroupCmd answer, long grpId, int seqNo, int seqCnt, String err, Object body) throws Exception {
        conn.send(CMD.CMDSCGroupOp, 0, "", new GroupPack(new GroupHead(answer, (short) 1, grpId, seqNo, seqCnt,
                err == null ? 0 : 1, err == null ? "" : err), body == null ? new byte[0] : bytes(body)));
    }

    static String md5(Object... values) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(Arrays.deepToString(values).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------- friends ----------------------------------

    private void relation(Connection conn, User me, RelationListOpPack pack) throws Exception {
        RelationListCmd command = pack.head.command;
        Object body = null;
        String err = null;
        try {
            require(me != null, "not logged in");
            switch (command) {
                case CMDCSInviteFriend: {
                    CSFriendAddReq req = (CSFriendAddReq) read(pack.data, CSFriendAddReq.class);
                    User to = user(req.friendId);
                    require(to.uid != me.uid && !me.friends.containsKey(to.uid), "user " + to.uid + " is already a friend");
                    require(!to.blackList.contains(me.uid), "user " + to.uid + " has blocked you");
                    to.invitesFrom.put(me.uid, pack.head.flags);
                    friendPush(me, to.uid, RelationMsgType.FriendMsgInvite, pack.head.flags, req.strGameId);
                    body = new SCFriendAddReq(to.uid, req.strGameId, new byte[0]);
                    break;
                }
                case CMDCSDoAddFriend: {
                    User from = invitation(me, ((CSFriendAdd) read(pack.data, CSFriendAdd.class)).friendId);
                    from.friends.put(me.uid, new FriendInfo(me.uid, "", me.invitesFrom.remove(from.uid)));
                    me.friends.put(from.uid, new FriendInfo(from.uid, "", pack.head.flags));
                    friendPush(me, from.uid, RelationMsgType.FriendMsgAccepted, 0, "");
                    body = new SCFriendAdd(from.uid, new byte[0]);
                    break;
                }
                case CMDCSRefuseFriend: {
                    User from = invitation(me, ((CSFriendRefused) read(pack.data, CSFriendRefused.class)).friendId);
                    me.invitesFrom.remove(from.uid);
                    friendPush(me, from.uid, RelationMsgType.FriendMsgRefused, 0, "");
                    body = new SCFriendRefused(from.uid, new byte[0]);
                    break;
                }
                case CMDCSDelFriend: {
                    long friendId = ((CSFriendDel) read(pack.data, CSFriendDel.class)).friendId;
                    require(me.friends.remove(friendId) != null, "user " + friendId + " is not a friend");
                    user(friendId).friends.remove(me.uid);
                    body = new SCFriendDel(friendId, new byte[0]);
                    break;
                }
                case CMDCSAdd2BlackList: {
                    long friendId = user(((CSBlackListAdd) read(pack.data, CSBlackListAdd.class)).friendId).uid;
                    require(me.blackList.add(friendId), "user " + friendId + " is already on the black list");
                    body = new SCBlackListAdd(friendId, new byte[0]);
                    break;
                }
                case CMDCSDelFromBlackList: {
                    long friendId = ((CSBlackListDel) read(pack.data, CSBlackListDel.class)).friendId;
                    require(me.blackList.remove(friendId), "user " + friendId + " is not on the black list");
                    body = new SCBlackListDel(friendId, new byte[0]);
                    break;
                }
                case CMDCSQueryRelationList: {
                    User user = user(((CSRelationListQuery) read(pack.data, CSRelationListQuery.class)).userId);
                    Map<Long, FGroupInfo> friendGroups = new LinkedHashMap<Long, FGroupInfo>();
                    List<Long> rvsFriends = new ArrayList<Long>();
                    for (FriendInfo friend : user.friends.values()) {
                        friendGroups.put(friend.groupId, new FGroupInfo(friend.groupId, "group " + friend.groupId));
                    }
                    for (User other : users.values()) {
                        if (other.friends.containsKey(user.uid)) {
                            rvsFriends.add(other.uid);
                        }
                    }
                    body = new SCRelationListQuery(longs(user.blackList), longs(rvsFriends), friendGroups.values().toArray(new FGroupInfo[0]),
                            user.friends.values().toArray(new FriendInfo[0]), new byte[0]);
                    break;
                }
                case CMDCSGetRecmdFrdInfo: {
                    User user = user(((CSGetRecmdFrdInfo) read(pack.data, CSGetRecmdFrdInfo.class)).userId.uuid);
                    List<UserInfo> found = new ArrayList<UserInfo>();
                    for (User other : users.values()) {
                        if (other != user && !user.friends.containsKey(other.uid) && !user.blackList.contains(other.uid)
                                && (pack.head.flags <= 0 || found.size() < pack.head.flags)) {
                            found.add(other.userInfo());
                        }
                    }
                    body = new SCGetRecmdFrdRsp(found.toArray(new UserInfo[0]), new byte[0]);
                    break;
                }
                default:
                    throw new Refused("unsupported friend command " + command);
            }
        } catch (Refused e) {
            err = e.getMessage();
        }
        conn.send(CMD.CMDSCFriendListOp, 0, "", new RelationListOpPack(new RelationListOpHead(RelationListCmd.valueOf(command.value() + 1000),
                (short) 1, err == null ? 0 : 1, err == null ? "" : err, 0, pack.head.flags), body == null ? new byte[0] : bytes(body)));
    }

    private User invitation(User me, long fromId) throws Refused {
        require(me.invitesFrom.containsKey(fromId), "no invitation from user " + fromId);
        return user(fromId);
    }

    private void friendPush(User me, long uid, RelationMsgType type, int flags, String text) throws Exception {
        push(uid, new MsgInfo(MSGTYPE.MSGNETFRIENDNTF, newMsgId(), now(), me.id(), toId(uid), 0, 0, 0),
                bytes(new RelationInfoMsg(type, flags, me.uid, uid, text)));
    }

    static long[] longs(java.util.Collection<Long> values) {
        long[] result = new long[values.size()];
        int i = 0;
        for (long value : values) {
            result[i++] = value;
        }
        return result;
    }

    // ---------------------------------- user info and search ----------------------------------

    private void userInfo(Connection conn, User me, UserInfoOpPack pack) throws Exception {
        UserInfoOpCmd command = pack.head.cmd;
        Object body = null;
        String err = null;
        try {
            require(me != null, "not logged in");
            switch (command) {
                case UISCSUPDATEUSERINFO: {
                    CSUpdateUserInfo update = (CSUpdateUserInfo) read(pack.data, CSUpdateUserInfo.class);
                    require(update.userId == me.uid, "only your own info can be changed");
                    require(!update.userKeyInfos.isEmpty(), "nothing to change");
                    me.info.putAll(update.userKeyInfos);
                    byte[] data = bytes(new UISMsg(UISMsgType.UISUPDATE, me.uid, ((Set<KeyType>) update.userKeyInfos.keySet()).toArray(new KeyType[0]), new byte[0]));
                    for (long uid : me.friends.keySet()) {
                        push(uid, new MsgInfo(MSGTYPE.MSGUISNTF, newMsgId(), now(), me.id(), toId(uid), 0, 0, 0), data);
                    }
                    break;
                }
                case UISCSSELECTUSERINFO: {
                    long[] ids = ((CSSelectUserInfo) read(pack.data, CSSelectUserInfo.class)).userIds;
                    UserInfo[] infos = new UserInfo[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        infos[i] = user(ids[i]).userInfo();
                    }
                    body = new SCSelectUserInfo(infos);
                    break;
                }
                default:
                    throw new Refused("unsupported user info command " + command);
            }
        } catch (Refused e) {
            err = e.getMessage();
        }
        conn.send(CMD.CMDSCUserInfoOp, 0, "", new UserInfoOpPack(new UserInfoOpHead(UserInfoOpCmd.valueOf(command.value() + 100), (short) 1, 1, 1,
                err == null ? 0 : 1, err == null ? "" : err), body == null ? new byte[0] : bytes(body)));
    }

    /** Users whose nickname holds the name (ignoring case), one page of them. */
    private void search(Connection conn, User me, SearchPack pack) throws Exception {
        Object body = null;
        String err = null;
        try {
            require(me != null, "not logged in");
            CSSearchUsrNickName search = (CSSearchUsrNickName) read(pack.data, CSSearchUsrNickName.class);
            require(search.searchNickName.length() > 0, "no nickname to search for");
            List<String> found = new ArrayList<String>();
            for (User user : users.values()) {
                if (user.nickName().toLowerCase().contains(search.searchNickName.toLowerCase())) {
                    found.add(String.valueOf(user.uid));
                }
            }
            int per = search.numOfResultsPerPage > 0 ? search.numOfResultsPerPage : Math.max(1, found.size());
            int from = Math.min(found.size(), Math.max(0, search.pageIndex) * per);
            body = new SCSearchUsrNickName(found.subList(from, Math.min(found.size(), from + per)).toArray(new String[0]));
        } catch (Refused e) {
            err = e.getMessage();
        }
        conn.send(CMD.CMDSCSearchOp, 0, "", new SearchPack(new SearchHead(SearchCMD.SCSEARCHUSERNICKNAME, err == null ? 0 : 1, err == null ? "" : err),
                body == null ? new byte[0] : bytes(body)));
    }

    // ---------------------------------- game data ----------------------------------

    private void gameData(Connection conn, User me, GameDataPack pack) throws Exception {
        GameDataCmd command = pack.head.gameCmd;
        String gameId = pack.head.gameId;
        Object body = null;
        String err = null;
        try {
            require(me != null, "not logged in");
            switch (command) {
                case GDCSUPDATEGAMEDATA: {
                    UserGameDetailData data = ((CSUpdateGameData) read(pack.data, CSUpdateGameData.class)).data;
                    require(data.userId.uuid == me.uid, "only your own game data can be changed");
                    require(data.gameId.length() > 0, "no game id");
                    if (data.latestPlayGameTime == 0) {
                        data.latestPlayGameTime = now();
                    }
                    me.gameData.put(data.gameId, data);
                    for (long uid : me.friends.keySet()) {
                        push(uid, new MsgInfo(MSGTYPE.MSGDNMCNTF, newMsgId(), now(), me.id(), toId(uid), 0, 0, 0), new byte[0]);
                    }
                    break;
                }
                case GDCSGETFRDRANKLIST: {
                    CSGetFrdRankList req = (CSGetFrdRankList) read(pack.data, CSGetFrdRankList.class);
                    Set<Long> who = new LinkedHashSet<Long>(user(req.userId).friends.keySet());
                    who.add(req.userId);
                    body = rank(req.userId, who, gameId, req.rankKey, false);
                    break;
                }
                case GDCSGETGAMERANKLIST: {
                    CSGetGameRankList req = (CSGetGameRankList) read(pack.data, CSGetGameRankList.class);
                    body = rank(req.userId, users.keySet(), gameId, req.rankKey, true);
                    break;
                }
                case GDCSRCMDFRD: {
                    // the players of one game, or of the whole platform (their latest game) when the game id is empty
                    long self = ((CSSelRCMDFrd) read(pack.data, CSSelRCMDFrd.class)).userId;
                    List<UserGameDetailData> players = new ArrayList<UserGameDetailData>();
                    for (User user : users.values()) {
                        UserGameDetailData latest = null;
                        for (UserGameDetailData data : user.gameData.values()) {
                            if ((gameId.length() == 0 || gameId.equals(data.gameId))
                                    && (latest == null || data.latestPlayGameTime > latest.latestPlayGameTime)) {
                                latest = data;
                            }
                        }
                        if (user.uid != self && latest != null) {
                            players.add(latest);
                        }
                    }
                    body = new SCGetRCMDFrd(players.toArray(new UserGameDetailData[0]));
                    break;
                }
                default:
                    throw new Refused("unsupported game data command " + command);
            }
        } catch (Refused e) {
            err = e.getMessage();
            body = command == GameDataCmd.GDCSGETFRDRANKLIST ? new SCGetRankList(new UserGameDetailData[0], 0)
                    : command == GameDataCmd.GDCSGETGAMERANKLIST ? new SCGetGameRankList(new UserGameDetailData[0], 0) : null;
        }
        conn.send(CMD.CMDSCGameDataOp, 0, "", new GameDataPack(new GameDataOpHead(GameDataCmd.valueOf(command.value() + 100), gameId, (short) 1,
                err == null ? 0 : 1, err == null ? "" : err), body == null ? new byte[0] : bytes(body)));
    }

    /** The users' game data of the game, highest value of rankKey first; selfRank counts from 1 (0: not ranked). */
    private Object rank(long self, java.util.Collection<Long> who, String gameId, final String rankKey, boolean wholeGame) throws Refused {
        require(rankKey.length() > 0, "no rank key");
        List<UserGameDetailData> ranked = new ArrayList<UserGameDetailData>();
        for (long uid : who) {
            UserGameDetailData data = user(uid).gameData.get(gameId);
            if (data != null && data.gameAttri.get(rankKey) != null) {
                ranked.add(data);
            }
        }
        Collections.sort(ranked, new Comparator<UserGameDetailData>() {
            @Override
            public int compare(UserGameDetailData a, UserGameDetailData b) {
                return Long.compare((Long) b.gameAttri.get(rankKey), (Long) a.gameAttri.get(rankKey));
            }
        });
        long selfRank = 0;
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).userId.uuid == self) {
                selfRank = i + 1;
            }
        }
        UserGameDetailData[] list = ranked.toArray(new UserGameDetailData[0]);
        return wholeGame ? new SCGetGameRankList(list, selfRank) : new SCGetRankList(list, selfRank);
    }

    // ---------------------------------- ids (no login needed) ----------------------------------

    private void reg(Connection conn, RegPack pack) throws Exception {
        RegCmd command = pack.head.command;
        Object body = null;
        String err = null;
        try {
            switch (command) {
                case REGCSGETCTALKLOGINUUID: {
                    GetCTalkLoginIDReq req = (GetCTalkLoginIDReq) read(pack.data, GetCTalkLoginIDReq.class);
                    for (User user : users.values()) {
                        if (user.account.equals(req.account)) {
                            body = new GetCTalkLoginIDRsp(user.uid, new byte[0]);
                        }
                    }
                    require(body != null, "unknown account " + req.account);
                    break;
                }
                case REGCSGETCTALKINNERID: {
                    GetCTalkInnerIDReq req = (GetCTalkInnerIDReq) read(pack.data, GetCTalkInnerIDReq.class);
                    require(req.roleId.length() > 0, "no role id");
                    String key = req.gameId + "|" + req.serviceId + "|" + req.zoneId + "|" + req.roleId;
                    if (!innerIds.containsKey(key)) {
                        innerIds.put(key, 5000000L + innerIds.size() + 1);
                    }
                    body = new GetCTalkInnerIDRsp(innerIds.get(key), new byte[0]);
                    break;
                }
                case REGCSBATCHGETINNERIDS: {
                    GetInnerIDsInfo[] infos = ((GetBatchInnerIDsInfoReq) read(pack.data, GetBatchInnerIDsInfoReq.class)).infoSeq;
                    require(infos.length > 0, "no roles asked for");
                    long[] ids = new long[infos.length];
                    for (int i = 0; i < infos.length; i++) {
                        Long id = innerIds.get(infos[i].gameId + "|" + infos[i].serviceId + "|" + infos[i].zoneId + "|" + infos[i].roleId);
                        ids[i] = id == null ? 0 : id;
                    }
                    body = new GetBatchInnerIDsInfoResp(ids, new byte[0]);
                    break;
                }
                default:
                    throw new Refused("unsupported command " + command);
            }
        } catch (Refused e) {
            err = e.getMessage();
        }
        conn.send(CMD.CMDSCRegLogin, 0, "", new RegPack(new RegHead(RegCmd.valueOf(command.value() + 100), (short) 1,
                err == null ? 0 : 1, err == null ? "" : err, 0), body == null ? new byte[0] : bytes(body)));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java chatserver.ChatServer PORT [uid:account:password ...]");
            System.exit(2);
        }
        ChatServer server = new ChatServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 3);
            server.addUser(Long.parseLong(user[0]), user[1], user[2]);
        }
        int port = server.start();
        System.out.println("chat server stand-in on 127.0.0.1:" + port + " with " + (args.length - 1) + " users");
        Thread.currentThread().join();
    }
}
