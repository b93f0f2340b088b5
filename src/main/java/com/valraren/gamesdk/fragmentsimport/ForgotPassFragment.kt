/*
 * Runs the first step of password recovery. The user enters a username, the form checks that it is
 * not empty, and a user-info lookup runs through the inherited network helper. The success
 * listener reads the JSON reply. It then replaces the container either with the next recovery
 * step, which receives the parsed user, or with a screen for accounts that have neither mobile nor
 * email. onClick dereferences form with !!, so initActions must run before the first tap on Next.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.AppCompatValidate
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.splay.R

import org.json.JSONObject

class ForgotPassFragment : BaseFragment(), View.OnClickListener {
    /**
     * Stays null until initActions builds it, and holds the single not-empty rule for the username
     * layout.
     */
    private var form: Form? = null
    /**
     * The text is read only when Next is tapped, so the request always uses what the field holds
     * at that moment.
     */
    private var editUserName: TextInputEditText? = null
    private var inputLayoutUsername: TextInputLayout? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_forgot_pw, container, false)
        val btnNext = mParent!!.findViewById<Button>(R.id.btn_next)
        val btnClose = mParent!!.findViewById<ImageButton>(R.id.btn_close)
        editUserName = mParent!!.findViewById(R.id.edt_username)
        inputLayoutUsername = mParent!!.findViewById(R.id.username_float_label)
        btnNext.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        return mParent
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity, "forgot_password")
    }

    override fun initActions() {
        form = Form()
        val validateName = AppCompatValidate(inputLayoutUsername!!)
        validateName.addValidator(NotEmptyValidator(mContext))
        form!!.addValidates(validateName)
        setTitle(getString(R.string.lbl_title_forgot_pass))
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_close) {
            // Closes the whole host activity with RESULT_OK rather than popping only this
            // fragment.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else if (id == R.id.btn_next) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
            // The stamp is set before validation, so a tap that fails validation still opens the
            // one-second window. For example, taps at 5000 ms and 5600 ms give a gap of 600, so
            // the second is ignored, while a tap at 6100 ms gets through.
            mLastClickTime = SystemClock.elapsedRealtime()
            if (form!!.validate()) {
                // The spinner is shown before the network check, which is why the offline branch
                // has to hide it again.
                this.showLoading("", true)
                if (Utils.isNetworkAvailable(activity)) {
                    nwHelper!!.checkUserInfo(
                        TAG,
                        editUserName!!.text.toString(),
                        onCheckInfoSuccess(),
                        onError(
                            "api_user_info",
                            mContext!!.getString(R.string.maintain_error_message)
                        )
                    )
                } else {
                    this.hideLoading()
                    Toast.makeText(
                        mContext,
                        getString(R.string.network_error_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun onCheckInfoSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "response.toString() = " + response)
            logger!!.info(TAG, response.toString())
            // The spinner is hidden before any parsing, so every outcome below, including a thrown
            // exception, leaves it closed.
            hideLoading()
            try {
                // optBoolean and optInt fall back to false and 0. A reply with no status key is
                // therefore treated as a failure, while one with status true and no error_code is
                // treated as a success.
                val status = response.optBoolean("status")
                val errCode = response.optInt("error_code")
                if (status && errCode == 0) {
                    AnalyticsHelper.sendEvent("api_user_info", "success", "success")
                    // A null result throws NullPointerException here, which the catch below
                    // handles. A user with an empty userName matches neither branch, so nothing is
                    // shown.
                    val info = SplayUserInfo.deserialize(response)!!
                    if (info != null && !TextUtils.isEmpty(info.userName)) {
                        // Either a mobile number or an email is enough to continue to the next
                        // step.
                        if (!TextUtils.isEmpty(info.mobile) || !TextUtils.isEmpty(info.email)) {
                            // The tag check stops a second copy of the next step being stacked if
                            // this listener runs again while one is already shown.
                            if (requireFragmentManager().findFragmentByTag("forgot_pw_local") == null) {
                                val fragment: Fragment =
                                    ForgotPassS1Fragment()
                                val fragmentManager =
                                    requireFragmentManager().beginTransaction()
                                fragmentManager.replace(R.id.container, fragment, "forgot_pw_local")
                                fragmentManager.addToBackStack(null)
                                val args = Bundle()
                                // The parsed user is passed along under this key. The arguments
                                // are attached before commit, which is when the transaction
                                // actually runs.
                                args.putParcelable("com.valraren.gamesdk.user", info)
                                fragment.arguments = args
                                fragmentManager.commit()
                            }
                        } else {
                            // Unlike the branch above, this one skips the tag check and replaces
                            // the container every time.
                            val fragment2: Fragment =
                                MissingInfoAccountFragment()
                            val fragmentManager =
                                requireFragmentManager().beginTransaction()
                            fragmentManager.replace(
                                R.id.container,
                                fragment2,
                                "forgot_pw_local"
                            )
                            fragmentManager.addToBackStack(null)
                            fragmentManager.commit()
                            AnalyticsHelper.sendEvent(
                                "api_user_info",
                                "error",
                                "Tài khoản chưa liên kết thông tin"
                            )
                        }
                    }
                } else {
                    // Any reply with status false or a nonzero error code ends up here, and the
                    // user sees the account-not-exist message.
                    AnalyticsHelper.sendEvent("api_user_info", "error", "Không tồn tại user")
                    Toast.makeText(
                        mContext,
                        mContext!!.getString(R.string.account_not_exist),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // Parse failures are only reported to analytics and the log. The spinner is
                // already hidden and the user gets no message.
                AnalyticsHelper.sendEvent("api_user_info", "error", "error")
                e.printStackTrace()
            }
        }
    }
}
