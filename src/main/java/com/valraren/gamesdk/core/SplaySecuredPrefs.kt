package com.valraren.gamesdk.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preference store behind SplayPrefHelper: the app's private SharedPreferences file
 * "splay_secured_prefs", values kept as given.
 */
class SplaySecuredPrefs(context: Context) :
    SharedPreferences by context.getSharedPreferences("splay_secured_prefs", Context.MODE_PRIVATE)
