/*
 * Drives a six-box one-time-code screen that completes a mobile sign-up. The arguments supply a
 * user name and password. If no country-prefix argument is given, a mobile registration request
 * starts as soon as the view is built. All typing goes into one hidden field: its text watcher
 * copies each character into the six visible boxes and highlights the next box, the key listener
 * handles deletion, and focus on any visible box is sent back to the hidden field. Confirm submits
 * the six-character code; on success the session is saved, broadcast locally, and the host
 * activity finishes with RESULT_OK.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.facebook.login.LoginManager
import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own click, text, focus and key listener, so the shared callbacks tell their
 * sources apart by view id.
 */
class ConfirmMobileFragment : BaseFragment(), View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * The six visible boxes only display one character each; the code that is submitted is always
     * read from editOTPHidden.
     */
    private var editOTP1: TextInputEditText? = null
    private var editOTP2: TextInputEditText? = null
    private var editOTP3: TextInputEditText? = null
    private var editOTP4: TextInputEditText? = null
    private var editOTP5: TextInputEditText? = null
    private var editOTP6: TextInputEditText? = null
    /**
     * Only this field receives real input and has the text watcher, so the watcher's setText calls
     * on the visible boxes do not fire it again.
     */
    private var editOTPHidden: TextInputEditText? = null

    private var tvNoticeStart: TextView? = null
    private var tvNoticeEnd: TextView? = null
    private var btnSendSMS: Button? = null

    /**
     * Both credentials are force-unwrapped when registering and confirming, so the arguments must
     * carry both keys.
     */
    private var userName: String? = null
    private var password: String? = null

    /**
     * Phone country prefix passed in the arguments
     */
    private var countryCode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_confirm_mobile, container, false)
        editOTP1 = view.findViewById(R.id.edt_otp1)
        editOTP2 = view.findViewById(R.id.edt_otp2)
        editOTP3 = view.findViewById(R.id.edt_otp3)
        editOTP4 = view.findViewById(R.id.edt_otp4)
        editOTP5 = view.findViewById(R.id.edt_otp5)
        editOTP6 = view.findViewById(R.id.edt_otp6)
        editOTPHidden = view.findViewById(R.id.edt_otp_full)
        tvNoticeStart = view.findViewById(R.id.tv_confirm_notice_start)
        tvNoticeEnd = view.findViewById(R.id.tv_confirm_notice_end)
        btnSendSMS = view.findViewById(R.id.btn_send_sms)

        // This must run after the findViewById calls above, because it writes into tvNoticeStart,
        // tvNoticeEnd and btnSendSMS.
        processArguments()
        initView()
        // initView has already attached the focus listener, so this first focus request goes
        // through onFocusChange, which moves focus to the hidden field and opens the keyboard.
        editOTP1!!.requestFocus()
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        val btnClose = view.findViewById<ImageButton>(R.id.btn_close)
        btnConfirm.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnSendSMS!!.setOnClickListener(this)
        return view
    }

    private fun initView() {
        editOTPHidden!!.addTextChangedListener(this)
        editOTP1!!.onFocusChangeListener = this
        editOTP2!!.onFocusChangeListener = this
        editOTP3!!.onFocusChangeListener = this
        editOTP4!!.onFocusChangeListener = this
        editOTP5!!.onFocusChangeListener = this
        editOTP6!!.onFocusChangeListener = this
        // Every box gets the key listener, but onKey only acts on events whose view is the hidden
        // field.
        editOTP1!!.setOnKeyListener(this)
        editOTP2!!.setOnKeyListener(this)
        editOTP3!!.setOnKeyListener(this)
        editOTP4!!.setOnKeyListener(this)
        editOTP5!!.setOnKeyListener(this)
        editOTP6!!.setOnKeyListener(this)
        editOTPHidden!!.setOnKeyListener(this)
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, "confirm_mobile")
        setTitle(mContext!!.getString(R.string.confirmation))
    }

    private fun processArguments() {
        if (arguments != null) {
            val arguments = requireArguments()
            // A missing key leaves the field null rather than empty.
            if (arguments.containsKey("com.valraren.gamesdk.user_name")) {
                userName = arguments.getString("com.valraren.gamesdk.user_name")
            }
            if (arguments.containsKey("com.valraren.gamesdk.user_pw")) {
                password = arguments.getString("com.valraren.gamesdk.user_pw")
            }
            // The user name is wrapped in bold tags before the string is parsed as HTML, so the
            // name is shown bold inside the notice.
            val txtNoticeStart = mContext!!.getString(R.string.send_sms_confirm_otp_start, "<b>$userName</b>")
            tvNoticeStart!!.text = Html.fromHtml(txtNoticeStart)
            // The SMS button label is built from the user name; a null name would appear as the
            // text null.
            val btnSendSMSText = "MID OTP " + userName + " gửi 8030 "
            btnSendSMS!!.text = btnSendSMSText
            val txtNoticeEnd = mContext!!.getString(R.string.send_sms_confirm_otp_end)
            tvNoticeEnd!!.text = txtNoticeEnd
            // The prefix key decides the path. If it is present, the prefix is only stored and no
            // request is sent here. If it is absent, registration starts now and countryCode stays
            // null, which the confirm call sends as an empty string.
            if (arguments.containsKey("com.valraren.gamesdk.user_phone.cpp")) {
                countryCode = arguments.getString("com.valraren.gamesdk.user_phone.cpp")
            } else {
                // Registration failures go to onError under the api_register_mobile tag with an
                // empty fallback message.
                nwHelper!!.registerByMobile(TAG, userName!!, password!!, onRegisterSuccess(), onError("api_register_mobile", ""))
            }
        }
    }

    override fun initActions() {
        setTitle(mContext!!.getString(R.string.confirmation))
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.btn_confirm ->
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                        mLastClickTime = SystemClock.elapsedRealtime()
                        // Exactly six characters are required; any other length shows the
                        // must_input_otp toast and no loading indicator.
                        if (editOTPHidden!!.text.toString().length == 6) {
                            // Loading is shown before the network check, which is why the offline
                            // branch has to hide it again.
                            showLoading("", true)
                            if (Utils.isNetworkAvailable(activity)) {

                                // The hidden field's full text is sent as the code, and a
                                // successful response is handled by onLoginSuccess.
                                nwHelper!!.activeMobileRegister(TAG, userName!!, password!!, countryCode ?: "", editOTPHidden!!.text.toString(), onLoginSuccess(), onError("api_confirm_mobile", mContext!!.getString(R.string.maintain_error_message)))

                            } else {
                                hideLoading()
                                Toast.makeText(
                                    mContext,
                                    mContext!!.getString(R.string.network_error_message),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                mContext,
                                mContext!!.getString(R.string.must_input_otp),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                R.id.btn_close -> {
                    // Closing also reports RESULT_OK to the caller.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
                R.id.btn_send_sms -> {
                    Log.i(TAG, "send sms called")
                    Utils.sendSMS(requireActivity(), userName)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // Any exception in these branches, including a failed force-unwrap, is only logged,
            // and the screen stays as it is.
            Log.e(TAG, "onClick - Exception = " + e.message)
        }
    }

    private fun onLoginSuccess(): Response.Listener<JSONObject> =
            Response.Listener { response ->
                logger!!.info(TAG, response.toString())
                // Loading is hidden before parsing, so it is cleared whatever the outcome.
                hideLoading()
                try {
                    // getBoolean and getInt throw when status or error_code is missing, which
                    // lands in the catch below; first_login is optional and defaults to 0.
                    val status = response.getBoolean("status")
                    val errorCode = response.getInt("error_code")
                    val isFirstLogin = response.optInt("first_login")
                    // The Facebook logout runs on every parsed response, before the status is
                    // checked.
                    LoginManager.getInstance().logOut()

                    if (status && errorCode == 0) {
                        AnalyticsHelper.sendEvent("api_confirm_mobile", "success", "success")
                        // Save the user info
                        val session = SplaySession.deserialize(response)
                        // If deserialization yields null, nothing is stored or broadcast and the
                        // screen stays open.
                        if (session != null) {
                            preferenceHelper!!.setSession(session)
                            // first_login 0 is logged as a login; any other value is logged as a
                            // completed registration with that value, and the user properties are
                            // set.
                            if (isFirstLogin == 0) {
                                AnalyticsHelper.logLoginEvent("splay_mobile")
                            } else {
                                AnalyticsHelper.logCompletedRegistrationEvent("splay_mobile", isFirstLogin)
                                AnalyticsHelper.setUserProperties("splay_mobile", session.userId)
                            }

                            // Broadcast the success message
                            val intent = Intent("com.splay.login.success")
                            // The session travels as a Parcelable under the user key, through
                            // LocalBroadcastManager, so only receivers in this process get it.
                            val bundle = Bundle()
                            bundle.putParcelable("com.valraren.gamesdk.user", session)
                            intent.putExtras(bundle)
                            LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)
                            // Show a welcome message to the user
                            Utils.showWelcomeMessage(mContext, session.userName)

                            // mContext is cast to Activity here; finishing is skipped when the
                            // activity is already finishing.
                            if (mContext != null && !(mContext as Activity).isFinishing) {
                                requireActivity().setResult(Activity.RESULT_OK)
                                (mContext as Activity).finish()
                            }
                        }
                    } else {
                        // optString yields an empty message when the key is absent, and that is
                        // still shown in the dialog.
                        val errorMessage = response.optString("message")
                        AnalyticsHelper.sendEvent("api_confirm_mobile", "error", "error: $errorMessage")
                        DialogManager.showPositiveDialog(mContext, mContext!!.resources.getString(R.string.title_login_err), errorMessage, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

    /**
     * Each change to the hidden field resets all six backgrounds, then the length picks the next
     * box to highlight and clears every later box. For example, text "12" puts 2 in box 2, clears
     * boxes 3 to 6 and highlights box 3. Lengths above six match no branch.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setDefaultPinBackground(editOTP1)
        setDefaultPinBackground(editOTP2)
        setDefaultPinBackground(editOTP3)
        setDefaultPinBackground(editOTP4)
        setDefaultPinBackground(editOTP5)
        setDefaultPinBackground(editOTP6)
        // Every box is first set from the matching character, so a pasted code fills them all.
        showCodeInBoxes(s, editOTP1, editOTP2, editOTP3, editOTP4, editOTP5, editOTP6)

        when {
            // An empty code highlights and clears the first box again.
            s.isEmpty() -> {
                setFocusedPinBackground(editOTP1)
                editOTP1!!.setText("")
            }
            s.length == 1 -> {
                setFocusedPinBackground(editOTP2)
                // Clearing boxes 2 to 6 here also removes stale digits when the code shrinks to
                // one character.
                editOTP1!!.setText(s[0].toString() + "")
                editOTP2!!.setText("")
                editOTP3!!.setText("")
                editOTP4!!.setText("")
                editOTP5!!.setText("")
                editOTP6!!.setText("")
            }
            s.length == 2 -> {
                setFocusedPinBackground(editOTP3)
                editOTP2!!.setText(s[1].toString() + "")
                editOTP3!!.setText("")
                editOTP4!!.setText("")
                editOTP5!!.setText("")
                editOTP6!!.setText("")
            }
            s.length == 3 -> {
                setFocusedPinBackground(editOTP4)
                editOTP3!!.setText(s[2].toString() + "")
                editOTP4!!.setText("")
                editOTP5!!.setText("")
                editOTP6!!.setText("")
            }
            s.length == 4 -> {
                setFocusedPinBackground(editOTP5)
                editOTP4!!.setText(s[3].toString() + "")
                editOTP5!!.setText("")
                editOTP6!!.setText("")
            }
            s.length == 5 -> {
                setFocusedPinBackground(editOTP6)
                editOTP5!!.setText(s[4].toString() + "")
                editOTP6!!.setText("")
            }
            s.length == 6 -> {
                // At full length no box keeps the focus highlight; the last digit fills box 6 and
                // the keyboard is hidden.
                setDefaultPinBackground(editOTP5)
                editOTP6!!.setText(s[5].toString() + "")
                hideSoftKeyboard(editOTP6)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val length = s.toString().length
    }

    /**
     * Any visible box that gains focus hands it straight to the hidden field, so a tap on a box
     * never lets the user type into that box.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val id = v.id
        if ((id == R.id.edt_otp1 || id == R.id.edt_otp2 || id == R.id.edt_otp3
                        || id == R.id.edt_otp4 || id == R.id.edt_otp5 || id == R.id.edt_otp6) && hasFocus) {
            setFocus(editOTPHidden)
            showSoftKeyboard(editOTPHidden)
        }
    }

    private fun setDefaultPinBackground(editText: EditText?) {
        setViewBackground(editText, mContext!!.resources.getDrawable(R.drawable.edt_fix_bg_normal))
    }

    private fun setFocusedPinBackground(editText: EditText?) {
        setViewBackground(editText, mContext!!.resources.getDrawable(R.drawable.edt_fix_bg_focus))
    }

    /**
     * A null view or drawable makes this a no-op.
     */
    fun setViewBackground(view: View?, background: Drawable?) {
        if (view == null || background == null) {
            return
        }
        view.background = background
    }

    fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }

        // The keyboard is hidden for the window of the given field, with no extra flags.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }

        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     * A delete on the hidden field clears the box at the current length and then trims one
     * character. For example, with "1234" box 4 is cleared and the text becomes "123" with the
     * caret at the end. The watcher then refills box 3 and highlights box 4.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Delete key, so remove character in hidden OTP edittext to update text in others EditText
        if (event.action == KeyEvent.ACTION_DOWN && v.id == R.id.edt_otp_full && keyCode == KeyEvent.KEYCODE_DEL) {
            // At length 6 only box 6 is cleared here, because the when below has no six-character
            // branch.
            if (editOTPHidden!!.text!!.length == 6) {
                editOTP6!!.setText("")
            }
            when {
                editOTPHidden!!.text!!.length == 5 -> editOTP5!!.setText("")
                editOTPHidden!!.text!!.length == 4 -> editOTP4!!.setText("")
                editOTPHidden!!.text!!.length == 3 -> editOTP3!!.setText("")
                editOTPHidden!!.text!!.length == 2 -> editOTP2!!.setText("")
                editOTPHidden!!.text!!.length == 1 -> editOTP1!!.setText("")
            }

            // When the field is already empty nothing is removed, but the event is still consumed.
            if (editOTPHidden!!.length() > 0) {
                editOTPHidden!!.setText(editOTPHidden!!.text!!.subSequence(0, editOTPHidden!!.length() - 1))
                editOTPHidden!!.setSelection(editOTPHidden!!.length())
            }
            // Returning true stops the default handling from deleting a second character.
            return true // consume this event
        }
        // Other keys, and any key on the visible boxes, are left to default handling.
        return false
    }

    /**
     * Return the listener if the request Register Mobile is responded
     */
    private fun onRegisterSuccess(): Response.Listener<JSONObject> =
        Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            // The registration result only feeds analytics: success, the not-active code with its
            // number, or any other failure with its standardized message. The screen itself does
            // not change, and a missing status or error_code is caught as a JSONException.
            hideLoading()
            try {
                val status = response.getBoolean("status")
                val errorCode = response.getInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_register_mobile", "success", "success")
                } else if (errorCode == Constants.ERROR_CODE_MOBILE_NOT_ACTIVE) {
                    AnalyticsHelper.sendEvent("api_register_mobile", "error", "error: " + errorCode)
                } else {
                    val errorMessage = response.optString("message")
                    AnalyticsHelper.sendEvent("api_register_mobile", "error", Utils.standardizeLog(errorMessage).toString())
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    companion object {

        /**
         * The field is made focusable in both modes before the request, so focus can move to it
         * even if the layout marked it unfocusable; a null field is ignored.
         */
        fun setFocus(editText: EditText?) {
            if (editText == null) {
                return
            }

            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
        }
    }
}
