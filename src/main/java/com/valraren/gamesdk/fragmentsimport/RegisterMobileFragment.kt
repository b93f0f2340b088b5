/*
 * Shows a mobile-number registration screen. onCreateView inflates the form and links the terms
 * and privacy texts to WebFragment, initActions builds a validator Form over the fields, and
 * onClick handles the register, switch-to-account and close buttons. A register click validates
 * the form, stores the entered number and password, and calls nwHelper.registerByMobile; the
 * listener from onRegisterSuccess later reads those stored values. initVariables runs
 * processArguments, which loads registerMethods from the SDK configuration. initActions
 * dereferences views with !!, so it only works after onCreateView has assigned them.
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
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.valraren.gamesdk.core.SplayConfig
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.validatorimport.PasswordContainWhiteSpaceValidator
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

/**
 * A [BaseFragment] subclass.
 */
class RegisterMobileFragment : BaseFragment(), View.OnClickListener {


    /**
     * Left public; onRegisterSuccess rereads both fields when the server reports a mobile that is
     * not yet active.
     */
    var editUsername : com.google.android.material.textfield.TextInputEditText? = null
    var editPassword : com.google.android.material.textfield.TextInputEditText? = null
    private var btnRegister : android.widget.Button? = null
    private var btnClose : android.widget.ImageButton? = null
    private var btnRegisterAcount : android.widget.ImageButton? = null
    private var textInputLayoutPassword : com.google.android.material.textfield.TextInputLayout? = null
    private var textInputLayoutPasswordConfirm : com.google.android.material.textfield.TextInputLayout? = null
    private var checkBoxToS : android.widget.CheckBox? = null
    /**
     * Built in initActions; onClick dereferences it with !!, so a register click before
     * initActions has run would throw.
     */
    private var form: com.valraren.gamesdk.validator.Form? = null
    /**
     * Captured from the fields only when a validated register click happens, so the success
     * listener forwards what was submitted rather than later edits.
     */
    var username = ""
    var password = ""

    /**
     * Stays null if processArguments fails; onClick treats null the same as a list without
     * "USERNAME".
     */
    private var registerMethods: java.util.ArrayList<String>? = null

    /**
     * Its selected country code is passed to ConfirmMobileFragment only on the plain success path.
     */
    var countryCodePicker: com.hbb20.CountryCodePicker? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mParent = inflater.inflate(R.layout.fragment_register_mobile, container, false)
        editUsername = mParent!!.findViewById(R.id.edt_username)
        editPassword = mParent!!.findViewById(R.id.edt_password)
        textInputLayoutPassword= mParent!!.findViewById(R.id.password_float_label)
        textInputLayoutPasswordConfirm = mParent!!.findViewById(R.id.password_confirm_float_label)
        // Not read when the request is built; onRegisterSuccess reads it later.
        countryCodePicker = mParent!!.findViewById(R.id.ccp)

        checkBoxToS = mParent!!.findViewById(R.id.chbox_tos)
        val tos = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels input events still pending on the checkbox, so the tap on the link is
                // not also taken as a tap on the checkbox.
                widget.cancelPendingInputEvents()
                val args = Bundle()
                args.putString("link", "tos")
                val webFragment: Fragment = WebFragment()
                val parentFrag = requireActivity()
                val webTransaction = parentFrag.supportFragmentManager.beginTransaction()
                webFragment.arguments = args
                webTransaction.replace(R.id.container, webFragment)
                // Added to the back stack so Back returns to this form with its entries intact.
                webTransaction.addToBackStack(null)
                webTransaction.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val privacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                val args = Bundle()
                args.putString("link", "privacy")
                val webFragment: Fragment = WebFragment()
                val parentFrag = requireActivity()
                val webTransaction = parentFrag.supportFragmentManager.beginTransaction()
                webFragment.arguments = args
                webTransaction.replace(com.valraren.splay.R.id.container, webFragment)
                webTransaction.addToBackStack(null)
                webTransaction.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // Each label becomes one clickable span over its full length; expandTemplate below puts
        // both into the placeholders of tos_and_privacy and keeps the spans.
        val strToS = SpannableString(getString(com.valraren.splay.R.string.tos_2))
        strToS.setSpan(tos, 0, strToS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val strPrivacy = SpannableString(getString(R.string.lbl_pivacy_policy))
        strPrivacy.setSpan(privacy, 0, strPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val toSPolicyString = TextUtils.expandTemplate(getString(R.string.tos_and_privacy), strToS, strPrivacy)
        checkBoxToS!!.text = toSPolicyString
        // Without LinkMovementMethod the ClickableSpans would get no taps.
        checkBoxToS!!.movementMethod = LinkMovementMethod.getInstance()

        btnRegister = mParent!!.findViewById(R.id.btn_register)
        btnRegisterAcount = mParent!!.findViewById(R.id.btn_mobile_register)
        // Looked up in the activity layout, not in this fragment's view, so the close button
        // belongs to the host screen.
        btnClose = requireActivity().findViewById(R.id.btn_close)

        btnRegister!!.setOnClickListener(this)
        btnRegisterAcount!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)

        return mParent
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, "mobile_register")
        processArguments()
    }

    override fun initActions() {
        form = com.valraren.gamesdk.validator.Form()


        // usernameValidate and phoneValidate both check editUsername: one rejects an empty entry,
        // the other the phone format.
        val usernameValidate = com.valraren.gamesdk.validator.Validate(editUsername as TextView)
        usernameValidate.addValidator(com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator(mContext))
        val phoneValidate = com.valraren.gamesdk.validator.Validate(editUsername as TextView)
        phoneValidate.addValidator(com.valraren.gamesdk.validator.validatorimport.PhoneValidator(mContext))

        val passwordValidate =
            com.valraren.gamesdk.validator.AppCompatValidate(
                textInputLayoutPassword!!
            )

        passwordValidate.addValidator(com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator(mContext))
        val passwordPatternValidator =
            com.valraren.gamesdk.validator.validatorimport.RegExpValidator(
                mContext,
                com.valraren.splay.R.string.validator_password_length
            )
        // Accepts 6 to 32 characters from letters, digits and the listed symbols, with at least
        // one letter and one digit. For example, "abc123" passes, while "abcdef" fails the digit
        // lookahead and "a1" fails the length.
        passwordPatternValidator.setPattern("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d\\|!#\$%&/()=?@{}.;,'<>_~`+-:\"*\\[\\]^\\\\]{6,32}\$")
        passwordValidate.addValidator(passwordPatternValidator)
        passwordValidate.addValidator(
            PasswordContainWhiteSpaceValidator(
                mContext
            )
        )

        // Compares the confirmation layout with the password layout.
        val confirmValidate =
            com.valraren.gamesdk.validator.validateimport.AppCompatConfirmValidate(
                textInputLayoutPassword!!,
                textInputLayoutPasswordConfirm!!
            )

        val checkBoxToSValidate =
            com.valraren.gamesdk.validator.validateimport.CheckBoxValidate(checkBoxToS!!)

        form!!.addValidates(usernameValidate)
        form!!.addValidates(passwordValidate)
        form!!.addValidates(phoneValidate)
        form!!.addValidates(confirmValidate)
        form!!.addValidates(checkBoxToSValidate)
    }

    override fun onClick(v: View) {
        // Drops any click within 1000 ms of the last accepted one. After an accepted click at 5000
        // ms, a click at 5600 is ignored (600 < 1000) and one at 6100 is handled; mLastClickTime
        // moves only on accepted clicks.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        when(v.id) {
            R.id.btn_register -> {
                if (form!!.validate()) {
                    // Loading is shown before the network check, so the offline branch must hide
                    // it again.
                    showLoading("", true)
                    username = editUsername!!.text.toString()
                    password = editPassword!!.text.toString()
                    if (Utils.isNetworkAvailable(activity)) {
                        // Only the number is trimmed: " 0912 " is sent as "0912". The password is
                        // sent as typed, and the stored username keeps its spaces.
                        nwHelper!!.registerByMobile(TAG,
                            username.trim { it <= ' ' }, password,
                            onRegisterSuccess(), onError("api_register_mobile", getString(R.string.unknown_error)))
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.btn_mobile_register -> {
                // When the config has no "USERNAME" method, the button only logs and stays on this
                // screen.
                if (registerMethods == null || !registerMethods!!.contains("USERNAME")) {
                    Log.d(TAG, "disable register by account")
                } else {
                    val mFragmentManager = requireFragmentManager()
                    val fragmentTransaction = mFragmentManager.beginTransaction()
                    val fragmentMobile: Fragment = RegisterAccountFragment()
                    // Uses this fragment's own manager and container_1, while the other screens
                    // here replace R.id.container through the activity's manager.
                    fragmentTransaction.replace(R.id.container_1, fragmentMobile)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }
            }
            R.id.btn_close -> {
                // Sets RESULT_OK even on cancel; the local broadcast below reaches only receivers
                // registered with LocalBroadcastManager in this app.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                val intent = Intent("com.splay.login.cancel")
                LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(intent)
            }
        }
    }

    private fun onRegisterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                // optBoolean gives false and optInt gives 0 when a key is missing. So a reply
                // without "status" falls to the error branch, and if it also lacks a message, the
                // dialog text is empty.
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_register_mobile", "success", "success")
                    val confirmFragment: Fragment = ConfirmMobileFragment()
                    val parentFrag = requireActivity()
                    val forgotTransaction: FragmentTransaction = parentFrag.supportFragmentManager.beginTransaction()
                    val args = Bundle()
                    args.putString("com.valraren.gamesdk.user_name", username)
                    args.putString("com.valraren.gamesdk.user_pw", password)
                    // Only this path adds the country code, and the username passed is the
                    // untrimmed one stored at submit.
                    args.putString("com.valraren.gamesdk.user_phone.cpp", countryCodePicker!!.selectedCountryCode)
                    confirmFragment.arguments = args
                    forgotTransaction.replace(com.valraren.splay.R.id.container, confirmFragment)
                    forgotTransaction.addToBackStack(null)
                    forgotTransaction.commit()
                } else {
                    // For this code the user still goes to confirmation. Credentials are reread
                    // from the edit fields, no country code is passed, and return@Listener skips
                    // the error dialog.
                    if (errorCode == Constants.ERROR_CODE_MOBILE_NOT_ACTIVE) {
                        AnalyticsHelper.sendEvent("api_register_mobile", "error", "error: -701")
                        val confirmFragment: Fragment = ConfirmMobileFragment()
                        val parentFrag = requireActivity()
                        val forgotTransaction: FragmentTransaction = parentFrag.supportFragmentManager.beginTransaction()
                        val args = Bundle()
                        args.putString("com.valraren.gamesdk.user_name", editUsername!!.text.toString())
                        args.putString("com.valraren.gamesdk.user_pw", editPassword!!.text.toString())
                        confirmFragment.arguments = args
                        forgotTransaction.replace(
                            R.id.container,
                            confirmFragment
                        )
                        forgotTransaction.addToBackStack(null)
                        forgotTransaction.commit()
                        return@Listener
                    }
                    val message = response.optString("message")
                    AnalyticsHelper.sendEvent("api_register_mobile", "error", Utils.standardizeLog(message).toString())
                    DialogManager.showPositiveDialog(mContext, mContext!!.resources.getString(R.string.title_register_err), message, object: DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                }
            } catch (e: Exception) {
                // Analytics is sent only when the exception carries a message. While the fragment
                // is still attached, the user sees a generic error dialog.
                if (!TextUtils.isEmpty(e.message)) {
                    AnalyticsHelper.sendEvent("api_register_mobile", "error", Utils.standardizeLog(e.message).toString())
                }
                e.printStackTrace()
                // The reply may arrive after the fragment has left its activity, where getString
                // would throw, so the dialog is shown only while attached.
                if (isAdded) {
                    DialogManager.showPositiveDialog(mContext, getString(R.string.title_register_err), getString(R.string.unknown_error), object: DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                }
            }
        }
    }

    private fun processArguments() {
        try {
            // Any failure in reading, parsing or interpreting the configuration is only logged,
            // leaving registerMethods as it was.
            val cf = Utils.decrypt("config.sdk", mContext)
            val jsonConf = JSONObject(cf)
            val config = SplayConfig.parseConfiguration(jsonConf, mContext)
            registerMethods = config.registerMethods
        } catch (e: Exception) {
            Log.e(TAG, "Exception - processArguments = " + e.message)
        }
    }
}
