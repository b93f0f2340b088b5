/*
 * Runs the first step of password recovery. It takes the SplayUserInfo passed in the arguments and
 * shows its email and mobile as radio choices. On "next" it either checks the typed last digits of
 * the mobile number through nwHelper and then moves on to ForgotPassS2Fragment, or asks the server
 * to reset by email and then reopens AuthenActivity once the user closes a notice dialog.
 * onCreateView finds the views before processArguments fills them. The form used on the mobile
 * path exists only after initActions has run. Both response listeners hide the loading indicator,
 * send an analytics event and accept a response only when "status" is true and "error_code" is 0.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.Validate
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

class ForgotPassS1Fragment : BaseFragment(), View.OnClickListener {
    /**
     * Input for the last digits of the mobile number. It is validated, sent to
     * checkLastDigitsMobile, and passed trimmed to the next step. It is hidden when the user has
     * no mobile number.
     */
    var editLastDigits: TextInputEditText? = null
    private var form: Form? = null
    private var radioEmail: RadioButton? = null
    private var radioMobile: RadioButton? = null
    /**
     * Set only by processArguments and stays null if the user argument is missing. The next button
     * and the success listeners dereference it with non-null assertions.
     */
    var userInfo: SplayUserInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Root view kept in mParent; every later findViewById call and the return value depend on
        // this assignment.
        mParent = inflater.inflate(R.layout.fragment_forgot_pw_1, container, false)
        editLastDigits = mParent!!.findViewById(R.id.edt_last_digit)
        radioMobile = mParent!!.findViewById(R.id.radio_mobile)
        radioEmail = mParent!!.findViewById(R.id.radio_email)
        val btNext = mParent!!.findViewById<Button>(R.id.btn_next)
        val btClose = mParent!!.findViewById<ImageButton>(R.id.btn_close)
        btNext.setOnClickListener(this)
        btClose.setOnClickListener(this)
        // Must come after the lookups above, because processArguments changes the text, visibility
        // and checked state of these views.
        processArguments()
        return mParent
    }

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity, "forgot_password_1")
    }

    override fun initActions() {
        form = Form()
        // The field's only rule is NotEmptyValidator, so any non-empty text passes, for example
        // "12" or a single space.
        val validateLastDigit = Validate(editLastDigits!! as TextView)
        validateLastDigit.addValidator(NotEmptyValidator(mContext))
        form!!.addValidates(validateLastDigit)

        setTitle(getString(R.string.lbl_title_forgot_pass_s1))
    }

    private fun processArguments() {
        // The "com.valraren.gamesdk.user" argument must hold a SplayUserInfo, because the next
        // button dereferences userInfo with a non-null assertion.
        if (arguments != null && arguments!!.containsKey("com.valraren.gamesdk.user")) {
            userInfo =
                arguments!!.getParcelable<Parcelable>("com.valraren.gamesdk.user") as SplayUserInfo?
            if (TextUtils.isEmpty(userInfo!!.email)) {
                radioEmail!!.visibility = View.GONE
                radioMobile!!.isChecked = true
            } else {
                radioEmail!!.text = getString(R.string.email) + " " + userInfo!!.email
                radioEmail!!.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(userInfo!!.mobile)) {
                radioMobile!!.text = getString(R.string.phone_hint) + ": " + userInfo!!.mobile
                radioMobile!!.visibility = View.VISIBLE
            } else {
                // With an email but no mobile, the mobile choice and the digits field are hidden
                // and email is checked, so "next" takes the email path.
                radioMobile!!.visibility = View.GONE
                editLastDigits!!.visibility = View.GONE
                radioEmail!!.isChecked = true
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
            }
            // Ignore repeated taps within one second
            R.id.btn_next -> if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return
            } else {
                mLastClickTime = SystemClock.elapsedRealtime()
                // Only shows a toast and does not return. Both branches below then find nothing
                // checked, so no request is made.
                if (!radioMobile!!.isChecked && !radioEmail!!.isChecked) {
                    Toast.makeText(mContext, getString(R.string.must_provide_info), Toast.LENGTH_SHORT).show()
                }
                // Because of short-circuiting, form.validate() runs only when mobile is checked.
                // An empty digits field stops the request here.
                if (radioMobile!!.isChecked && form!!.validate()) {
                    // Loading is shown before the network check. It is hidden again either just
                    // below when offline or by the success listener.
                    showLoading("", true)
                    if (Utils.isNetworkAvailable(activity)) {
                        // The digits are sent exactly as typed, while the next step receives the
                        // trimmed value. userName must be non-null or this line throws.
                        nwHelper!!.checkLastDigitsMobile(
                            TAG,
                            userInfo!!.userName!!,
                            editLastDigits!!.text.toString(),
                            onCheckLastDigitsSuccess(),
                            onError("api_check_last_digit", mContext!!.getString(R.string.maintain_error_message))
                        )
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
                // Checked independently of the mobile branch above, so the request made depends
                // only on which radio is checked.
                if (radioEmail!!.isChecked) {
                    if (Utils.isNetworkAvailable(activity)) {
                        nwHelper!!.resetPassByEmail(
                            TAG,
                            userInfo!!.userName!!,
                            onResetPassByEmailSuccess(),
                            onError("api_reset_pass_email", mContext!!.getString(R.string.maintain_error_message))
                        )
                    } else {
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun onCheckLastDigitsSuccess(): Response.Listener<JSONObject> {
        // A new listener is built for each request. It captures this fragment and reads
        // editLastDigits and userInfo only when the response arrives.
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                // optBoolean returns false and optInt returns 0 for missing keys. So a response
                // must contain "status": true, and one without "error_code" counts as error code
                // 0.
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_check_last_digit", "success", "success")
                    val nextFragment: Fragment = ForgotPassS2Fragment()
                    val transaction = activity!!.supportFragmentManager.beginTransaction()
                    val args = Bundle()
                    args.putString("message", response.optString("message"))
                    args.putParcelable("com.valraren.gamesdk.user", userInfo)
                    // The trim drops leading and trailing characters up to the space code, so "
                    // 1234 " becomes "1234".
                    args.putString("com.valraren.last.digits", editLastDigits!!.text.toString().trim { it <= ' ' })
                    nextFragment.arguments = args
                    transaction.replace(R.id.container, nextFragment)
                    // Adding to the back stack lets Back return to this step with the user's
                    // choices still in place.
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    val message = response.optString("message")
                    // If standardizeLog returns null, the assertion throws. The catch below then
                    // records a generic "error" event instead of the server message, and no toast
                    // is shown.
                    val errorMsg = Utils.standardizeLog(message)!!
                    AnalyticsHelper.sendEvent("api_check_last_digit", "error", errorMsg)
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception in parsing or navigation is swallowed here after analytics;
                // loading was already hidden above.
                AnalyticsHelper.sendEvent("api_check_last_digit", "error", "error")
                e.printStackTrace()
            }
        }
    }

    private fun onResetPassByEmailSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_reset_pass_email", "success", "success")
                    // Nothing happens until the user presses the dialog's positive button; the
                    // lambda below then does the navigation.
                    DialogManager.showPositiveDialog(mContext, getString(R.string.notice), response.optString("message"),
                        DialogInterface.OnClickListener { _, _ ->
                            try {
                                // The result is set and finish() is called first, then the same
                                // activity reference is used to launch AuthenActivity.
                                activity!!.setResult(Activity.RESULT_OK)
                                activity!!.finish()

                                val intent = Intent(activity, AuthenActivity::class.java)
                                // CLEAR_TOP with SINGLE_TOP reuses an existing AuthenActivity in
                                // the task and removes the activities above it instead of stacking
                                // a new copy.
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                                val args = Bundle()
                                // Login methods returned by getLoginMethod are forwarded under
                                // this key so AuthenActivity can offer them.
                                args.putStringArrayList(
                                    "com.valraren.gamesdk.login.methods",
                                    getLoginMethod()
                                )
                                intent.putExtras(args)
                                activity!!.startActivityForResult(
                                    intent,
                                    Constants.RC_REQUEST_LOGIN
                                )
                            } catch (e: Exception) {
                                // Failures while relaunching are only logged, so the dialog closes
                                // with no other feedback.
                                Log.e(TAG, "#onResetPassByEmailSuccess#Exception: " + e.message)
                            }
                        })
                } else {
                    val message = response.optString("message")
                    val errorMsg = Utils.standardizeLog(message)!!
                    AnalyticsHelper.sendEvent("api_reset_pass_email", "error", errorMsg)
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // An analytics event is sent only when the exception has a message, because that
                // message is passed through standardizeLog with a non-null assertion.
                if (!TextUtils.isEmpty(e.message)) {
                    AnalyticsHelper.sendEvent("api_reset_pass_email", "error", Utils.standardizeLog(e.message)!!)
                }
                e.printStackTrace()
            }
        }
    }

}
