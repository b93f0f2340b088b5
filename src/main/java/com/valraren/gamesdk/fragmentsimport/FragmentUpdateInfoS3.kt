/*
 * Collects and verifies a one-time code for an update-info dialog step. The player and guardian
 * details arrive as arguments and are copied into preferenceHelper. A 3-minute countdown hides the
 * resend link. Confirm sends the typed code together with the stored request id, and a success
 * response replaces this fragment with FragmentUpdateInfoSuccess. Resend submits the stored
 * details again, and its listener saves a fresh request_id into preferences, which the next
 * confirm then reads.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.core.SplayConfig
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

import org.json.JSONObject

/**
 * One onClick handles all clicks and dispatches on the view id, so each clickable view must be
 * registered with this as its listener.
 */
class FragmentUpdateInfoS3 : BaseFragment(), View.OnClickListener {
    private lateinit var btnClose: ImageButton
    private lateinit var btn_back: ImageButton
    private lateinit var btn_confirm: Button
    private lateinit var title: TextView
    private lateinit var editOTP1: TextInputEditText
    private lateinit var tv_sent_otp_again : TextView
    private lateinit var tv_sent_otp : TextView

    /**
     * These fields are filled from arguments and mirrored into preferences; resendOTP reads the
     * preference copies, not these fields.
     */
    private var player_username = ""
    private var player_datetime = ""
    private var player_phone_number = ""

    private var guardian_username = ""
    private var guardian_datetime = ""
    private var guardian_phone_number = ""

    var lastDigits: String? = null
    private var title2: TextView? = null
    private var btnSendSMS: Button? = null
    private var tv_text_otp: TextView? = null
    private lateinit var tvNotice : TextView
    private var tv_confirm_notice_start: TextView? = null
    private var tv_confirm_notice_end: TextView? = null
    var configuration: SplayConfig? = null
    var userInfo: SplayUserInfo? = null
    /**
     * Holds the single active countdown, so sentOTP can cancel the previous one before starting
     * another and onDestroyView can stop it.
     */
    private var otpTimer: CountDownTimer? = null
    override fun initVariables() {
    }

    override fun initActions() {
        val pref = preferenceHelper!!
        // Records that the update flow is at step 3.
        pref.position_update_info = 3
    }

    private fun initView() {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.fragment_update_info_s3, container, false)
        btnClose = view.findViewById(R.id.btn_close)
        btn_back = view.findViewById(R.id.btn_back)
        btn_confirm = view.findViewById(R.id.btn_confirm_info)
        title = view.findViewById(R.id.title)
        title2 = view.findViewById(R.id.title2)
        title2!!.visibility = View.GONE
        title.text = mContext!!.getString(R.string.txt_confirm_info)
        editOTP1 = view.findViewById(R.id.edt_otp1)
        btnSendSMS = view.findViewById(R.id.btn_send_sms)

        val pref = preferenceHelper!!
        // When force_update is 1 the close button is hidden, leaving back and confirm as the only
        // ways out of this step.
        if(pref.force_update == 1){
            btnClose.visibility = View.GONE
        }

        btn_confirm.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        tv_text_otp = view.findViewById(R.id.tv_text_otp)
        tv_sent_otp = view.findViewById(R.id.tv_sent_otp)
        tv_sent_otp_again = view.findViewById(R.id.tv_sent_otp_again)
        // tvNotice must be bound before processArguments runs, because that method writes its text
        // and a lateinit read before assignment throws.
        tvNotice= view.findViewById(R.id.tv_confirm_notice_end)
        tv_sent_otp.setOnClickListener(this)

        processArguments()

        initView()

        // sentOTP only drives the resend countdown UI; no request is sent from here, and the
        // network call is made in resendOTP.
        sentOTP()

        // Focus comes before showSoftKeyboard so the keyboard attaches to the OTP field.
        editOTP1.requestFocus()
        showSoftKeyboard(editOTP1)

        return view
    }

    private fun sentOTP(){
        Log.i(TAG,"sentOTP")
        tv_sent_otp!!.visibility = View.GONE
        tv_sent_otp_again.visibility = View.VISIBLE

        // Resend link is hidden for 3 minutes while the remaining seconds are shown
        otpTimer?.cancel()
        // Each tick formats whole seconds by integer division: 125400 ms left shows 125, wrapped
        // in <i> so Html.fromHtml renders it in italics inside txt_sent_otp_again.
        otpTimer = object : CountDownTimer(180000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                var string = mContext.getString(
                    R.string.txt_sent_otp_again,
                    "<i>" + millisUntilFinished / 1000 + "</i>"
                )
                tv_sent_otp_again.text = Html.fromHtml(string)
            }

            // When the countdown ends the views swap back, so the clickable tv_sent_otp link
            // reappears and the countdown text hides.
            override fun onFinish() {
                tv_sent_otp!!.visibility = View.VISIBLE
                tv_sent_otp_again.visibility = View.GONE
                val string = mContext.getString(R.string.txt_sent_otp)
                tv_sent_otp.text = Html.fromHtml(string)
            }
        }.start()


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancelling here stops onTick and onFinish from writing to views that have been
        // destroyed.
        otpTimer?.cancel()
        otpTimer = null
        super.onDestroyView()
    }

    fun dismisDialog() {
        Log.i(TAG, "dismisDialog")
        // This fragment must have been added to its parent's child manager under the tag
        // "FragmentUpdateInfoS3"; requireParentFragment throws when there is no parent, and the
        // cast throws if that parent is not a DialogFragment.
        val currentFragment = requireParentFragment().childFragmentManager
            .findFragmentByTag("FragmentUpdateInfoS3")
        val parentFragment = currentFragment!!.parentFragment
        if (parentFragment != null) {
            Log.i(TAG, "test")
            (parentFragment as DialogFragment).dismiss()
            // After the dialog is dismissed, the host activity finishes with RESULT_OK.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            Log.i(TAG, "null")
        }
    }
    /**
     * Each key is optional. A key that is present overwrites both the field and its preference,
     * while a missing key leaves any earlier preference value in place. A key that is present but
     * holds null throws at the !!.
     */
    private fun processArguments() {
        val bundle = arguments
        if (bundle != null) {
            val args = requireArguments()
            if (args.containsKey("user_name_update")) {
                player_username = args.getString("user_name_update")!!
                val pref = preferenceHelper!!
                pref.player_username = player_username
            }
            if (args.containsKey("date_time_update")) {
                player_datetime = args.getString("date_time_update")!!
                val pref = preferenceHelper!!
                pref.player_datetime = player_datetime
            }
            if (args.containsKey("phone_number_update")) {
                player_phone_number = args.getString("phone_number_update")!!
                val pref = preferenceHelper!!
                pref.player_phone_number = player_phone_number
            }
            if (args.containsKey("guardian_user_name")) {
                guardian_username = args.getString("guardian_user_name")!!
                val pref = preferenceHelper!!
                pref.guardian_username = guardian_username
            }
            if (args.containsKey("guardian_date_time")) {
                guardian_datetime = args.getString("guardian_date_time")!!
                val pref = preferenceHelper!!
                pref.guardian_datetime = guardian_datetime
            }
            if (args.containsKey("guardian_phone_number")) {
                guardian_phone_number = args.getString("guardian_phone_number")!!
                val pref = preferenceHelper!!
                pref.guardian_phone_number = guardian_phone_number
            }
            val pref = preferenceHelper!!
            // The player phone is preferred. TextUtils.isEmpty treats null and empty alike, so in
            // either case the notice shows the guardian phone instead.
            if(!TextUtils.isEmpty(pref.player_phone_number)){
                tvNotice.text = getString(R.string.confirm_otp_2, pref.player_phone_number)
            }else{
                tvNotice.text = getString(R.string.confirm_otp_2, pref.guardian_phone_number)
            }
        }
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm_info -> {
                // This debounces confirm taps within 1000 ms. For example, a tap at 5000 followed
                // by one at 5600 gives a gap of 600, so the second tap is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                // The length must be 4 to 6 characters inclusive: "123" is rejected and "12345"
                // passes. The content itself is not checked here.
                if (editOTP1.text.toString().length < 4 || editOTP1.text.toString().length > 6) {
                    Toast.makeText(mContext, getString(R.string.must_input_otp),Toast.LENGTH_SHORT ).show()
                    return
                }

                val pref = preferenceHelper!!
                // The request id is read from preferences and sent as a string; onRegisterSuccess
                // updates it after each successful resend.
                val request_id   =  pref.request_id
                if (Utils.isNetworkAvailable(activity)) {
                    nwHelper!!.authenOTP(TAG,
                        editOTP1.text.toString(),
                        request_id.toString(), onCheckOTPSuccess(), onError("api_register_account", mContext.getString(
                            R.string.maintain_error_message)))
                } else {
                      Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                }

            }
            R.id.btn_close -> {
                // The dialog is dismissed and the activity finished first, then the login-success
                // popup is shown using mContext.
                dismisDialog()
                Utils.showPopupWhenLoginSuccess(mContext)
            }
            // Back pops this step immediately, returning to the previous fragment in the stack.
            R.id.btn_back -> requireFragmentManager().popBackStackImmediate()
            R.id.tv_sent_otp -> resendOTP()
        }
    }

    private fun onRegisterMobileSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                response.getBoolean("status")
                val error_code = response.getInt("error_code")
                if(error_code != 0){
                    val message = response.optString("message")
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
                }
            } catch (ex: Exception) {
                Log.e(TAG, "onRegisterMobileSuccess - Exception = " + ex.message)
            }
        }
    }

    /**
     * Verification counts as successful only when status is true and error_code is 0. A response
     * without "status" is read as false, so it falls into the toast branch.
     */
    private fun onCheckOTPSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "response =$response")
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val error_code = response.optInt("error_code")
                if (status && error_code == 0){
                    replaceUpdateInfoSuccess()
                }else{
                    val  message = response.optString("message")
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "message = $message")
                }
            } catch (ex: Exception) {
                Log.e(TAG, "onCheckOTPSuccess#Exception: " + ex.message)
            }
        }
    }

        /**
         * The content of frag_dialog_info is replaced and the transaction is added to the back
         * stack, so back returns here. commitAllowingStateLoss lets it commit from a network
         * callback even after the state has been saved.
         */
        private fun replaceUpdateInfoSuccess() {
        Log.i(TAG, "replaceUpdateInfoSuccess")
        val mFragmentUpdateInfoSuccess: Fragment = FragmentUpdateInfoSuccess()
        val transaction = requireFragmentManager().beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(
            R.id.frag_dialog_info,
            mFragmentUpdateInfoSuccess,
            "FragmentUpdateInfoSuccess"
        )
        transaction.commitAllowingStateLoss()
    }

    private fun setDefaultPinBackground(editText: EditText) {
        setViewBackground(editText, resources.getDrawable(R.drawable.edt_fix_bg_normal))
    }

    private fun setFocusedPinBackground(editText: EditText) {
        setViewBackground(editText, resources.getDrawable(R.drawable.edt_fix_bg_focus))
    }

    /**
     * The background is left unchanged if either the view or the drawable is null.
     */
    fun setViewBackground(v: View?, d: Drawable?) {
        if (v != null && d != null) {
            v.background = d
        }
    }

    /**
     * Hiding the keyboard goes through the field's window token, so a null editText returns
     * without doing anything.
     */
    fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val binder = editText.windowToken
        inputManager.hideSoftInputFromWindow(binder, 0)
    }

    /**
     * Called right after requestFocus in onCreateView, so the input method opens for the OTP
     * field.
     */
    fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    private fun resendOTP(){
        // The countdown restarts before the network check, so the resend link hides even when the
        // device is offline.
        sentOTP()
        if (Utils.isNetworkAvailable(activity)) {
            // Every stored player and guardian value is force-unwrapped, so a null in any of the
            // six preferences throws before the request is sent.
            nwHelper!!.updateInfoUser(TAG, preferenceHelper!!.player_username!!, preferenceHelper!!.player_phone_number!!,
                preferenceHelper!!.player_datetime!!, preferenceHelper!!.guardian_username!!, preferenceHelper!!.guardian_phone_number!!,
                preferenceHelper!!.guardian_datetime!!,
                onRegisterSuccess(), onError(TAG, getString(R.string.unknown_error))
            )
        }else {
            Toast.makeText(mContext,getString(R.string.network_error_message),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only a successful response (status true and error_code 0) stores its request_id, which the
     * next confirm then uses. A failure is logged but shows no toast, unlike onCheckOTPSuccess.
     */
    private fun onRegisterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "response =$response")
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val error_code = response.optInt("error_code")
                // A missing "request_id" is read as 0 by optInt.
                val request_id = response.optInt("request_id")
                if (status && error_code == 0){
                    val pref = preferenceHelper!!
                    pref.request_id = request_id
                }else{
                    val  message = response.optString("message")
                    Log.i(TAG, "message = $message")
                }
            } catch (ex: Exception) {
                Log.e(TAG, "onRegisterSuccess#Exception: " + ex.message)
            }
        }
    }
}
