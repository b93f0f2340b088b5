/*
 * Handles the locked-account dialog. The cancel button sends an analytics event, clears the SDK
 * preferences and then calls logout(true). The call button does nothing, and any other view id is
 * ignored.
 */
package com.valraren.gamesdk.core

import android.view.View
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

internal class LockedAccountDialogClickListener(private val gameSdk: SplayGameSDK) : DialogManager.CustomDialogOnClick {

    override fun onClick(v: View) {

        if (v.id == R.id.btn_cancel) {
            AnalyticsHelper.sendEvent("locked_account_dialog", "click", "cancel")
            gameSdk.preferenceHelper!!.clear()
            gameSdk.logout(true)

        } else if (v.id == R.id.btn_call) {

        }
    }
}
