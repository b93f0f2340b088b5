/*
 * Second step of removing a user: it lets the user pick phone or email, based on the SplayUserInfo
 * parcel passed in the arguments, and starts the matching server request. onCreateView binds the
 * views and then calls processArguments to hide whichever option has no value. initActions builds
 * a Form that requires the last-digits field, so it depends on editLastDigits already being bound.
 * On Next, the phone path validates the form and asks nwHelper to check the last digits, moving to
 * RemoveUserStep3Fragment on success. The email path calls deleteUserByEmail with the stored
 * access token, and on success it finishes the activity and logs out of the SDK.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Toast

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.Validate
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.widgets.DialogManager

import org.json.JSONObject

class RemoveUserStep2Fragment : BaseFragment(), View.OnClickListener {

    /**
     * Filled from the arguments bundle in processArguments and null until then. The Next handlers
     * dereference it with !!, so the user key must be supplied.
     */
    var userInfo: SplayUserInfo? = null
    var editLastDigits: TextInputEditText? = null
    private var radioMobile: RadioButton? = null
    private var radioEmail: RadioButton? = null
    private var form: Form? = null

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mParent is inherited state, and every findViewById below and processArguments need it
        // set here first.
        mParent = inflater.inflate(com.valraren.splay.R.layout.fragment_forgot_pw_1, container, false)!!
        editLastDigits = mParent!!.findViewById(com.valraren.splay.R.id.edt_last_digit)
        radioMobile = mParent!!.findViewById(com.valraren.splay.R.id.radio_mobile)
        radioEmail = mParent!!.findViewById(com.valraren.splay.R.id.radio_email)
        mParent!!.findViewById<Button>(com.valraren.splay.R.id.btn_next).setOnClickListener(this)
        mParent!!.findViewById<ImageButton>(com.valraren.splay.R.id.btn_close).setOnClickListener(this)
        // Runs only after all views are bound, because it toggles radioEmail, radioMobile and
        // editLastDigits.
        processArguments()
        return mParent
    }

    override
    fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, "forgot_password_1")
    }

    override
    fun initActions() {
        form = Form()
        // Only the last-digits field is validated; the email path never calls form.validate().
        val lastDigitsValidate = Validate(editLastDigits!!)
        lastDigitsValidate.addValidator(NotEmptyValidator(mContext))
        form!!.addValidates(lastDigitsValidate)
        setTitle(getString(com.valraren.splay.R.string.lbl_title_remove_user_s2))
    }

    /**
     * If the bundle lacks the user key, nothing changes and the layout defaults stay. The email
     * block runs before the mobile block, so when mobile is empty the email radio is the one
     * checked last. The last-digits field is hidden with the mobile option because only the phone
     * path reads it.
     */
    private fun processArguments() {
        if (arguments != null && arguments!!.containsKey("com.valraren.gamesdk.user")) {
            userInfo = arguments!!.getParcelable<SplayUserInfo>("com.valraren.gamesdk.user")!!
            if (TextUtils.isEmpty(userInfo!!.email)) {
                radioEmail!!.visibility = View.GONE
                radioMobile!!.isChecked = true
            } else {
                radioEmail!!.text = "${getString(com.valraren.splay.R.string.email)} ${userInfo!!.email}"
                radioEmail!!.visibility = View.VISIBLE
            }

            if (TextUtils.isEmpty(userInfo!!.mobile)) {
                radioMobile!!.visibility = View.GONE
                editLastDigits!!.visibility = View.GONE
                radioEmail!!.isChecked = true
            } else {
                radioMobile!!.text =
                    "${getString(com.valraren.splay.R.string.phone_hint)}: ${userInfo!!.mobile}"
                radioMobile!!.visibility = View.VISIBLE
            }
        }
    }

    override
    fun onClick(v: View) {
        when (v.id) {
            com.valraren.splay.R.id.btn_close -> {
                // Close also reports RESULT_OK, so the caller gets the same result code as after a
                // completed email deletion.
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
            }

            com.valraren.splay.R.id.btn_next -> {
                // Debounce: a Next click within 1000 ms of the last accepted one is ignored. For
                // example, with clicks at 5000 and 5600 ms of elapsed time, only the first goes
                // through. The time is stored before any request starts.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime()
                    // This is only a hint: with neither option checked, both branches below are
                    // skipped and nothing is sent.
                    if (!radioMobile!!.isChecked && !radioEmail!!.isChecked) {
                        Toast.makeText(
                            mContext,
                            getString(com.valraren.splay.R.string.must_provide_info),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Phone path: the form must pass first. Loading is shown before the network
                    // check and hidden again right away when offline; otherwise the success
                    // listener hides it.
                    if (radioMobile!!.isChecked) {
                        if (form!!.validate()) {
                            showLoading("", true)
                            if (Utils.isNetworkAvailable(activity)) {
                                // Sends the user name and the raw field text; the trimmed copy is
                                // built only later, for Step3's arguments.
                                nwHelper!!.checkLastDigitsMobile(
                                    TAG,
                                    userInfo!!.userName!!,
                                    editLastDigits!!.text.toString(),
                                    onCheckLastDigitsSuccess(),
                                    onError(
                                        "api_check_last_digit",
                                        mContext!!.getString(com.valraren.splay.R.string.maintain_error_message)
                                    )
                                )
                            } else {
                                hideLoading()
                                Toast.makeText(
                                    mContext,
                                    getString(com.valraren.splay.R.string.network_error_message),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    if (radioEmail!!.isChecked) {
                        if (Utils.isNetworkAvailable(activity)) {
                            // The email path identifies the account only by the stored access
                            // token, not by userInfo.
                            nwHelper!!.deleteUserByEmail(
                                TAG,
                                preferenceHelper!!.accessToken!!,
                                onDeleteUserByEmailSuccess(),
                                onError(
                                    "api_reset_pass_email",
                                    mContext!!.getString(com.valraren.splay.R.string.maintain_error_message)
                                )
                            )
                        } else {
                            Toast.makeText(
                                mContext,
                                getString(com.valraren.splay.R.string.network_error_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }

    private fun onCheckLastDigitsSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject? ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                // optBoolean and optInt return false and 0 when a key is missing, so a reply
                // without status counts as failure, while a missing error_code alone does not.
                val status = response!!.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent(
                        "api_check_last_digit",
                        "success",
                        "success"
                    )
                    // On success the phone flow continues in RemoveUserStep3Fragment, which
                    // receives the server message, the same user parcel and the trimmed digits.
                    val f = RemoveUserStep3Fragment()
                    val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
                    val args = Bundle()
                    args.putString("message", response.optString("message"))
                    args.putParcelable("com.valraren.gamesdk.user", userInfo)

                    // Trim leading and trailing whitespace/control characters
                    val lastDigitsOrg = editLastDigits!!.text.toString()
                    // st walks forward past characters <= ' ' while start is 0. Once a non-pad
                    // character is reached, start becomes 1 and end walks backward until it
                    // reaches one too. Example: "  1234 " gives st 2 and end 5, so subSequence(2,
                    // 6) is "1234". Empty or all-blank input leaves st past end and yields an
                    // empty string.
                    var st = 0
                    var end = lastDigitsOrg.length - 1
                    var start = 0
                    while (st <= end) {
                        val padTarget = if (start == 0) st else end
                        val hasPad = lastDigitsOrg[padTarget] <= ' '
                        if (start == 0) {
                            if (hasPad) {
                                st++
                            } else {
                                start = 1
                            }
                        } else {
                            if (hasPad) end-- else
                                break
                        }
                    }


                    args.putString(
                        "com.valraren.last.digits",
                        lastDigitsOrg.subSequence(st, end + 1).toString()
                    )

                    f.arguments = args
                    // Replacing the container and adding to the back stack lets Back return to
                    // this step.
                    fragmentTransaction.replace(com.valraren.splay.R.id.container, f)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                } else {
                    // A failure reply shows the server message unchanged and logs a standardized
                    // copy. The result of standardizeLog is forced non-null, and any exception
                    // from it lands in the catch below.
                    val eMsg = response.optString("message")
                    AnalyticsHelper.sendEvent(
                        "api_check_last_digit",
                        "error",
                        Utils.standardizeLog(eMsg)!!
                    )
                    Toast.makeText(mContext, eMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception, including from a null response, is reported only as a generic
                // analytics error, and the user sees no message.
                AnalyticsHelper.sendEvent(
                    "api_check_last_digit",
                    "error",
                    "error"
                )
                e.printStackTrace()
            }
        }
    }

    private fun onDeleteUserByEmailSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject? ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response!!.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent(
                        "api_delete_user_by_email",
                        "success",
                        "success"
                    )
                    // The account is closed out only when the user taps the dialog's button: the
                    // activity returns RESULT_OK and finishes, and then the SDK logout runs.
                    DialogManager.showPositiveDialog(
                        mContext,
                        getString(com.valraren.splay.R.string.notice),
                        response.optString("message"),
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            try {
                                activity!!.setResult(Activity.RESULT_OK)
                                activity!!.finish()
                                SplayGameSDK.getInstance().logout(true)
                            } catch (e: Exception) {
                                Log.e(TAG, "#onResetPassByEmailSuccess#Exception: " + e.message)
                            }
                        })
                } else {
                    val eMsg = response.optString("message")
                    AnalyticsHelper.sendEvent(
                        "api_delete_user_by_email",
                        "error",
                        Utils.standardizeLog(eMsg)!!
                    )
                    Toast.makeText(
                        mContext,
                        eMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // An exception without a message sends no analytics event, unlike the phone
                // listener, which always sends one.
                if (!TextUtils.isEmpty(e.message)) {
                    AnalyticsHelper.sendEvent(
                        "api_delete_user_by_email",
                        "error",
                        Utils.standardizeLog(e.message!!)!!
                    )
                }
                e.printStackTrace()
            }
        }
    }
}
