/*
 * Shows a form for choosing a different username when the requested one is already taken, fills a
 * radio list with suggested names, and submits the choice to the network helper. Arguments supply
 * the password, the suggestion list, the original username and whether a guest account is being
 * upgraded. That last flag sends the register button either to a new registration or to binding
 * the current guest user id. The refresh icon asks the server for a new list of suggestions, and a
 * separate button logs in as a guest. Each request's listener hides the loading state, stores the
 * session on success and moves on to the success screen or closes the activity.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.facebook.login.LoginManager
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.AppCompatValidate
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.validator.validatorimport.NotEqualValidator
import com.valraren.gamesdk.validator.validatorimport.RegExpValidator
import com.valraren.gamesdk.validator.validatorimport.SimplePasswordValidator
import com.valraren.gamesdk.widgets.ActionTextInputEditText
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.gamesdk.widgets.EditTextActionListener
import com.valraren.splay.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles its own button clicks through View.OnClickListener and gets mParent, mContext, nwHelper,
 * preferenceHelper, logger and mLastClickTime from BaseFragment.
 */
class DuplicateUsernameFragment : BaseFragment(), View.OnClickListener {

    /**
     * Editable username field. Picking a radio option copies that option's text into it, and the
     * register button reads its text as the final username.
     */
    var textInputLayoutUsername: ActionTextInputEditText? = null
    /**
     * Wrapping label layout, passed to the validator so that validation errors show on it.
     */
    var floatInputLayoutUsername: TextInputLayout? = null
    /**
     * Holds one RadioButton per suggested username, built from the arguments and later from
     * refresh responses.
     */
    var radioGroup: RadioGroup? = null
    private var btnClose: ImageButton? = null
    private var btnQuickLogin: Button? = null

    /**
     * Starts as the username from the arguments and the refresh request sends that value. A
     * register click overwrites it with the field's text, and showDialog forwards it.
     */
    var username = ""
    /**
     * Password from the arguments, sent unchanged with every register or bind call and forwarded
     * to the success screen.
     */
    var password = ""

    private var args: Bundle? = null
    private var form: Form? = null
    /**
     * When true, the register button binds the chosen username to the stored guest user id instead
     * of registering a new account. It is read from Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE.
     */
    private var isUpdateFastLogin: Boolean = false

    /**
     * Inflates the layout, looks up views, wires listeners and only then reads the arguments.
     * processArguments adds radio buttons to radioGroup, so it must run after radioGroup has been
     * found.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mParent = inflater.inflate(R.layout.fragment_duplicate_username, container, false)
        textInputLayoutUsername = mParent!!.findViewById(R.id.edt_username)
        floatInputLayoutUsername = mParent!!.findViewById(R.id.username_float_label)

        radioGroup = mParent!!.findViewById(R.id.radio_group_username)

        val btnRegister = mParent!!.findViewById<Button>(R.id.btn_register)
        btnQuickLogin = mParent!!.findViewById(R.id.btn_guest_login)
        btnClose = mParent!!.findViewById(R.id.btn_close)

        btnRegister.setOnClickListener(this)
        btnQuickLogin!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)

        // Gives the field a refresh icon. Tapping it calls onActionClick, which asks the server
        // again for this username and password so that the response carries fresh suggestions.
        textInputLayoutUsername!!.setActionIconId(R.drawable.ic_refresh_blue)
        textInputLayoutUsername!!.setListener(object : EditTextActionListener {
            override fun onActionClick(v: View) {
                if (Utils.isNetworkAvailable(activity)) {
                    Log.i(TAG, "onActionClick")

                    // The request sends the username field (from the arguments), not the text
                    // typed in the box. Its success listener is onGetSuggestionSuccess, which
                    // rebuilds the radio list.
                    nwHelper!!.registerByUsername(TAG, username, password, onGetSuggestionSuccess(), onError("api_register_account", mContext!!.getString(R.string.maintain_error_message)))
                    Log.i(TAG, "onActionClick - username = $username")
                } else {
                    Toast.makeText(mContext, this@DuplicateUsernameFragment.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Copies the text of the newly checked option into the username field. For example,
        // checking an option labelled "player123" makes the field read "player123".
        radioGroup!!.setOnCheckedChangeListener { group, checkedId ->
            val rdbChecked = mParent!!.findViewById<RadioButton>(checkedId)
            textInputLayoutUsername!!.setText(rdbChecked.text)
        }
        processArguments()

        return mParent!!
    }

    /**
     * Copies each recognised key from the arguments into its field and skips any key that is
     * absent. With no arguments at all, username and password stay empty strings and
     * isUpdateFastLogin stays false.
     */
    private fun processArguments() {
        if (arguments != null) {
            args = arguments
            if (args!!.containsKey("com.valraren.gamesdk.user_pw")) {
                password = args!!.getString("com.valraren.gamesdk.user_pw")!!
            }
            // The list arrives as a JSON array string of objects. Each object's "UserName" becomes
            // one radio option, and a missing name gives an empty label.
            if (args!!.containsKey("com.valraren.gamesdk.user_name.list")) {
                val datas = args!!.getString("com.valraren.gamesdk.user_name.list")!!
                try {
                    val jsonArray = JSONArray(datas)
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val `object` = jsonArray.getJSONObject(i)
                            val radioButton = RadioButton(mContext)
                            radioButton.text = `object`.optString("UserName")
                            radioGroup!!.addView(radioButton)
                        }
                    }
                } catch (e: JSONException) {
                    // Bad JSON is only printed. Any radio buttons added before the faulty element
                    // stay in the group.
                    e.printStackTrace()
                }

            }
            if (args!!.containsKey("com.valraren.gamesdk.user_name")) {
                username = args!!.getString("com.valraren.gamesdk.user_name")!!
            }
            if (args!!.containsKey(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE)) {
                isUpdateFastLogin = args!!.getBoolean(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE)
            }
        }
    }

    /**
     * Records the screen view and the suggestion event for analytics.
     */
    override fun initVariables() {
        AnalyticsHelper.sendScreenView(activity, "duplicate_username")
        AnalyticsHelper.logCustomEvent(mContext, "vtc_complete_suggest_name")
    }

    /**
     * Builds a form with one validated field. Its validators are added in order and all must pass
     * for the form to be valid. It dereferences floatInputLayoutUsername with !!, so it needs
     * onCreateView to have run first.
     */
    override fun initActions() {
        form = Form()

        // Add username validate
        val usernameValidate = AppCompatValidate(floatInputLayoutUsername!!)
        usernameValidate.addValidator(NotEmptyValidator(mContext))
        val lengthValidator = RegExpValidator(mContext, R.string.validator_user_name_string_length)
        // Allows only 4 to 30 ASCII letters or digits. For example, "ab1" is too short and
        // "user_1" fails because of the underscore.
        lengthValidator.setPattern("^[A-Za-z0-9]{4,30}$")
        usernameValidate.addValidator(lengthValidator)
        val onlyNumberValidator = RegExpValidator(mContext, R.string.validator_user_name_only_number)
        // The negative lookahead rejects names made only of digits, so "12345" fails while "user1"
        // passes.
        onlyNumberValidator.setPattern("(?!^\\d+$)^.+$")
        usernameValidate.addValidator(onlyNumberValidator)
        // Receives the value password holds when initActions runs, so processArguments must have
        // set it first.
        usernameValidate.addValidator(NotEqualValidator(mContext, password, R.string.validator_username_different_from_pass))

        usernameValidate.addValidator(SimplePasswordValidator(mContext, R.string.validator_simple_user))

        form!!.addValidates(usernameValidate)
        setTitle(getString(R.string.title_signup))
    }

    /**
     * The register and guest buttons share mLastClickTime. Within one second of either tap, a tap
     * on the other is ignored too: register at 5000 ms elapsed and guest at 5500 ms returns early.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_register) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                return
            mLastClickTime = SystemClock.elapsedRealtime()

            // Nothing is sent unless every validator passes. showLoading is paired with
            // hideLoading on both the offline path and inside each listener.
            if (form!!.validate()) {
                showLoading("", true)
                // The final username comes from the text field, which may hold a typed name or a
                // picked suggestion.
                username = textInputLayoutUsername!!.text.toString()
                if (!isUpdateFastLogin) {
                    if (Utils.isNetworkAvailable(activity)) {
                        // Here the username is trimmed of leading and trailing characters up to
                        // and including space before it is sent.
                        nwHelper!!.registerByUsername(TAG, username.trim { it <= ' ' }, password, onRegisterSuccess(), onGetSuggestionError())
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (Utils.isNetworkAvailable(activity)) {
                        // Binds the chosen name and password to the user id already held by
                        // preferenceHelper. A null user id throws because of !!.
                        nwHelper!!.bindAccount(TAG, preferenceHelper!!.userId!!, username, password, "", onBindAccountSuccess(), onBindAccountError())
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else if (id == R.id.btn_guest_login) {
            // Shares the one-second debounce window and the mLastClickTime field with the register
            // button.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                return
            mLastClickTime = SystemClock.elapsedRealtime()
            showLoading("", true)
            if (Utils.isNetworkAvailable(activity)) {
                nwHelper!!.guestLogin(TAG, onLoginSuccess(), onLoginError())
            } else {
                hideLoading()
                Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
            }
        } else if (id == R.id.btn_close) {
            // Closing logs a cancel event but still reports RESULT_OK to the calling activity
            // before finishing it.
            AnalyticsHelper.logCustomEvent(mContext, "vtc_suggest_cancel")
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    /**
     * Handles the registration response. Only status true with error_code 0 counts as success. A
     * missing "status" or "error_code" throws, and the outer catch turns that into a
     * json_exception event with no dialog shown.
     */
    private fun onRegisterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())

            hideLoading()
            try {
                val status = response.getBoolean("status")
                val errorCode = response.getInt("error_code")
                // optInt gives 0 when "first_login" is absent, so registration analytics fire only
                // for an explicit value of 1.
                val first_login = response.optInt("first_login")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_register_account", "success", "success")
                    val user = SplaySession.deserialize(response)
                    preferenceHelper!!.setSession(user!!)
                    if (first_login == 1) {
                        AnalyticsHelper.logCompletedRegistrationEvent("splay_account", first_login)
                        AnalyticsHelper.setUserProperties("splay_account", user.userId)
                    }

                    // After the session is stored, the user moves to the success screen instead of
                    // the activity closing.
                    showDialog(user)
                } else {
                    val mess = response.optString("message")

                    // Any other result shows the server's "message" in a dialog under the
                    // register-error title.
                    AnalyticsHelper.sendEvent("api_register_account", "error", Utils.standardizeLog(mess)!!)
                    DialogManager.showPositiveDialog(mContext,
                            mContext!!.resources.getString(R.string.title_register_err), mess) { dialog, which -> dialog.dismiss() }
                }
            } catch (e: Exception) {
                AnalyticsHelper.sendEvent("api_register_account", "error", "json_exception")
                Log.i(TAG, "JSONException#onRegisterSuccess: " + e.message)
            }
        }
    }

    /**
     * Listener for the refresh request. Only the duplicated-account code is treated as the
     * expected reply that carries suggestions. Any other code shows the server message as an error
     * dialog.
     */
    fun onGetSuggestionSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, response.toString())
            hideLoading()
            try {
                // -30: the requested username is taken, the server sends suggestions
                if (response.getInt("error_code") == Constants.ERROR_CODE_DUPLICATED_ACCOUNT) {
                    // Suggestions come from "data". The list is replaced only when it has at least
                    // one entry, so an empty array leaves the current options in place.
                    val suggestions: JSONArray = response.optJSONArray("data")
                    AnalyticsHelper.sendEvent("api_register_account", "success", "success")
                    try {
                        if (suggestions.length() > 0) {
                            // Clears the old options before adding new ones so that suggestions
                            // from earlier requests do not pile up.
                            radioGroup!!.removeAllViews()
                            for (i in 0 until suggestions.length()) {
                                val `object` = suggestions.getJSONObject(i)
                                val radioButton = RadioButton(mContext)
                                radioButton.text = `object`.optString("UserName")
                                Log.i(TAG, "item = " + `object`.optString("UserName"))
                                radioGroup!!.addView(radioButton)
                            }
                        }
                    } catch (e: Exception) {
                        AnalyticsHelper.sendEvent("api_register_account", "error", "json_exception")
                        Log.i(TAG, "Exception#onGetSuggestionSuccess: " + e.message)
                    }
                } else {
                    val mess = response.optString("message")
                    Log.i(TAG, "message = $mess")

                    AnalyticsHelper.sendEvent("api_register_account", "error", Utils.standardizeLog(mess)!!)
                    DialogManager.showPositiveDialog(mContext,
                            mContext!!.resources.getString(R.string.title_register_err), mess) { dialog, which -> dialog.dismiss() }
                }
            } catch (e: Exception) {
                AnalyticsHelper.sendEvent("api_register_account", "error", "json_exception")
                Log.e(TAG, "Exception#onGetSuggestionSuccess: " + e.message)
            }
        }
    }

    /**
     * Network failure for the register request: hides loading and shows the generic maintenance
     * message.
     */
    private fun onGetSuggestionError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            hideLoading()
            Toast.makeText(mContext, mContext!!.getString(R.string.maintain_error_message), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens RegisterSuccessFragment with the username, password and session in its arguments.
     */
    fun showDialog(user: SplaySession) {

        val showingRegisterSuccess = RegisterSuccessFragment()
        val transaction = requireActivity().supportFragmentManager.beginTransaction()

        val data = Bundle()
        data.putString("com.valraren.gamesdk.user_name", username)
        data.putString("com.valraren.gamesdk.user_pw", password)
        data.putParcelable("com.valraren.gamesdk.user", user)
        showingRegisterSuccess.arguments = data

        // Replaces whatever is in the container and adds the transaction to the back stack, so
        // Back can return to this screen.
        transaction.replace(R.id.container, showingRegisterSuccess)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Handles the guest login response. Unlike the register listener, it reads "first_login" with
     * getInt, so a missing key throws before the Facebook logout and lands in the json_exception
     * catch.
     */
    private fun onLoginSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.getBoolean("status")
                val errorCode = response.getInt("error_code")
                val first_login = response.getInt("first_login")
                // Logs out of the Facebook SDK session whenever status, error_code and first_login
                // all parsed, whether or not the login succeeded.
                LoginManager.getInstance().logOut()
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_register_guest_login", "success", "success")
                    val user = SplaySession.deserialize(response)!!

                    user.let {
                        preferenceHelper!!.setSession(user)
                        if (first_login == 1) {
                            AnalyticsHelper.logCompletedRegistrationEvent("guest_account", first_login)
                            AnalyticsHelper.setUserProperties("guest_account", user.userId)
                        }
                        // Announces the new session with a local broadcast carrying the user
                        // parcel, for receivers registered for this action in the same process.
                        val loginSuccessReceiver = Intent("com.splay.login.success")
                        val bundle = Bundle()
                        bundle.putParcelable("com.valraren.gamesdk.user", user)
                        loginSuccessReceiver.putExtras(bundle)
                        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(loginSuccessReceiver)
                        // Finishes the hosting activity with RESULT_OK unless it is already
                        // finishing, then shows the welcome message for the user name.
                        if (mContext != null && !(mContext as Activity).isFinishing()) {
                            requireActivity().setResult(Activity.RESULT_OK)
                            (mContext as Activity).finish()
                            Utils.showWelcomeMessage(mContext, user.userName)
                        }
                    }

                } else {
                    val mess = response.optString("message")

                    AnalyticsHelper.sendEvent("api_register_guest_login", "error", Utils.standardizeLog(mess)!!)
                    DialogManager.showPositiveDialog(mContext,
                            mContext!!.resources.getString(R.string.title_register_err), mess) { dialog, which -> dialog.dismiss() }
                }
            } catch (e: Exception) {
                AnalyticsHelper.sendEvent("api_register_account", "error", "json_exception")
                Log.e(TAG, "Exception#onLoginSuccess: " + e.message)
            }
        }
    }

    /**
     * Picks the analytics label from the error cause. A non-empty cause message is standardized
     * and sent; otherwise the literal "connection_error" is used. The user always sees the
     * maintenance toast.
     */
    private fun onLoginError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            hideLoading()

            if (error!!.cause != null) {
                if (!TextUtils.isEmpty(error.cause?.message)) {
                    AnalyticsHelper.sendEvent("api_register_guest_login", "connection_error", Utils.standardizeLog(error.cause?.message)!!)
                } else {
                    AnalyticsHelper.sendEvent("api_register_guest_login", "connection_error", "connection_error")
                }
            } else {
                AnalyticsHelper.sendEvent("api_register_guest_login", "connection_error", "connection_error")
            }

            Toast.makeText(mContext, mContext!!.getString(R.string.maintain_error_message), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the bind-account response in the same way as registration, but without first-login
     * analytics. Only JSONException is caught here, unlike the broader catches in the other
     * listeners.
     */
    private fun onBindAccountSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.getBoolean("status")
                val errorCode = response.getInt("error_code")
                // Read with optInt, so an absent key gives 0, but the value is not used
                // afterwards.
                val first_login = response.optInt("first_login")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_register_guest_login", "success", "success")
                    val user = SplaySession.deserialize(response)
                    preferenceHelper!!.setSession(user!!)
                    showDialog(user)
                } else {

                    val mess = response.optString("message")

                    AnalyticsHelper.sendEvent("api_register_guest_login", "error", Utils.standardizeLog(mess)!!)
                    DialogManager.showPositiveDialog(mContext,
                            mContext!!.resources.getString(R.string.title_register_err), mess) { dialog, which -> dialog.dismiss() }
                }
            } catch (e: JSONException) {
                AnalyticsHelper.sendEvent("api_register_account", "error", "json_exception")
                e.printStackTrace()
            }
        }
    }

    /**
     * Network failure for the bind request: hides loading and shows the generic maintenance
     * message.
     */
    private fun onBindAccountError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            hideLoading()
            Toast.makeText(mContext, mContext!!.getString(R.string.maintain_error_message), Toast.LENGTH_SHORT).show()
        }
    }


}
