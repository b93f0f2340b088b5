/*
 * Shows a guest's account details and leads either to registering the guest account or out of the
 * flow. The user id and name come from the fragment arguments and are shown as given. Mobile and
 * email always show the not-set label. Finish replaces the activity's container with
 * RegisterGuestAccountFragment, and close ends the activity with RESULT_OK.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.splay.R

class GuestUserInfoFragment : BaseFragment(), View.OnClickListener {
    private var userid: String? = null
    private var username: String? = null
    private lateinit var args: Bundle
    private lateinit var tvUserId: TextView
    private lateinit var tvUsername: TextView
    private lateinit var tvMobile: TextView
    private lateinit var tvEmail: TextView
    private lateinit var btnFinish: Button
    private lateinit var btnClose: ImageButton
    override fun initActions() {
        // The title is set to the account-info label through the base class's setTitle.
        setTitle(getString(R.string.lbl_account_info))
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, "guest_account_info")
    }

    /**
     * Each key is read only if present. A missing key or missing arguments leave the field null,
     * and setText(null) then shows an empty field.
     */
    private fun processArguments() {
        if ( getArguments() != null) {
            args = getArguments()!!
            if (args.containsKey("com.valraren.gamesdk.user_name")) {
                username = args.getString("com.valraren.gamesdk.user_name")
            }
            if (args.containsKey("com.valraren.gamesdk.user_id")) {
                userid = args.getString("com.valraren.gamesdk.user_id")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_guest_login_info, container, false)
        // Arguments are read only after inflation but before the text views are filled, so the
        // fields have their values when setText runs.
        processArguments()

        tvUserId = mParent!!.findViewById(R.id.tv_user_id)
        tvUsername = mParent!!.findViewById(R.id.tv_username)
        tvMobile = mParent!!.findViewById(R.id.tv_mobile)
        tvEmail = mParent!!.findViewById(R.id.tv_email)
        tvUserId.setText(userid)
        tvUsername.setText(username)
        // Guests have no mobile or email, so both fields always show the not-set string.
        tvMobile.setText(getText(R.string.field_not_set))
        tvEmail.setText(getText(R.string.field_not_set))
        btnFinish = mParent!!.findViewById(R.id.btn_finish)
        btnClose = mParent!!.findViewById(R.id.btn_close)
        btnFinish.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        return mParent
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The 1000 ms debounce uses the shared mLastClickTime: a second tap within one second
            // of an accepted one returns without acting.
            R.id.btn_finish -> if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return
            } else {
                mLastClickTime = SystemClock.elapsedRealtime()
                val fragmentManager =
                    activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                val registerGuestAccountFragment = RegisterGuestAccountFragment()
                // The replace is committed without addToBackStack, so pressing back will not
                // return to this screen.
                fragmentTransaction
                    .replace(R.id.container, registerGuestAccountFragment)
                    .commit()
            }
            R.id.btn_close -> {
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
            }
        }
    }
}
