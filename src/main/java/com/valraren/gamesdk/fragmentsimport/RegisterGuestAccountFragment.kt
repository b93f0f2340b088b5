/*
 * Lets a guest player attach a username and password to their current guest account. onCreateView
 * inflates the layout, wires both buttons and builds a checkbox label with clickable terms and
 * privacy links. initActions then assembles a Form of validators over those views. A register tap
 * that passes the form trims the inputs into username and password and sends them, with the stored
 * user id, through nwHelper.bindAccount. The response listener then opens a success screen, a
 * duplicate-username screen or an error dialog; the two screens read the username and password
 * captured at tap time.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.DialogInterface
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Toast

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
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

import org.json.JSONObject

/**
 * Fragment for binding a guest account; it handles clicks for its own register and close buttons.
 */
class RegisterGuestAccountFragment : BaseFragment(), View.OnClickListener {

    private lateinit var textInputLayoutPassword: TextInputLayout
    private lateinit var textInputLayoutPasswordConfirm: TextInputLayout
    private lateinit var editUsername: TextInputEditText
    private lateinit var editPassword: TextInputEditText
    private lateinit var btnRegister: Button
    private lateinit var checkBoxToS: CheckBox
    /**
     * Built in initActions from views found in onCreateView, so initActions has to run after
     * onCreateView and before any register tap, or this lateinit access throws.
     */
    private lateinit var form: Form
    private lateinit var btnClose: ImageButton
    /**
     * Set from the trimmed inputs on each validated register tap and read later by the response
     * listener and showDialog, so they always hold the values of the latest request.
     */
    var username = ""
    var password = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mParent comes from BaseFragment; every findViewById below depends on this inflation
        // happening first.
        mParent = inflater.inflate(R.layout.fragment_register_guest_account, container, false)
        textInputLayoutPassword = mParent!!.findViewById(R.id.password_float_label)
        textInputLayoutPasswordConfirm = mParent!!.findViewById(R.id.password_confirm_float_label)
        editUsername = mParent!!.findViewById(R.id.edt_username)
        editPassword = mParent!!.findViewById(R.id.edt_password)
        btnRegister = mParent!!.findViewById(R.id.btn_register)
        checkBoxToS = mParent!!.findViewById(R.id.chbox_tos)
        btnClose = mParent!!.findViewById(R.id.btn_close)
        btnRegister.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        // Opens the terms page in a WebFragment inside the same container, with a back stack entry
        // so Back returns to this form.
        val spannableTOS: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The span sits inside the CheckBox text, so cancelling the view's pending input
                // events keeps the tap on the link from also toggling the box.
                widget.cancelPendingInputEvents()
                val args = Bundle()
                args.putString("link", "tos")
                val vtcWebFragment = WebFragment()
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                vtcWebFragment.arguments = args
                fragmentTransaction.replace(R.id.container, vtcWebFragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super applies the default link styling; underline is then forced on either way.
                ds.isUnderlineText = true
            }
        }
        // Same flow as the terms span, but with "privacy" as the link argument.
        val spannablePrivacy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                val args = Bundle()
                args.putString("link", "privacy")
                val vtcWebFragment = WebFragment()
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                vtcWebFragment.arguments = args
                fragmentTransaction.replace(R.id.container, vtcWebFragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }

        val tosSpannable = SpannableString(getString(R.string.tos_2))
        // The span covers the whole localized label, so any tap on that word opens the page.
        tosSpannable.setSpan(spannableTOS, 0, tosSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacySpannable = SpannableString(getString(R.string.lbl_pivacy_policy))
        privacySpannable.setSpan(
            spannablePrivacy,
            0,
            privacySpannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // expandTemplate swaps the ^1 and ^2 placeholders in the template string for the two
        // spanned labels and keeps their spans.
        val cs: CharSequence =
            TextUtils.expandTemplate(getString(R.string.tos_and_privacy), tosSpannable, privacySpannable)
        checkBoxToS.text = cs
        // Without LinkMovementMethod the ClickableSpans never receive touch events.
        checkBoxToS.movementMethod = LinkMovementMethod.getInstance()
        return mParent!!
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(activity, "guest_login_register")
    }

    override fun initActions() {
        form = Form()
        val editUsernameValidate = Validate(editUsername)
        editUsernameValidate.addValidator(NotEmptyValidator(mContext))
        editUsernameValidate.addValidator(
            RegExpValidator(mContext, R.string.validator_user_name_string_length).apply {
                // Only ASCII letters and digits, 4 to 30 of them; "ab" and "user_1" fail,
                // "player7" passes.
                pattern = "^[A-Za-z0-9]{4,30}$"
            })
        editUsernameValidate.addValidator(
            RegExpValidator(mContext, R.string.validator_user_name_only_number).apply {
                // The lookahead rejects names made only of digits: "12345" fails, "abc12" passes.
                pattern = "(?!^\\d+$)^.+$"
            })
        editUsernameValidate.addValidator(SimplePasswordValidator(mContext, R.string.validator_simple_user))

        // The password is validated through its TextInputLayout, not the edit text.
        val editPasswordValidate = AppCompatValidate(textInputLayoutPassword)
        editPasswordValidate.addValidator(NotEmptyValidator(mContext))
        editPasswordValidate.addValidator(
            RegExpValidator(mContext, R.string.validator_password_length).apply {
                pattern =
                    "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d\\|!#\$%&/()=?@{}.;,'<>_~`+-:\"*\\[\\]^\\\\]{6,32}\$"
            })
        editPasswordValidate.addValidator(PasswordContainWhiteSpaceValidator(mContext))

        // Built from the password layout and the confirm layout together, so it checks the pair
        // rather than a single field.
        val confirmPasswordValidate: AppCompatConfirmValidate =
            AppCompatConfirmValidate(textInputLayoutPassword, textInputLayoutPasswordConfirm)

        val validatePasswordNotEqualUsername: AppCompatNotEqualValidate =
            AppCompatNotEqualValidate(editUsername, textInputLayoutPassword)

        val checkAcceptToS: CheckBoxValidate = CheckBoxValidate(checkBoxToS)

        // Validates are added in this order: username, password, confirmation, password against
        // username, then the terms checkbox.
        form.addValidates(editUsernameValidate)
        form.addValidates(editPasswordValidate)
        form.addValidates(confirmPasswordValidate)
        form.addValidates(validatePasswordNotEqualUsername)
        form.addValidates(checkAcceptToS)
        setTitle(getString(R.string.title_bind_account))
    }

    override fun onClick(v: View) {
        // Taps within 1000 ms of the last accepted tap are dropped; with the last accepted tap at
        // 5000 ms, a tap at 5400 ms is ignored and one at 6100 ms is handled. Both buttons share
        // this one timestamp.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
        mLastClickTime = SystemClock.elapsedRealtime()

        when (v.id) {
            R.id.btn_register -> {
                if (form.validate()) {
                    Log.e(TAG, "validate success")
                    // Loading is shown before the network check, so the offline branch has to hide
                    // it again.
                    showLoading("", true)
                    // trim with it <= ' ' strips spaces and control characters at both ends.
                    username = editUsername.text.toString().trim { it <= ' ' }
                    password = editPassword.text.toString().trim { it <= ' ' }
                    if (Utils.isNetworkAvailable(activity)) {
                        Log.i(TAG, "network success")
                        // The stored user id is force-unwrapped, so a missing id throws here
                        // instead of sending the request.
                        nwHelper!!.bindAccount(
                            TAG,
                            preferenceHelper!!.userId!!,
                            username,
                            password,
                            "",
                            onBindAccountSuccess(),
                            onError(
                                "api_register_guest_login",
                                getString(R.string.unknown_error)
                            )
                        )
                    } else {
                        // Offline: nothing is sent and the entered values stay in the fields for
                        // another try.
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            R.id.btn_close -> {
                Log.i(TAG, "sonnt")
                // Finishes the whole hosting activity with RESULT_OK, not just this fragment.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }

    /**
     * Builds the listener for a bindAccount reply and picks one of three outcomes from fields of
     * the JSON body.
     */
    private fun onBindAccountSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, "response.toString() = $response")
            // Hidden before any branch, so even an exception caught below leaves no spinner on
            // screen.
            hideLoading()
            try {
                // optBoolean and optInt return false and 0 when a key is missing, so a reply with
                // no error_code counts as 0, but one with no status can never take the success
                // branch.
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                val firstLogin = response.optInt("first_login")
                Log.i(TAG, "status = $status" + "errorCode" + errorCode + "firstLogin" + firstLogin)
                // Success needs both flags: {"status":true,"error_code":0} passes;
                // {"status":false,"error_code":0} falls through to the later branches.
                if (status && errorCode == 0) {
                    Log.i(TAG, "1")
                    AnalyticsHelper.sendEvent("api_register_guest_login", "success", "success")
                    Log.i(TAG, "2")
                    // The session is saved to preferences before the success screen opens; a null
                    // result throws and is caught below, leaving the user on this form.
                    val user = SplaySession.deserialize(response)!!
                    Log.i(TAG, "3")
                    preferenceHelper!!.session = (user)
                    Log.i(TAG, "4")
                    showDialog(user)
                    Log.i(TAG, "5")
                }
                else if(errorCode == Constants.ERROR_CODE_DUPLICATED_ACCOUNT)
                {
                    Log.i(TAG, "6")
                    AnalyticsHelper.sendEvent("api_register_guest_login", "error", "error: $errorCode")
                    Log.i(TAG, "7")
                    // The reply's data array is passed on as its JSON text; if it is missing, the
                    // !! throws and no screen opens.
                    val array = response.optJSONArray("data")!!
                    val duplicateUsernameFragment = DuplicateUsernameFragment()
                    Log.i(TAG, "8")
                    val fragmentManager = requireActivity().supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    Log.i(TAG, "9")
                    val bundle = Bundle()
                    bundle.putString("com.valraren.gamesdk.user_name",username)
                    bundle.putString("com.valraren.gamesdk.user_name.list",array.toString())
                    // Tells DuplicateUsernameFragment it was opened from the guest login profile
                    // flow.
                    bundle.putBoolean(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE,true)
                    bundle.putString("com.valraren.gamesdk.user_pw", password)
                    duplicateUsernameFragment.arguments = bundle
                    fragmentTransaction.replace(R.id.container, duplicateUsernameFragment)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }

                else {
                    // optString gives an empty string when message is missing, so the dialog may
                    // have no body.
                    val message = response.optString("message")
                    Log.e(TAG, "API_REGISTER_GUEST_LOGIN = $message")
                    AnalyticsHelper.sendEvent("api_register_guest_login", "error", Utils.standardizeLog(message)!!)

                    DialogManager.showPositiveDialog(
                            mContext,
                        mContext!!.resources.getString(R.string.title_register_err),
                            message,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                }
                            });
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception " + e.message)
            }
        }
    }

    /**
     * Swaps in RegisterSuccessFragment with a back stack entry, passing the captured username,
     * password and the saved session as a Parcelable.
     */
    fun showDialog(user: SplaySession?) {
        Log.i(TAG, "showDialog");

        val fragment = RegisterSuccessFragment()
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("com.valraren.gamesdk.user_name", username)
        bundle.putString("com.valraren.gamesdk.user_pw", password)
        bundle.putParcelable("com.valraren.gamesdk.user", user)
        fragment.arguments = bundle
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }
}
