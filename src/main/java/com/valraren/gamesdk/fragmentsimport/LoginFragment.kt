/*
 * Login screen that offers account, guest, Google and Facebook sign-in and reports the outcome to
 * the host through local broadcasts. processArguments reads an encrypted config that decides which
 * sign-in buttons onCreateView shows and which languages the spinner lists. All clicks pass
 * through one debounced onClick, and each route ends in an nwHelper call. A per-provider listener
 * handles the JSON reply: it saves the session, broadcasts com.splay.login.success and finishes
 * the activity, or it shows a locked-account dialog, the mobile-confirmation screen or an error.
 * Google and Facebook results return through onActivityResult.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Response
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.core.SplayConfig
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.AppCompatValidate
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

/**
 * The fragment is the click listener for its own buttons and for the host activity's close button,
 * so every tap goes through the debounce in onClick.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {
    private var btnLogin: Button? = null
    private var btnLoginFacebook: RelativeLayout? = null
    private var btnLoginGoogle: RelativeLayout? = null
    private var btnQuickLogin: RelativeLayout? = null
    private var dividerGroup: Group? = null
    private var callbackManager: CallbackManager? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var btnForgot: TextView? = null
    private var editUsername: TextInputEditText? = null
    private var editPassword: TextInputEditText? = null
    private var inputLayoutUsername: TextInputLayout? = null
    private var inputLayoutPassword: TextInputLayout? = null
    private var form: Form? = null
    private var btnClose: ImageButton? = null
    /**
     * Login method keys from the config, such as LOGIN_FAST, LOGIN_GG and LOGIN_FB. The field
     * stays null until processArguments succeeds, and while it is null onCreateView leaves each
     * button's visibility as the layout sets it.
     */
    private var loginMethods: ArrayList<String>? = null
    /**
     * Pipe-separated language codes from the config, split into spinner entries in onCreateView.
     */
    private var lang: String = ""
    /**
     * Counts spinner selection callbacks so that the first one, which fires for the initial
     * selection, does not reload the views.
     */
    var check = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root is kept in the inherited mParent field. Every view lookup below
        // searches it, except the lookup for the close button.
        mParent = inflater.inflate(R.layout.fragment_login, container, false)
        editUsername = mParent!!.findViewById<TextInputEditText>(R.id.edt_username)
        editPassword = mParent!!.findViewById<TextInputEditText>(R.id.edt_password)
        inputLayoutUsername =
            mParent!!.findViewById<TextInputLayout>(R.id.username_float_label)
        inputLayoutPassword =
            mParent!!.findViewById<TextInputLayout>(R.id.password_float_label)
        btnLogin = mParent!!.findViewById<Button>(R.id.btn_login)
        btnQuickLogin = mParent!!.findViewById<RelativeLayout>(R.id.btn_guest_login)
        dividerGroup = mParent!!.findViewById<Group>(R.id.group)
        btnLoginGoogle = mParent!!.findViewById<RelativeLayout>(R.id.btn_gg)
        btnLoginFacebook = mParent!!.findViewById<RelativeLayout>(R.id.btn_fb)
        // The close button is found in the host activity's layout, not in this fragment's view, so
        // the activity's own button gets this fragment as its listener.
        btnClose = requireActivity().findViewById<ImageButton>(R.id.btn_close)

        // Google sign-in requests the default profile plus email. updateUI later reads the id,
        // email and display name from the resulting account.
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        // Quick login gets its listener here regardless of the config, so it stays clickable when
        // loginMethods is null. The config branch below only toggles its visibility.
        btnQuickLogin!!.setOnClickListener(this)

        btnForgot = mParent!!.findViewById<TextView>(R.id.txt_forgot_pass)

        // Each method in the list shows its button and wires its click, and each absent one is set
        // GONE. The divider group is shown when Google or Facebook is offered but is never hidden
        // here, so with neither offered it keeps its layout visibility.
        if (loginMethods != null) {
            if (loginMethods!!.contains("LOGIN_FAST")) {
                btnQuickLogin!!.visibility = View.VISIBLE
                btnQuickLogin!!.setOnClickListener(this)
            } else {
                btnQuickLogin!!.visibility = View.GONE
            }

            if (loginMethods!!.contains("LOGIN_GG")) {
                btnLoginGoogle!!.visibility = View.VISIBLE
                btnLoginGoogle!!.setOnClickListener(this)
                dividerGroup!!.visibility = View.VISIBLE
            } else {
                btnLoginGoogle!!.visibility = View.GONE
            }

            if (loginMethods!!.contains("LOGIN_FB")) {
                btnLoginFacebook!!.visibility = View.VISIBLE
                btnLoginFacebook!!.setOnClickListener(this)
                dividerGroup!!.visibility = View.VISIBLE
            } else {
                btnLoginFacebook!!.visibility = View.GONE
            }
        }

        btnLogin!!.setOnClickListener(this)
        btnForgot!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)

        val languageSpinner = mParent!!.findViewById<Spinner>(R.id.language_spinner)

        // Builds (code, display name) pairs. A code missing from Constants.languageMap is shown as
        // the code itself, so the config value "xx|yy", with neither code mapped, lists "xx" and
        // "yy".
        val displayLanguages = lang.split("|").map { code ->
            val displayName = Constants.languageMap[code] ?: code
            code to displayName
        }

        val adapter = ArrayAdapter(
            mContext!!,
            R.layout.spinner_item_language,
            displayLanguages.map { it.second })
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

        languageSpinner.adapter = adapter

        // Preselects the entry whose code equals the current locale's language. If that language
        // is not listed, indexOfFirst returns -1 and the spinner keeps its first entry.
        val currentLanguage = LocaleManager.getLanguage(mContext)
        val currentLanguageIndex = displayLanguages.indexOfFirst { it.first == currentLanguage }
        if (currentLanguageIndex != -1) {
            languageSpinner.setSelection(currentLanguageIndex)
        }

        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                Log.i(TAG, "onItemSelected - position: $position")
                // The spinner reports a selection once when it is first laid out. With check at 0
                // that call is skipped, and only later picks (check 1, 2, ...) pass the chosen
                // code and the current login methods to updateViews. check lives on the fragment
                // and is not reset in onCreateView.
                if (check > 0) {
                    val selectedCode = displayLanguages[position].first
                    Log.i(TAG, "selectedCode - $selectedCode")
                    updateViews(selectedCode, loginMethods)
                }
                check++
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        val txtSDK = mParent!!.findViewById<TextView>(R.id.txt_sdk)
        // Fills the version_sdk format string with the sdk_version resource.
        val sdkVersion = String.format(
            mContext!!.getString(R.string.version_sdk),
            mContext!!.getString(R.string.sdk_version)
        )
        txtSDK.text = sdkVersion

        // A new CallbackManager is created each time the view is created. onActivityResult
        // forwards results to it, which is how the Facebook callback registered below gets called.
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // After a Facebook login succeeds, the Graph API is asked for the user's profile,
                // and FacebookMeRequestCallback sends that profile to the backend.
                override fun onSuccess(loginResult: LoginResult) {
                    Log.i(TAG, "loginResult = $loginResult")
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken,
                        FacebookMeRequestCallback(fragment = this@LoginFragment)
                    )
                    val parameters = Bundle()
                    // FacebookMeRequestCallback reads only these fields. A field left out of this
                    // list reaches the backend as an empty string.
                    parameters.putString("fields", "id,email,gender,name,token_for_business")
                    request.parameters = parameters
                    request.executeAsync()
                }

                // Cancel and error are only logged. No toast is shown, and no loading dialog was
                // started for Facebook.
                override fun onCancel() {
                    Log.e("Login_Facebook", "User_Canceled")
                }

                override fun onError(exception: FacebookException) {
                    Log.e("Login_Facebook", "" + exception)
                }
            })

        return mParent
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val button_fb = mContext!!.resources.getDrawable(R.drawable.btn_background_facebook)
    }

    /**
     * Opens Google's sign-in screen. Its result returns to onActivityResult under RC_SIGN_IN.
     */
    private fun signIn() {
        val signInIntent = mGoogleSignInClient!!.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Sends the Google account to the backend login and does nothing for a null account. The
     * nullable id, email and display name pass through toString(), so a missing value is sent as
     * the text "null". No loading dialog is shown for this call, although the reply handler hides
     * one.
     */
    private fun updateUI(account: GoogleSignInAccount?) {
        if (account != null) {
            nwHelper!!.loginGoogle(
                TAG,
                account.id.toString(), account.email.toString(),
                account.displayName.toString(), "",
                onLoginGGSuccess(), onError("api_google_login", getString(R.string.maintain_error_message))
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Overrides the BaseFragment hook so that the config is loaded.
     */
    override fun initVariables() {
        processArguments()
    }

    /**
     * Decrypts the bundled config.sdk with Utils.decrypt, parses it with SplayConfig, and stores
     * the login methods and language list that onCreateView uses. Any failure, including a null
     * decrypt result reaching str!!, is printed and swallowed. In that case loginMethods stays
     * null and lang keeps its previous value.
     */
    private fun processArguments() {
        try {
            val str = Utils.decrypt("config.sdk", mContext!!)
            val jsonResponse = JSONObject(str!!)
            val configuration = SplayConfig.parseConfiguration(jsonResponse, mContext!!)
            loginMethods = configuration.loginMethods

            lang = configuration.lang
            Log.i(TAG, "lang- $lang")

            // setLoginMethod is inherited and receives the same list stored in loginMethods.
            setLoginMethod(loginMethods)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both fields only need to be non-empty. The validators attach to the TextInputLayouts, so
     * this must run after onCreateView has found them, or the !! calls throw.
     */
    override fun initActions() {
        form = Form()
        val emailValidate = AppCompatValidate(inputLayoutUsername!!)
        emailValidate.addValidator(NotEmptyValidator(mContext))
        val passwordValidate = AppCompatValidate(inputLayoutPassword!!)
        passwordValidate.addValidator(NotEmptyValidator(mContext))
        form!!.addValidates(emailValidate)
        form!!.addValidates(passwordValidate)
        AnalyticsHelper.sendScreenView(activity, "login")
    }

    /**
     * Every result goes to the Facebook CallbackManager first, and then Google's request code is
     * handled. When the device is offline, neither is processed and only a network toast is shown,
     * so a completed Google or Facebook sign-in is not sent to the backend.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Utils.isNetworkAvailable(activity)) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
            if (requestCode == RC_SIGN_IN) {
                // RESULT_OK turns the intent into a sign-in task. A cancel or any other result
                // code only shows a toast.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        handleSignInResult(task)
                    }
                    Activity.RESULT_CANCELED -> {
                        Toast.makeText(mContext, getString(R.string.user_canceled), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(mContext, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. That case is only logged with its status
     * code, and the user sees nothing.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            updateUI(account)
        } catch (e: ApiException) {
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
        }

    }

    /**
     * A click within 1000 ms of the last accepted click is dropped, and only accepted clicks
     * update mLastClickTime. Example: after a click accepted at 5000 ms, a tap at 5600 ms is
     * ignored (600 < 1000), and a tap at 6100 ms goes through.
     */
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        when (v.id) {
            R.id.btn_login -> {
                // form.validate checks that both fields are non-empty. The loading dialog is shown
                // before the network check and is hidden again when the device is offline.
                if (form!!.validate()) {
                    showLoading("", true)
                    if (Utils.isNetworkAvailable(activity)) {
                        // The username is trimmed of leading and trailing characters up to the
                        // space character, which covers whitespace and control characters. The
                        // password is sent exactly as typed. The reply goes to onLoginSuccess with
                        // the label splay_account.
                        nwHelper!!.login(
                            TAG,
                            editUsername!!.text.toString().trim({ it <= ' ' }),
                            editPassword!!.text.toString(),
                            onLoginSuccess("splay_account"),
                            onError("api_splay_login", getString(R.string.maintain_error_message))
                        )
                    } else {
                        hideLoading()
                        Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.btn_guest_login -> {
                showLoading("", true)
                if (Utils.isNetworkAvailable(activity)) {
                    // Guest login needs no input. Its reply is handled like an account login but
                    // carries the label guest_account for analytics.
                    nwHelper!!.guestLogin(TAG, onLoginSuccess("guest_account"), onError("api_guest_login", getString(R.string.maintain_error_message)))
                } else {
                    hideLoading()
                    Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                }
            }
            // Google sign-in only checks connectivity at this step, and no loading dialog is
            // shown.
            R.id.btn_gg -> if (Utils.isNetworkAvailable(activity)) {
                signIn()
            } else {
                Toast.makeText(activity, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
            }
            R.id.btn_fb -> {
                // Facebook's login screen is started with this fragment, so its result arrives in
                // onActivityResult and is forwarded through callbackManager. There is no
                // connectivity check at this step.
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
            }
            // Forgot password replaces this fragment in the activity's container and is added to
            // the back stack, so Back returns to the login screen.
            R.id.txt_forgot_pass -> {
                val fragment = ForgotPassFragment()
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
            R.id.btn_close -> {
                // Closing sets RESULT_OK, the same result as a successful login. Listeners tell
                // the two apart by the com.splay.login.cancel broadcast sent after finish().
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                val localBroadcast = Intent("com.splay.login.cancel")
                LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
            }
        }
    }

    /**
     * Builds the reply handler for account and guest login. type is the analytics label, and an
     * empty type skips the login or registration event. The Facebook session is logged out on
     * every reply before the status is read.
     */
    private fun onLoginSuccess(type: String): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, "response.toString() = $response")
            hideLoading()
            try {
                // optBoolean and optInt return false and 0 for missing keys, so a reply without
                // status is never treated as a success.
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                val firstLogin = response.optInt("first_login")
                LoginManager.getInstance().logOut()

                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_splay_login", "success", "success")
                    val user = SplaySession.deserialize(response)
                    preferenceHelper!!.setSession(user!!)
                    if (!TextUtils.isEmpty(type)) {
                        // A first_login of 0 counts as a returning login. Any other value is
                        // logged as a completed registration, together with that value and the
                        // user id.
                        if (firstLogin == 0) {
                            AnalyticsHelper.logLoginEvent(type)
                        } else {
                            AnalyticsHelper.logCompletedRegistrationEvent(type, firstLogin)
                            AnalyticsHelper.setUserProperties(type, user.userId)
                        }
                    }
                    // Account type 0 has its email blanked after the session is stored and before
                    // the broadcast, while type 1 is broadcast unchanged. For any other type the
                    // session is saved, but nothing is broadcast and the activity stays open.
                    if (user.accountType == 0) {
                        val localBroadcast = Intent("com.splay.login.success")
                        val bundle = Bundle()
                        user.email = ""
                        bundle.putParcelable("com.valraren.gamesdk.user", user)
                        localBroadcast.putExtras(bundle)
                        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                        Utils.showWelcomeMessage(mContext, user.userName)
                        // mContext is cast to Activity, so the fragment must be attached to an
                        // Activity context. Finishing is skipped when the activity is already
                        // finishing.
                        if (mContext != null && !(mContext as Activity).isFinishing) {
                            requireActivity().setResult(Activity.RESULT_OK)
                            (mContext as Activity).finish()
                        }
                    } else if (user.accountType == 1) {
                        val localBroadcast = Intent("com.splay.login.success")
                        val bundle = Bundle()
                        bundle.putParcelable("com.valraren.gamesdk.user", user)
                        localBroadcast.putExtras(bundle)
                        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                        Utils.showWelcomeMessage(mContext, user.userName)
                        if (mContext != null && !(mContext as Activity).isFinishing) {
                            requireActivity().setResult(Activity.RESULT_OK)
                            (mContext as Activity).finish()
                        }
                    }
                } else if (errorCode == Constants.ERROR_CODE_LOCKED_ACCOUNT) {
                    // For a locked account, stored preferences are cleared first. The server
                    // message is then shown in a dialog whose cancel button clears them again.
                    preferenceHelper!!.clear()
                    AnalyticsHelper.sendEvent("api_splay_login", "error", "error: -48")
                    DialogManager.showLockedAccountDialog(
                        mContext,
                        response.optString("message"),
                        SplayLockedAccountClick(this@LoginFragment)
                    )
                } else if (errorCode == Constants.ERROR_CODE_ACCOUNT_NOT_ACTIVE) {
                    AnalyticsHelper.sendEvent("api_splay_login", "error", "error: -49")
                    // An inactive account goes to mobile confirmation, carrying the username and
                    // password read from this screen's edit fields.
                    val fragment = ConfirmMobileFragment()
                    val transaction = requireActivity().supportFragmentManager.beginTransaction()
                    val bundle = Bundle()
                    bundle.putString(
                        "com.valraren.gamesdk.user_name",
                        editUsername!!.text.toString()
                    )
                    bundle.putString("com.valraren.gamesdk.user_pw", editPassword!!.text.toString())
                    fragment.arguments = bundle
                    transaction.replace(R.id.container, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    Log.i(TAG, "login error")
                    var errorMsg = response.optString("message")
                    // An empty message, the literal "null" or " Exception." is replaced with the
                    // generic message_data_null text before it is logged and shown.
                    if (TextUtils.isEmpty(errorMsg) || "null" == errorMsg || " Exception." == errorMsg) {
                        errorMsg = mContext!!.getString(R.string.message_data_null)
                    }
                    AnalyticsHelper.sendEvent("api_splay_login", "error", Utils.standardizeLog(errorMsg)!!)
                    DialogManager.showPositiveDialog(mContext, mContext!!.resources.getString(R.string.title_login_err), errorMsg, DismissOnClickListener())
                }
            } catch (e: Exception) {
                // Exceptions inside the handler, including a null session from deserialize
                // reaching user!!, are sent to analytics only when they carry a message.
                if (!TextUtils.isEmpty(e.message))
                    AnalyticsHelper.sendEvent("api_splay_login", "error", Utils.standardizeLog(e.message)!!)
                e.printStackTrace()
            }
        }
    }

    /**
     * Offers to update account details before finishing. The OK button opens the account page in a
     * browser, then broadcasts success and finishes. The btn_guest_login button in this dialog
     * skips the page but does the same. Unlike the direct login paths, the email is not blanked.
     * If no activity can open the page, ActivityNotFoundException stops the OK path before the
     * broadcast.
     */
    private fun showUpdateInfoDialog(user: SplaySession) {
        DialogManager.showUpdateInfoDialog(
            SplayGameSDK.appContext,
            object : DialogManager.CustomDialogOnClick {
                override fun onClick(view: View) {
                    when (view.id) {
                        R.id.btn_ok -> {
                            AnalyticsHelper.sendEvent("update_account_dialog", "click", "ok")
                            try {
                                val intent = Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        "http://account.example"
                                    )
                                )
                                mContext!!.startActivity(intent)
                                val localBroadcast = Intent("com.splay.login.success")
                                val bundle = Bundle()
                                bundle.putParcelable("com.valraren.gamesdk.user", user)
                                localBroadcast.putExtras(bundle)
                                LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                                Utils.showWelcomeMessage(mContext, user.userName)

                                if (mContext != null && !(mContext as Activity).isFinishing) {
                                    requireActivity().setResult(Activity.RESULT_OK)
                                    (mContext as Activity).finish()
                                }
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                        R.id.btn_guest_login -> {
                            AnalyticsHelper.sendEvent(
                                "update_account_dialog",
                                "click",
                                "cancel"
                            )
                            val localBroadcast = Intent("com.splay.login.success")
                            val bundle = Bundle()
                            bundle.putParcelable("com.valraren.gamesdk.user", user)
                            localBroadcast.putExtras(bundle)
                            LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                            Utils.showWelcomeMessage(mContext, user.userName)
                            if (mContext != null && !(mContext as Activity).isFinishing) {
                                requireActivity().setResult(Activity.RESULT_OK)
                                (mContext as Activity).finish()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Public because FacebookMeRequestCallback passes it to nwHelper.loginFacebook. It follows the
     * flow of onLoginSuccess with the label fixed to facebook, with these differences: it does not
     * log out of Facebook, it keeps the email in the broadcast, it finishes only while the
     * fragment is added, and it shows plain server errors as a toast.
     */
    fun onLoginFBSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                val firstLogin = response.optInt("first_login")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_facebook_login", "success", "success")
                    val user = SplaySession.deserialize(response)
                    preferenceHelper!!.setSession(user!!)
                    if (firstLogin == 0) {
                        AnalyticsHelper.logLoginEvent("facebook")
                    } else {
                        AnalyticsHelper.logCompletedRegistrationEvent("facebook", firstLogin)
                        AnalyticsHelper.setUserProperties("facebook", user.userId)
                    }
                    val localBroadcast = Intent("com.splay.login.success")
                    val bundle = Bundle()
                    bundle.putParcelable("com.valraren.gamesdk.user", user)
                    localBroadcast.putExtras(bundle)
                    LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                    Utils.showWelcomeMessage(mContext, user.userName)
                    // isAdded guards requireActivity(), which would throw if the fragment had been
                    // detached while the request was running.
                    if (isAdded) {
                        requireActivity().setResult(Activity.RESULT_OK)
                        (mContext as Activity).finish()
                    }
                } else if (errorCode == Constants.ERROR_CODE_LOCKED_ACCOUNT) {
                    AnalyticsHelper.sendEvent("api_facebook_login", "error", "-48")
                    preferenceHelper!!.clear()
                    DialogManager.showLockedAccountDialog(
                        mContext,
                        response.optString("message"),
                        FacebookLockedAccountClick(this@LoginFragment)
                    )
                } else if (errorCode == Constants.ERROR_CODE_ACCOUNT_NOT_ACTIVE) {
                    AnalyticsHelper.sendEvent("api_facebook_login", "error", "error: -49")
                    // The bundle takes the username and password fields from this screen, not any
                    // Facebook data.
                    val fragment = ConfirmMobileFragment()
                    val transaction = requireActivity().supportFragmentManager.beginTransaction()
                    val bundle = Bundle()
                    bundle.putString(
                        "com.valraren.gamesdk.user_name",
                        editUsername!!.text.toString()
                    )
                    bundle.putString("com.valraren.gamesdk.user_pw", editPassword!!.text.toString())
                    fragment.arguments = bundle
                    transaction.replace(R.id.container, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    val message = response.optString("message")
                    AnalyticsHelper.sendEvent("api_facebook_login", "error", Utils.standardizeLog(message)!!)
                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                if (!TextUtils.isEmpty(e.message))
                    AnalyticsHelper.sendEvent("api_facebook_login", "error", Utils.standardizeLog(e.message)!!)
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles a user-info reply for a session that is already logged in. A complete profile
     * broadcasts success and finishes, and an incomplete one asks the user to update it through
     * showUpdateInfoDialog.
     */
    private fun onGetUserInfoSuccess(user: SplaySession): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")

                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_user_info", "success", "success")
                    // When the data object is missing, optJSONObject returns null and the next
                    // line throws, and the catch below logs it.
                    val data = response.optJSONObject("data")
                    val phone = data.optString("mobile")
                    val email = data.optString("email")
                    val facebook = data.optString("facebook_email")
                    val google = data.optString("google_email")

                    // A profile is incomplete when the mobile number is empty, or when email,
                    // Facebook email and Google email are all empty. Example: mobile set, email
                    // empty and Google email set counts as complete, while an empty mobile counts
                    // as incomplete whatever else is set.
                    if (TextUtils.isEmpty(phone) || (TextUtils.isEmpty(email) && TextUtils.isEmpty(facebook) && TextUtils.isEmpty(google))) {
                        showUpdateInfoDialog(user)
                    } else {
                        val localBroadcast = Intent("com.splay.login.success")
                        val bundle = Bundle()
                        user.email = ""
                        bundle.putParcelable("com.valraren.gamesdk.user", user)
                        localBroadcast.putExtras(bundle)
                        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                        Utils.showWelcomeMessage(mContext, user.userName)
                        if (isAdded) {
                            requireActivity().setResult(Activity.RESULT_OK)
                            (mContext as Activity).finish()
                        }
                    }
                } else if (errorCode != Constants.ERROR_CODE_SESSION_EXPIRED) {
                    val message = response.optString("message")
                    AnalyticsHelper.sendEvent("api_user_info", "error", Utils.standardizeLog(message)!!)
                }
            } catch (e: Exception) {
                if (!TextUtils.isEmpty(e.message))
                    AnalyticsHelper.sendEvent("api_user_info", "error", Utils.standardizeLog(e.message)!!)
                Log.e(TAG, "#onGetUserInfoSuccess-Exception: " + e.message)
            }
        }
    }

    /**
     * Handles the Google login reply. It mirrors onLoginSuccess with the label google, blanks the
     * email before broadcasting, and shows server errors in a dialog whose button also signs out
     * of the SDK.
     */
    private fun onLoginGGSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                val firstLogin = response.optInt("first_login")
                // Any Facebook session is logged out before the reply is read, as in
                // onLoginSuccess.
                LoginManager.getInstance().logOut()

                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_google_login", "success", "success")
                    val user = SplaySession.deserialize(response)
                    preferenceHelper!!.setSession(user!!)
                    if (firstLogin == 0) {

                        AnalyticsHelper.logLoginEvent("google")
                    } else {
                        AnalyticsHelper.logCompletedRegistrationEvent("google", firstLogin)
                        AnalyticsHelper.setUserProperties("google", user.userId)
                    }
                    val localBroadcast = Intent("com.splay.login.success")
                    val bundle = Bundle()
                    user.email = ""
                    bundle.putParcelable("com.valraren.gamesdk.user", user)
                    localBroadcast.putExtras(bundle)
                    LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(localBroadcast)
                    Utils.showWelcomeMessage(mContext, user.userName)
                    if (mContext != null && !(mContext as Activity).isFinishing) {
                        requireActivity().setResult(Activity.RESULT_OK)
                        (mContext as Activity).finish()
                    }
                } else if (errorCode == Constants.ERROR_CODE_LOCKED_ACCOUNT) {
                    AnalyticsHelper.sendEvent("api_google_login", "error", "error: -48")
                    preferenceHelper!!.clear()
                    DialogManager.showLockedAccountDialog(
                        mContext,
                        response.optString("message"),
                        GoogleLockedAccountClick(this@LoginFragment)
                    )
                } else if (errorCode == Constants.ERROR_CODE_ACCOUNT_NOT_ACTIVE) {
                    AnalyticsHelper.sendEvent("api_google_login", "error", "error: -49")
                    val fragment = ConfirmMobileFragment()
                    val transaction = requireActivity().supportFragmentManager.beginTransaction()
                    val bundle = Bundle()
                    bundle.putString(
                        "com.valraren.gamesdk.user_name",
                        editUsername!!.text.toString()
                    )
                    bundle.putString("com.valraren.gamesdk.user_pw", editPassword!!.text.toString())
                    fragment.arguments = bundle
                    transaction.replace(R.id.container, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    val message = response.optString("message")
                    AnalyticsHelper.sendEvent("api_google_login", "error", Utils.standardizeLog(message)!!)
                    DialogManager.showPositiveDialog(
                        mContext,
                        mContext!!.resources.getString(R.string.title_login_err),
                        message,
                        GoogleLoginLogoutClick()
                    )
                }
            } catch (e: Exception) {
                if (!TextUtils.isEmpty(e.message))
                    AnalyticsHelper.sendEvent("api_google_login", "error", Utils.standardizeLog(e.message)!!)
                Log.e(TAG, "#onLoginGGSuccess-Exception: " + e.message)
            }
        }
    }

    /**
     * Public because FacebookMeRequestCallback uses it, and tag names the analytics event. The
     * cause's message is logged only when a cause exists and the error message is non-empty;
     * otherwise the fixed connection_error label is sent. The user always sees the maintenance
     * toast.
     */
    fun onLoginError(tag: String): Response.ErrorListener {
        return Response.ErrorListener { error ->
            hideLoading()
            if (error.cause != null && !TextUtils.isEmpty(error.message)) {
                AnalyticsHelper.sendEvent(tag, "connection_error", Utils.standardizeLog(error.cause!!.message)!!)
            } else {
                AnalyticsHelper.sendEvent(tag, "connection_error", "connection_error")
            }
            Toast.makeText(mContext, mContext!!.getString(R.string.maintain_error_message), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise Google sign-in results.
         */
        private const val RC_SIGN_IN = 9001
    }
}
