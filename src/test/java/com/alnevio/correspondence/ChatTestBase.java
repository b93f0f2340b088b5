package com.alnevio.correspondence;

import static org.junit.Assert.assertNull;

import ZXIN.TerminalInfo;

import chatserver.ChatServer;

import com.alnevio.correspondence.interfaces.OnLoginListener;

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
        int port = server.start();
        new ChatManager().setServerHostPort("127.0.0.1", port);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void closeClients() {
        for (ChatManager manager : managers) {
            manager.reset();
        }
    }

    static <T> T await(CompletableFuture<T> future) throws Exception {
        return future.get(15, TimeUnit.SECONDS);
    }

    /** Logs in; completes with null on success, or with the failure's message. */
    CompletableFuture<String> login(ChatManager manager, long uid, String account, String password) {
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
        server.addUser(uid, account, account + "-pw");
        ChatManager manager = new ChatManager();
        managers.add(manager);
        assertNull(await(login(manager, uid, account, account + "-pw")));
        return manager;
    }
}
