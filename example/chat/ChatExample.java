/*
 * Runs two chat clients in one process against one server. bob and then alice log in through
 * login, which blocks until its listener answers or 15 seconds pass. bob registers a message
 * listener, alice sends him one text, and main waits up to 15 seconds for that listener to fire.
 * The process exits with 0 when bob's listener ran, and with 1 when it did not or when a login
 * failed.
 */
package chat;

import ZXIN.TerminalInfo;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the game's part against the chat server stand-in: logs alice (1001) and bob (1002) in
 * through ChatManager, alice sends bob a text, and it prints what bob's message listener got.
 *
 * Run: java chat.ChatExample HOST PORT, with the stand-in started as
 * java chatserver.ChatServer PORT 1001:alice:alice-pw 1002:bob:bob-pw
 */
public class ChatExample {

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9100;
        TerminalInfo terminal = new TerminalInfo("example", "desktop", "none", System.getProperty("os.name"), (short) 0, (short) 0, "");

        ChatManager alice = new ChatManager();
        ChatManager bob = new ChatManager();
        alice.setServerHostPort(host, port);
        bob.setServerHostPort(host, port);
        login(bob, terminal, 1002, "bob", "bob-pw");
        login(alice, terminal, 1001, "alice", "alice-pw");

        final CountDownLatch received = new CountDownLatch(1);
        // Registered before alice sends, so the push cannot arrive while nobody on bob's side is
        // listening.
        bob.registerOnMessageListener(new OnMessageListener() {
            @Override
            public void processMessage(String msg, long msgId, long groupId, long fromUuid, String fromId, long toUuid,
                                       boolean isReply, boolean isAnnouncement, long sendTime, boolean isMagicFace) {
                System.out.println("bob's listener got message " + msgId + " from " + fromUuid + " (" + fromId + "): " + msg);
                received.countDown();
            }
        });
        // chatType 0 addresses user 1002 directly, and the check time is whole seconds. The result
        // listener only prints and never counts the latch down, so the exit code depends on bob's
        // side alone.
        alice.sendMsg(1001, 1002, "Hello bob, ready for the next round?", System.currentTimeMillis() / 1000, "", 0,
                new OnSendMsgResultListener() {
                    @Override
                    public void onSuccessed(long msgId) {
                        System.out.println("alice's message was sent as " + msgId);
                    }

                    @Override
                    public void onFailed(String message) {
                        System.out.println("alice's message failed: " + message);
                    }
                });
        // false when 15 seconds pass without bob's listener counting down.
        boolean ok = received.await(15, TimeUnit.SECONDS);
        if (!ok) {
            System.out.println("bob got no message");
        }
        alice.reset();
        bob.reset();
        System.exit(ok ? 0 : 1);
    }

    private static void login(ChatManager manager, TerminalInfo terminal, long uid, String account, String password) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener hand the failure text back. It is
        // written before countDown, so await makes it visible here.
        final String[] failure = new String[1];
        manager.login(terminal, uid, account, password, "", (account + "-session-key").getBytes(), new OnLoginListener() {
            @Override
            public void onLoginSuccessed(long serverTime) {
                done.countDown();
            }

            @Override
            public void onLoginFailed(String message, boolean disconnected) {
                failure[0] = message;
                done.countDown();
            }
        }, false);
        // A timeout and a reported failure both end the process with 1; "no answer" marks the
        // timeout.
        if (!done.await(15, TimeUnit.SECONDS) || failure[0] != null) {
            System.out.println(account + " could not log in: " + (failure[0] == null ? "no answer" : failure[0]));
            System.exit(1);
        }
        System.out.println(account + " logged in");
    }
}
