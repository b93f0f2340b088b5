package chatserver;

import ZXIN.CMD;
import ZXIN.CSAckMsg;
import ZXIN.CSLogin;
import ZXIN.CSSendMsg;
import ZXIN.Header;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.KeyType;
import ZXIN.MSGTYPE;
import ZXIN.MsgInfo;
import ZXIN.Package;
import ZXIN.SCLogin;
import ZXIN.SCPushMsg;
import ZXIN.SCSendMsg;
import ZXIN.StreamData;
import ZXIN.ValueInfo;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's chat server, which can't be had here. A plain TCP server on
 * 127.0.0.1 that reads and writes the client's frames ([int32 -1][int32 N+4][Ice-encoded
 * ZXIN.Package]) and keeps everything in memory: the users it is given (addUser, or
 * uid:account:password arguments), who is connected, and each pushed message until the
 * recipient's client acks it (unacked ones go out again at its next login). Each answer is
 * computed from what it holds; nothing is persisted.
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

        User(long uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
            info.put(KeyType.UISNICKNAME, new ValueInfo(account, KeyType.UISNICKNAME.name(), KeyType.UISNICKNAME, 0, null, null));
        }

        IdInfo id() {
            return new IdInfo(uid, IDTYPE.IDNA, account);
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
        if (lastPart || err != null) {
            conn.send(CMD.CMDSCSendMsg, err == null ? 0 : 1, err == null ? "" : err, new SCSendMsg(err == null ? msgId : 0));
        }
    }

    String recipients(User from, MsgInfo info, List<Long> to) {
        if (from == null) {
            return "not logged in";
        }
        User user = users.get(info.toId.uuid);
        if (user == null) {
            return "unknown user " + info.toId.uuid;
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
