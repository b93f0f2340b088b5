/*
 * Shows the account sign-up form in the login flow, checks its input, sends it to the server and
 * then opens the next screen based on the reply. onCreateView builds the views and the terms and
 * privacy links. initVariables reads the SDK config into registerMethods, which decides whether
 * the mobile sign-up button shows. initActions builds the Form that the register click checks
 * before any request is sent. The username and password typed at submit time are kept in fields so
 * that onRegisterSuccess and showDialog can pass them on to the next fragment.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.core.SplayConfig
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.AppCompatValidate
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.Validate
import com.valraren.gamesdk.validator.validateimport.AppCompatConfirmValidate
import com.valraren.gamesdk.validator.validateimport.AppCompatNotEqualValidate
import com.valraren.gamesdk.validator.validateimport.CheckBoxValidate
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.validator.validatorimport.PasswordContainWhiteSpaceValidator
import com.valraren.gamesdk.validator.validatorimport.RegExpValidator
import com.valraren.gamesdk.validator.validatorimport.SimplePasswordValidator
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

class RegisterAccountFragment : BaseFragment(), OnClickListener {
    /**
     * Register methods read from the decrypted SDK config; it stays null if processArguments has
     * not set it or failed, and null is treated as no mobile sign-up.
     */
    private var registerMethods: ArrayList<String>? = null
    private lateinit var btnClose: ImageButton
    private lateinit var btnRegister: Button
    private lateinit var btnRegisterMobile: ImageButton
    private lateinit var textInputLayoutPassword: TextInputLayout
    private lateinit var textInputLayoutPasswordConfirm: TextInputLayout
    private lateinit var editUsername: TextInputEditText
    private lateinit var editPassword: TextInputEditText
    private lateinit var checkBoxToS: CheckBox
    private lateinit var form: Form
    var username: String = ""
    var password: String = ""
    var i = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_register_account, container, false)
        textInputLayoutPassword = mParent!!.findViewById(R.id.password_float_label)
        textInputLayoutPasswordConfirm = mParent!!.findViewById(R.id.password_confirm_float_label)
        editUsername = mParent!!.findViewById(R.id.edt_username)
        editPassword = mParent!!.findViewById(R.id.edt_password)
        btnRegister = mParent!!.findViewById(R.id.btn_register)
        btnRegisterMobile = mParent!!.findViewById(R.id.btn_mobile_register)
        checkBoxToS = mParent!!.findViewById(R.id.chbox_tos)

        // The close button comes from the host activity's layout, not from this fragment's view,
        // so it only exists while that activity contains R.id.btn_close.
        btnClose = requireActivity().findViewById(R.id.btn_close)
        btnRegister.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        // The mobile sign-up button shows only when the config lists "MOBILE"; a null list and a
        // list without that entry both hide it.
        if (registerMethods != null) {
            if (registerMethods!!.contains("MOBILE")) {
                btnRegisterMobile.visibility = View.VISIBLE
            } else {
                btnRegisterMobile.visibility = View.GONE
            }
        } else {
            btnRegisterMobile.visibility = View.GONE
        }
        btnRegisterMobile.setOnClickListener(this)
        /*tos check*/
        val clickableSpantos: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Cancels the pending click for this tap, so touching the link does not also count
                // as a tap on the CheckBox that holds the text.
                view.cancelPendingInputEvents()
                val link = "tos"
                val bundle = Bundle()
                bundle.putString("link", link)
                val fragment: Fragment = WebFragment()
                val fm = requireActivity().supportFragmentManager
                val ft = fm.beginTransaction()
                fragment.arguments = bundle
                ft.replace(R.id.container, fragment)
                ft.addToBackStack(null)
                ft.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // Does the same as the terms span but passes "privacy" as the link.
        val clickableSpanPrivacy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                view.cancelPendingInputEvents()
                val link = "privacy"
                val bundle = Bundle()
                bundle.putString("link", link)
                val fragment: Fragment = WebFragment()
                val fm = requireActivity().supportFragmentManager
                val ft = fm.beginTransaction()
                fragment.arguments = bundle
                ft.replace(R.id.container, fragment)
                ft.addToBackStack(null)
                ft.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val tos = SpannableString(getString(R.string.tos_2))
        // Each span covers its whole string, from 0 to its length, so the full label is clickable.
        tos.setSpan(clickableSpantos, 0, tos.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacy = SpannableString(getString(R.string.lbl_pivacy_policy))
        privacy.setSpan(clickableSpanPrivacy, 0, privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // expandTemplate puts the two spanned labels into the ^1 and ^2 slots of the template
        // string and keeps their spans, so the CheckBox text holds two separate links.
        val res = TextUtils.expandTemplate(getString(R.string.tos_and_privacy), tos, privacy)
        checkBoxToS.text = res
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        checkBoxToS.movementMethod = LinkMovementMethod.getInstance()
        return mParent
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(activity, "account_register")
        // registerMethods is only filled here, so the mobile button check in onCreateView sees the
        // config only if this has already run.
        processArguments()
    }

    override fun initActions() {
        // Builds a new Form on each call and adds five checks: username rules, password rules,
        // confirmation, the username and password pair, and the terms checkbox.
        form = Form()
        val validate: Validate = Validate(editUsername)
        validate.addValidator(NotEmptyValidator(mContext))
        // Username must be 4 to 30 ASCII letters or digits, with no spaces or symbols; for example
        // "ab1" is too short and "abc_1" is rejected.
        validate.addValidator(RegExpValidator(mContext, R.string.validator_user_name_string_length)
            .apply { pattern = "^[A-Za-z0-9]{4,30}$" })
        // The negative lookahead rejects a username made only of digits, so "12345" fails and
        // "abc12" passes.
        validate.addValidator(RegExpValidator(mContext, R.string.validator_user_name_only_number)
            .apply { pattern = "(?!^\\d+$)^.+$" })

        validate.addValidator(SimplePasswordValidator(mContext, R.string.validator_simple_user))

        val passwordValidate = AppCompatValidate(textInputLayoutPassword)
        passwordValidate.addValidator(NotEmptyValidator(mContext))
        // Password needs at least one letter and one digit and 6 to 32 characters from the listed
        // set; for example "abc123" passes, "abcdef" fails because it has no digit, and "abc12"
        // fails because it is too short.
        passwordValidate.addValidator(RegExpValidator(mContext, R.string.validator_password_length)
            .apply {
                pattern =
                    "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d\\|!#\$%&/()=?@{}.;,'<>_~`+-:\"*\\[\\]^\\\\]{6,32}\$"
            })
        passwordValidate.addValidator(PasswordContainWhiteSpaceValidator(mContext))

        // Built from the password layout and the confirmation layout; it checks the second field
        // against the first.
        val confirmValidate: AppCompatConfirmValidate = AppCompatConfirmValidate(
            textInputLayoutPassword,
            textInputLayoutPasswordConfirm)
        // Built from the username field and the password layout, so this check covers the two of
        // them together.
        val notEqualValidate: AppCompatNotEqualValidate = AppCompatNotEqualValidate(
            editUsername,
            textInputLayoutPassword)

        val checkBoxValidate = CheckBoxValidate(checkBoxToS)
        form.addValidates(validate)
        form.addValidates(passwordValidate)
        form.addValidates(confirmValidate)
        form.addValidates(notEqualValidate)
        form.addValidates(checkBoxValidate)
    }


    override fun onClick(view: View) {
        val currentTime = SystemClock.elapsedRealtime()
        // Ignore clicks that come within one second of the previous one
        if (currentTime - mLastClickTime < 1000) {
            return
        }
        // The time is stored before the branch runs, so even a click that fails validation starts
        // a new one-second block.
        mLastClickTime = SystemClock.elapsedRealtime()
        when (view.id) {
            R.id.btn_register -> {
                // Validation runs before the spinner shows, so a form that fails never shows the
                // spinner and never sends a request.
                if (!form.validate()) {
                    return
                }
                showLoading("", true)
                // These fields keep the raw input; the success and duplicate handlers later read
                // them, not the EditTexts.
                username = editUsername.text.toString()
                password = editPassword.text.toString()
                // The spinner is hidden again on this path because no request, and so no response
                // listener, will hide it.
                if (!Utils.isNetworkAvailable(activity)) {
                    hideLoading()
                    Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    return
                }
                // The username is trimmed of every character at or below a space; the validators
                // already reject spaces, so the value sent matches the stored field.
                nwHelper!!.registerByUsername(TAG, username.trim { it <= ' ' }, password,
                    onRegisterSuccess(),
                    onError(
                        "api_register_account",
                        getString(R.string.maintain_error_message)
                    ))
            }
            // Uses R.id.container_1, unlike the other screens here, which replace R.id.container.
            R.id.btn_mobile_register -> if (registerMethods != null && registerMethods!!.contains("MOBILE")) {
                val transaction = requireFragmentManager().beginTransaction()
                val fragmentRegisterMobile: Fragment = RegisterMobileFragment()
                transaction.replace(R.id.container_1, fragmentRegisterMobile)
                transaction.addToBackStack(null)
                transaction.commit()
            } else {
                Log.d(TAG, "disable register by mobile")
            }
            R.id.btn_close -> {
                // Sets the result, finishes the activity, then sends the local
                // "com.splay.login.cancel" broadcast so in-process listeners learn that login was
                // dropped.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                val cancelLogin = Intent("com.splay.login.cancel")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(cancelLogin)
            }
        }
    }

    private fun onRegisterSuccess(): Response.Listener<JSONObject> {

        // hideLoading runs first so that every outcome, including an exception, removes the
        // spinner.
        return Response.Listener { jsonObject: JSONObject? ->
            logger!!.info(TAG, jsonObject.toString())
            hideLoading()
            try {
                // Success needs status true and error_code 0; a missing status reads as false and
                // a missing error_code as 0, so a reply with no status field falls through to the
                // later branches.
                val status = jsonObject!!.optBoolean("status")
                val errorCode = jsonObject.optInt("error_code")
                val firstLogin = jsonObject.optInt("first_login")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_register_account", "success", "success")

                    // Deserialization is forced non-null; a null result throws and is caught
                    // below, and the error toast shows instead of the success screen.
                    val user: SplaySession = SplaySession.deserialize(jsonObject)!!
                    preferenceHelper!!.setSession(user)

                    val registrationMethod = "splay_account"
                    AnalyticsHelper.logCompletedRegistrationEvent(registrationMethod, firstLogin)
                    showDialog(user)

                } else if (errorCode == Constants.ERROR_CODE_DUPLICATED_ACCOUNT) {
                    AnalyticsHelper.sendEvent("api_register_account", "error", "error: -30")
                    // A missing "data" array makes this assignment throw, which ends in the
                    // maintenance toast below instead of the duplicate screen.
                    val jsonArray: JSONArray = jsonObject.optJSONArray("data")
                    val fragment: Fragment = DuplicateUsernameFragment()
                    val fm = requireActivity().supportFragmentManager
                    val transaction = fm.beginTransaction()
                    val bundle = Bundle()
                    // Passes the attempted username, the server's list from "data" as a JSON
                    // string, and the password to DuplicateUsernameFragment.
                    bundle.putString("com.valraren.gamesdk.user_name", username)
                    bundle.putString("com.valraren.gamesdk.user_name.list", jsonArray.toString())
                    bundle.putString("com.valraren.gamesdk.user_pw", password)
                    fragment.arguments = bundle
                    transaction.replace(R.id.container, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    // Any other reply shows the server's own "message" text in a dialog whose only
                    // button dismisses it, and the user stays on this form.
                    val message: String = jsonObject.optString("message")
                    AnalyticsHelper.sendEvent("api_register_account", "error", Utils.standardizeLog(message)!!)
                    DialogManager.showPositiveDialog(
                        mContext,
                        mContext!!.resources.getString(R.string.title_register_err),
                        message,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                }
            } catch (e: Exception) {
                // Any exception in parsing, the session save or navigation ends here; the toast
                // shows only while mContext is not null.
                e.printStackTrace()
                mContext?.let {
                    Toast.makeText(it, it.getString(R.string.maintain_error_message), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Replaces R.id.container with RegisterSuccessFragment and passes it the username, the
     * password and the session as a Parcelable, then adds the change to the back stack.
     */
    fun showDialog(user: SplaySession?) {
        val fragment: Fragment = RegisterSuccessFragment()
        val fm = requireActivity().supportFragmentManager
        val transaction = fm.beginTransaction()
        val bundle = Bundle()
        bundle.putString("com.valraren.gamesdk.user_name", username)
        bundle.putString("com.valraren.gamesdk.user_pw", password)
        bundle.putParcelable("com.valraren.gamesdk.user", user)
        fragment.arguments = bundle
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Reads the text returned by Utils.decrypt for "config.sdk", parses it as JSON and takes
     * registerMethods from the parsed SplayConfig.
     */
    private fun processArguments() {
        try {
            val configStr = Utils.decrypt("config.sdk", mContext)
            val configJSON = JSONObject(configStr)
            val config = SplayConfig.parseConfiguration(configJSON, mContext)
            registerMethods = config.registerMethods
        } catch (e: Exception) {
            // On any failure, such as a missing file or bad JSON, the error is only logged and
            // registerMethods keeps its old value.
            Log.e(TAG, "Exception - processArguments = " + e.message)
        }
    }

    companion object {
        private const val ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm"
        private fun getRandomString(sizeOfRandomString: Int): String {
            val random = Random()
            val sb = StringBuilder(sizeOfRandomString)
            for (i in 0 until sizeOfRandomString) sb.append(
                ALLOWED_CHARACTERS.get(
                    random.nextInt(
                        ALLOWED_CHARACTERS.length
                    )
                )
            )
            return sb.toString()
        }

    }
}
