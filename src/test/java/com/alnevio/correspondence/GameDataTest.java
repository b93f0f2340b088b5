/*
 * Checks that rank lists and player lists are built from the game records sent through
 * updateUserGameData. play sends one record with a single "score" value and expects "ok". players
 * prints a list reply as uuid:gameId entries followed by the value at index 1. Three users play,
 * and only 81 and 82 are friends, which decides who shows up in the friend lists.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertEquals;

import ZXIN.GameType;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.interfaces.OnNewDynamicStateMessageListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class GameDataTest extends ChatTestBase {

    static void play(ChatManager manager, long uid, String game, long score, long time) throws Exception {
        UserGameDetailData data = new UserGameDetailData(new IdInfo(uid, IDTYPE.IDNA, String.valueOf(uid)), game, GameType.ONLINE, time,
                Collections.singletonMap("score", score), new HashMap<String, String>(), new byte[0]);
        Reply reply = new Reply();
        manager.updateUserGameData(data, reply);
        assertEquals("ok", reply.value());
    }

    static String players(Object[] reply) {
        List<String> list = new ArrayList<String>();
        for (UserGameDetailData data : (UserGameDetailData[]) reply[0]) {
            list.add(data.userId.uuid + ":" + data.gameId);
        }
        return list + " " + reply[1];
    }

    @Test
    public void rankListsAndPlayerListsComeFromTheGameDataSent() throws Exception {
        ChatManager max = user(81, "max");
        ChatManager nia = user(82, "nia");
        ChatManager oli = user(83, "oli");
        befriend(max, 81, nia, 82);
        final CompletableFuture<Long> dynamic = new CompletableFuture<Long>();
        nia.registerOnNewDynamicStateMessageListener(new OnNewDynamicStateMessageListener() {
            public void onNewDynamicState(long sendTime) { dynamic.complete(sendTime); }
        });

        play(max, 81, "g7", 50, 100);
        // Waits for the friend's dynamic-state push caused by the first play before the other
        // records are sent.
        await(dynamic);
        play(nia, 82, "g7", 70, 100);
        play(oli, 83, "g7", 90, 100);
        play(oli, 83, "g8", 5, 200);

        Reply friendRank = new Reply();
        max.getFriendRankList(81, "g7", "score", friendRank);
        // The friend rank holds only 81 and its friend 82, highest score first, so 82 with 70
        // leads and 81 with 50 comes second.
        assertEquals("[82:g7, 81:g7] 2", players(friendRank.values()));
        Reply gameRank = new Reply();
        max.getGameRankList(81, "g7", "score", gameRank);
        // The game rank covers all three g7 players by score (90, 70, 50), so 81 comes third.
        assertEquals("[83:g7, 82:g7, 81:g7] 3", players(gameRank.values()));
        Reply platform = new Reply();
        max.getAllFriendList(81, platform);
        // The all-friends list leaves 81 out, shows 83 with g8, whose record has the later time of
        // 200, and reports 0 at index 1.
        assertEquals("[82:g7, 83:g8] 0", players(platform.values()));
        Reply oneGame = new Reply();
        max.getOneGameFriendList(81, "g8", oneGame);
        assertEquals("[83:g8] 0", players(oneGame.values()));

        Reply noKey = new Reply();
        max.getFriendRankList(81, "g7", "", noKey);
        // An empty rank key is refused.
        assertEquals("failed: no rank key", noKey.value());
    }
}
