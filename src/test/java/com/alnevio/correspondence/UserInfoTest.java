/*
 * Checks a round trip of user info. lena (61) and marc (62) are made friends, lena changes her
 * nickname and head image, and marc's OnFriendInfoUpdateMessageListener receives her id.
 * selectUserInfo then answers one UserInfo per requested id in request order, and
 * searchUserByNickName finds her. Changing another user's info or selecting an unknown id answers
 * a failure string instead of a value.
 */
package com.alnevio.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ZXIN.KeyType;
import ZXIN.UserInfo;

import com.alnevio.correspondence.interfaces.OnFriendInfoUpdateMessageListener;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

public class UserInfoTest extends ChatTestBase {

    @Test
    public void updatedInfoIsSelectedFoundByNicknameAndToldToFriends() throws Exception {
        ChatManager lena = user(61, "lena");
        ChatManager marc = user(62, "marc");
        befriend(lena, 61, marc, 62);
        final CompletableFuture<Long> changed = new CompletableFuture<Long>();
        marc.registerOnFriendInfoUpdateListener(new OnFriendInfoUpdateMessageListener() {
            public void onFriendInfoUpdate(long userId) { changed.complete(userId); }
        });

        Reply updated = new Reply();
        // The nickname goes in a map keyed by the KeyType name, while the head image bytes are a
        // separate argument.
        lena.updateUserInfo(61, new byte[]{7, 7}, Collections.singletonMap("UISNICKNAME", "Lena the Brave"), updated);
        assertEquals("ok", updated.value());
        assertEquals(61L, (long) await(changed));

        Reply selected = new Reply();
        marc.selectUserInfo(new long[]{61, 62}, selected);
        UserInfo[] infos = (UserInfo[]) selected.value();
        // The nickname sits in the ValueInfo's value, whereas the head image bytes come back in
        // the reserve field of the UISHEADIMAG entry.
        assertEquals("Lena the Brave", ((ZXIN.ValueInfo) infos[0].userKeyInfos.get(KeyType.UISNICKNAME)).value);
        assertArrayEquals(new byte[]{7, 7}, ((ZXIN.ValueInfo) infos[0].userKeyInfos.get(KeyType.UISHEADIMAG)).reserve);
        // marc never set a nickname, so his is the name given to user(62, "marc").
        assertEquals("marc", ((ZXIN.ValueInfo) infos[1].userKeyInfos.get(KeyType.UISNICKNAME)).value);

        Reply found = new Reply();
        // The lowercase "brave" still finds "Lena the Brave", so the match ignores case.
        marc.searchUserByNickName("brave", 0, 10, found);
        assertArrayEquals(new long[]{61}, (long[]) found.value());

        Reply foreign = new Reply();
        lena.updateUserInfo(62, null, Collections.singletonMap("UISNICKNAME", "x"), foreign);
        assertEquals("failed: only your own info can be changed", foreign.value());
        Reply unknown = new Reply();
        marc.selectUserInfo(new long[]{999}, unknown);
        assertEquals("failed: unknown user 999", unknown.value());
    }
}
