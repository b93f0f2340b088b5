/*
 * Runs the second step of password recovery: it collects a six-digit one-time code, checks it with
 * the server, and on success opens ForgotPassS3Fragment. Typed digits go into a hidden full-length
 * field. Its text watcher copies each character into six visible boxes and moves the highlight.
 * Focus on any box is handed back to the hidden field, and backspace on the hidden field trims its
 * last character. The user and last digits arrive as arguments in onCreateView. They are sent with
 * the code, then passed on with it to the next step.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

/**
 * Serves as its own click, text, focus and key listener, so each callback switches on the view id
 * to tell its sources apart.
 */
class ForgotPassS2Fragment : BaseFragment(), View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener, View.OnKeyListener {
    private var btnSendSMS: Button? = null
    private var tvNotice: TextView? = null
    private var editOTP1: TextInputEditText? = null
    private var editOTP2: TextInputEditText? = null
    private var editOTP3: TextInputEditText? = null
    private var editOTP4: TextInputEditText? = null
    private var editOTP5: TextInputEditText? = null
    private var editOTP6: TextInputEditText? = null
    /**
     * Holds the whole code as typed; it is the only field read when the code is sent, and the six
     * boxes only display it.
     */
    var editOTPHidden: TextInputEditText? = null
    var userInfo: SplayUserInfo? = null
    /**
     * Read from the arguments and sent with the code check and the last-digits check; it is passed
     * to the next step unchanged.
     */
    var lastDigits: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mParent = inflater.inflate(R.layout.fragment_forgot_pw_2, container, false)
        editOTP1 = mParent!!.findViewById(R.id.edt_otp1)
        editOTP2 = mParent!!.findViewById(R.id.edt_otp2)
        editOTP3 = mParent!!.findViewById(R.id.edt_otp3)
        editOTP4 = mParent!!.findViewById(R.id.edt_otp4)
        editOTP5 = mParent!!.findViewById(R.id.edt_otp5)
        editOTP6 = mParent!!.findViewById(R.id.edt_otp6)
        editOTPHidden = mParent!!.findViewById(R.id.edt_otp_full)
        tvNotice = mParent!!.findViewById(R.id.tv_confirm_notice_start)
        btnSendSMS = mParent!!.findViewById(R.id.btn_send_sms)
        // processArguments writes into tvNotice and btnSendSMS, so it must run after the lookups
        // above.
        processArguments()
        initView()
        // Once this box gains focus, onFocusChange passes focus to the hidden field and asks for
        // the keyboard, so typing starts in the hidden field.
        editOTP1!!.requestFocus()
        val btnNext = mParent!!.findViewById<Button>(R.id.btn_next)
        val btnBack = mParent!!.findViewById<Button>(R.id.btn_back)
        val btnClose = mParent!!.findViewById<ImageButton>(R.id.btn_close)
        btnNext.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        btnSendSMS!!.setOnClickListener(this)
        return mParent
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initView() {
        // Only the hidden field has a text watcher. The boxes are written from onTextChanged and
        // have no watcher, so writing them does not call back into it.
        editOTPHidden!!.addTextChangedListener(this)
        editOTP1!!.onFocusChangeListener = this
        editOTP2!!.onFocusChangeListener = this
        editOTP3!!.onFocusChangeListener = this
        editOTP4!!.onFocusChangeListener = this
        editOTP5!!.onFocusChangeListener = this
        editOTP6!!.onFocusChangeListener = this
        editOTP1!!.setOnKeyListener(this)
        editOTP2!!.setOnKeyListener(this)
        editOTP3!!.setOnKeyListener(this)
        editOTP4!!.setOnKeyListener(this)
        editOTP5!!.setOnKeyListener(this)
        editOTP6!!.setOnKeyListener(this)
        // The hidden field gets the key listener so backspace reaches the edt_otp_full branch of
        // onKey; key events from the boxes fall through and return false.
        editOTPHidden!!.setOnKeyListener(this)
    }

    override fun initVariables() {
        // Reports the screen under the name forgot_password_2.
        AnalyticsHelper.sendScreenView(mContext as Activity?, "forgot_password_2")
    }

    private fun processArguments() {
        val args = arguments
        if (args != null) {
            // These keys are the same ones onCheckOTPSuccess writes for the next step, so the user
            // and last digits keep the same names through the flow.
            if (args.containsKey("com.valraren.gamesdk.user")) {
                userInfo = args.getParcelable("com.valraren.gamesdk.user")
            }
            if (args.containsKey("com.valraren.last.digits")) {
                lastDigits = args.getString("com.valraren.last.digits")
            }
            // Both texts read userInfo, so the user argument is needed whenever any arguments are
            // given; with no arguments the layout's own texts remain.
            tvNotice!!.text = getString(R.string.send_sms_confirm_otp_start, userInfo!!.mobile)
            btnSendSMS!!.text = "MID OTP " + userInfo!!.userName + " gửi 8030 "
        }
    }

    override fun initActions() {
        setTitle(getString(R.string.lbl_title_forgot_pass_s2))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_next -> {
                // Taps within 1000 ms of the last accepted tap are ignored: with the last tap at
                // 5000 ms and this one at 5600 ms, 600 is less than 1000, so nothing happens.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                val otp: String = editOTPHidden!!.getText().toString()
                // Only a code of exactly six characters is sent; anything shorter shows a toast
                // and leaves the loading state untouched.
                if (otp.length == 6) {
                    // Loading is shown before the network check, so the offline branch has to hide
                    // it again.
                    showLoading("", true)
                    if (Utils.isNetworkAvailable(activity)) {
                        // A reply goes to onCheckOTPSuccess; a failed request goes to onError with
                        // the event name api_register_account and the maintenance message.
                        nwHelper!!.checkOTPInResetPass(TAG, userInfo!!.userName!!, otp, lastDigits!!,
                                onCheckOTPSuccess(),
                                onError("api_register_account",
                                mContext!!.getString(R.string.maintain_error_message)))
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message),
                                Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.must_input_otp),
                            Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btn_close -> {
                val activity = activity
                // Close ends the whole activity with RESULT_OK instead of going back one step.
                activity!!.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            R.id.btn_back -> {
                activity!!.onBackPressed()
            }
            R.id.btn_send_sms -> {
                // The SMS is built from the user name.
                Utils.sendSMS(activity!!, userInfo!!.userName)
            }
        }
    }

    private fun onCheckOTPSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject ->
            logger!!.info(TAG, response.toString())
            // Loading is hidden before the reply is checked, so the success path, the error path
            // and the exception path all leave the screen usable.
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                // Success needs both status true and error_code 0. A missing status reads as false
                // and a missing error_code as 0, so a reply without status counts as an error.
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_verify_otp", "success", "success")
                    val fragment: Fragment = ForgotPassS3Fragment()
                    val fm = activity!!.supportFragmentManager
                    val transaction = fm.beginTransaction()
                    val bundle = Bundle()
                    // The server message, the user, the last digits and the checked code go to the
                    // next step; user and last digits use the same keys processArguments reads.
                    bundle.putString("message", response.optString("message"))
                    bundle.putParcelable("com.valraren.gamesdk.user", userInfo)
                    bundle.putString("com.valraren.last.digits", lastDigits)
                    bundle.putString("com.valraren.otp", editOTPHidden!!.getText().toString())
                    fragment.setArguments(bundle)
                    transaction.replace(R.id.container, fragment)
                    // Adding to the back stack lets back return to this step from the next one.
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    val error_message: String = response.optString("message")
                    // The dialog shows the raw server message; only the analytics label uses the
                    // standardized form.
                    val message_trim = Utils.standardizeLog(error_message)!!
                    AnalyticsHelper.sendEvent("api_verify_otp", "error", message_trim)
                    DialogManager.showPositiveDialog(mContext,
                            mContext!!.resources.getString(R.string.notice), error_message) { dialog, which ->
                        dialog.dismiss()
                    }
                }
            } catch (ex: Exception) {
                // Any exception while handling the reply is reported and printed, and the user
                // sees no message.
                AnalyticsHelper.sendEvent("api_verify_otp", "error", "error")
                ex.printStackTrace()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Keeps the cursor at the end so new digits always append; afterTextChanged does the same
        // once the change is applied.
        editOTPHidden!!.setSelection(editOTPHidden!!.getText()!!.length)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // All boxes are reset to the normal background first, so at most one box is highlighted
        // after the branches below.
        setDefaultPinBackground(editOTP1)
        setDefaultPinBackground(editOTP2)
        setDefaultPinBackground(editOTP3)
        setDefaultPinBackground(editOTP4)
        setDefaultPinBackground(editOTP5)
        setDefaultPinBackground(editOTP6)
        // Each branch writes the newest character into its box and clears the boxes after it. For
        // "123", box 3 gets "3", boxes 4 to 6 are emptied and box 4 is highlighted. Every box is
        // first set from the matching character of the text, so boxes before it mirror it too.
        showCodeInBoxes(s, editOTP1, editOTP2, editOTP3, editOTP4, editOTP5, editOTP6)
        // The highlighted box is the next one to fill: with length 0 the first box is highlighted
        // and emptied. Text longer than six matches no branch, so no box is highlighted.
        if (s.length == 0) {
            setFocusedPinBackground(editOTP1)
            editOTP1!!.setText("")
        } else if (s.length == 1) {
            setFocusedPinBackground(editOTP2)
            editOTP1!!.setText("" + s[0])
            editOTP2!!.setText("")
            editOTP3!!.setText("")
            editOTP4!!.setText("")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 2) {
            setFocusedPinBackground(editOTP3)
            editOTP2!!.setText("" + s[1])
            editOTP3!!.setText("")
            editOTP4!!.setText("")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 3) {
            setFocusedPinBackground(editOTP4)
            editOTP3!!.setText("" + s[2])
            editOTP4!!.setText("")
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 4) {
            setFocusedPinBackground(editOTP5)
            editOTP4!!.setText("" + s[3])
            editOTP5!!.setText("")
            editOTP6!!.setText("")
        } else if (s.length == 5) {
            setFocusedPinBackground(editOTP6)
            editOTP5!!.setText("" + s[4])
            editOTP6!!.setText("")
        } else if (s.length == 6) {
            // A full code highlights no box and closes the keyboard, leaving Next as the next
            // step.
            setDefaultPinBackground(editOTP6)
            editOTP6!!.setText("" + s[5])
            hideSoftKeyboard(editOTP6)
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Moves the cursor back to the end after each change, including changes made by onKey.
        editOTPHidden!!.setSelection(editOTPHidden!!.getText()!!.length)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {
            // Any box that gains focus passes it to the hidden field, with the cursor at the end,
            // so a tap on a box never edits the box itself.
            R.id.edt_otp1, R.id.edt_otp2, R.id.edt_otp3, R.id.edt_otp4, R.id.edt_otp5, R.id.edt_otp6 -> if (hasFocus) {
                editOTPHidden!!.setSelection(editOTPHidden!!.getText()!!.length)
                setFocus(editOTPHidden)
                showSoftKeyboard(editOTPHidden)
            }
        }
    }

    private fun setDefaultPinBackground(editText: EditText?) {
        setViewBackground(editText, resources.getDrawable(R.drawable.edt_fix_bg_normal))
    }

    private fun setFocusedPinBackground(editText: EditText?) {
        setViewBackground(editText, resources.getDrawable(R.drawable.edt_fix_bg_focus))
    }

    /**
     * A null view or drawable leaves the view unchanged.
     */
    fun setViewBackground(view: View?, background: Drawable?) {
        if (view != null && background != null) {
            view.background = background
        }
    }

    fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        // Needs the fragment to be attached, because activity is asserted non-null.
        val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val action = event.action
        // Only key-down is handled, so each backspace press deletes once; key-up and every other
        // key return false.
        if (action == KeyEvent.ACTION_DOWN) {
            when (v.id) {
                R.id.edt_otp_full -> if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Empties the box of the character about to be removed. With six characters
                    // box 6 is emptied and no branch below matches. With "12345", box 5 is emptied
                    // and the text becomes "1234".
                    if (editOTPHidden!!.getText()!!.length == 6) {
                        editOTP6!!.setText("")
                    }
                    if (editOTPHidden!!.getText()!!.length == 5) {
                        editOTP5!!.setText("")
                    } else if (editOTPHidden!!.getText()!!.length == 4) {
                        editOTP4!!.setText("")
                    } else if (editOTPHidden!!.getText()!!.length == 3) {
                        editOTP3!!.setText("")
                    } else if (editOTPHidden!!.getText()!!.length == 2) {
                        editOTP2!!.setText("")
                    } else if (editOTPHidden!!.getText()!!.length == 1) {
                        editOTP1!!.setText("")
                    }
                    // Trimming the hidden text fires onTextChanged, which redraws the boxes and
                    // the highlight for the shorter code; with empty text nothing is removed.
                    if (editOTPHidden!!.length() > 0) {
                        editOTPHidden!!.setText(editOTPHidden!!.getText()!!.subSequence(0,
                                editOTPHidden!!.length() - 1))
                    }
                    // Returning true consumes backspace, so the field does not also delete a
                    // character itself.
                    return true
                }
            }
        }
        return false
    }

    /**
     * Checks the last digits again for the same user. This path shows no loading, though both of
     * its listeners call hideLoading.
     */
    private fun resendOTP() {
        if (Utils.isNetworkAvailable(activity)) {
            nwHelper!!.checkLastDigitsMobile(TAG, userInfo!!.userName!!, lastDigits!!,
                    onCheckLastDigitsSuccess(), onCheckLastDigitsError())
        } else {
            Toast.makeText(mContext, getString(R.string.network_error_message),
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCheckLastDigitsSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                // On success only an analytics event is sent; the screen stays as it is.
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_check_last_digit", "success", "success")
                } else {
                    val error_message: String = response.optString("message")
                    val message_trim = Utils.standardizeLog(error_message)!!
                    AnalyticsHelper.sendEvent("api_check_last_digit", "error", message_trim)
                    // The toast shows the raw server message, while analytics gets the
                    // standardized form.
                    Toast.makeText(mContext, error_message, Toast.LENGTH_SHORT).show()
                }
            } catch (ex: Exception) {
                AnalyticsHelper.sendEvent("api_check_last_digit", "error", "error")
                ex.printStackTrace()
            }
        }
    }

    private fun onCheckLastDigitsError(): Response.ErrorListener {
        return Response.ErrorListener { error: VolleyError ->
            hideLoading()
            // The event label is the cause's message in standardized form when there is one; a
            // missing cause or an empty message gives the fixed label connection_error.
            if (error.cause != null) {
                if (!TextUtils.isEmpty(error.cause!!.message)) {
                    val message_trim = Utils.standardizeLog(error.cause!!.message)!!
                    AnalyticsHelper.sendEvent("api_check_last_digit", "connection_error",
                            message_trim)
                } else {
                    AnalyticsHelper.sendEvent("api_check_last_digit", "connection_error",
                            "connection_error")
                }
            } else {
                AnalyticsHelper.sendEvent("api_check_last_digit", "connection_error",
                        "connection_error")
            }
            // Every failed request shows the same maintenance message, whatever the cause.
            Toast.makeText(mContext, mContext!!.getString(R.string.maintain_error_message),
                    Toast.LENGTH_SHORT)
                    .show()
        }
    }

    companion object {
        /**
         * Xin focus cho View
         */
        fun setFocus(editText: EditText?) {
            if (editText == null) {
                return
            }
            // Both focus flags are set before requestFocus, so the request can take effect even if
            // the field was not focusable in its current mode.
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
        }
    }
}
