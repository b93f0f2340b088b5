/*
 * Runs the first step of a profile-update dialog: it collects name, birth date and, when
 * Utils.checkAgeValid accepts the date, a phone number. A shared Form, two phone validators and
 * the isAgeValid flag are toggled together by onResume and the date picker, so the form only
 * checks the phone when the phone row is shown. On confirm the input goes either to step S2 with
 * no network call or to nwHelper.updateInfoUser, whose response leads to step S3 or the success
 * screen. A stored position_update_info can skip this step and open S2 or S3 from saved preference
 * values. Every step swaps fragments in the R.id.frag_dialog_info container.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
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

class FragmentUpdateInfoS1 : BaseFragment(), View.OnClickListener {
    private var txt_title_account: TextView? = null
    private var btnClose: ImageButton? = null
    private var btn_back: ImageButton? = null
    private var ed_name: EditText? = null
    private var ed_date: EditText? = null
    private var ed_number: EditText? = null
    private var btn_confirm: Button? = null
    private var checkBoxToS: CheckBox? = null
    /**
     * Holds every validator checked on confirm; it is created in initActions, so onResume and the
     * date picker, which change its contents, depend on initActions having run first.
     */
    private var form: Form? = null
    /**
     * Both phone validators watch ed_number and are kept as fields because they are added to and
     * removed from the form at runtime, unlike the name, date and checkbox validators.
     */
    private var phoneNumberValid: Validate? = null
    private var phoneValid: Validate? = null
    /**
     * Drives both the phone row's visibility and the confirm branch; it keeps its last value when
     * no date is stored, so it stays false until a date passes the check.
     */
    private var isAgeValid = false
    private var ll_number: LinearLayout? = null
    public override fun initVariables() {
        Log.i(TAG, "initVariables")
        checkReplaceFragment()
    }

    /**
     * Resumes a partly finished flow from the saved step: 3 opens S3 and 2 opens S2, both filled
     * from preferences; any other value, such as 0, is reset to 1 and this step stays shown.
     */
    private fun checkReplaceFragment() {
        Log.i(TAG, "checkReplaceFragment")
        if (preferenceHelper!!.position_update_info == 3) replaceUpdateInfoS3RegisterWhenHavePosition() else if (preferenceHelper!!.position_update_info == 2) replaceUpdateInfoS2RegisterWhenHavePosition() else preferenceHelper!!.position_update_info = 1
    }

    /**
     * Builds the form from the views found in onCreateView, so it must run after them; the phone
     * validators are created but not yet added, leaving that to onResume and the date picker.
     */
    public override fun initActions() {
        // validate data
        form = Form()
        val nameValid = Validate(ed_name!!)
        nameValid.addValidator(NotEmptyValidator(mContext))
        phoneNumberValid = Validate(ed_number!!)
        phoneNumberValid!!.addValidator(NotEmptyValidator(mContext))
        phoneValid = Validate(ed_number!!)
        phoneValid!!.addValidator(PhoneValidator(mContext))
        val dateTime = Validate(ed_date!!)
        dateTime.addValidator(NotEmptyValidator(mContext))
        // The terms checkbox is validated too, so confirm fails while it is unchecked.
        val checkToS = CheckBoxValidate(checkBoxToS!!)
        form!!.addValidates(nameValid)
        form!!.addValidates(dateTime)
        form!!.addValidates(checkToS)
    }

    /**
     * Re-derives the phone requirement from the stored date each time the fragment returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        if (!TextUtils.isEmpty(preferenceHelper!!.player_datetime)) {
            val date = preferenceHelper!!.player_datetime
            isAgeValid = if (!Utils.checkAgeValid(date!!)) {
                false
            } else {
                true
            }
        }
        // Both phone validators are removed first and re-added only when the age check passed, so
        // the form's phone checks follow the current isAgeValid value.
        form!!.removeValidates(phoneNumberValid!!)
        form!!.removeValidates(phoneValid!!)
        if (isAgeValid) {
            ll_number!!.visibility = View.VISIBLE
            form!!.addValidates(phoneNumberValid!!)
            form!!.addValidates(phoneValid!!)
        } else {
            ll_number!!.visibility = View.GONE
        }
    }

    /**
     * Inflates the layout, fills the fields from stored preferences, wires the click listeners and
     * date picker, and builds the checkbox label with two tappable links.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_update_info_s1,
            container, false
        )
        btnClose = view.findViewById(R.id.btn_close)
        txt_title_account = view.findViewById(R.id.txt_title_account)
        btn_back = view.findViewById(R.id.btn_back)
        ed_name = view.findViewById(R.id.ed_name)
        ed_date = view.findViewById(R.id.ed_date)
        ed_number = view.findViewById(R.id.ed_number)
        btn_confirm = view.findViewById(R.id.btn_confirm_info)
        checkBoxToS = view.findViewById(R.id.chbox_tos)
        ll_number = view.findViewById(R.id.ll_number)
        Log.i(TAG, "preferenceHelper!!.player_username = " + preferenceHelper!!.player_username)
        Log.i(TAG, "preferenceHelper!!.player_datetime = " + preferenceHelper!!.player_datetime)
        Log.i(
            TAG,
            "preferenceHelper!!.player_phone_number = " + preferenceHelper!!.player_phone_number
        )
        if (!TextUtils.isEmpty(preferenceHelper!!.player_username)) {
            ed_name!!.setText(preferenceHelper!!.player_username)
        }
        if (!TextUtils.isEmpty(preferenceHelper!!.player_datetime)) {
            ed_date!!.setText(preferenceHelper!!.player_datetime)
        }
        // A stored phone number is shown read-only; the field is editable only when none is
        // stored.
        if (!TextUtils.isEmpty(preferenceHelper!!.player_phone_number)) {
            ed_number!!.setText(preferenceHelper!!.player_phone_number)
            ed_number!!.isEnabled = false
        } else {
            ed_number!!.isEnabled = true
        }
        // When force_update is 1 the close button is hidden, so the dialog can't be dismissed from
        // this step.
        if (preferenceHelper!!.force_update == 1) {
            btnClose!!.visibility = View.GONE
        }
        val onClickListener: View.OnClickListener = this
        btn_confirm!!.setOnClickListener(onClickListener)
        btn_back!!.setOnClickListener(onClickListener)
        btnClose!!.setOnClickListener(onClickListener)
        txt_title_account!!.text = preferenceHelper!!.userName
        // The back button gets a click listener above but is hidden, and onClick has no branch for
        // its id.
        btn_back!!.visibility = View.GONE
        // The picker opens on today's date; the picked date becomes the text of ed_date and flips
        // the phone requirement right away instead of waiting for onResume.
        ed_date!!.setOnClickListener { // Get Current Date
            val c = Calendar.getInstance()
            val mYear = c[Calendar.YEAR]
            val mMonth = c[Calendar.MONTH]
            val mDay = c[Calendar.DAY_OF_MONTH]
            // DatePickerDialog passes a zero-based month, hence the +1; dayOfMonth 5 and
            // monthOfYear 0 give "05/01/" followed by the four-digit year.
            val datePickerDialog = DatePickerDialog(
                mContext, AlertDialog.THEME_HOLO_LIGHT,
                { view, year, monthOfYear, dayOfMonth ->
                    val date = String.format(
                        "%02d/%02d/%04d",
                        dayOfMonth, monthOfYear + 1, year
                    )
                    // The formatted text is the same string passed to Utils.checkAgeValid below
                    // and later sent as the date on confirm.
                    ed_date!!.setText(date)
                    // check whether the age is valid or not
                    if (!Utils.checkAgeValid(date)) {
                        // Hiding the row and dropping its validators lets confirm succeed with an
                        // empty phone field.
                        isAgeValid = false
                        ll_number!!.visibility = View.GONE

                        // remove the phone validators
                        form!!.removeValidates(phoneNumberValid!!)
                        form!!.removeValidates(phoneValid!!)
                    } else {
                        isAgeValid = true
                        ll_number!!.visibility = View.VISIBLE
                        // add the phone validators
                        form!!.addValidates(phoneNumberValid!!)
                        form!!.addValidates(phoneValid!!)
                    }
                }, mYear, mMonth, mDay
            )
            datePickerDialog.show()
        }
        // Tapping the terms link opens WebFragment with link "tos" in the dialog container; the
        // back stack entry lets the back key return to this form.
        val termsClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels the view's pending click so tapping the link does not also toggle the
                // checkbox.
                widget.cancelPendingInputEvents()
                val bundle = Bundle()
                bundle.putString("link", "tos")
                val fragment: Fragment = WebFragment()
                val fragmentTransaction = requireFragmentManager().beginTransaction()
                fragment.arguments = bundle
                fragmentTransaction.replace(R.id.frag_dialog_info, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val privacyPolicyClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                val bundle = Bundle()
                bundle.putString("link", "privacy")
                val fragment: Fragment = WebFragment()
                val fragmentTransaction = requireFragmentManager().beginTransaction()
                fragment.arguments = bundle
                fragmentTransaction.replace(R.id.frag_dialog_info, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // Each span covers its whole string, so the full link text is clickable and underlined.
        val styledLink = SpannableString(getString(R.string.tos_2))
        styledLink.setSpan(termsClick, 0, styledLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val styledOpt = SpannableString(getString(R.string.lbl_pivacy_policy))
        styledOpt.setSpan(
            privacyPolicyClick,
            0,
            styledOpt.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // expandTemplate puts the two styled strings into the ^1 and ^2 slots of
        // R.string.tos_and_privacy and keeps their spans.
        val formatString: CharSequence = TextUtils.expandTemplate(
            getString(
                R.string.tos_and_privacy
            ), styledLink, styledOpt
        )
        checkBoxToS!!.text = formatString
        // Without LinkMovementMethod the spans would be drawn but taps would not reach their
        // onClick.
        checkBoxToS!!.movementMethod = LinkMovementMethod.getInstance()
        return view
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Finds this step by its tag in the parent fragment's child manager, dismisses that parent as
     * a DialogFragment, then finishes the host activity with RESULT_OK; requireParentFragment
     * throws if this fragment has no parent.
     */
    fun dismisDialog() {
        Log.i(TAG, "dismisDialog")
        val fragment = requireParentFragment().childFragmentManager.findFragmentByTag("FragmentUpdateInfoS1")
        if (fragment!!.parentFragment != null) {
            Log.i(TAG, "test")
            (fragment.parentFragment as DialogFragment?)!!.dismiss()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            Log.i(TAG, "null")
        }
    }

    /**
     * Handles confirm and close; btn_back has no branch, so its clicks only pass through the
     * debounce below.
     */
    override fun onClick(v: View) {
        Log.i(TAG, "onClick")
        // Clicks less than 1000 ms after the last accepted one are ignored, which keeps a double
        // tap from sending the update twice.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        when (v.id) {
            R.id.btn_confirm_info -> {
                Log.i(TAG, "onClick btn_confirm")
                // A failed validation does nothing here beyond logging.
                if (form!!.validate()) {
                    val username_update = ed_name!!.text.toString()
                    val datetime_update = ed_date!!.text.toString()
                    val phonenumber_update = ed_number!!.text.toString()
                    // under-age users continue to the next step
                    if (!isAgeValid) {
                        Log.i(TAG, "onClick replaceUpdateInfoS2Register")
                        replaceUpdateInfoS2Register()
                        return
                    }
                    // Only the path where the age check passed talks to the server; the others
                    // stop at S2 or at the network toast.
                    if (Utils.isNetworkAvailable(activity)) {
                        Log.i(TAG, "sent info")
                        // Values are trimmed of leading and trailing characters up to and
                        // including the space; the three later string arguments are sent empty.
                        nwHelper!!.updateInfoUser(
                            TAG,
                            username_update.trim { it <= ' ' },
                            phonenumber_update.trim { it <= ' ' },
                            datetime_update.trim { it <= ' ' },
                            "",
                            "",
                            "",
                            onRegisterSuccess(),
                            onError(
                                "api_register_mobile",
                                getString(R.string.unknown_error)
                            )
                        )
                    } else {
                        Log.i(TAG, "onClick show toast")
                        Toast.makeText(
                            mContext,
                            getString(R.string.network_error_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Log.i(TAG, "onClick form!!.validate()")
                }
            }
            // Closing dismisses the dialog and finishes the activity first, then shows the
            // login-success popup with mContext.
            R.id.btn_close -> {
                dismisDialog()
                Utils.showPopupWhenLoginSuccess(mContext)
            }
            else -> {}
        }
    }

    /**
     * Builds the listener for a server reply: success is status true with error_code 0, and
     * request_id then picks the next screen.
     */
    private fun onRegisterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, "response.toString() = $response")
            // Hiding the loader first clears it for every outcome, including a thrown exception.
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val error_code = response.optInt("error_code")
                val request_id = response.optInt("request_id")
                // optBoolean and optInt return false and 0 for missing keys, so a reply without
                // error_code but with status true counts as success.
                if (status && error_code == 0) {
                    preferenceHelper!!.request_id = request_id
                    // request_id 0, which is also what a missing key gives, goes straight to the
                    // success screen; any other id is saved in preferences and opens S3.
                    if (request_id == 0) {
                        replaceUpdateInfoSuccessRegister()
                    } else {
                        replaceUpdateInfoS3Register()
                    }
                } else {
                    val message = response.optString("message")
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                    Log.i(TAG, "message: $message")
                }
            } catch (e: Exception) {
                Log.e(TAG, "onRegisterSuccess#Exception: " + e.message)
            }
        }
    }

    /**
     * Computes whole years of age from a zero-based month, as Calendar.MONTH uses, and accepts 16
     * or more; for a birth year 16 years back whose birth month has not yet come, age drops from
     * 16 to 15 and the result is false.
     */
    private fun checkAgeValid(year: Int, month: Int, day: Int): Boolean {
        Log.i(TAG, "checkAgeValid: year =$year month= $month day= $day")
        val cal = Calendar.getInstance()
        val curYear = cal[Calendar.YEAR]
        val curMonth = cal[Calendar.MONTH]
        val curDay = cal[Calendar.DAY_OF_MONTH]
        var age = curYear - year
        // If birthday has not occurred yet this year, subtract 1.
        if (curMonth < month || curMonth == month && curDay < day) {
            age--
        }
        Log.i(TAG, "checkAgeValid: age =$age")
        return if (age < 16) {
            false
        } else true
    }

    /**
     * Opens S2 with the name and date typed on this screen.
     */
    private fun replaceUpdateInfoS2Register() {
        Log.i(TAG, "replaceUpdateInfoS2Register")
        val fragment: Fragment = FragmentUpdateInfoS2()
        val fragmentTransaction = requireFragmentManager().beginTransaction()
        val bundle = Bundle()
        val username_update = ed_name!!.text.toString()
        val datetime_update = ed_date!!.text.toString()
        bundle.putString("player_username", username_update)
        bundle.putString("player_datetime", datetime_update)
        fragment.arguments = bundle
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS2")
        fragmentTransaction.commit()
    }

    /**
     * Like replaceUpdateInfoS2Register, but reads name and date from preferences, because it runs
     * from initVariables when resuming at step 2.
     */
    private fun replaceUpdateInfoS2RegisterWhenHavePosition() {
        Log.i(TAG, "replaceUpdateInfoS2RegisterWhenHavePosition")
        val fragment: Fragment = FragmentUpdateInfoS2()
        val fragmentTransaction = requireFragmentManager().beginTransaction()
        val bundle = Bundle()
        bundle.putString("player_username", preferenceHelper!!.player_username)
        bundle.putString("player_datetime", preferenceHelper!!.player_datetime)
        fragment.arguments = bundle
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS2")
        fragmentTransaction.commit()
    }

    /**
     * Passes all three typed values to S3 under keys that differ from the ones S2 uses.
     */
    private fun replaceUpdateInfoS3Register() {
        Log.i(TAG, "replaceUpdateInfoS3Register")
        val fragment: Fragment = FragmentUpdateInfoS3()
        val fragmentTransaction = requireFragmentManager().beginTransaction()
        val bundle = Bundle()
        bundle.putString("user_name_update", ed_name!!.text.toString())
        bundle.putString("date_time_update", ed_date!!.text.toString())
        bundle.putString("phone_number_update", ed_number!!.text.toString())
        fragment.arguments = bundle
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS3")
        // Runs from the network listener, which can fire after state is saved;
        // commitAllowingStateLoss does not throw then, where commit would.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Resume-at-step-3 variant that fills S3 from preferences instead of the fields.
     */
    private fun replaceUpdateInfoS3RegisterWhenHavePosition() {
        Log.i(TAG, "replaceUpdateInfoS3RegisterWhenHavePosition")
        val fragment: Fragment = FragmentUpdateInfoS3()
        val fragmentTransaction = requireFragmentManager().beginTransaction()
        val bundle = Bundle()
        bundle.putString("user_name_update", preferenceHelper!!.player_username)
        bundle.putString("date_time_update", preferenceHelper!!.player_datetime)
        bundle.putString("phone_number_update", preferenceHelper!!.player_phone_number)
        fragment.arguments = bundle
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS3")
        fragmentTransaction.commit()
    }

    /**
     * Shows the success screen without a back stack entry, so back does not return to this form.
     */
    private fun replaceUpdateInfoS4Register() {
        Log.i(TAG, "replaceUpdateInfoS4Register")
        val fragment: Fragment = FragmentUpdateInfoSuccess()
        val fragmentTransaction = requireFragmentManager().beginTransaction()
        fragmentTransaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoSuccess")
        fragmentTransaction.commit()
    }

    /**
     * Unlike replaceUpdateInfoS4Register, this adds a back stack entry and commits allowing state
     * loss, as it runs from the network listener.
     */
    private fun replaceUpdateInfoSuccessRegister() {
        Log.i(TAG, "replaceUpdateInfoSuccessRegister")
        val fragment: Fragment = FragmentUpdateInfoSuccess()
        val fragmentTransaction = requireFragmentManager().beginTransaction()
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoSuccess")
        fragmentTransaction.commitAllowingStateLoss()
    }
}
