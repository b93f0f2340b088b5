// Stand-in for the outside protection library's report calls (com.netease.htprotect.poly.a), which
// can't be had here: it only logs what the touch monitor hands it, under the tag "poly.a".
package com.netease.htprotect.poly;

import android.util.Log;

public class a {
    //批量上报的文本
    public static void acd(String texts) {
        Log.i("poly.a", "acd " + texts);
    }

    //上报的点击记录
    public static void wli(String touches) {
        Log.i("poly.a", "wli " + touches);
    }
}
