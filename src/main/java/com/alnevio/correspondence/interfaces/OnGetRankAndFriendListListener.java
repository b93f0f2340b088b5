/*
 * Rank and friend list result: per-user game detail data plus the caller's own rank, or a failure
 * message.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.UserGameDetailData;

public interface OnGetRankAndFriendListListener {
    void onSuccessed(UserGameDetailData[] data, long selfRank);
    void onFailed(String message);
}
