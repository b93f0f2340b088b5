/*
 * Runs the last step of a password reset. It reads the user, last digits and OTP from the fragment
 * arguments, checks the new password and its confirmation, and sends a reset request through
 * nwHelper. onCreateView binds the views and reads the arguments. initActions builds the Form and
 * dereferences userInfo, so the arguments must already be loaded by then. A good response shows a
 * dialog that finishes the host activity and opens AuthenActivity, and a failed one shows the
 * server message in a toast.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.AppCompatValidate
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.validateimport.AppCompatConfirmValidate
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.validator.validatorimport.NotEqualValidator
import com.valraren.gamesdk.validator.validatorimport.PasswordContainWhiteSpaceValidator
import com.valraren.gamesdk.validator.validatorimport.RegExpValidator
import com.valraren.gamesdk.validatorimport.AbstractValidate
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

/**
 * Step 3: reset password
 */

class ForgotPassS3Fragment : BaseFragment(), View.OnClickListener {
    //region ============ Common variables
    private var args: Bundle? = null
    //endregion

    //region ============ Views
    private var editPassword: TextInputEditText? = null
    private var editUsername: TextInputEditText? = null
    private var textInputLayoutPassword: TextInputLayout? = null
    private var textInputLayoutPasswordConfirm: TextInputLayout? = null
    private var btnClose: ImageButton? = null
    private var btnResetPassword: Button? = null
    //endregion

    //region ============ Data type
    private var form: Form? = null
    private var userInfo: SplayUserInfo? = null
    /**
     * Read from the arguments and sent with the reset request. It stays null if its key is
     * missing.
     */
    private var lastDigits: String? = null
    private var otp: String? = null
    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in mParent, and every later findViewById goes through it.
        mParent = inflater.inflate(R.layout.fragment_forgot_pw_3, container, false)
        // inputlayout
        textInputLayoutPassword = mParent!!.findViewById(R.id.password_float_label)
        textInputLayoutPasswordConfirm = mParent!!.findViewById(R.id.password_confirm_float_label)
        // editText
        editUsername = mParent!!.findViewById(R.id.edt_username)
        editPassword = mParent!!.findViewById(R.id.edt_password)
        btnClose = mParent!!.findViewById(R.id.btn_close)
        btnResetPassword = mParent!!.findViewById<Button>(R.id.btn_reset_pw)
        // This fragment handles both buttons itself, and onClick tells them apart by view id.
        btnResetPassword!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)

        // This runs here so userInfo, otp and lastDigits are set before initActions and onClick
        // use them with !!.
        processArguments()

        return mParent
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity, "forgot_password_3")
    }

    override fun initActions() {
        // validator
        form = Form()
        // The password field gets four checks: not empty, the pattern below, not equal to the user
        // name, and no whitespace.
        val passwordValidates = AppCompatValidate(textInputLayoutPassword!!)
        passwordValidates.addValidator(NotEmptyValidator(mContext))
        val passwordLength = RegExpValidator(mContext, R.string.validator_password_length)
        // The two lookaheads require at least one letter and one digit. The character class allows
        // only letters, digits and the listed symbols, 6 to 32 characters in total. For example,
        // "abc123" passes, while "abcdef" (no digit) and "ab1" (too short) fail.
        passwordLength.setPattern("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d\\|!#\$%&/()=?@{}.;,'<>_~`+-:\"*\\[\\]^\\\\]{6,32}\$")
        passwordValidates.addValidator(passwordLength)
        // userInfo!! throws here if the user argument was not supplied.
        passwordValidates.addValidator(NotEqualValidator(mContext, userInfo!!.userName, R.string.validator_username_different_from_pass))
        passwordValidates.addValidator(PasswordContainWhiteSpaceValidator(mContext))
        // The confirm check is built from both the password and confirmation layouts. The Form
        // holds it alongside the password checks.
        val passwordConfirmValidates: AbstractValidate = AppCompatConfirmValidate(textInputLayoutPassword!!, textInputLayoutPasswordConfirm!!)
        form!!.addValidates(passwordValidates)
        form!!.addValidates(passwordConfirmValidates)
        // Default values
        setTitle(getString(R.string.lbl_title_forgot_pass_s3))
    }

    //region ============ Processing methods
    private fun processArguments() {
        // A missing key leaves its field null, and the later !! dereferences then throw.
        if (arguments != null) {
            args = arguments
            if (args!!.containsKey("com.valraren.gamesdk.user")) {
                userInfo = args!!.getParcelable("com.valraren.gamesdk.user")
            }
            if (args!!.containsKey("com.valraren.last.digits")) {
                lastDigits = args!!.getString("com.valraren.last.digits")
            }
            if (args!!.containsKey("com.valraren.otp")) {
                otp = args!!.getString("com.valraren.otp")
            }
        }
    }
    //endregion

    private fun onResetPassSuccess(): Response.Listener<JSONObject> {
        // Built fresh for each request. It hides the loading indicator before looking at the body.
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                // optBoolean gives false for a missing "status" and optInt gives 0 for a missing
                // "error_code". So a body without "status" counts as a failure.
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_reset_pass_mobile", "success", "success")
                    DialogManager.showPositiveDialog(mContext, getString(R.string.notice), getString(R.string.update_password_successfully),
                            DialogInterface.OnClickListener { dialogInterface, which ->
                                dialogInterface.dismiss()
                                try {
                                    // RESULT_OK is set before finish so the caller of this
                                    // activity receives it. AuthenActivity is then started as a
                                    // new login. Any exception in this block is caught and
                                    // ignored.
                                    requireActivity().setResult(Activity.RESULT_OK)
                                    (mContext as Activity?)!!.finish()
                                    val i = Intent(mContext, AuthenActivity::class.java)
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    val authenActivityArgs = Bundle()
                                    // AuthenActivity receives the login methods from
                                    // getLoginMethod under this key.
                                    authenActivityArgs.putStringArrayList(
                                    "com.valraren.gamesdk.login.methods", getLoginMethod())
                                    i.putExtras(authenActivityArgs)
                                    (mContext as Activity?)!!.startActivityForResult(i, Constants.RC_REQUEST_LOGIN)
                                    dialogInterface.dismiss()
                                } catch (e: Exception) {
                                }
                            })
                } else {
                    val message = response.optString("message")
                    // The shortened text goes only to analytics, while the toast shows the full
                    // message. If standardizeLog returns null, !! throws and the outer catch sends
                    // a generic "error" event instead.
                    val messageShort: String = Utils.standardizeLog(message)!!
                    AnalyticsHelper.sendEvent("api_reset_pass_mobile", "error", messageShort)
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                AnalyticsHelper.sendEvent("api_reset_pass_mobile", "error", "error")
                e.printStackTrace()
            }
        }
    }

    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            R.id.btn_reset_pw -> {
                // Debounce: a tap less than 1000 ms after the last accepted one is ignored. For
                // example, with a tap at 5000 ms and another at 5600 ms, the gap of 600 is under
                // 1000, so the second tap returns early.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
                mLastClickTime = SystemClock.elapsedRealtime()
                if (form!!.validate()) {
                    // Loading is shown before the network check, so the offline branch has to hide
                    // it again.
                    showLoading("", true)
                    if (Utils.isNetworkAvailable(activity as Context?)) {
                        // The password is trimmed of leading and trailing characters up to and
                        // including space, such as spaces and control characters. It is sent with
                        // the user name, OTP and last digits, and each !! throws if its value is
                        // null.
                        nwHelper!!.resetPassByMobile(TAG, userInfo!!.userName!!, otp!!, lastDigits!!, editPassword!!.text.toString().trim { it <= ' ' }, onResetPassSuccess(),
                                onError("api_reset_pass_mobile", mContext.getString(R.string.maintain_error_message)))
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.btn_close -> {
                // Closing also reports RESULT_OK, the same result the success path sets.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }
}
