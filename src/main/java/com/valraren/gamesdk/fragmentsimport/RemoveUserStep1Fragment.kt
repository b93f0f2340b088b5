/*
 * Shows the signed-in account's id, name, mobile and email from stored preferences and starts
 * account removal when the finish button is pressed. A press first fetches user info for the
 * stored user name. If that info has neither mobile nor email, the success listener deletes the
 * account at once; otherwise it swaps in RemoveUserStep2Fragment carrying the info. After a
 * successful delete, a notice dialog's button sets RESULT_OK, finishes the activity and logs out
 * through SplayGameSDK. Network availability is checked before each request, and a failed check
 * only hides loading and shows a toast.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R
import org.json.JSONObject

class RemoveUserStep1Fragment : BaseFragment(), View.OnClickListener {
    private var userid: String? = null
    private var username: String? = null
    /**
     * These lateinit views are assigned in onCreateView before any click listener is attached, so
     * onClick can use them without a null check.
     */
    private lateinit var tvUserId: TextView
    private lateinit var tvUsername: TextView
    private lateinit var tvMobile: TextView
    private lateinit var tvEmail: TextView
    private var args: Bundle? = null
    private lateinit var btnFinish: Button
    private lateinit var btnClose: ImageButton
    private lateinit var btnBack: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_remove_user_s1, container, false)
        // mParent belongs to the base class and is read through it for every findViewById below,
        // so it must be set first.
        mParent = view
        processArguments()

        tvUserId = mParent!!.findViewById(R.id.tv_user_id)
        tvUsername = mParent!!.findViewById(R.id.tv_username)
        tvMobile = mParent!!.findViewById(R.id.tv_mobile)
        tvEmail = mParent!!.findViewById(R.id.tv_email)

        tvUserId.text = preferenceHelper!!.userId
        tvUsername.text = preferenceHelper!!.userName
        // TextUtils.isEmpty treats both null and "" as empty, so a missing mobile shows the
        // field_not_set text instead of a blank field.
        if (TextUtils.isEmpty(preferenceHelper!!.mobile)) {
            tvMobile.text = getText(R.string.field_not_set)
        } else {
            tvMobile.text = preferenceHelper!!.mobile
        }

        if (TextUtils.isEmpty(preferenceHelper!!.email)) {
            tvEmail.text = getText(R.string.field_not_set)
        } else {
            tvEmail.text = preferenceHelper!!.email
        }

        btnFinish = mParent!!.findViewById(R.id.btn_finish)
        btnClose = mParent!!.findViewById(R.id.btn_close)
        btnBack = mParent!!.findViewById(R.id.btn_return)

        // One listener serves all three buttons; onClick tells them apart by view id.
        btnFinish.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnBack.setOnClickListener(this)

        return mParent
    }

    private fun processArguments() {
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, "guest_account_info")
    }

    override fun initActions() {
        setTitle(getString(R.string.lbl_account_info))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_finish -> {
                if (Utils.isNetworkAvailable(this@RemoveUserStep1Fragment.activity)) {
                    // The stored user name is force-unwrapped, so a missing name throws here
                    // before any request is sent.
                    nwHelper!!.checkUserInfo(
                        TAG, preferenceHelper!!.userName!!, onCheckInfoSuccess(),
                        onError("api_user_info", mContext!!.getString(R.string.maintain_error_message))
                    )
                } else {
                    // Without network no request is made; the user only sees a toast.
                    hideLoading()
                    Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btn_close -> {
                // Closing reports RESULT_OK and ends the activity without calling the server.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
            R.id.btn_return -> {
                run {requireActivity().onBackPressed() }
            }
        }
    }

    private fun onCheckInfoSuccess(): Response.Listener<JSONObject> {
        // The response counts as success only when "status" is true and "error_code" is 0.
        // optBoolean yields false for a missing status, so such a response goes to the error
        // branch. optInt yields 0 for a missing code, so {"status":true} alone counts as success.
        return Response.Listener { response: JSONObject ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                var fragment: Fragment? = null
                val isStatus = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (isStatus && errorCode == 0
                ) {
                    AnalyticsHelper.sendEvent("api_user_info", "success", "success")
                    // If deserialize returns null, the force-unwrap throws, and the catch below
                    // records a generic error event.
                    val userInfo: SplayUserInfo? = SplayUserInfo.deserialize(response)!!

                    // A user info with an empty name does nothing further; loading has already
                    // been hidden.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.userName)) {
                        // Accounts without a mobile number or email are deleted right away
                        if (TextUtils.isEmpty(userInfo.mobile) && TextUtils.isEmpty(userInfo.email)) {
                            if (Utils.isNetworkAvailable(this@RemoveUserStep1Fragment.activity)) {
                                nwHelper!!.deleteUser(TAG, preferenceHelper!!.accessToken!!,
                                    onDeleteUserSuccess(), onError("api_user_info",
                                        mContext!!.getString(R.string.maintain_error_message)))
                            } else {
                                hideLoading()
                                Toast.makeText(mContext,
                                    getString(R.string.network_error_message),
                                    Toast.LENGTH_SHORT).show()
                            }

                        } else {
                            // Accounts with a mobile number or email need step 2; the fetched user
                            // info is handed over under the "com.valraren.gamesdk.user" key.
                            fragment = RemoveUserStep2Fragment()
                            val args: Bundle = Bundle()
                            args.putParcelable("com.valraren.gamesdk.user", userInfo)
                            fragment.arguments = args
                        }

                        // On the direct-delete path fragment stays null, so no transaction runs.
                        // On the step-2 path, addToBackStack lets Back return to this screen.
                        if (fragment != null) {
                            requireFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, fragment, "forgot_pw_local")
                                .addToBackStack(null)
                                .commit()
                        }
                    }
                } else {
                    AnalyticsHelper.sendEvent("api_user_info", "error", "Không tồn tại user")
                    // A failed lookup shows account_not_exist, whatever the server's own message
                    // says.
                    Toast.makeText(mContext, mContext!!.getString(R.string.account_not_exist), Toast.LENGTH_SHORT).show()
                }


            } catch (e: Exception) {
                // Any exception while parsing or navigating is only logged and sent as an
                // analytics event; the user gets no message.
                AnalyticsHelper.sendEvent("api_user_info", "error", "error")
                e.printStackTrace()
            }
        }
    }

    private fun onDeleteUserSuccess(): Response.Listener<JSONObject> {
        // Uses the same success test as the info lookup: status true and error_code 0.
        return Response.Listener { response: JSONObject ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val isStatus = response.optBoolean("status")
                val errorCode = response.optInt("error_code")

                if (isStatus && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_delete_user", "success", "success")
                    AnalyticsHelper.logCustomEvent(mContext, "vtc_complete_delete_account")

                    // The dialog shows the server's "message" text. Leaving the screen waits for
                    // the user to press the dialog button.
                    DialogManager.showPositiveDialogRemoveUser(mContext, getString(R.string.notice),
                        response.optString("message"), object : DialogManager.CustomDialogOnClick{
                            override fun onClick(v: View) {
                                try{
                                    // The steps run in order inside one try. If requireActivity
                                    // throws because the fragment is detached, the remaining steps
                                    // are skipped, including the SDK logout.
                                    requireActivity().setResult(Activity.RESULT_OK)
                                    requireActivity().finish()
                                    SplayGameSDK.getInstance().logout(true)
                                } catch (e: Exception) {
                                    Log.e(TAG, "#onResetPassByEmailSuccess#Exception: " + e.message)
                                }
                            }
                        })
                } else {
                    val errorMessage = response.optString("message")
                    // The cleaned-up string from standardizeLog is sent to analytics, while the
                    // toast shows the raw server message.
                    val newLog: String = Utils.standardizeLog(errorMessage)!!
                    AnalyticsHelper.sendEvent("api_delete_user", "error", newLog)
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Exceptions without a message are printed but not reported to analytics.
                if (!TextUtils.isEmpty(e.message)) {
                    val newLog: String = Utils.standardizeLog(e.message)!!
                    AnalyticsHelper.sendEvent("api_delete_user", "error", newLog)
                }
                e.printStackTrace()
            }
        }
    }
}
