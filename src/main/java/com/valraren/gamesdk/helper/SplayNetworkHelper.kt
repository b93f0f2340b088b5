/*
 * Builds and queues the HTTP calls the game SDK makes: account login and registration, password
 * reset, profile and OTP updates, purchases, content and ranking fetches, KOL and support calls,
 * and analytics events. init must run first. It reads the app's manifest meta-data to pick the
 * production or sandbox host and API key, resolves the two agency ids, and stores the shared
 * Volley queue in the companion object. Each public request method formats an endpoint, gets a
 * form map from a private params builder, wraps both in a SplayJsonRequest with a retry policy and
 * adds it to requestQueue, so results arrive only through the listeners passed in.
 * getRemoteConfiguration first probes reachability on a background thread and may switch apiDomain
 * to a backup host, which later apiDomain-based calls then use.
 */
package com.valraren.gamesdk.helper

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import cn.thinkingdata.analytics.TDAnalytics

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.core.SplayJsonRequest
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

import java.io.IOException
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances are normally reached through the companion's instance getter, so one object holds the
 * host, key, agency and language state for the app. The Volley queue and the api_base_url override
 * live in the companion and are shared even by separately created instances.
 */
class SplayNetworkHelper {
    /**
     * Base host for the account, billing and KOL endpoints. init sets it from the sandbox flag,
     * and getRemoteConfiguration replaces it with whichever host the reachability probe picked. It
     * stays null if init found no meta-data bundle, and String.format then writes the text null as
     * the endpoint prefix.
     */
    private var apiDomain: String? = null
    private var apiBetaDomain: String? = null
    /**
     * Either the production or the sandbox key passed to init, chosen by the sandbox meta-data
     * flag. It goes into endpoint queries and into the sign helpers, several of which dereference
     * it with !! and so throw while it is null.
     */
    private var apiKey: String? = null
    /**
     * Sent as agency_id. init keeps an existing non-empty value, otherwise takes the value stored
     * in preferences, otherwise falls back to Utils.getAgencyId. A value saved in preferences
     * therefore wins over the one Utils reports.
     */
    private var splayAgencyId: String? = null
    private var splayPreferenceHelper: SplayPrefHelper? = null
    private var context: Context? = null
    /**
     * Always the value Utils.getAgencyId returns during init, sent as local_agency_id. It can
     * differ from splayAgencyId when preferences hold another agency.
     */
    private var clientAgencyId: String? = null
    /**
     * Read once in init. The builders add lang only when it is non-empty, so a locale change after
     * init is not seen until init runs again.
     */
    private var language: String? = null
    /**
     * Read from the sandbox meta-data boolean; it decides which key and host init stores.
     */
    private var isSandboxMode = false
    /**
     * Initial per-attempt timeout for DefaultRetryPolicy. With one retry and a backoff multiplier
     * of 1.0, Volley allows 10000 ms for the first attempt and 20000 ms for the retry, because
     * each retry adds the current timeout times the multiplier.
     */
    private val MY_SOCKET_TIMEOUT_MS = 10000

    /**
     * Must be called before any request method, because it fills the fields those methods read and
     * sets the shared requestQueue. It returns this so it can be chained onto the instance getter.
     * Every meta-data assignment happens only when the bundle exists. With no bundle, apiDomain,
     * apiKey and both agency ids keep their previous values.
     */
    fun init(context: Context?, apiKey: String?, sandboxApiKey: String?): SplayNetworkHelper {
        this.context = context
        splayPreferenceHelper = SplayPrefHelper.getInstance(context)
        language = LocaleManager.getLanguage(context)
        apiBetaDomain = "http://beta.gameapi.example"
        VolleyHelper.getInstance(context)
        // The queue is stored in the companion, so every instance sees this assignment. Most
        // request methods later dereference it with !!, so a request made before init throws
        // unless that method catches it.
        requestQueue = VolleyHelper.getRequestQueue()
        try {
            // context!! throws here for a null context. The NullPointerException branch below
            // turns that into a log line, and init still returns this with the host and key unset.
            val info = context!!.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData
            if (bundle != null) {
                // Sets the companion-wide override used by toApiBase. Bundle.getString returns
                // null for an absent key, which makes toApiBase hand URLs back unchanged.
                apiBaseUrl = bundle.getString("api_base_url")
                // getBoolean returns false when the key is absent, so a manifest without the flag
                // selects the production host and apiKey.
                isSandboxMode = bundle.getBoolean("sandbox")
                // Only the first init normally takes this branch, since the field starts null. A
                // later init keeps the agency id the first one resolved.
                if (splayAgencyId == null || TextUtils.isEmpty(splayAgencyId)) {
                    splayAgencyId = splayPreferenceHelper!!.agencyId
                    if (TextUtils.isEmpty(splayAgencyId)) {
                        splayAgencyId = Utils.getAgencyId(context)
                    }
                }
                // Taken from Utils on every init regardless of preferences, which is why
                // local_agency_id can disagree with agency_id.
                clientAgencyId = Utils.getAgencyId(context)
                // The sandbox flag switches the key and the host together, so a sandbox key is
                // never paired with the production host here.
                if (isSandboxMode) {
                    this.apiKey = sandboxApiKey
                    apiDomain = "https://sandbox.gameapi.example"
                } else {
                    this.apiKey = apiKey
                    apiDomain = "https://gameapi.example"
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Both failures are only logged. The caller cannot tell init failed except that later
            // requests go to a null host with a null key.
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
        }
        return this
    }

    /**
     * Does blocking network probes, so it is called only from apiDomainTask.doInBackground. It
     * returns the given host if that answers 200, else the fixed backup host if it answers 200,
     * else an empty string, which onPostExecute treats as no host at all. In the worst case it
     * makes two probes, each allowed 3000 ms to connect and 3000 ms to read, so roughly 12 seconds
     * can pass before a result arrives.
     */
    private fun getApiDomain(defaultApiDomain: String?): String? {
        var defaultDomain = defaultApiDomain
        Log.i(TAG, "getApiDomain")
        if (!isReachable(context, defaultDomain)) {
            // The backup is probed only after the given host fails, so a healthy primary costs a
            // single probe.
            if (!isReachable(context, "https://gameapi-backup.example")) {
                return ""
            } else {
                defaultDomain = "https://gameapi-backup.example"
            }
        }
        Log.i(TAG, "defaultApiDomain = $defaultDomain")
        return defaultDomain
    }

    /**
     * Counts a host as reachable only when the device reports an active, connected network and a
     * request to the host returns HTTP 200. An error status, a timeout or any exception yields
     * false. The URL goes through toApiBase, so with an api_base_url override the probe reaches
     * that host instead.
     */
    private fun isReachable(context: Context?, defaultApiDomain: String?): Boolean {
        val connec = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isReachable = false
        // With no active or connected network the method returns false without opening any
        // connection.
        val networkInfo = connec.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            var urlc: HttpURLConnection? = null
            try {
                // Build connection.
                val url = URL(toApiBase(defaultApiDomain))
                // A malformed or null-derived URL throws inside the try and is caught below, so
                // the method reports unreachable rather than crashing the background task.
                urlc = url.openConnection() as HttpURLConnection
                urlc.setRequestProperty("User-Agent", "Android Application")
                // Both limits are 3000 ms, which bounds each probe to about 6 seconds plus name
                // lookup.
                urlc.connectTimeout = 3000
                urlc.readTimeout = 3000
                urlc.connect()
                // Reading responseCode sends the request if needed and returns the status. Only
                // exactly 200 counts, so a 204 or any other final status is treated as
                // unreachable.
                isReachable = urlc.responseCode == 200
            } catch (e1: IOException) {
                Log.e(TAG, "IOException " + e1.message)
            } catch (e1: NullPointerException) {
                Log.e(TAG, "NullPointerException " + e1.message)
            } catch (exception: IllegalStateException) {
                Log.e(TAG, "IllegalStateException " + exception.message)
            } catch (e: Exception) {
                Log.e(TAG, "Exception " + e.message)
            } finally {
                // Runs on every path, including after a caught exception, and releases the
                // connection opened for the probe.
                urlc?.disconnect()
            }
        }
        return isReachable
    }

    /**
     * Queues nothing right away. apiDomainTask probes the current apiDomain off the main thread,
     * and only when a non-empty host comes back does the callback store it in apiDomain and post
     * the config request. When neither host answers, neither listener is ever called. Because the
     * callback overwrites apiDomain, requests issued after it completes use the chosen host, while
     * requests issued earlier used the old value.
     */
    fun getRemoteConfiguration(
        success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) { //Check reachability before requesting the configuration
        Log.i(TAG, "getRemoteConfiguration")
        val asyncTask = apiDomainTask(object : ApiDomainInterface {
            override fun callback(defaultApiDomain: String?) {
                // Saving the probed host here makes every later apiDomain-based request follow the
                // switch to the backup host.
                apiDomain = defaultApiDomain
                // The positional specifiers put apiDomain first and apiKey into the query, e.g.
                // host H and key K give H/appconfig/default.aspx?api_key=K.
                val endpoint = String.format(
                    "%1\$s/appconfig/default.aspx?api_key=%2\$s", apiDomain, apiKey
                )
                Log.i(TAG, "endpoint = $endpoint")
                val request = SplayJsonRequest(
                    Request.Method.POST,
                    endpoint,
                    getRemoteConfigurationParams(),
                    success,
                    error
                )
                request.retryPolicy = DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS, 1, 1.0f
                )
                request.setShouldCache(false)
                // This runs in onPostExecute on the main thread, so a null queue throws there and
                // is not caught by any code in this class.
                requestQueue!!.add(request)
            }
        }, apiDomain)
        // execute starts the AsyncTask. doInBackground runs on a worker thread and onPostExecute
        // on the main thread, which is why the blocking probe and the Volley enqueue are split
        // between them.
        asyncTask.execute()
    }

    /**
     * Sends the same form fields as the config request, with the access token and agency id added
     * to the query string. This method checks requestQueue for null and then drops the request
     * without notice, so with no queue neither listener fires.
     */
    fun getInAppProduct(accessToken: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        Log.i(TAG, "getInAppProduct")
        val endpoint = String.format(
            "%1\$s/billingapi/server/get_inapp_product.aspx?api_key=%2\$s&access_token=%3\$s&agency_id=%4\$s",
            apiDomain, apiKey, accessToken, splayAgencyId
        )
        // Logs only the text before the query, so the access token is kept out of the log. For
        // example, host/path?api_key=k&access_token=t logs host/path.
        Log.i(TAG, "endpoint- getInAppProduct = " + endpoint.substringBefore("?"))
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getRemoteConfigurationParams(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        if (requestQueue != null) {
            requestQueue!!.add(request)
        }
    }

    /**
     * Builds the form for the config and in-app product requests. Optional ids and lang are added
     * only when TextUtils.isEmpty reports them non-empty, so the server sees a missing key rather
     * than an empty one. tracking_id uses a safe call, so with no preference helper the key is
     * present with a null value instead of throwing, unlike most builders below, which use !!.
     */
    private fun getRemoteConfigurationParams(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["client_version"] = Utils.getAppVersionName(context)
        // device_id is added only for a non-null context, so an uninitialised helper still
        // produces a form, just without it.
        if (context != null)
            params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["tracking_id"] = splayPreferenceHelper?.googleAdvertising
        if (!TextUtils.isEmpty(splayAgencyId)) {
            Log.i(TAG, "splayAgencyId = $splayAgencyId")
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    //region Authentication
    fun checkDevice(success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // The key travels in the query while the signed fields travel in the form.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/check_device.aspx?api_key=%2\$s", apiDomain, apiKey
        )
        Log.i(TAG, "checkDevice = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getCheckDeviceParams(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        // checkDevice has no try, so a null queue or an exception from the params builder reaches
        // the caller.
        requestQueue!!.add(request)
    }

    /**
     * request_id is the current Utils.getLocalTime value as text and is fed together with apiKey
     * into Utils.getSignDevice. The sign is therefore tied to that exact request_id, and both must
     * go in the same form. apiKey!! and prefHelper!! throw if init did not set them.
     */
    private fun getCheckDeviceParams(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        Log.i(TAG, "Utils.Companion.getDeviceId(context) = " + Utils.getDeviceId(context))
        params["device_id"] = Utils.getDeviceId(context)
        params["client_version"] = Utils.getAppVersionName(context)
        // Fixed text here, not read from the sdk_version string resource that trackingInfoParams
        // uses.
        params["sdk_version"] = "84"
        // username comes from a freshly fetched SplayPrefHelper instance, while tracking_id below
        // reads the field init stored.
        val prefHelper = SplayPrefHelper.getInstance(context)
        params["username"] = prefHelper!!.userName
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        // Computed once and reused for both the form value and the signature, so the two cannot
        // differ.
        val requestId = Utils.getLocalTime().toString()
        params["request_id"] = requestId
        params["sign"] = Utils.getSignDevice(context, apiKey!!, requestId)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * The request carries the caller's tag, so cancelRequests(tag) can drop it while it is still
     * queued. With no try here, failures building the form or a null queue reach the caller.
     */
    fun login(
        tag: String?, username: String, password: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        // This path has no .aspx suffix, unlike most account endpoints, so keep it as is when
        // editing the format string.
        val endpoint = String.format("%1\$s/accountapiv4/server/login?api_key=%2\$s", apiDomain, apiKey)
        Log.i(TAG, "endpoint - login$endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getLoginParams(username, password),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Shared by login and guestLogin. username and password are left out when empty, so the empty
     * strings from guestLogin give a form with only device, agency, tracking and lang fields.
     * tracking_id is added only when the preference helper exists, so this builder does not throw
     * on an uninitialised helper.
     */
    private fun getLoginParams(username: String, password: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        if (!TextUtils.isEmpty(username)) {
            params["username"] = username
        }
        if (!TextUtils.isEmpty(password)) {
            params["password"] = password
        }
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        params["carrier"] = Utils.getCarrier(context)
        params["client_version"] = Utils.getAppVersionName(context)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        if (splayPreferenceHelper != null) {
            params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        }
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Wrapped in a try, so any failure building the form or a null queue is only logged. In that
     * case neither listener runs and the caller gets no callback.
     */
    fun guestLogin(tag: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        try {
            val endpoint =
                String.format("%1\$s/accountapiv4/server/fast_login.aspx?api_key=%2\$s", apiDomain, apiKey)
            Log.i(TAG, "endpoint - guestLogin$endpoint")
            val request = SplayJsonRequest(
                Request.Method.POST,
                endpoint,
                getLoginParams("", ""),
                success,
                error
            )
            request.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 1, 1.0f
            )
            request.tag = tag
            request.setShouldCache(false)
            requestQueue!!.add(request)
        } catch (e: Exception) {
            Log.e(TAG, "guestLogin - Exception = " + e.message)
        }
    }

    /**
     * No try and no log. A missing preference helper makes getLoginFBParams throw straight to the
     * caller.
     */
    fun loginFacebook(
        tag: String?,
        facebookId: String,
        email: String,
        facebookUserName: String,
        facebookName: String,
        facebookGender: String,
        tokenBusiness: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        val endpoint = String.format("%1\$s/accountapiv4/server/oauth_facebook.aspx?api_key=%2\$s", apiDomain, apiKey)
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getLoginFBParams(facebookId, email, facebookUserName, facebookName, facebookGender, tokenBusiness),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Each provider field is sent only when non-empty. facebookName falls back to the user name:
     * name "" with username "abc" sends facebookName "abc". If both are empty, facebookName is
     * still sent, as an empty string.
     */
    private fun getLoginFBParams(
        id: String, email: String, username: String, name: String, gender: String, tokenBusiness: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        if (!TextUtils.isEmpty(id)) {
            params["facebookId"] = id
        }
        if (!TextUtils.isEmpty(email)) {
            params["email"] = email
        }
        if (!TextUtils.isEmpty(username)) {
            params["facebookUserName"] = username
        }
        if (!TextUtils.isEmpty(name)) {
            params["facebookName"] = name
        } else {
            // This is the only key in the form that is written even when its source is empty.
            params["facebookName"] = username
        }
        if (!TextUtils.isEmpty(gender)) {
            params["facebookGender"] = gender
        }
        if (!TextUtils.isEmpty(tokenBusiness)) {
            params["facebookToken"] = tokenBusiness
        }
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        params["carrier"] = Utils.getCarrier(context)
        params["client_version"] = Utils.getAppVersionName(context)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        // !! here means this builder throws if init never created the preference helper.
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Checks connectivity before building anything. Offline, it shows a network-error toast, and
     * neither listener runs. Every exception, including those from the params builder, is caught
     * and only logged.
     */
    fun loginGoogle(
        tag: String?,
        googleId: String,
        email: String,
        userName: String,
        gender: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                val endpoint = String.format("%1\$s/accountapiv4/server/create_info_google?api_key=%2\$s", apiDomain, apiKey)
                Log.i(TAG, "loginGoogle - endpoint = $endpoint")
                val request = SplayJsonRequest(
                    Request.Method.POST,
                    endpoint,
                    getLoginGGParams(googleId, email, userName, gender),
                    success,
                    error
                )
                request.retryPolicy = DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS, 1, 1.0f
                )
                request.tag = tag
                request.setShouldCache(false)
                // Looks the companion queue up again when it is null. If it is still null, a
                // maintenance-error toast is shown instead of queuing, and no listener is called.
                if (requestQueue == null) {
                    requestQueue = VolleyHelper.getRequestQueue()
                }
                if (requestQueue != null) {
                    requestQueue!!.add(request)
                } else {
                    Toast.makeText(
                        context, context!!.getString(
                            R.string.maintain_error_message
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // The toast is the only feedback in this branch, so callers waiting on a listener
                // will wait indefinitely.
                Toast.makeText(
                    context, context!!.getString(
                        R.string.network_error_message
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "loginGoogle - Exception = " + e.message)
        }
    }

    /**
     * googleId, googleEmail and googleName are each omitted when empty. Unlike the Facebook
     * builder, googleName has no fallback.
     */
    private fun getLoginGGParams(id: String, email: String, name: String, gender: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        if (!TextUtils.isEmpty(id)) {
            params["googleId"] = id
        }
        if (!TextUtils.isEmpty(email)) {
            params["googleEmail"] = email
        }
        if (!TextUtils.isEmpty(name)) {
            params["googleName"] = name
        }
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        params["carrier"] = Utils.getCarrier(context)
        params["client_version"] = Utils.getAppVersionName(context)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Failures are caught and logged, so a null queue or a missing apiDomain-dependent value
     * produces no callback at all.
     */
    fun registerByUsername(
        tag: String?, username: String, password: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        try {
            val endpoint = String.format("%1\$s/accountapiv4/server/register?api_key=%2\$s", apiDomain, apiKey)
            Log.i(TAG, "endpoint = $endpoint")
            val request = SplayJsonRequest(
                Request.Method.POST,
                endpoint,
                getRegisterParams(username, password),
                success,
                error
            )
            request.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 1, 1.0f
            )
            request.setShouldCache(false)
            request.tag = tag
            request.setShouldCache(false)
            requestQueue!!.add(request)
        } catch (e: Exception) {
            Log.e(TAG, "registerByUsername - Exception = " + e.message)
        }
    }

    /**
     * username and password are always written, even when empty, unlike getLoginParams, so the
     * server receives empty values rather than missing keys.
     */
    private fun getRegisterParams(username: String, password: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["username"] = username
        params["password"] = password
        params["device_id"] = Utils.getDeviceId(context)
        Log.i(TAG, "device_id = " + Utils.getDeviceId(context))
        params["device_os"] = "android"
        params["device_os_version"] = Constants.OS_VERSION
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
            Log.i(TAG, "splayAgencyId = $splayAgencyId")
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
            Log.i(TAG, "clientAgencyId = $clientAgencyId")
        }
        if (splayPreferenceHelper != null) {
            params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        }
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * The username parameter carries the mobile number. It is sent under the mobile key by
     * getRegisterMobileParams. Offline, only a toast is shown.
     */
    fun registerByMobile(
        tag: String?, username: String, password: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                val endpoint = String.format("%1\$s/accountapiv4/server/register_mobile.aspx?api_key=%2\$s", apiDomain, apiKey)
                val request = SplayJsonRequest(
                    Request.Method.POST,
                    endpoint,
                    getRegisterMobileParams(username, password),
                    success,
                    error
                )
                request.retryPolicy = DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS, 1, 1.0f
                )
                request.tag = tag
                request.setShouldCache(false)
                requestQueue!!.add(request)
            } else {
                Toast.makeText(
                    context, context!!.getString(
                        R.string.network_error_message
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "registerByMobile - Exception = " + e.message)
        }
    }

    /**
     * mobile, password and device fields are always present. Only the agency ids and lang are
     * optional.
     */
    private fun getRegisterMobileParams(mobilePhone: String, password: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["mobile"] = mobilePhone
        params["password"] = password
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    fun activeMobileRegister(
        tag: String?,
        username: String,
        password: String,
        countryCode: String,
        otp: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // This endpoint takes the same mobile and password as registerByMobile, plus the otp.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/register_mobile_active.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getActiveMobileRegisterParams(username, password, countryCode, otp),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * The otp is always added, even when empty. The server decides whether the code is valid.
     */
    private fun getActiveMobileRegisterParams(
        mobilePhone: String,
        password: String,
        prefix: String,
        confirmationCode: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["mobile"] = mobilePhone
        params["password"] = password
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        params["otp"] = confirmationCode
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * No tag is set on this request, so cancelRequests cannot remove it.
     */
    fun logout(userId: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/logout?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getLogoutParams(userId),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * user_id is stored as given, so a null userId sends the key with a null value.
     */
    fun getLogoutParams(userId: String?): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["user_id"] = userId
        params["device_id"] = Utils.getDeviceId(context)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    //endregion
    fun getUserInfo(tag: String?, accessToken: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // The access token and key go in the query. The form carries only agency, tracking and
        // lang fields.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/get_user_info.aspx?access_token=%2\$s&api_key=%3\$s", apiDomain, accessToken, apiKey
        )
        // Only the path is logged, so the access token in the query stays out of the log.
        Log.i(TAG, "endpoint = " + endpoint.substringBefore("?"))
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getUserInfoParams(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        // No setShouldCache(false) call is made here, unlike most POSTs in this class, so the
        // request keeps the queue's default cache setting.
        requestQueue!!.add(request)
    }

    /**
     * No device or credential fields. The user is identified solely by the access token in the
     * query.
     */
    private fun getUserInfoParams(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Posts to update_profile.aspx with the form from getUpdateQuickLoginParams. Every user field
     * there is optional, so callers can change only the fields they pass as non-empty.
     */
    fun bindAccount(
        tag: String?,
        userId: String,
        userName: String,
        password: String,
        email: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/update_profile.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )


        /*
         * Log target endPoint.
         */Log.i(TAG, "endpoint = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getUpdateQuickLoginParams(userId, userName, password, email),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * user_id, username, password and email are each left out when empty, so passing "" for a
     * field leaves it unchanged on the server side of this form.
     */
    private fun getUpdateQuickLoginParams(
        userid: String, username: String, password: String, email: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        if (!TextUtils.isEmpty(userid)) {
            params["user_id"] = userid
        }
        if (!TextUtils.isEmpty(username)) {
            params["username"] = username
        }
        if (!TextUtils.isEmpty(password)) {
            params["password"] = password
        }
        if (!TextUtils.isEmpty(email)) {
            params["email"] = email
        }
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        params["carrier"] = Utils.getCarrier(context)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    //region Payment
    fun logInAppPurchase(
        tag: String?,
        accessToken: String?,
        partnerInfo: String,
        amount: String,
        transactionId: String,
        description: String,
        verificationInfo: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // Checks connectivity through Utils.isNetworkAvailable first. Offline, it shows a
        // network-error toast and neither listener runs, so the caller must not rely on a
        // callback.
        if (Utils.isNetworkAvailable(context)) {
            // This billing path is the v4 one, while getInAppProduct uses the other billing path.
            // They are separate endpoints.
            val endpoint = String.format(
                "%1\$s/billingapiv4/server/from_inapp.aspx?access_token=%2\$s&api_key=%3\$s",
                apiDomain, accessToken, apiKey
            )
            val request = SplayJsonRequest(
                Request.Method.POST,
                endpoint,
                getlogInAppPurchaseParams(amount, partnerInfo, transactionId, description, verificationInfo),
                success,
                error
            )
            request.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 1, 1.0f
            )
            request.tag = tag
            request.setShouldCache(false)
            requestQueue!!.add(request)
        } else {
            Toast.makeText(
                context, context!!.getString(
                    R.string.network_error_message
                ), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * amount, transaction_id, description, verification_info and partner_info are sent as given,
     * including empty strings, while the agency ids and lang stay optional.
     */
    private fun getlogInAppPurchaseParams(
        amount: String,
        partnerInfo: String,
        transactionId: String,
        description: String,
        verificationInfo: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["amount"] = amount
        params["transaction_id"] = transactionId
        params["description"] = description
        params["device_os"] = "android"
        params["verification_info"] = verificationInfo
        params["device_id"] = Utils.getDeviceId(context)
        params["partner_info"] = partnerInfo
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    //endregion

    fun getAvatarLink(userId: String?): String {
        // Builds a path sharded by id ranges. userId "123456789" gives
        // base/123/123456/123456789/123456789.png.200.200.cache, because 123456789 / 1000000 = 123
        // and 123456789 / 1000 = 123456 in integer division.
        var avatarLink: String = "http://avatar.example/avatar/account/"
        // A null, empty or non-numeric userId makes the BigInteger constructor throw. The catch
        // returns an empty string from the whole method, not a link.
        val userIdBig: BigInteger = try {
            BigInteger(userId)
        } catch (e: Exception) {
            return ""
        }
        try {
            avatarLink = ("http://avatar.example/avatar/account/" + userIdBig.divide(BigInteger("1000000")).toString() + "/"
                    + userIdBig.divide(BigInteger("1000")) + "/"
                    + userIdBig + "/")
            avatarLink = avatarLink + userIdBig + ".png.200.200.cache"
        } catch (e: Exception) {
            // keep the link built so far
        }
        // toApiBase returns a non-null string for non-null input, so !! holds here. With an
        // api_base_url override, only the host part of the avatar link is swapped.
        return toApiBase(avatarLink)!!
    }

    fun checkUserInfo(tag: String?, username: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // Looks an account up by name. getCheckInfoParams omits username when empty.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/get_user_info_by_name.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        Log.i(TAG, "endpoint = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getCheckInfoParams(username),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    private fun getCheckInfoParams(username: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        // check_exist_username
        if (!TextUtils.isEmpty(username)) {
            params["username"] = username
        }
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Part of the mobile reset flow that shares forgot_by_mobile.aspx with checkOTPInResetPass and
     * resetPassByMobile. The step value in each form tells the calls apart.
     */
    fun checkLastDigitsMobile(
        tag: String?, username: String, lastDigit: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/forgot_by_mobile.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getCheckLastDigitsMobileParams(username, lastDigit),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * step "1" sends the user name and the digits the user typed under hidemobile, with no otp.
     */
    private fun getCheckLastDigitsMobileParams(username: String, digitMobile: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["username"] = username
        params["step"] = "1"
        params["hidemobile"] = digitMobile
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Sends only the user name plus agency, tracking and lang. The endpoint alone selects the
     * e-mail path.
     */
    fun resetPassByEmail(tag: String?, username: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/forgot_by_email.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getResetPassByEmailParams(username),
            success, error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    private fun getResetPassByEmailParams(username: String): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["username"] = username
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Same endpoint as checkLastDigitsMobile. The three-argument builder sends step "2" with the
     * otp added.
     */
    fun checkOTPInResetPass(
        tag: String?, username: String, otp: String, lastDigits: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/forgot_by_mobile.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getCheckOTPInResetPassParams(username, otp, lastDigits),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * The three-argument overload writes step "2". The four-argument overload below writes step
     * "3". Overload resolution picks which step is sent.
     */
    private fun getCheckOTPInResetPassParams(
        username: String, otp: String, digitMobile: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["username"] = username
        params["step"] = "2"
        params["otp"] = otp
        params["hidemobile"] = digitMobile
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Same endpoint again. The four-argument builder sends step "3" with otp, digits and
     * new_password, so a call must pass all four to reach this step.
     */
    fun resetPassByMobile(
        tag: String?,
        username: String,
        otp: String,
        lastDigits: String,
        newPassword: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/forgot_by_mobile.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getCheckOTPInResetPassParams(username, otp, lastDigits, newPassword),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * The same fields as step 2 plus new_password, which is always written, even when empty.
     */
    private fun getCheckOTPInResetPassParams(
        username: String,
        otp: String,
        digitMobile: String,
        pass: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["username"] = username
        params["step"] = "3"
        params["otp"] = otp
        params["hidemobile"] = digitMobile
        params["new_password"] = pass
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    fun updatePassport(
        tag: String?, accessToken: String?, passport: String, oldPassport: String, email: String, mobile: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        // The access token and key are in the query. The passport fields in the form are optional.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/change_passport.aspx" +
                    "?access_token=%2\$s&api_key=%3\$s",
            apiDomain, accessToken, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getUpdatePassportParams(passport, oldPassport, email, mobile),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        requestQueue!!.add(request)
    }

    /**
     * passport, old_passport, email and mobile are each left out when empty. The device and
     * version fields are always sent.
     */
    private fun getUpdatePassportParams(
        passport: String, oldPassPort: String, email: String, phone: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        if (!TextUtils.isEmpty(passport)) {
            params["passport"] = passport
        }
        if (!TextUtils.isEmpty(oldPassPort)) {
            params["old_passport"] = oldPassPort
        }
        if (!TextUtils.isEmpty(email)) {
            params["email"] = email
        }
        if (!TextUtils.isEmpty(phone)) {
            params["mobile"] = phone
        }
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        params["device_os_version"] =
            Constants.OS_VERSION
        params["carrier"] = Utils.getCarrier(context)
        params["client_version"] = Utils.getAppVersionName(context)
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language!!
        }
        return params
    }

    /**
     * Offline, it shows a network-error toast, and no listener runs. The key and token appear in
     * both the query and the form.
     */
    fun uploadImage(accessToken: String?, image: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        if (Utils.isNetworkAvailable(context)) {
            val endpoint = String.format(
                "%1\$s/accountapiv4/server/upload_image.aspx" + "?api_key=%2\$s&access_token=%3\$s",
                apiDomain, apiKey, accessToken
            )
            val request = SplayJsonRequest(
                Request.Method.POST,
                endpoint,
                getUploadImageParams(image, accessToken),
                success,
                error
            )
            // Upload requests get 30000 ms with one retry, so the second attempt allows 60000 ms
            // under the 1.0 backoff.
            request.retryPolicy = DefaultRetryPolicy(
                30000, 1, 1f
            )
            request.setShouldCache(false)
            requestQueue!!.add(request)
        } else {
            Toast.makeText(
                context, context!!.getString(
                    R.string.network_error_message
                ), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * ibase64 carries the image string exactly as passed. It is not encoded here, so the caller
     * must supply base64 text.
     */
    private fun getUploadImageParams(stringBase64: String?, token: String?): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["api_key"] = apiKey
        params["access_token"] = token
        params["ibase64"] = stringBase64
        return params
    }

    /**
     * Uses a fixed services host rather than apiDomain, so neither the sandbox flag nor the
     * reachability switch changes where this goes.
     */
    fun getWebPurchase(tag: String?, accessToken: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        val endpoint = String.format(
            "https://services.example/ads/v1/lpm?api_key=%1\$s&access_token=%2\$s",
            apiKey, accessToken
        )
        // Only the path is logged, keeping the key and token out of the log.
        Log.i(TAG, "endpoint - getWebPurchase " + endpoint.substringBefore("?"))
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Same path as getWebPurchase, but as a POST with lastTransactionId in the query and the
     * transaction again in the form.
     */
    fun savePurchase(tag: String?, accessToken: String?, transactionId: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        val endpoint = String.format(
            "https://services.example/ads/v1/lpm?api_key=%1\$s&access_token=%2\$s&lastTransactionId=%3\$s",
            apiKey, accessToken, transactionId
        )
        Log.i(TAG, "endpoint - savePurchase " + endpoint.substringBefore("?"))
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getSavePurchaseParams(accessToken, transactionId),
            success,
            error
        )
        // Given 30000 ms, with one retry at 60000 ms, like image uploads.
        request.retryPolicy = DefaultRetryPolicy(
            30000, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * No lang field here, unlike the account builders. The key and token are repeated from the
     * query.
     */
    private fun getSavePurchaseParams(playerToken: String?, transactionId: String?): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["api_key"] = apiKey
        params["transaction_id"] = transactionId
        params["access_token"] = playerToken
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId!!
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        return params
    }

    /**
     * Posts to a fixed log endpoint and passes apiKey into the SplayJsonRequest overload that
     * takes it before the listeners. The same URL is also written into the form as orignalUrl.
     */
    fun sendDataToVTCServer(
        eventName: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?,
        isFirstLogin: Boolean,
        param: Map<String, Any?>?
    ) {
        Log.i(TAG, "sendDataToVTCServer")
        val request = SplayJsonRequest(
            Request.Method.POST,
            "https://services.example/ads/v1/log",
            getdataToVTCServerParams(
                "https://services.example/ads/v1/log",
                eventName,
                isFirstLogin,
                param
            ),
            apiKey, success, error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.body
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Tracks the event only when its name is in the allowed list stored in encrypted preferences.
     * Blank stored data or a name not in the list means nothing is sent. Any exception from
     * decryption, parsing or tracking is caught and logged.
     */
    fun sendEventThinkingData(
        eventName: String,
        jsonData: JSONObject,
        context: Context?
    ) {
        Log.i(TAG, "sendEventThinkingData-eventName =$eventName")
        Log.i(TAG, "sendEventThinkingData-jsonData =$jsonData")
        try {
            // Uses the context parameter, not the field, so this works even if init saw a null
            // context.
            val trackingData = Utils.decrypt(
                "KEY_TRACKING_DATA", context
            )
            if (trackingData.isBlank()) {
                Log.w(TAG, "Tracking data is blank or not found")
                return
            }

            // The list is parsed on every call, so a change to the stored data takes effect on the
            // next event without a restart.
            val allowedEvents = SplayHelper.parseListEventFromDataServer(trackingData)
            if (allowedEvents.contains(eventName)) {
                // Sends jsonData unchanged as the event properties.
                TDAnalytics.track(eventName, jsonData)
                Log.d(TAG, "Event tracked: $eventName")
            } else {
                Log.d(TAG, "Event '$eventName' is not in allowed tracking list")
            }
        } catch (e: Exception) {
            Log.e(TAG, "sendEventThinkingData= " + e.message)
        }
    }

    /**
     * Values are of mixed types: eventValue is a JSONObject, wifi a Boolean, the rest strings or
     * nulls. A null eventData leaves eventValue out entirely.
     */
    private fun getdataToVTCServerParams(
        endpoint: String,
        event_name: String,
        isFirstLogin: Boolean,
        eventData: Map<String, Any?>?
    ): Map<String, Any?> {
        val params: MutableMap<String, Any?> =
            HashMap()
        params["clientIp"] = splayPreferenceHelper!!.clientIp
        params["platform"] = "android"
        if (eventData != null) {
            // JSONObject(eventData) copies the map into JSON, so nested values follow org.json's
            // conversion rules.
            params["eventValue"] = JSONObject(eventData)
        }
        params["wifi"] = Utils.isWifiConnected(context)
        params["operatorName"] = Utils.getOperatorName(context)
        params["carrier"] = Utils.getCarrier(context)
        params["orignalUrl"] = endpoint
        params["deviceType"] = Build.MODEL
        params["osVersion"] = Build.VERSION.RELEASE
        // System.getProperty returns null when the property is unset, in which case the key is
        // present with a null value.
        params["userAgent"] = System.getProperty("http.agent")
        params["httpReferrer"] = ""
        params["advertisingId"] = splayPreferenceHelper!!.googleAdvertising
        // For a first login, the account fields are skipped: isFirstLogin = true sends no
        // accountId or accountName.
        if (!isFirstLogin) {
            params["accountId"] = splayPreferenceHelper!!.userId
            params["accountName"] = splayPreferenceHelper!!.userName
        }
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId!!
        }
        params["deepLink"] = ""
        params["eventName"] = event_name
        // Both values come from preferences and are sent as stored, including null.
        params["appflyersId"] = splayPreferenceHelper!!.appsFlyerId
        params["packageName"] = splayPreferenceHelper!!.packageName
        return params
    }

    fun requestConfigApp(
        serviceId: Long,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // A fixed services host, so the sandbox flag and api_base_url are not applied to this URL.
        val endpoint = String.format("https://services.example/spa/button/appinfo?serviceId=%1\$s", serviceId)
        Log.i(TAG, "requestConfigApp = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    /**
     * Wrapped in a try, so a missing preference helper or a null queue is only logged, and no
     * listener fires.
     */
    fun requestDataBanner(
        serviceId: Long,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        try {
            val endpoint = String.format(
                "https://ads.example/api/dynamic-advertising/contents?service_id=%1\$s&scoin_id=%2\$s",
                serviceId.toInt(), splayPreferenceHelper!!.userId
            )
            Log.i(TAG, "requestDatareviewTinTuc = $endpoint")
            val request = SplayJsonRequest(
                Request.Method.GET,
                endpoint,
                HashMap(),
                success,
                error
            )
            request.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 1, 1.0f
            )
            requestQueue!!.add(request)
        } catch (e: Exception) {
            Log.e(TAG, "requestDataBanner#Exception" + e.message)
        }
    }

    /**
     * The query is fixed to page 1 with 15 items and contentType -1, so callers cannot page
     * through results with this method.
     */
    fun requestDataTinTuc(
        serviceId: Long,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        val endpoint = String.format(
            "https://services.example/spa/content/news?serviceId=%1\$s&contentType=-1&pageindex=1&pagesize=15",
            serviceId
        )
        Log.i(TAG, "requestDataTinTuc = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    fun requestDataSukien(
        serviceId: Long,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // Builds exactly the same URL as requestDataTinTuc.
        val endpoint = String.format(
            "https://services.example/spa/content/news?serviceId=%1\$s&contentType=-1&pageindex=1&pagesize=15",
            serviceId
        )
        Log.i(TAG, "requestDataTinTuc = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    fun requestDataBXHLucChien(
        type: Int, serverID: Int, serviceId: Long, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        // The positional indices reorder the arguments: type 1, serverID 5 and serviceId 100 give
        // serviceId=100&serverId=5&type=1.
        val endpoint = String.format(
            "https://services.example/spa/ranking/role?serviceId=%3\$s&serverId=%2\$s&type=%1\$s",
            type, serverID, serviceId
        )
        Log.i("ranking", "requestDataTinTuc = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    fun requestDataBXHBangHoi(
        serverID: Int,
        serviceId: Long,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // The indices swap again: serverID 5 and serviceId 100 give serviceId=100&serverId=5.
        val endpoint = String.format(
            "https://services.example/spa/ranking/group?serviceId=%2\$s&serverId=%1\$s",
            serverID, serviceId
        )
        Log.i(TAG, "requestDataTinTuc = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    fun requestDataBXHServer(
        serviceId: Long,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        val endpoint =
            String.format("https://services.example/spa/ranking/servers?serviceId=%1\$s", serviceId)
        Log.i(TAG, "requestDataBXHServer = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    fun requestDetailTinTuc(
        id: Int,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // The id is an Int and is formatted with %s, so a value such as 42 appears as id=42.
        val endpoint = String.format("https://services.example/spa/content/newsdetail?id=%1\$s", id)
        Log.i(TAG, "requestDataTinTuc = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        requestQueue!!.add(request)
    }

    //region Delete account
    fun deleteUserByEmail(
        tag: String?,
        access_token: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // The form sends only the access token, device and optional agency and lang, with no
        // tracking or local agency ids.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/delete_by_email.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getDeleteUserByEmailParams(access_token),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * splayAgencyId and language are put without !!, since the map accepts nulls. The isEmpty
     * checks still keep null or empty values out.
     */
    private fun getDeleteUserByEmailParams(access_token: String): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId
        }
        params["access_token"] = access_token
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language
        }
        return params
    }

    fun deleteUserByMobile(
        tag: String?,
        access_token: String,
        otp: String,
        lastDigits: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // Reuses the step and hidemobile fields of the mobile reset flow.
        // getDeleteUserByMobileParams always sends step "2" with the otp.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/delete_by_mobile.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getDeleteUserByMobileParams(access_token, otp, lastDigits),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * access_token, step, otp and hidemobile are always present. The agency ids and lang are
     * optional.
     */
    private fun getDeleteUserByMobileParams(
        access_token: String,
        otp: String,
        digitMobile: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        params["access_token"] = access_token
        params["step"] = "2"
        params["otp"] = otp
        params["hidemobile"] = digitMobile
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId
        }
        if (!TextUtils.isEmpty(clientAgencyId)) {
            params["local_agency_id"] = clientAgencyId
        }
        params["tracking_id"] = splayPreferenceHelper!!.googleAdvertising
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language
        }
        return params
    }

    fun deleteUser(
        tag: String?,
        access_token: String,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // Carries the same form as deleteUserByEmail and differs only in the endpoint path.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/delete.aspx?api_key=%2\$s",
            apiDomain, apiKey
        )
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            getDeleteUserParams(access_token),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Identical fields to getDeleteUserByEmailParams. Keep the two in step if the server contract
     * changes.
     */
    private fun getDeleteUserParams(access_token: String): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        if (!TextUtils.isEmpty(splayAgencyId)) {
            params["agency_id"] = splayAgencyId
        }
        params["access_token"] = access_token
        params["device_id"] = Utils.getDeviceId(context)
        params["device_os"] = "android"
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language
        }
        return params
    }
    //endregion

    //region KOL
    fun checkRequestDataKOL(success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // gameAbbr carries the numeric service id and gameAccount the stored user id. A null user
        // id is formatted as the text null. No api_key is added to this query.
        val serviceId: Long = splayPreferenceHelper!!.serviceId
        val userId: String? = splayPreferenceHelper!!.userId
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/sponsor_newinfo.aspx?gameAbbr=%2\$s&gameAccount=%3\$s",
            apiDomain, serviceId, userId
        )
        Log.i(TAG, "checkRequestDataKOL - endpoint = $endpoint")
        // This eight-argument overload takes two flags and a string before the listeners. Here
        // both flags are true and the string is empty, the same as requestDataWithCodeKOL.
        val request = SplayJsonRequest(
            Request.Method.GET,
            endpoint,
            HashMap(),
            true,
            true,
            "",
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    fun requestDataWithCodeKOL(success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // There is no query string. Everything goes in the form from dataKOLParams.
        val endpoint = String.format("%1\$s/accountapiv4/server/sponsor_start.aspx", apiDomain)
        Log.i(TAG, "requestDataWithCodeKOL - endpoint = $endpoint")
        val request = SplayJsonRequest(Request.Method.POST, endpoint, dataKOLParams(), true, true, "", success, error)
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * gameAccount and gamePotUid both hold the stored user id. sponsorCode comes from a freshly
     * fetched preference instance, and eventUnixTime from Utils.getLocalTime as text.
     */
    private fun dataKOLParams(): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        params["gameUid"] = splayPreferenceHelper!!.serviceId.toString()
        params["gameAccount"] = splayPreferenceHelper!!.userId
        params["gamePotUid"] = splayPreferenceHelper!!.userId
        params["sponsorCode"] = SplayPrefHelper.getInstance(context)!!.inputCode
        params["eventUnixTime"] = Utils.getLocalTime().toString()
        return params
    }

    fun authenTokenSdk(success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // Formatting with %1$s alone returns the URL unchanged. The host is fixed and not taken
        // from apiDomain.
        val endpoint = String.format("%1\$s", "https://services.example/inf/Users/authenTokenSdk")
        Log.i(TAG, "authenTokenSdk - endpoint = $endpoint")
        // Unlike the KOL calls, the second flag is false. The string slot is empty, where
        // submitSupport passes a token.
        val request = SplayJsonRequest(Request.Method.POST, endpoint, dataAuthenTokenSdk(), true, false, "", success, error)
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * request_time is read once and used both in the form and in the signature, so the two always
     * match. userName!! throws when no user name is stored.
     */
    private fun dataAuthenTokenSdk(): Map<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        params["user_id"] = splayPreferenceHelper!!.userId
        params["user_name"] = splayPreferenceHelper!!.userName
        val request_time: Long = Utils.getLocalTime()
        params["request_time"] = request_time
        val sign: String? = Utils.getSignatureKOLToServerVTC(
            splayPreferenceHelper!!.userId, splayPreferenceHelper!!.userName!!, request_time
        )
        params["sign"] = sign
        return params
    }

    fun submitSupport(token: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        val endpoint = String.format("%1\$s", "https://services.example/inf/support/submitSupport")
        Log.i(TAG, "authenTokenSdk - endpoint = $endpoint")
        // Same overload and flags as authenTokenSdk, but the caller's token fills the string slot.
        val request = SplayJsonRequest(Request.Method.POST, endpoint, dataSubmitSupport(), true, false, token, success, error)
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * type is the fixed Int 1. code and serviceId come from preferences as stored.
     */
    private fun dataSubmitSupport(): Map<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        params["code"] = splayPreferenceHelper!!.inputCode
        params["serviceId"] = splayPreferenceHelper!!.serviceId
        params["type"] = 1
        return params
    }

    fun checkHaveCharacter(success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // There is no api_key query here. The form carries only the service id and the stored user
        // id.
        val endpoint = String.format("%1\$s/accountapiv4/server/query_role_exist.aspx", apiDomain)
        Log.i(TAG, "endpoint = $endpoint")
        val request = SplayJsonRequest(Request.Method.POST, endpoint, dataCharacter(), success, error)
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * roleId is filled with the stored user id, and gameUID with the service id as text.
     */
    private fun dataCharacter(): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        params["gameUID"] = splayPreferenceHelper!!.serviceId.toString()
        params["roleId"] = splayPreferenceHelper!!.userId
        return params
    }
    //endregion

    //region update Info
    fun getUserInfoUpdate(tag: String?, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?) {
        // There is no query string. The key, token and sign all travel in the form from
        // userInfoUpdateParams.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/check_updateinfo.aspx",
            apiDomain
        )
        Log.i(TAG, "endpoint = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            userInfoUpdateParams(),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Calling toString on the nullable device id turns a null into the text null, so device_id is
     * never a real null here. apiKey!! throws if init did not set the key.
     */
    private fun userInfoUpdateParams(): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        params["user_name"] = splayPreferenceHelper!!.userName
        params["account_id"] = splayPreferenceHelper!!.userId
        params["device_id"] = Utils.getDeviceId(context).toString()
        params["access_token"] = splayPreferenceHelper!!.accessToken
        params["api_key"] = apiKey
        // The sign is derived from apiKey through Utils.getSignUpdateInfo, so this form must use
        // the same key as the api_key field above.
        params["sign"] = Utils.getSignUpdateInfo(context, apiKey!!)
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language
        }
        return params
    }

    fun updateInfoUser(
        tag: String?, full_name: String, mobile: String, birthday: String, guardian_name: String,
        guardian_mobile: String, guardian_birthday: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        // Like getUserInfoUpdate, this sends everything in the form and nothing in the query.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/update_infomation.aspx",
            apiDomain
        )
        Log.i(TAG, "endpoint = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            updateInfoUserParams(full_name, mobile, birthday, guardian_name, guardian_mobile, guardian_birthday),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * Every personal and guardian field is written even when empty, so passing "" clears nothing
     * client-side; the server receives the empty value.
     */
    private fun updateInfoUserParams(
        full_name: String, mobile: String, birthday: String, guardian_name: String, guardian_mobile: String, guardian_birthday: String
    ): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        params["api_key"] = apiKey
        params["user_name"] = splayPreferenceHelper!!.userName
        params["account_id"] = splayPreferenceHelper!!.userId
        params["device_id"] = Utils.getDeviceId(context).toString()
        params["access_token"] = splayPreferenceHelper!!.accessToken
        params["full_name"] = full_name
        params["mobile"] = mobile
        params["birthday"] = birthday
        params["guardian_name"] = guardian_name
        params["guardian_mobile"] = guardian_mobile
        params["guardian_birthday"] = guardian_birthday
        // The sign covers the mobile value, so the mobile in the form must be the one passed here,
        // or the signature will not match it.
        params["sign"] = Utils.getSignUserInfo(context, apiKey!!, mobile)
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language
        }
        return params
    }
    //endregion

    //region OTP authentication
    fun authenOTP(
        tag: String?, otp: String, request_id: String, success: Response.Listener<in JSONObject>, error: Response.ErrorListener?
    ) {
        // The OTP and the caller's request_id both go in the form built by authenOTPParams.
        val endpoint = String.format(
            "%1\$s/accountapiv4/server/authen_otp_myvtc.aspx",
            apiDomain
        )
        Log.i(TAG, "endpoint = $endpoint")
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            authenOTPParams(otp, request_id),
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.tag = tag
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * The otp and request_id are sent as given and are also inputs to the sign, so both values
     * must reach the form unchanged.
     */
    private fun authenOTPParams(otp: String, request_id: String): Map<String, String?> {
        val params: MutableMap<String, String?> =
            HashMap()
        params["api_key"] = apiKey
        params["user_name"] = splayPreferenceHelper!!.userName
        params["account_id"] = splayPreferenceHelper!!.userId
        params["device_id"] = Utils.getDeviceId(context).toString()
        params["access_token"] = splayPreferenceHelper!!.accessToken
        params["otp"] = otp
        params["request_id"] = request_id
        // apiKey!! throws when init did not set the key. That exception reaches the caller of
        // authenOTP, since there is no try.
        params["sign"] = Utils.getSignAuthenOTP(context, apiKey!!, otp, request_id)
        if (!TextUtils.isEmpty(language)) {
            params["lang"] = language
        }
        return params
    }
    //endregion

    //region Tracking Info
    fun trackingInfo(
        context: Context?,
        success: Response.Listener<in JSONObject>,
        error: Response.ErrorListener?
    ) {
        // A fixed services host, unaffected by the sandbox flag or the reachability switch.
        val endpoint = "https://services.example/spa/Button/trackinginfo"
        Log.i(TAG, "endpoint = $endpoint")
        // trackingInfoParams is evaluated twice: once for this map argument and once serialized
        // with JSONObject(...).toString() as a string argument. Both calls read the same
        // preferences.
        val headers = trackingInfoParams()
        // Uses the context parameter for the version and for the request, while trackingInfoParams
        // reads the field set by init. context!! throws for a null parameter.
        val request = SplayJsonRequest(
            Request.Method.POST,
            endpoint,
            headers,
            Utils.getAppVersionName(context)!!,
            JSONObject(trackingInfoParams()).toString(),
            context!!,
            success,
            error
        )
        request.retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS, 1, 1.0f
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
    }

    /**
     * service_id is the stored Long. sdk_version comes from the string resource, and
     * tracking_partners is the stored text parsed into a JSONArray.
     */
    private fun trackingInfoParams(): Map<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        params["service_id"] = splayPreferenceHelper!!.serviceId
        params["platform"] = "android"
        params["client_version"] = Utils.getAppVersionName(context)
        params["sdk_version"] = context!!.getString(R.string.sdk_version)
        val trackingPartners = splayPreferenceHelper!!.tracking_partners
        // Text that is not a valid JSON array makes JSONArray throw JSONException. Nothing here
        // catches it, so it propagates out of trackingInfo.
        val params2 = JSONArray(trackingPartners)
        params["tracking_partners"] = params2
        return params
    }
    //endregion

    fun cancelRequests(tag: Any?) {
        // Only requests whose tag equals the argument are cancelled, so untagged requests such as
        // checkDevice or logout stay queued. Volley's cancelAll throws IllegalArgumentException
        // for a null tag.
        if (requestQueue != null) {
            requestQueue!!.cancelAll(tag)
        }
    }

    /**
     * Callback handed to apiDomainTask. It receives the host chosen by getApiDomain, and only when
     * that host is non-empty.
     */
    private interface ApiDomainInterface {
        fun callback(defaultApiDomain: String?)
    }

    /**
     * An inner class, so doInBackground can call the outer getApiDomain and reach the instance's
     * context. It holds the listener and the starting host for one probe run.
     */
    private inner class apiDomainTask(
        private val listener: ApiDomainInterface, private val defaultDomain: String?
    ) :
        AsyncTask<Void?, Void?, String>() {
        override fun doInBackground(vararg voids: Void?): String? {
            // Runs on a worker thread, which lets the blocking HttpURLConnection probes avoid the
            // main thread.
            return getApiDomain(defaultDomain)
        }

        /**
         * Runs on the main thread. An empty or null result skips the callback, so no request
         * follows and no listener is told.
         */
        override fun onPostExecute(result: String?) {
            Log.i(TAG, "result = $result")
            if (!TextUtils.isEmpty(result)) {
                Log.i(TAG, "request callback ")
                listener.callback(result)
            }
        }
    }

    /**
     * Holds state shared by every instance: the Volley queue, the api_base_url override and the
     * lazily created singleton.
     */
    companion object {
        private const val TAG = "SplayNetworkHelper"
        const val maxAttempt = 10
        /**
         * Set from init through VolleyHelper. External code can read it but cannot replace it.
         */
        var requestQueue: RequestQueue? = null
            protected set
        /** Manifest meta-data api_base_url; when set, every API host (gameapi and its sandbox/beta/backup, services, ads, avatar) is replaced by it. */
        var apiBaseUrl: String? = null
        fun toApiBase(url: String?): String? = if (url == null || TextUtils.isEmpty(apiBaseUrl)) url else url.replaceFirst(Regex("^https?://[^/?]+"), apiBaseUrl!!.trimEnd('/'))
        /**
         * The getter creates the single instance on first access, checking once without the lock
         * and again inside it so that concurrent first calls still end up with one object.
         * Creating it does not run init.
         */
        var instance: SplayNetworkHelper? = null
            @JvmName("instance") get() {
                if (field == null) {
                    synchronized(
                        SplayNetworkHelper::class.java
                    ) {
                        // The second check inside the lock stops a thread that waited on the lock
                        // from replacing an instance another thread just created.
                        if (field == null) {
                            field = SplayNetworkHelper()
                        }
                    }
                }
                return field
            }
            private set

        /**
         * Returns the same lazily created object as the instance getter. It is never null after
         * the getter runs, though its type is nullable.
         */
        fun getInstance(): SplayNetworkHelper? = instance
    }
}
