/*
 * Collects a six-digit code typed into one hidden field, shows it across six single-character
 * boxes, and submits it with the stored access token and the last-digits value to delete the
 * account by mobile. onCreateView binds the views and reads the user and last-digits arguments. It
 * also registers this fragment as the click, text, focus and key listener. Typing changes the
 * hidden field, and onTextChanged redraws the boxes; backspace goes through onKey, which trims one
 * character. A successful delete response shows a dialog whose button finishes the activity with
 * RESULT_OK and logs out of the SDK.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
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

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

/**
 * The fragment is its own listener for every control, so each callback branches on the id of the
 * view it receives.
 */
class RemoveUserStep3Fragment : BaseFragment(),View.OnClickListener,TextWatcher,View.OnFocusChangeListener,View.OnKeyListener {
    companion object {
        /**
         * Makes the field focusable by both keys and touch before requesting focus; a null field
         * is ignored. onFocusChange uses it to move focus from a tapped box to the hidden field.
         */
        fun setFocus(editText: EditText?){
            if (editText == null) return;
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
        }
    }

    /**
     * Filled by processArguments, which then reads its mobile and userName with !!, so any
     * arguments bundle must carry the user entry.
     */
    var userInfo: SplayUserInfo? = null
    /**
     * Passed unchanged to deleteUserByMobile; onClick reads it with !!, so confirming without it
     * throws.
     */
    var lastDigits: String? = null
    private var editOTP1: TextInputEditText? = null
    private var editOTP2: TextInputEditText? = null
    private var editOTP3: TextInputEditText? = null
    private var editOTP4: TextInputEditText? = null
    private var editOTP5: TextInputEditText? = null
    private var editOTP6: TextInputEditText? = null
    /**
     * Holds the whole code and is the only field with the text watcher; the six boxes only display
     * its characters.
     */
    var editOTPHidden: TextInputEditText? = null
    private var tvNotice: TextView? = null
    private var btnSendSMS: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's view ids (edt_otp1 to edt_otp6, edt_otp_full, btn_send_sms and the buttons)
        // must all exist, because every lookup below is used with !!.
        mParent = inflater.inflate(R.layout.fragment_forgot_pw_2, container, false)

        editOTP1 =  mParent!!.findViewById<View>(R.id.edt_otp1) as TextInputEditText?
        editOTP2 =  mParent!!.findViewById<View>(R.id.edt_otp2) as TextInputEditText?
        editOTP3 =  mParent!!.findViewById<View>(R.id.edt_otp3) as TextInputEditText?
        editOTP4 =  mParent!!.findViewById<View>(R.id.edt_otp4) as TextInputEditText?
        editOTP5 =  mParent!!.findViewById<View>(R.id.edt_otp5) as TextInputEditText?
        editOTP6 =  mParent!!.findViewById<View>(R.id.edt_otp6) as TextInputEditText?
        editOTPHidden =  mParent!!.findViewById<View>(R.id.edt_otp_full) as TextInputEditText?
        tvNotice =  mParent!!.findViewById(R.id.tv_confirm_notice_start)
        btnSendSMS =  mParent!!.findViewById(R.id.btn_send_sms)
        // Must run after tvNotice and btnSendSMS are bound, because it writes text into both.
        processArguments()
        initView()

        // initView has already set the focus listener, so this focus on box 1 is passed on to the
        // hidden field by onFocusChange.
        editOTP1!!.requestFocus()
        val btnConfirm =  mParent!!.findViewById<View>(R.id.btn_next) as Button
        val btnBack =  mParent!!.findViewById<View>(R.id.btn_back) as Button
        val btnClose =  mParent!!.findViewById<View>(R.id.btn_close) as ImageButton

        btnConfirm.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        btnSendSMS!!.setOnClickListener(this)

        return mParent
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initView() {
        // Setting text on the boxes in onTextChanged does not re-enter the watcher, because only
        // the hidden field has it.
        editOTPHidden!!.addTextChangedListener(this)
        editOTP1!!.onFocusChangeListener = this
        editOTP2!!.onFocusChangeListener = this
        editOTP3!!.onFocusChangeListener = this
        editOTP4!!.onFocusChangeListener = this
        editOTP5!!.onFocusChangeListener = this
        editOTP6!!.onFocusChangeListener = this

        // onKey acts only on the hidden field's id, so for these boxes it returns false and
        // default key handling applies.
        editOTP1!!.setOnKeyListener(this)
        editOTP2!!.setOnKeyListener(this)
        editOTP3!!.setOnKeyListener(this)
        editOTP4!!.setOnKeyListener(this)
        editOTP5!!.setOnKeyListener(this)
        editOTP6!!.setOnKeyListener(this)

        editOTPHidden!!.setOnKeyListener(this)
    }

    override fun initVariables() {
        // mContext must be an Activity here, or the cast throws.
        AnalyticsHelper.sendScreenView(mContext as Activity, "forgot_password_2")
    }

    override fun initActions() {
        setTitle(getString(R.string.lbl_title_remove_user_s3))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_next -> {
                // Drops taps within 1000 ms of the last accepted tap. For example, a second tap
                // 400 ms after the first is ignored. mLastClickTime only moves on taps that pass
                // this check.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                // Only a code of exactly six characters is sent; any other length shows the
                // must_input_otp toast and no loading.
                if (editOTPHidden!!.text.toString().length == 6) {
                    // Loading is shown before the network check, so the offline branch has to hide
                    // it again.
                    showLoading("", true)
                    if (Utils.isNetworkAvailable(activity)) {
                        // The outcome is decided by the response body in onCheckOTPSuccess.
                        // Transport failures go to the error listener built by onError with its
                        // own analytics tag and the maintenance message.
                        nwHelper!!.deleteUserByMobile(
                                TAG,
                                preferenceHelper!!.accessToken!!,
                                editOTPHidden!!.text.toString(), lastDigits!!,
                                onCheckOTPSuccess(),
                                onError("api_register_account", mContext.getString(R.string.maintain_error_message))
                        )
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.must_input_otp), Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btn_close -> {
                // Closing gives the same RESULT_OK as the successful delete, but without logging
                // out.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
            R.id.btn_back -> {
                requireActivity().onBackPressed()
            }
            R.id.btn_send_sms -> {
                // userInfo must have been set from the arguments, or this throws.
                Utils.sendSMS(requireActivity() as Context,userInfo!!.userName)
            }
        }
    }

    private fun processArguments() {
        // Without any arguments, userInfo and lastDigits stay null and the notice and button keep
        // their layout text.
        if (arguments != null) {
            val bundle = requireArguments()
            if (bundle.containsKey("com.valraren.gamesdk.user")) {
                userInfo = bundle.getParcelable("com.valraren.gamesdk.user")
            }
            if (bundle.containsKey("com.valraren.last.digits")) {
                lastDigits = bundle.getString("com.valraren.last.digits")
            }
            // The notice is formatted with the user's mobile number.
            tvNotice!!.text = getString(R.string.send_sms_confirm_otp_start, userInfo!!.mobile)
            // The button text is built from userName between two fixed pieces of text.
            btnSendSMS!!.text = "MID OTP " + userInfo!!.userName +" gửi 8030 "
        }
    }

    private fun onCheckOTPSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            // Loading is hidden before parsing, so the spinner clears even if handling the body
            // throws.
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                // Both status true and error_code 0 are required. optBoolean and optInt return
                // false and 0 for missing keys, so a body without "status" counts as a failure.
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_delete_user_by_mobile", "success", "success")
                    AnalyticsHelper.logCustomEvent(mContext,"vtc_complete_delete_account")
                    DialogManager.showPositiveDialogRemoveUser(
                            mContext, getString(R.string.notice),
                            response.optString("message"),
                            object : DialogManager.CustomDialogOnClick {
                                override fun onClick(v: View) {
                                    try {
                                        // The result is set and the activity finished before
                                        // logout(true); any exception in these steps is only
                                        // logged.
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
                    // The server message is normalised for the analytics label and must not come
                    // back null, because of the !!.
                    AnalyticsHelper.sendEvent("api_delete_user_by_mobile", "error", Utils.standardizeLog(errorMessage)!!)
                    DialogManager.showPositiveDialog(mContext, mContext.resources.getString(R.string.notice),
                            errorMessage, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                }
            } catch (e: Exception) {
                // Any exception while handling the response reports a generic error event, and no
                // dialog is shown.
                AnalyticsHelper.sendEvent("api_delete_user_by_mobile", "error", "error")
                e.printStackTrace()
            }
        }
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
        // Keeps the caret at the end so each new digit is appended rather than inserted.
        editOTPHidden!!.setSelection(editOTPHidden!!.text!!.length)
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // All six boxes return to the normal background before the branch below highlights the
        // next one.
        setDefaultPinBackground(editOTP1)
        setDefaultPinBackground(editOTP2)
        setDefaultPinBackground(editOTP3)
        setDefaultPinBackground(editOTP4)
        setDefaultPinBackground(editOTP5)
        setDefaultPinBackground(editOTP6)
        // For length n, box n shows s[n-1] and boxes after n are cleared. For example, "12" puts
        // '2' in box 2, empties boxes 3 to 6 and highlights box 3. Every box is first set from the
        // matching character of the text, so boxes before it mirror it too.
        showCodeInBoxes(s, editOTP1, editOTP2, editOTP3, editOTP4, editOTP5, editOTP6)
        if (s.length == 0) {
            setFocusedPinBackground(editOTP1)
            // An empty code highlights box 1 and blanks it.
            editOTP1!!.setText("")
        } else if (s.length == 1) {
            setFocusedPinBackground(editOTP2)
            editOTP1!!.setText(s[0] + "")
            editOTP2!!.setText("")
            editOTP3!!.setText("")
            editOTP4!!.setText("")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 2) {
            setFocusedPinBackground(editOTP3)
            editOTP2!!.setText(s[1] + "")
            editOTP3!!.setText("")
            editOTP4!!.setText("")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 3) {
            setFocusedPinBackground(editOTP4)
            editOTP3!!.setText(s[2] + "")
            editOTP4!!.setText("")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 4) {
            setFocusedPinBackground(editOTP5)
            editOTP4!!.setText(s[3] + "")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 5) {
            setFocusedPinBackground(editOTP6)
            editOTP5!!.setText(s[4] + "")
            editOTP6!!.setText("")
        } else if (s.length == 6) {
            // At six characters no box stays highlighted and the keyboard is hidden. A longer text
            // matches no branch here.
            setDefaultPinBackground(editOTP6)
            editOTP6!!.setText(s[5] + "")
            hideSoftKeyboard(editOTP6)
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Restores the caret to the end after each change, including the trimming done in onKey.
        editOTPHidden!!.setSelection(editOTPHidden!!.text!!.length)
    }

    override fun onFocusChange(
        v: View,
        hasFocus: Boolean
    ) {
        when (v.id) {
            // A tap on any box hands focus, with the caret at the end, to the hidden field. Single
            // boxes are never edited directly.
            R.id.edt_otp1, R.id.edt_otp2, R.id.edt_otp3, R.id.edt_otp4, R.id.edt_otp5, R.id.edt_otp6 -> if (hasFocus) {
                editOTPHidden!!.setSelection(editOTPHidden!!.text!!.length)
                setFocus(editOTPHidden)
                showSoftKeyboard(editOTPHidden)
            }
        }
    }

    private fun setDefaultPinBackground(editText: EditText?) {
        // The drawable is fetched on each call; setViewBackground skips a null box.
        setViewBackground(editText, resources.getDrawable(R.drawable.edt_fix_bg_normal))
    }

    private fun setFocusedPinBackground(editText: EditText?) {
        setViewBackground(editText, resources.getDrawable(R.drawable.edt_fix_bg_focus))
    }

    fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden through the given field's window token.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks the input method to show without forcing it.
        imm.showSoftInput(editText, 0)
    }

    fun setViewBackground(
        view: View?,
        background: Drawable?
    ) {
        // A null view or drawable leaves the background unchanged.
        if (view != null && background != null) {
            view.background = background
        }
    }

    override fun onKey(
        v: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Backspace on the hidden field clears the matching digit box and drops the last character
        if (event.action == KeyEvent.ACTION_DOWN && v.id == R.id.edt_otp_full && keyCode == KeyEvent.KEYCODE_DEL) {
            // At length 6 only box 6 is cleared, because the else-if chain below starts at 5.
            if (editOTPHidden!!.text!!.length == 6) {
                editOTP6!!.setText("")
            }
            // Example: with "12345", box 5 is cleared and the text becomes "1234". onTextChanged
            // then runs for length 4 and highlights box 5.
            if (editOTPHidden!!.text!!.length == 5) {
                editOTP5!!.setText("")
            } else if (editOTPHidden!!.text!!.length == 4) {
                editOTP4!!.setText("")
            } else if (editOTPHidden!!.text!!.length == 3) {
                editOTP3!!.setText("")
            } else if (editOTPHidden!!.text!!.length == 2) {
                editOTP2!!.setText("")
            } else if (editOTPHidden!!.text!!.length == 1) {
                editOTP1!!.setText("")
            }
            // On an empty field nothing is removed, but the key is still consumed.
            if (editOTPHidden!!.length() > 0) {
                editOTPHidden!!.setText(editOTPHidden!!.text!!.subSequence(0, editOTPHidden!!.length() - 1))
            }
            // Consuming the delete stops the field's own handling from also removing a character.
            return true
        }
        // Key-up events, other keys and other views fall through to default handling.
        return false
    }

    private fun resendOTP() {
        if (Utils.isNetworkAvailable(activity)) {
            nwHelper!!.checkLastDigitsMobile(
                    TAG,
                    userInfo!!.userName!!,
                    lastDigits!!,
                    onCheckLastDigitsSuccess(),
                    onCheckLastDigitsError()
            )
        } else {
            Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCheckLastDigitsSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()

            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent(
                            "api_check_last_digit",
                            "success", "success"
                    )
                } else {
                    val errorMessage = response.optString("message")
                    AnalyticsHelper.sendEvent(
                            "api_check_last_digit",
                            "error", Utils.standardizeLog(errorMessage)!!
                    )
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                AnalyticsHelper.sendEvent(
                        "api_check_last_digit",
                        "error", "error"
                )
                e.printStackTrace()
            }
        }
    }

    private fun onCheckLastDigitsError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            hideLoading()
            if (error.cause != null) {
                if (!TextUtils.isEmpty(error.cause!!.message)) {
                    AnalyticsHelper.sendEvent(
                            "api_check_last_digit",
                            "connection_error", Utils.standardizeLog(error.cause!!.message)!!
                    )
                } else {
                    AnalyticsHelper.sendEvent("api_check_last_digit", "connection_error", "connection_error")
                }
            } else {
                AnalyticsHelper.sendEvent("api_check_last_digit", "connection_error", "connection_error")
            }
            Toast.makeText(mContext, mContext.getString(R.string.maintain_error_message), Toast.LENGTH_SHORT).show()
        }
    }
}
