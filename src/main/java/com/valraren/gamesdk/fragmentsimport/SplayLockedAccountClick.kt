/*
 * Handles the locked-account dialog shown after an account or guest login is refused. Cancel
 * records an analytics click and clears the login fragment's stored preferences.
 */
package com.valraren.gamesdk.fragmentsimport

import android.view.View

import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

class SplayLockedAccountClick(private val fragment: LoginFragment) : DialogManager.CustomDialogOnClick {
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_cancel -> {
                AnalyticsHelper.sendEvent("locked_account_dialog", "click", "cancel")
                fragment.preferenceHelper!!.clear()
            }
            R.id.btn_call -> {
            }
        }
    }
}
