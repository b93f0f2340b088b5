/*
 * Second step of an info-update flow shown inside a dialog: it collects a name, a birth date and a
 * phone number, checks them, and sends them to the server together with the player username and
 * datetime received as arguments. onCreateView binds the views and wires the date picker, the
 * buttons and the terms and privacy links. initActions builds the Form from those views, so it
 * must run after onCreateView. A confirm click goes through the click debounce, the form, the age
 * flag set by the picker and a network check before calling nwHelper.updateInfoUser. The response
 * listener stores request_id and replaces this fragment with either the success screen or the next
 * step.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.AlertDialog
import android.app.DatePickerDialog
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
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.Validate
import com.valraren.gamesdk.validator.validateimport.CheckBoxValidate
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.validator.validatorimport.PhoneValidator
import com.valraren.splay.R

import java.util.Calendar

import org.json.JSONObject

class FragmentUpdateInfoS2 : BaseFragment(), View.OnClickListener {
    private var btnClose: ImageButton? = null
    private var txt_title_account: TextView? = null
    private var btn_back: ImageButton? = null
    private var ed_name: EditText? = null
    private var ed_date: EditText? = null
    private var ed_number: EditText? = null
    private var btn_confirm: Button? = null
    private var checkBoxToS: CheckBox? = null
    private var title: TextView? = null
    private var title2: TextView? = null
    private var ll_number: LinearLayout? = null
    private var form: Form? = null
    private var player_username: String? = null
    private var player_datetime: String? = null
    private var args: Bundle? = null
    /**
     * Only the date picker callback sets this, so it stays false until a date is picked there, and
     * confirming shows the age toast even when the form passes.
     */
    private var isAgeValid: Boolean = false
    
    override fun initVariables() {
        processArguments()
        // Runs after processArguments, so the username and datetime are already saved when the
        // step number is stored.
        preferenceHelper!!.position_update_info = 2
    }
    
    override fun initActions() {
        form = Form()
        val nameValid = Validate(ed_name!!)
        nameValid.addValidator(NotEmptyValidator(mContext))
        // The phone field gets two Validates, one for emptiness and one for format, so both must
        // pass for form.validate() to return true.
        val phoneNum = Validate(ed_number!!)
        phoneNum.addValidator(NotEmptyValidator(mContext))
        val usernameValidate = Validate(ed_number!!)
        usernameValidate.addValidator(PhoneValidator(mContext))
        val dateValid = Validate(ed_date!!)
        dateValid.addValidator(NotEmptyValidator(mContext))
        //checkbox terms
        val checkboxValid = CheckBoxValidate(checkBoxToS!!)
        form!!.addValidates(nameValid)
        form!!.addValidates(dateValid)
        form!!.addValidates(phoneNum)
        form!!.addValidates(usernameValidate)
        form!!.addValidates(checkboxValid)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_update_info_s2, container, false)
        btnClose = view.findViewById(R.id.btn_close)
        txt_title_account = view.findViewById(R.id.txt_title_account)
        btn_back = view.findViewById(R.id.btn_back)
        ed_name = view.findViewById(R.id.ed_name)
        ed_date = view.findViewById(R.id.ed_date)
        ed_number = view.findViewById(R.id.ed_number)
        btn_confirm = view.findViewById(R.id.btn_confirm)
        checkBoxToS = view.findViewById(R.id.chbox_tos)
        ll_number = view.findViewById(R.id.ll_number)
        title = view.findViewById(R.id.title)
        title!!.text = mContext!!.getString(R.string.title_info_gra)
        
        // With force_update equal to 1 the close button is hidden, leaving back and confirm as the
        // only ways out.
        if (preferenceHelper!!.force_update == 1) {
            btnClose!!.visibility = View.GONE
        }
        btn_confirm!!.setOnClickListener(this)
        btn_back!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)
        txt_title_account!!.text = preferenceHelper!!.userName
        // The picker always opens at today's date, not at a date picked earlier.
        ed_date!!.setOnClickListener {
            val c: Calendar = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]
            
            val datePickerDialog = DatePickerDialog(mContext!!,
                    AlertDialog.THEME_HOLO_LIGHT,
                    { view, year, monthOfYear, dayOfMonth ->
                        //check age valid
                        val date = String.format("%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, year)
                        
                        ed_date!!.setText(date)
                        if (!Utils.checkAgeValid(date)) {
                            isAgeValid = false
                        } else isAgeValid = true
                    }, year, month, day)
            
            datePickerDialog.show()
        }
        // Opens WebFragment with link "tos" in frag_dialog_info and adds the change to the back
        // stack so back returns here. cancelPendingInputEvents drops the checkbox's pending click,
        // so tapping the link does not also toggle the box.
        val tos = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                val bundle = Bundle()
                bundle.putString("link", "tos")
                val fragment = WebFragment()
                val transaction = requireFragmentManager().beginTransaction()
                fragment.arguments = bundle
                transaction.replace(R.id.frag_dialog_info, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // Same as the terms span, but passes link "privacy".
        val privacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                val bundle = Bundle()
                bundle.putString("link", "privacy")
                val fragment = WebFragment()
                val transaction = requireFragmentManager().beginTransaction()
                fragment.arguments = bundle
                transaction.replace(R.id.frag_dialog_info, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val spanText1 = SpannableString(getString(R.string.tos_2))
        spanText1.setSpan(tos, 0, spanText1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spanText2 = SpannableString(getString(R.string.lbl_pivacy_policy))
        spanText2.setSpan(privacy, 0, spanText2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        
        // expandTemplate puts the two spans in place of the template's ^1 and ^2, keeping them
        // clickable in the combined text.
        val result = TextUtils.expandTemplate(getString(R.string.tos_and_privacy_2), spanText1, spanText2)
        checkBoxToS!!.text = result
        // ClickableSpan gets no clicks without LinkMovementMethod on the view.
        checkBoxToS!!.movementMethod = LinkMovementMethod.getInstance()
        return view
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
    }
    
    /**
     * Looks this fragment up by tag in the parent's child manager, dismisses its parent as a
     * DialogFragment, then returns RESULT_OK and finishes the activity. requireParentFragment and
     * the !! throw if there is no parent or the tag is not found.
     */
    fun dismisDialog() {
        Log.i(TAG, "dismisDialog")
        val fragment: Fragment = requireParentFragment().childFragmentManager.findFragmentByTag(
                "FragmentUpdateInfoS2"
        )!!
        val parentFragment = fragment.parentFragment
        if (parentFragment != null) {
            Log.i(TAG, "test")
            (parentFragment as DialogFragment?)!!.dismiss()
            requireActivity().setResult(RESULT_OK)
            requireActivity().finish()
        } else {
            Log.i(TAG, "null")
        }
    }
    
    override fun onClick(v: View) {
        Log.i(TAG, "onClick")
        // Clicks within 1000 ms of the previous accepted click are ignored; mLastClickTime is
        // updated only when a click gets through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        when (v.id) {
            R.id.btn_confirm -> {
                Log.i(TAG, "onClick btn_confirm")
                if (form!!.validate()) {
                    //api
                    val name = ed_name!!.text.toString()
                    val date = ed_date!!.text.toString()
                    val number = ed_number!!.text.toString()
                    // The age is checked only after the form validates, so empty or bad fields are
                    // reported first.
                    if (!isAgeValid) {
                        hideLoading()
                        Toast.makeText(mContext, mContext!!.getString(R.string.text_info), Toast.LENGTH_SHORT).show()
                    } else {
                        if (Utils.isNetworkAvailable(activity)) {
                            Log.i(TAG, "sent info")
                            // Needs both player_username and player_datetime from the arguments,
                            // since the !! throws when either is null. trim with it <= ' ' removes
                            // spaces and control characters at both ends. The third argument is
                            // passed as an empty string.
                            nwHelper!!.updateInfoUser(TAG, player_username!!, "", player_datetime!!,
                                    name.trim { it <= ' ' },
                                    number.trim { it <= ' ' },
                                    date.trim { it <= ' ' },
                                    onRegisterSuccess(),
                                    onError(TAG, getString(R.string.unknown_error)))
                        } else {
                            hideLoading()
                            Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    Log.i(TAG, "onClick form!!.validate()")
                }
            }
            R.id.btn_close -> {
                dismisDialog()
                // The popup is shown after the dialog is dismissed and the activity is told to
                // finish.
                Utils.showPopupWhenLoginSuccess(mContext!!)
            }
            // Returns to the previous step by popping this transaction at once.
            R.id.btn_back -> requireFragmentManager().popBackStackImmediate()
        }
    }
    
    private fun onRegisterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                // The opt getters give false and 0 for missing keys. A response with status true
                // and no error_code or request_id therefore counts as success and leads to the
                // success screen.
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                val request_id = response.optInt("request_id")
                if (status && errorCode == 0) {
                    // request_id is saved before branching: 0 ends the flow, and any other value
                    // moves on to step three.
                    preferenceHelper!!.request_id = request_id
                    if (request_id == 0) {
                        replaceUpdateInfoSuccessRegister()
                    } else {
                        replaceUpdateInfoS3Register()
                    }
                } else {
                    val message = response.optString("message")
                    Log.i(TAG, "message: $message")
                    // The toast shows the server's message, or unknown_error when that message is
                    // empty.
                    Toast.makeText(mContext, if (message.isNotEmpty()) message else getString(R.string.unknown_error), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e(TAG, "onRegisterSuccess#Exception: " + e.message)
            }
        }
    }
    
    /**
     * Copies the two optional keys into fields and into preferenceHelper. A missing key leaves its
     * field null and its preference untouched.
     */
    private fun processArguments() {
        val bundle = arguments
        if (bundle != null) {
            args = bundle
            if (bundle.containsKey("player_username")) {
                player_username = args!!.getString("player_username")
                preferenceHelper!!.player_username = player_username
            }
            if (bundle.containsKey("player_datetime")) {
                player_datetime = args!!.getString("player_datetime")
                preferenceHelper!!.player_datetime = player_datetime
            }
        }
    }
    
    /**
     * Works out whole years of age from a birth year, a zero-based month (as Calendar.MONTH) and a
     * day. It subtracts one when this year's birthday is still ahead, so someone born sixteen
     * years ago whose birthday is next month is 15. Returns false below 16.
     */
    private fun checkAgeValid(year: Int, month: Int, day: Int): Boolean {
        var isValid: Boolean
        val c: Calendar = Calendar.getInstance()
        val currentYear = c[Calendar.YEAR]
        val currentMonth = c[Calendar.MONTH]
        val currentDay = c[Calendar.DAY_OF_MONTH]
        var age = currentYear - year
        
        if (currentMonth < month
                || currentMonth == month
                && currentDay < day) {
            age--
        }
        isValid = true
        if (age < 16) {
            isValid = false
        }
        return isValid
    }

    /**
     * Runs from the network callback, which may arrive after state is saved;
     * commitAllowingStateLoss avoids the exception commit() would throw there.
     */
    private fun replaceUpdateInfoSuccessRegister() {
        Log.i(TAG, "replaceUpdateInfoSuccessRegister")
        val fragment = FragmentUpdateInfoSuccess()
        val transaction = requireFragmentManager().beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoSuccess")
        transaction.commitAllowingStateLoss()
    }
    
    private fun replaceUpdateInfoS3Register() {
        Log.i(TAG, "replaceUpdateInfoS3Register")
        val fragment = FragmentUpdateInfoS3()
        val transaction = requireFragmentManager().beginTransaction()
        val mArgs = Bundle()
        // Passes the values as typed, untrimmed, under guardian keys for FragmentUpdateInfoS3.
        mArgs.putString("guardian_user_name", ed_name!!.text.toString())
        mArgs.putString("guardian_date_time", ed_date!!.text.toString())
        mArgs.putString("guardian_phone_number", ed_number!!.text.toString())
        fragment.arguments = mArgs
        transaction.addToBackStack(null)
        transaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS3")
        transaction.commitAllowingStateLoss()
    }
    
    companion object {
        /**
         * Same value as Activity.RESULT_OK, used by dismisDialog as the activity result.
         */
        private const val RESULT_OK = -1
    }
}
