/*
 * Reads the new account's name, password and session from the fragment arguments while its view is
 * built, and shows the name and password. The finish button and the close button share one path.
 * It broadcasts com.splay.login.success with the session, shows a welcome, sets RESULT_OK and
 * finishes the host activity. The title and screen-view analytics come from the BaseFragment init
 * overrides.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

/**
 * Shown after an account is registered (RegisterAccountFragment, DuplicateUsernameFragment,
 * RegisterGuestAccountFragment): it tells the user the new account name and password. The callers
 * have already stored the session, so finishing here broadcasts the login success with it.
 */
class RegisterSuccessFragment : BaseFragment(), View.OnClickListener {
    /**
     * These stay null when the fragment has no arguments. setText(null) then shows empty fields,
     * and the broadcast carries a null session.
     */
    private var username: String? = null
    private var password: String? = null
    private var user: SplaySession? = null
    private lateinit var tvUsername: TextView
    private lateinit var tvPassword: TextView
    private lateinit var btnFinish: Button
    private lateinit var btnClose: ImageButton

    override fun initActions() {
        setTitle(getString(R.string.congrats))
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, "register_success")
    }

    private fun processArguments() {
        // requireArguments would throw without arguments, so the null check comes first.
        if (arguments != null) {
            val args = requireArguments()
            username = args.getString("com.valraren.gamesdk.user_name")
            password = args.getString("com.valraren.gamesdk.user_pw")
            user = args.getParcelable("com.valraren.gamesdk.user")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_register_success, container, false)
        // The arguments must be read before the text views are filled below. Otherwise the
        // username and password would still be null.
        processArguments()

        tvUsername = mParent!!.findViewById(R.id.tv_username)
        tvPassword = mParent!!.findViewById(R.id.tv_password)
        tvUsername.setText(username)
        tvPassword.setText(password)
        btnFinish = mParent!!.findViewById(R.id.btn_finish)
        btnClose = mParent!!.findViewById(R.id.btn_close)
        btnFinish.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        return mParent
    }

    override fun onClick(v: View) {
        // Taps within 1000 ms of the last accepted one are ignored. For example, a tap 400 ms
        // after Finish does nothing, so the broadcast and finish run once. mLastClickTime comes
        // from BaseFragment.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        when (v.id) {
            // The account exists and its session is stored, so closing also ends as a login.
            R.id.btn_finish, R.id.btn_close -> {
                val intent = Intent("com.splay.login.success")
                val bundle = Bundle()
                bundle.putParcelable("com.valraren.gamesdk.user", user)
                intent.putExtras(bundle)
                // The broadcast goes through LocalBroadcastManager, so only receivers registered
                // in this app's process get the login result.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                // The session's user name is used, falling back to the argument username when the
                // session or its name is null.
                Utils.showWelcomeMessage(mContext, user?.userName ?: username)
                // The check stops a second path from setting a result on an activity that is
                // already finishing. mContext is cast to Activity, so the fragment must be hosted
                // by one.
                if (!(mContext as Activity).isFinishing) {
                    requireActivity().setResult(Activity.RESULT_OK)
                    (mContext as Activity).finish()
                }
            }
        }
    }
}
