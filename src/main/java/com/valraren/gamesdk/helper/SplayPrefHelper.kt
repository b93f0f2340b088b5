/*
 * Keeps the SDK's saved settings and login state in one shared SharedPreferences store, reached
 * through getInstance. The first getInstance call builds the store from a Context and caches one
 * editor that every setter reuses. Each setter writes one key, or a group of keys, and commits at
 * once, so a read that follows sees the new value. Getters read a single key and return a fixed
 * default when it is absent: "" for strings, 0, 1 or -1 for numbers, and false for flags.
 * setSession writes the whole login record in one commit, and clear and clear_update_info write
 * empty values back to their groups of keys.
 */
package com.valraren.gamesdk.helper

import android.content.Context
import android.content.SharedPreferences
import com.valraren.gamesdk.core.SplaySecuredPrefs
import com.valraren.gamesdk.models.SplaySession

/**
 * All state lives in the two nullable fields below. Every accessor except getGoogleAdvertising
 * dereferences them with !!, so calling one on an instance whose init has not run throws
 * NullPointerException.
 */
class SplayPrefHelper {

    /**
     * Backing store, assigned once by init from SplaySecuredPrefs; every getter reads from it, so
     * it must be set before any getter runs.
     */
    private var preferences: SharedPreferences? = null
    /**
     * One editor shared by all setters. Puts build up in it until commit, which is why every
     * setter commits at once; a put left without a commit would be written by whichever setter
     * commits next.
     */
    private var editor: SharedPreferences.Editor? = null

    companion object {
        @Volatile
        private var defaultInstance: SplayPrefHelper? = null
        /**
         * Double-checked lazy singleton. The context is used only by the call that builds the
         * instance; later calls ignore it and may pass null. A null context on that first call
         * throws at context!! before anything is assigned, so defaultInstance stays null and a
         * later call can try again.
         */
        fun getInstance(context: Context?): SplayPrefHelper? {
            // Fast path without the lock, taken on every call after the instance exists.
            if (defaultInstance == null) {
                synchronized(SplayPrefHelper::class.java) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from each building an instance.
                    if (defaultInstance == null) {
                        // init returns this, so the instance is published only after its
                        // preferences and editor are both set.
                        defaultInstance =
                            SplayPrefHelper().init(
                                context!!
                            )
                    }
                }
            }
            return defaultInstance
        }
    }

    // The accessors below, as the properties that the SDK's Kotlin code reads and writes.
    val accessToken: String? @JvmName("accessToken") get() = getAccessToken()
    val accountType: Int @JvmName("accountType") get() = getAccountType()
    var account_joined: String? @JvmName("account_joined") get() = getAccount_joined(); @JvmName("account_joined") set(value) = setAccount_joined(value)
    var agencyId: String? @JvmName("agencyId") get() = getAgencyId(); @JvmName("agencyId") set(value) = setAgencyId(value)
    var appsFlyerId: String? @JvmName("appsFlyerId") get() = getAppsFlyerId(); @JvmName("appsFlyerId") set(value) = setAppsFlyerId(value)
    var clientIp: String? @JvmName("clientIp") get() = getClientIp(); @JvmName("clientIp") set(value) = setClientIp(value)
    var email: String? @JvmName("email") get() = getEmail(); @JvmName("email") set(value) = setEmail(value)
    var firstOpen: String? @JvmName("firstOpen") get() = getFirstOpen(); @JvmName("firstOpen") set(value) = setFirstOpen(value)
    var firstOpenScreenLogin: String? @JvmName("firstOpenScreenLogin") get() = getFirstOpenScreenLogin(); @JvmName("firstOpenScreenLogin") set(value) = setFirstOpenScreenLogin(value)
    var firstOpenThinkingData: String? @JvmName("firstOpenThinkingData") get() = getFirstOpenThinkingData(); @JvmName("firstOpenThinkingData") set(value) = setFirstOpenThinkingData(value)
    var force_update: Int @JvmName("force_update") get() = getForce_update(); @JvmName("force_update") set(value) = setForce_update(value)
    var googleAdvertising: String? @JvmName("googleAdvertising") get() = getGoogleAdvertising(); @JvmName("googleAdvertising") set(value) = setGoogleAdvertising(value)
    var guardian_datetime: String? @JvmName("guardian_datetime") get() = getGuardian_datetime(); @JvmName("guardian_datetime") set(value) = setGuardian_datetime(value)
    var guardian_phone_number: String? @JvmName("guardian_phone_number") get() = getGuardian_phone_number(); @JvmName("guardian_phone_number") set(value) = setGuardian_phone_number(value)
    var guardian_username: String? @JvmName("guardian_username") get() = getGuardian_username(); @JvmName("guardian_username") set(value) = setGuardian_username(value)
    /**
     * Boolean keys default to false when never written, as here and in useGTM.
     */
    var ingameButton: Boolean @JvmName("ingameButton") get() = getIngameButton(); @JvmName("ingameButton") set(value) = setIngameButton(value)
    var inputCode: String? @JvmName("inputCode") get() = getInputCode(); @JvmName("inputCode") set(value) = setInputCode(value)
    var loadSdk: String? @JvmName("loadSdk") get() = getLoadSdk(); @JvmName("loadSdk") set(value) = setLoadSdk(value)
    var mobile: String? @JvmName("mobile") get() = getMobile(); @JvmName("mobile") set(value) = setMobile(value)
    var onesignal_key: String? @JvmName("onesignal_key") get() = getOnesignal_key(); @JvmName("onesignal_key") set(value) = setOnesignal_key(value)
    var packageName: String? @JvmName("packageName") get() = getPackageName(); @JvmName("packageName") set(value) = setPackageName(value)
    var player_datetime: String? @JvmName("player_datetime") get() = getPlayer_datetime(); @JvmName("player_datetime") set(value) = setPlayer_datetime(value)
    var player_phone_number: String? @JvmName("player_phone_number") get() = getPlayer_phone_number(); @JvmName("player_phone_number") set(value) = setPlayer_phone_number(value)
    var player_username: String? @JvmName("player_username") get() = getPlayer_username(); @JvmName("player_username") set(value) = setPlayer_username(value)
    var position_update_info: Int @JvmName("position_update_info") get() = getPosition_update_info(); @JvmName("position_update_info") set(value) = setPosition_update_info(value)
    var privacy_url_en: String? @JvmName("privacy_url_en") get() = getPrivacy_url_en(); @JvmName("privacy_url_en") set(value) = setPrivacy_url_en(value)
    var privacy_url_km: String? @JvmName("privacy_url_km") get() = getPrivacy_url_km(); @JvmName("privacy_url_km") set(value) = setPrivacy_url_km(value)
    var privacy_url_vi: String? @JvmName("privacy_url_vi") get() = getPrivacy_url_vi(); @JvmName("privacy_url_vi") set(value) = setPrivacy_url_vi(value)
    var referrer: String? @JvmName("referrer") get() = getReferrer(); @JvmName("referrer") set(value) = setReferrer(value)
    var request_id: Int @JvmName("request_id") get() = getRequest_id(); @JvmName("request_id") set(value) = setRequest_id(value)
    var roleID: String? @JvmName("roleID") get() = getRoleID(); @JvmName("roleID") set(value) = setRoleID(value)
    var roleName: String? @JvmName("roleName") get() = getRoleName(); @JvmName("roleName") set(value) = setRoleName(value)
    var serverID: String? @JvmName("serverID") get() = getServerID(); @JvmName("serverID") set(value) = setServerID(value)
    /**
     * Stored as a Long; reads 0 when never set.
     */
    var serviceId: Long @JvmName("serviceId") get() = getServiceId(); @JvmName("serviceId") set(value) = setServiceId(value)
    var tos_url_en: String? @JvmName("tos_url_en") get() = getTos_url_en(); @JvmName("tos_url_en") set(value) = setTos_url_en(value)
    var tos_url_km: String? @JvmName("tos_url_km") get() = getTos_url_km(); @JvmName("tos_url_km") set(value) = setTos_url_km(value)
    var tos_url_vi: String? @JvmName("tos_url_vi") get() = getTos_url_vi(); @JvmName("tos_url_vi") set(value) = setTos_url_vi(value)
    var tracking_partners: String? @JvmName("tracking_partners") get() = getTracking_partners(); @JvmName("tracking_partners") set(value) = setTracking_partners(value)
    var useGTM: Boolean @JvmName("useGTM") get() = getUseGTM(); @JvmName("useGTM") set(value) = setUseGTM(value)
    /**
     * Read-only: setSession writes this key from session.userId, and clear writes "" back to it.
     */
    val userId: String? @JvmName("userId") get() = getUserId()
    var userName: String? @JvmName("userName") get() = getUserName(); @JvmName("userName") set(value) = setUserName(value)
    /**
     * The JVM getter is renamed enableLogging; writes go through setEnableLogging.
     */
    val isEnableLogging: Boolean @JvmName("enableLogging") get() = isEnableLogging()
    /**
     * A write-only view of setSession. DeprecationLevel.HIDDEN hides the getter from Kotlin
     * callers, and it throws UnsupportedOperationException if it is reached anyway, so assigning
     * session = s is the only use.
     */
    var session: SplaySession @Deprecated("write-only", level = DeprecationLevel.HIDDEN) @JvmName("session") get() = throw UnsupportedOperationException(); @JvmName("session") set(value) = setSession(value)

    /**
     * Each field is created only while it is still null, so a second call with another Context
     * keeps the first store and editor. Returning this lets getInstance chain it onto the
     * constructor.
     */
    fun init(context: Context): SplayPrefHelper {
        if (preferences == null) {
            preferences = SplaySecuredPrefs(context)
        }
        if (editor == null) {
            // preferences cannot be null here because the block above has just assigned it; taking
            // the editor from the same object means committed puts are what the getters read
            // later.
            editor = preferences!!.edit()
        }
        return this
    }

    @Synchronized
    fun getAgencyId(): String? {
        // String getters pass "" as the default, so to callers a missing key looks the same as a
        // stored empty string.
        return this.preferences!!.getString("com.valraren.gamesdk.agencyId", "")
    }

    @Synchronized
    fun setAgencyId(agencyId: String?) {
        this.editor!!.putString("com.valraren.gamesdk.agencyId", agencyId)
        // commit writes on the calling thread while the instance lock is held, so the setter
        // returns only after the write. Other synchronized accessors wait until then.
        this.editor!!.commit()
    }

    @Synchronized
    fun getForce_update(): Int {
        // Reads 0 when the key was never written.
        return this.preferences!!.getInt("com.valraren.gamesdk.force_update", 0)
    }

    @Synchronized
    fun setForce_update(force_update: Int) {
        this.editor!!.putInt("com.valraren.gamesdk.force_update", force_update)
        this.editor!!.commit()
    }

    @Synchronized
    fun getMobile_update(): String? {
        // This key is separate from getMobile's pref.mobile key; clear resets only the latter, and
        // this one is left as it is.
        return this.preferences!!.getString("com.valraren.gamesdk.mobile_update", "")
    }

    @Synchronized
    fun setMobile_update(mobile: String?) {
        this.editor!!.putString("com.valraren.gamesdk.mobile_update", mobile)
        this.editor!!.commit()
    }

    @Synchronized
    fun getFull_name_update(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.full_name_update", "")
    }

    @Synchronized
    fun setFull_name_update(full_name_update: String?) {
        this.editor!!.putString("com.valraren.gamesdk.full_name_update", full_name_update)
        this.editor!!.commit()
    }

    @Synchronized
    fun getBirth_day_update(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.birth_day_update", "")
    }

    @Synchronized
    fun setBirth_day_update(birth_day_update: String?) {
        this.editor!!.putString("com.valraren.gamesdk.birth_day_update", birth_day_update)
        this.editor!!.commit()
    }

    @Synchronized
    fun getRequest_id(): Int {
        // Defaults to 0, the same value clear_update_info writes back, so a reset store and a
        // fresh store read the same.
        return this.preferences!!.getInt("com.valraren.gamesdk.request_id", 0)
    }

    @Synchronized
    fun setRequest_id(request_id: Int) {
        this.editor!!.putInt("com.valraren.gamesdk.request_id", request_id)
        this.editor!!.commit()
    }


    @Synchronized
    fun getPlayer_username(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.player_username", "")
    }


    @Synchronized
    fun setPlayer_username(player_username: String?) {
        // Goes through the shared editor like the setters that use this.editor; the two spellings
        // refer to the same field.
        editor!!.putString("com.valraren.gamesdk.pref.player_username", player_username)
        editor!!.commit()
    }

    @Synchronized
    fun getPlayer_datetime(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.player_datetime", "")
    }


    @Synchronized
    fun setPlayer_datetime(player_datetime: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.player_datetime", player_datetime)
        editor!!.commit()
    }
    @Synchronized
    fun getPlayer_phone_number(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.player_phone_number", "")
    }

    @Synchronized
    fun setPlayer_phone_number(email: String?) {
        // The parameter name does not affect the key: the value is stored under
        // player_phone_number.
        editor!!.putString("com.valraren.gamesdk.pref.player_phone_number", email)
        editor!!.commit()
    }
    @Synchronized
    fun getGuardian_username(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.guardian_username", "")
    }


    @Synchronized
    fun setGuardian_username(email: String?) {
        // Same as above: the email parameter is stored under guardian_username.
        editor!!.putString("com.valraren.gamesdk.pref.guardian_username", email)
        editor!!.commit()
    }
    @Synchronized
    fun getGuardian_datetime(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.guardian_datetime", "")
    }

    @Synchronized
    fun setGuardian_datetime(guardian_datetime: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.guardian_datetime", guardian_datetime)
        editor!!.commit()
    }
    @Synchronized
    fun getGuardian_phone_number(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.guardian_phone_number", "")
    }

    @Synchronized
    fun setGuardian_phone_number(email: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.guardian_phone_number", email)
        editor!!.commit()
    }


    @Synchronized
    fun getPosition_update_info(): Int {
        // Defaults to 1 rather than 0. clear_update_info also writes 1, so a reset store and a
        // never-set store read the same.
        return this.preferences!!.getInt("com.valraren.gamesdk.position_update_info", 1)
    }
    @Synchronized
    fun setPosition_update_info(position_update_info: Int) {
        this.editor!!.putInt("com.valraren.gamesdk.position_update_info", position_update_info)
        this.editor!!.commit()
    }

    @Synchronized
    fun getEmail(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.email", "")
    }

    @Synchronized
    fun setEmail(email: String?) {
        // clear writes "" to this key along with the login keys.
        editor!!.putString("com.valraren.gamesdk.pref.email", email)
        editor!!.commit()
    }

    @Synchronized
    fun getUserId(): String? {
        // setSession fills this key from session.userId and clear resets it to "".
        return this.preferences!!.getString("com.valraren.gamesdk.pref.userid", "").toString()
    }

    @Synchronized
    fun getUserName(): String? {
        // setSession also writes this key from session.userName, so whichever of the two writes
        // last wins.
        return this.preferences!!.getString("com.valraren.gamesdk.pref.username", "")
    }

    @Synchronized
    fun setUserName(name: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.username", name)
        editor!!.commit()
    }

    @Synchronized
    fun getLogin_method(): String? {
        // clear does not reset this key, so the value survives a logout done through clear.
        return this.preferences!!.getString("com.valraren.gamesdk.pref.login_method", "")
    }

    @Synchronized
    fun setLogin_method(login_method: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.login_method", login_method)
        editor!!.commit()
    }

    @Synchronized
    fun getOnesignal_key(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.onesignal_key", "")
    }

    @Synchronized
    fun setOnesignal_key(onesignal_key: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.onesignal_key", onesignal_key)
        editor!!.commit()
    }

    @Synchronized
    fun getMobile(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.mobile", "")
    }

    @Synchronized
    fun setMobile(mobile: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.mobile", mobile)
        editor!!.commit()
    }

    @Synchronized
    fun getDeviceId(): String? {
        // Unlike most keys, this one has no pref segment. Changing any key string leaves values
        // stored under the old one unread, and the getter then returns its default.
        return preferences!!.getString("com.valraren.gamesdk.did", "")
    }

    @Synchronized
    fun setDeviceId(deviceId: String?) {
        editor!!.putString("com.valraren.gamesdk.did", deviceId)
        editor!!.commit()
    }


    @Synchronized
    fun isEnableLogging(): Boolean {
        // Logging is off until setEnableLogging(true) has been committed.
        return preferences!!.getBoolean("com.valraren.gamesdk.pref.enablelog", false)
    }

    @Synchronized
    fun setEnableLogging(isEnabled: Boolean) {
        editor!!.putBoolean("com.valraren.gamesdk.pref.enablelog", isEnabled)
        editor!!.commit()
    }

    @Synchronized
    fun getApiKey(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.apikey", "")
    }

    @Synchronized
    fun setApiKey(apiKey: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.apikey", apiKey)
        editor!!.commit()
    }

    @Synchronized
    fun getTracking_partners(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.tracking_partners", "")
    }

    @Synchronized
    fun setTracking_partners(tracking_partners: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.tracking_partners", tracking_partners)
        editor!!.commit()
    }

    @Synchronized
    fun getServerID(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.serverID", "")
    }

    @Synchronized
    fun setServerID(serverID: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.serverID", serverID)
        editor!!.commit()
    }

    @Synchronized
    fun getRoleID(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.roleID", "")
    }

    @Synchronized
    fun setRoleID(roleID: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.roleID", roleID)
        editor!!.commit()
    }

    @Synchronized
    fun getRoleName(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.roleName", "")
    }

    @Synchronized
    fun setRoleName(roleName: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.roleName", roleName)
        editor!!.commit()
    }

    /**
     * The three language variants are stored under separate keys, and nothing here picks one by
     * locale; the tos_url getters below work the same way.
     */
    @Synchronized
    fun getPrivacy_url_vi(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.privacy_url_vi", "")
    }

    @Synchronized
    fun setPrivacy_url_vi(url: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.privacy_url_vi", url)
        editor!!.commit()
    }

    @Synchronized
    fun getPrivacy_url_km(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.privacy_url_km", "")
    }

    @Synchronized
    fun setPrivacy_url_km(url: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.privacy_url_km", url)
        editor!!.commit()
    }

    @Synchronized
    fun getPrivacy_url_en(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.privacy_url_en", "")
    }

    @Synchronized
    fun setPrivacy_url_en(url: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.privacy_url_en", url)
        editor!!.commit()
    }

    @Synchronized
    fun getTos_url_vi(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.tos_url_vi", "")
    }

    @Synchronized
    fun setTos_url_vi(url: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.tos_url_vi", url)
        editor!!.commit()
    }

    @Synchronized
    fun getTos_url_km(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.tos_url_km", "")
    }

    @Synchronized
    fun setTos_url_km(url: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.tos_url_km", url)
        editor!!.commit()
    }

    @Synchronized
    fun getTos_url_en(): String? {
        return preferences!!.getString("com.valraren.gamesdk.pref.tos_url_en", "")
    }

    @Synchronized
    fun setTos_url_en(url: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.tos_url_en", url)
        editor!!.commit()
    }

    @Synchronized
    fun getSandboxApiKey(): String? {
        // Uses its own sb_apikey key, so it is independent of getApiKey and both can be stored at
        // once.
        return preferences!!.getString("com.valraren.gamesdk.pref.sb_apikey", "")
    }

    @Synchronized
    fun setSandboxApiKey(apiKey: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.sb_apikey", apiKey)
        editor!!.commit()
    }


    @Synchronized
    fun getAccessToken(): String? {
        // Only setSession fills this key, and clear writes "" to it.
        return preferences!!.getString("com.valraren.gamesdk.pref.accesstoken", "").toString()
    }


    @Synchronized
    fun getAccountType(): Int {
        // -1 means that no session was stored or that clear has run since; setSession stores the
        // session's own accountType.
        return preferences!!.getInt("com.valraren.gamesdk.pref.accountype", -1)
    }

    /**
     * Writes all seven login keys through the shared editor and commits once, so the whole record
     * is written together. The login flag is set to true whatever the session holds. refreshtoken,
     * expire and the login flag have no getters here.
     */
    @Synchronized
    fun setSession(session: SplaySession) {
        editor!!.putString("com.valraren.gamesdk.pref.accesstoken", session.accessToken)
        editor!!.putString("com.valraren.gamesdk.pref.refreshtoken", session.refreshToken)
        editor!!.putString("com.valraren.gamesdk.pref.expire", session.expireDate)
        editor!!.putString("com.valraren.gamesdk.pref.userid", session.userId)
        editor!!.putString("com.valraren.gamesdk.pref.username", session.userName)
        editor!!.putInt("com.valraren.gamesdk.pref.accountype", session.accountType)
        editor!!.putBoolean("com.valraren.gamesdk.pref.login", true)
        editor!!.commit()
    }

    @Synchronized
    fun setPartnerInfo(info: String?) {
        // Stored under a payment key rather than a pref key; no method here reads it back.
        editor!!.putString("com.valraren.gamesdk.payment.info", info)
        editor!!.commit()
    }

    @Synchronized
    fun setAutoLogin(isAutoLogin: Boolean) {
        // No method here reads the auto.login key; it is only written.
        editor!!.putBoolean("com.valraren.gamesdk.pref.auto.login", isAutoLogin)
        editor!!.commit()
    }

    @Synchronized
    fun getReferrer(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.referrer", "")
    }

    @Synchronized
    fun setReferrer(referrer: String?) {
        editor!!.putString("com.valraren.gamesdk.referrer", referrer)
        editor!!.commit()
    }

    @Synchronized
    fun getAnnouncement(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.announcement", "")
    }

    @Synchronized
    fun setAnnouncement(announcement: String?) {
        editor!!.putString("com.valraren.gamesdk.announcement", announcement)
        editor!!.commit()
    }


    @Synchronized
    fun getGoogleAdvertising(): String? {
        // The only getter that works on an instance whose init has not run: with preferences null
        // it returns "" instead of throwing. The matching setter still dereferences editor with
        // !!.
        return if (preferences != null) preferences!!.getString(
            "helper_google_advertising",
            ""
        ) else ""
    }

    @Synchronized
    fun setGoogleAdvertising(adsId: String?) {
        editor!!.putString("helper_google_advertising", adsId)
        editor!!.commit()
    }

    @Synchronized
    fun getFirstOpen(): String? {
        // Keys without a prefix, such as first_open, share the store with the prefixed ones; what
        // they need is only that each key string stays unchanged.
        return this.preferences!!.getString("first_open", "")
    }

    @Synchronized
    fun setFirstOpen(firstOpen: String?) {
        editor!!.putString("first_open", firstOpen)
        editor!!.commit()
    }

    @Synchronized
    fun getLoadSdk(): String? {
        return this.preferences!!.getString("loadSdk", "")
    }

    @Synchronized
    fun setLoadSdk(loadSdk: String?) {
        editor!!.putString("loadSdk", loadSdk)
        editor!!.commit()
    }

    @Synchronized
    fun getFirstOpenThinkingData(): String? {
        return this.preferences!!.getString("firstOpenThinkingData", "")
    }

    @Synchronized
    fun setFirstOpenThinkingData(firstOpenThinkingData: String?) {
        editor!!.putString("firstOpenThinkingData", firstOpenThinkingData)
        editor!!.commit()
    }

    @Synchronized
    fun getFirstOpenScreenLogin(): String? {
        return this.preferences!!.getString("firstOpenScreenLogin", "")
    }

    @Synchronized
    fun setFirstOpenScreenLogin(firstOpenScreenLogin: String?) {
        editor!!.putString("firstOpenScreenLogin", firstOpenScreenLogin)
        editor!!.commit()
    }

    @Synchronized
    fun getFirstLogin(): String? {
        return this.preferences!!.getString("firstLogin", "")
    }

    @Synchronized
    fun setFirstLogin(firstLogin: String?) {
        editor!!.putString("firstLogin", firstLogin)
        editor!!.commit()
    }

    @Synchronized
    fun getAccount_joined(): String? {
        return this.preferences!!.getString("account_joined", "")
    }

    @Synchronized
    fun setAccount_joined(account: String?) {
        editor!!.putString("account_joined", account)
        editor!!.commit()
    }

    @Synchronized
    fun getAppsFlyerId(): String? {
        return this.preferences!!.getString("appsFlyerId", "")
    }

    @Synchronized
    fun setAppsFlyerId(account: String?) {
        editor!!.putString("appsFlyerId", account)
        editor!!.commit()
    }
    @Synchronized
    fun getAppFlyerKey(): String? {
        // A different key from appsFlyerId above, so the two values are stored and read
        // separately.
        return this.preferences!!.getString("appFlyerKey", "")
    }

    @Synchronized
    fun setAppFlyerKey(account: String?) {
        editor!!.putString("appFlyerKey", account)
        editor!!.commit()
    }

    @Synchronized
    fun getPackageName(): String? {
        return this.preferences!!.getString("packageName", "")
    }

    @Synchronized
    fun setPackageName(account: String?) {
        editor!!.putString("packageName", account)
        editor!!.commit()
    }
    @Synchronized
    fun getServiceId(): Long {
        // A Long key; it reads 0 until setServiceId has committed a value.
        return this.preferences!!.getLong("com.valraren.gamesdk.pref.serviceId", 0)
    }

    @Synchronized
    fun setServiceId(serviceId: Long) {
        editor!!.putLong("com.valraren.gamesdk.pref.serviceId", serviceId)
        editor!!.commit()
    }

    @Synchronized
    fun getClientIp(): String? {
        return this.preferences!!.getString("clientIp", "")
    }

    @Synchronized
    fun setClientIp(account: String?) {
        editor!!.putString("clientIp", account)
        editor!!.commit()
    }
    @Synchronized
    fun getFacebookApplicationId(): String? {
        return this.preferences!!.getString("facebookApplicationId", "")
    }

    @Synchronized
    fun setFacebookApplicationId(account: String?) {
        editor!!.putString("facebookApplicationId", account)
        editor!!.commit()
    }

    @Synchronized
    fun getIngameButton(): Boolean {
        return this.preferences!!.getBoolean("ingameButton", false)
    }

    @Synchronized
    fun setIngameButton(account: Boolean) {
        editor!!.putBoolean("ingameButton", account)
        editor!!.commit()
    }

    @Synchronized
    fun getUseGTM(): Boolean {
        return this.preferences!!.getBoolean("useGTM", false)
    }

    @Synchronized
    fun setUseGTM(account: Boolean) {
        editor!!.putBoolean("useGTM", account)
        editor!!.commit()
    }

    @Synchronized
    fun getGoogleAds(): String? {
        return this.preferences!!.getString("googleAds", "")
    }

    @Synchronized
    fun setGoogleAds(account: String?) {
        editor!!.putString("googleAds", account)
        editor!!.commit()
    }


    @Synchronized
    fun getTimeVisit(): Long {
        // A Long that reads 0 when never set. The setter's parameter name has no bearing on the
        // key.
        return this.preferences!!.getLong("timeVisit", 0)
    }

    @Synchronized
    fun setTimeVisit(referrerUrl: Long) {
        editor!!.putLong("timeVisit", referrerUrl)
        editor!!.commit()
    }
    @Synchronized
    fun getInputCode(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.inputCode", "")
    }

    @Synchronized
    fun setInputCode(account: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.inputCode", account)
        editor!!.commit()
    }
    @Synchronized
    fun getTokenRequestKOL(): String? {
        return this.preferences!!.getString("com.valraren.gamesdk.pref.tokenRequestKOL", "")
    }

    @Synchronized
    fun setTokenRequestKOL(account: String?) {
        editor!!.putString("com.valraren.gamesdk.pref.tokenRequestKOL", account)
        editor!!.commit()
    }
    @Synchronized
    fun getInstanceId(): String? {
        // Reads a stored string under instanceId; it has nothing to do with the singleton that
        // getInstance returns.
        return this.preferences!!.getString("instanceId", "")
    }

    @Synchronized
    fun setInstanceId(account: String?) {
        editor!!.putString("instanceId", account)
        editor!!.commit()
    }
    @Synchronized
    fun getTimeOpenApp(): Long {
        return this.preferences!!.getLong("timeOpenApp", 0)
    }

    @Synchronized
    fun setTimeOpenApp(referrerUrl: Long) {
        editor!!.putLong("timeOpenApp", referrerUrl)
        editor!!.commit()
    }
    @Synchronized
    fun getTimeOpenAppKOL(): Long {
        return this.preferences!!.getLong("timeOpenAppKOL", 0)
    }

    @Synchronized
    fun setTimeOpenAppKOL(referrerUrl: Long) {
        editor!!.putLong("timeOpenAppKOL", referrerUrl)
        editor!!.commit()
    }
    @Synchronized
    fun getNumberDayKOL(): Int {
        // Reads 0 until setNumberDayKOL has committed a value.
        return this.preferences!!.getInt("numberDayKOL", 0)
    }

    @Synchronized
    fun setNumberDayKOL(referrerUrl: Int) {
        editor!!.putInt("numberDayKOL", referrerUrl)
        editor!!.commit()
    }

    /**
     * Resets the login record that setSession writes, plus email and mobile. It writes empty
     * values instead of removing the keys, so the getters return what a fresh store would: "" for
     * strings and -1 for accountType. API keys, device id, URLs and the other settings are left in
     * place, and one commit covers all nine writes.
     */
    @Synchronized
    fun clear() {
        editor!!.putString("com.valraren.gamesdk.pref.accesstoken", "")
        editor!!.putString("com.valraren.gamesdk.pref.refreshtoken", "")
        editor!!.putString("com.valraren.gamesdk.pref.expire", "")
        editor!!.putString("com.valraren.gamesdk.pref.userid", "")
        editor!!.putString("com.valraren.gamesdk.pref.username", "")
        editor!!.putString("com.valraren.gamesdk.pref.email", "")
        editor!!.putString("com.valraren.gamesdk.pref.mobile", "")
        // -1 matches getAccountType's default, so a cleared store and a fresh one cannot be told
        // apart through that getter.
        editor!!.putInt("com.valraren.gamesdk.pref.accountype", -1)
        editor!!.putBoolean("com.valraren.gamesdk.pref.login", false)
        editor!!.commit()
    }
    /**
     * Resets the player and guardian fields to "" and the two counters to the defaults their
     * getters use, 1 and 0, in a single commit. The keys ending in _update, such as mobile_update,
     * are left untouched.
     */
    @Synchronized
    fun clear_update_info() {
        editor!!.putString("com.valraren.gamesdk.pref.player_username", "")
        editor!!.putString("com.valraren.gamesdk.pref.player_datetime", "")
        editor!!.putString("com.valraren.gamesdk.pref.player_phone_number", "")
        editor!!.putString("com.valraren.gamesdk.pref.guardian_username", "")
        editor!!.putString("com.valraren.gamesdk.pref.guardian_datetime", "")
        editor!!.putString("com.valraren.gamesdk.pref.guardian_phone_number", "")
        // Writes 1, not 0, to match getPosition_update_info's default.
        editor!!.putInt("com.valraren.gamesdk.position_update_info", 1 )
        editor!!.putInt("com.valraren.gamesdk.request_id", 0 )
        editor!!.commit()
    }

}
