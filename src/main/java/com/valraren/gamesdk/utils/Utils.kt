package com.valraren.gamesdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.widget.Toast

import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.FragmentManager

import com.appsflyer.AppsFlyerLib
import com.valraren.gamesdk.IngameButtonDialog
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.widgets.DetailTinTucDialog
import com.valraren.gamesdk.widgets.DialogShowWebviewKOL
import com.valraren.gamesdk.widgets.DialogUpdateInfo
import com.valraren.splay.R

import org.json.JSONArray

import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Device, app and network facts, dates, hashes and signatures, the SDK's encrypted store, and the
 * entry points that open the SDK's dialogs.
 */
class Utils {

    companion object {
        private const val TAG = "Utils"
        private const val GCM_IV_LENGTH = 12
        private const val GCM_TAG_BITS = 128
        /** Age from which a player counts as an adult in the profile update. */
        private const val ADULT_AGE = 18
        /** Number and text of the SMS that asks for an account OTP. */
        private const val SMS_OTP_NUMBER = "8030"
        private const val SMS_OTP_PREFIX = "MID OTP "

        //region Device, app and network
        fun isNetworkAvailable(context: Context?): Boolean {
            val connec = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo = connec?.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }

        fun isWifiConnected(context: Context?): Boolean {
            val connec = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo = connec?.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
        }

        /**
         * The id is made once (ANDROID_ID, or a random UUID where there is none) and kept in
         * SplayPrefHelper, so every request of this install carries the same device_id.
         */
        fun getDeviceId(context: Context?): String? {
            if (context == null) return null
            val prefHelper = SplayPrefHelper.getInstance(context)!!
            var deviceId = prefHelper.getDeviceId()
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString()
                }
                prefHelper.setDeviceId(deviceId)
            }
            return deviceId
        }

        fun getAppVersionName(context: Context?): String? {
            return try {
                context!!.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                Log.e(TAG, "getAppVersionName: " + e.message)
                null
            }
        }

        fun getAppVersionCode(context: Context): Int {
            return try {
                PackageInfoCompat.getLongVersionCode(
                    context.packageManager.getPackageInfo(context.packageName, 0)
                ).toInt()
            } catch (e: PackageManager.NameNotFoundException) {
                0
            }
        }

        /** The SIM's provider name, "" when there is none. */
        fun getCarrier(context: Context?): String? {
            val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return manager?.simOperatorName ?: ""
        }

        /** The name of the network the device is registered on, "" when there is none. */
        fun getOperatorName(context: Context?): String? {
            val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return manager?.networkOperatorName ?: ""
        }

        /**
         * The agency this build is distributed by: the manifest meta-data "agency_id", "" when the
         * build names none.
         */
        fun getAgencyId(context: Context?): String {
            return try {
                val info = context!!.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                info.metaData?.get("agency_id")?.toString() ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        fun getScreenOrientation(activity: Activity): Int {
            return activity.resources.configuration.orientation
        }

        fun convertDPToPixels(context: Context, dp: Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
            ).toInt()
        }
        //endregion

        //region Time and text
        fun getLocalTime(): Long = System.currentTimeMillis()

        val localTime: Long
            @JvmName("localTime") get() = getLocalTime()

        /** The calendar day of a time in milliseconds, e.g. "05/03/2024". */
        fun getDate(time: Long): String {
            return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(time))
        }

        /** Time and day of a time in milliseconds, e.g. "14:30 05/03/2024". */
        fun getDateForDetail(time: Long): String {
            return SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(Date(time))
        }

        /** The day of an event time that the server gives in seconds. */
        fun getTimeSuKien(timeSeconds: Long): String {
            return getDate(timeSeconds * 1000)
        }

        /**
         * Shapes a message for an analytics label: whitespace runs become one space, and the text
         * is cut to the 100 characters an analytics parameter holds. Null gives "".
         */
        fun standardizeLog(message: String?): String? {
            if (message == null) return ""
            val text = message.trim().replace(Regex("\\s+"), " ")
            return if (text.length > 100) text.substring(0, 100) else text
        }

        /** Groups the digits by three, e.g. (1234567, ".") gives "1.234.567". */
        fun convertMoneyToString(money: Long, separator: String): String {
            val digits = Math.abs(money).toString()
            val grouped = StringBuilder()
            for (i in digits.indices) {
                if (i > 0 && (digits.length - i) % 3 == 0) grouped.append(separator)
                grouped.append(digits[i])
            }
            return if (money < 0) "-$grouped" else grouped.toString()
        }

        /**
         * True when a birth date "dd/MM/yyyy" is at least ADULT_AGE years ago; a date that does not
         * parse is not valid.
         */
        fun checkAgeValid(date: String): Boolean {
            val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            format.isLenient = false
            val birth = Calendar.getInstance()
            try {
                birth.time = format.parse(date) ?: return false
            } catch (e: Exception) {
                return false
            }
            val adult = Calendar.getInstance()
            adult.add(Calendar.YEAR, -ADULT_AGE)
            return !birth.after(adult)
        }

        /** Scales a bitmap to the given width, keeping its proportions. */
        fun resizeBitmap(bitmap: Bitmap, width: Int): Bitmap {
            if (width <= 0 || bitmap.width <= 0) return bitmap
            val height = (bitmap.height.toLong() * width / bitmap.width).toInt()
            return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true)
        }
        //endregion

        //region Hashes and signatures
        /** Lower-case hex MD5 of the UTF-8 text, as the session hash and the signatures use it. */
        fun generateHashMD5(value: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
            val hex = StringBuilder()
            for (b in digest) {
                hex.append(String.format("%02x", b.toInt() and 0xff))
            }
            return hex.toString()
        }

        /** check_device: MD5 of device_id + api_key + request_id. */
        fun getSignDevice(context: Context?, apiKey: String, requestId: String): String {
            return generateHashMD5(getDeviceId(context) + apiKey + requestId)
        }

        /**
         * The stored account fields in the order the profile requests send them: user_name,
         * account_id, device_id, access_token.
         */
        private fun accountSignBase(context: Context?): String {
            val prefHelper = SplayPrefHelper.getInstance(context)!!
            return "" + prefHelper.getUserName() + prefHelper.getUserId() + getDeviceId(context) +
                    prefHelper.getAccessToken()
        }

        /** check_updateinfo: MD5 of user_name + account_id + device_id + access_token + api_key. */
        fun getSignUpdateInfo(context: Context?, apiKey: String): String {
            return generateHashMD5(accountSignBase(context) + apiKey)
        }

        /** update_infomation: as getSignUpdateInfo with mobile before api_key. */
        fun getSignUserInfo(context: Context?, apiKey: String, mobile: String): String {
            return generateHashMD5(accountSignBase(context) + mobile + apiKey)
        }

        /** authen_otp: as getSignUpdateInfo with otp and request_id before api_key. */
        fun getSignAuthenOTP(context: Context?, apiKey: String, otp: String, requestId: String): String {
            return generateHashMD5(accountSignBase(context) + otp + requestId + apiKey)
        }

        /** authenTokenSdk: MD5 of user_id + user_name + request_time. */
        fun getSignatureKOLToServerVTC(userId: String?, userName: String, requestTime: Long): String {
            return generateHashMD5("" + userId + userName + requestTime)
        }
        //endregion

        //region Encrypted store
        private fun aesEncrypt(value: String, key: ByteArray): String {
            val iv = ByteArray(GCM_IV_LENGTH)
            SecureRandom().nextBytes(iv)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(GCM_TAG_BITS, iv))
            return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        }

        private fun aesDecrypt(data: String, key: ByteArray): String {
            val bytes = Base64.decode(data, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"),
                GCMParameterSpec(GCM_TAG_BITS, bytes, 0, GCM_IV_LENGTH)
            )
            return String(cipher.doFinal(bytes, GCM_IV_LENGTH, bytes.size - GCM_IV_LENGTH), Charsets.UTF_8)
        }

        private fun sha256(text: String): ByteArray =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))

        /** AES key of this app on this device: SHA-256 of the package name and ANDROID_ID. */
        private fun storeKey(context: Context): ByteArray {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return sha256(context.packageName + ":" + (androidId ?: ""))
        }

        /** Stores value under key, AES-GCM encrypted with this app's device key. */
        fun encrypt(value: String, key: String, context: Context?) {
            if (context == null) return
            SharedPrefHelper.writeString(context, key, aesEncrypt(value, storeKey(context)))
        }

        /** The value encrypt stored under key; "" when there is none or it can't be read back. */
        fun decrypt(key: String, context: Context?): String {
            if (context == null) return ""
            val stored = SharedPrefHelper.readString(context, key, "")
            if (TextUtils.isEmpty(stored)) return ""
            return try {
                aesDecrypt(stored, storeKey(context))
            } catch (e: Exception) {
                Log.e(TAG, "decrypt $key: " + e.message)
                ""
            }
        }

        /**
         * Opens the tracking payload the server sends, which comes either as plain JSON or
         * encrypted: Base64 of a 12-byte IV and AES-GCM ciphertext, under the SHA-256 of the game's
         * API key, which server and SDK share. Throws when an encrypted payload does not open.
         */
        fun decryptHybrid(data: String, context: Context): String {
            if (data.trim().startsWith("{")) return data
            val apiKey = SplayPrefHelper.getInstance(context)!!.getApiKey()
            return aesDecrypt(data, sha256("" + apiKey))
        }
        //endregion

        //region Analytics
        /** The Firebase parameters of an event sent through tag manager. */
        fun getBundelAppsFlyer(context: Context?, eventName: String, value: String): Bundle {
            val bundle = Bundle()
            bundle.putString("event_name", eventName)
            bundle.putString("event_value", value)
            if (context != null) {
                val prefHelper = SplayPrefHelper.getInstance(context)!!
                bundle.putString("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context))
                bundle.putString("account_id", prefHelper.getUserId())
                bundle.putString("server_id", prefHelper.getServerID())
                bundle.putString("role_id", prefHelper.getRoleID())
                bundle.putString("role_name", prefHelper.getRoleName())
            }
            return bundle
        }

        /** True when the server configuration lists ThinkingData among the tracking partners. */
        fun checkEventThinkingData(context: Context): Boolean {
            return try {
                val partners = JSONArray(SplayPrefHelper.getInstance(context)!!.getTracking_partners())
                (0 until partners.length()).any {
                    Constants.KEY_THINKING_DATA.equals(partners.optString(it), ignoreCase = true)
                }
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Logs the retention event of day 1, 3, 7 or 30 once per install; other days log
         * nothing.
         */
        fun check_user_retention(context: Context, day: Int) {
            val event = when (day) {
                1 -> Constants.VTC_USER_RETENTION_R1
                3 -> Constants.VTC_USER_RETENTION_R3
                7 -> Constants.VTC_USER_RETENTION_R7
                30 -> Constants.VTC_USER_RETENTION_R30
                else -> return
            }
            val key = Constants.KEY_RETENTION + Constants.KEY_ + day
            if (!SharedPrefHelper.readBoolean(context, key, false)) {
                SharedPrefHelper.writeBoolean(context, key, true)
                if (!AnalyticsHelper.isInitialized()) {
                    AnalyticsHelper.prepareAnalytics(context)
                }
                AnalyticsHelper.logUserRetentionDayEvent(context, event)
            }
        }

        /**
         * The KOL popup shows at most once a day: true on the first check of a day, which records
         * the time of it.
         */
        fun checkShowPopupKol(context: Context): Boolean {
            val prefHelper = SplayPrefHelper.getInstance(context)!!
            val lastShown = prefHelper.getTimeOpenAppKOL()
            if (lastShown != 0L && getDate(lastShown) == getDate(getLocalTime())) {
                return false
            }
            prefHelper.setTimeOpenAppKOL(getLocalTime())
            return true
        }
        //endregion

        //region Screens and links
        fun showWelcomeMessage(context: Context?, userName: String?) {
            if (context == null) return
            Toast.makeText(context, context.getString(R.string.welcome_message, userName), Toast.LENGTH_SHORT).show()
        }

        /** After the profile update closes, the login banners follow as after any login. */
        fun showPopupWhenLoginSuccess(context: Context?) {
            SplayGameSDK.getInstance().showImageActivityWhenLogin()
        }

        /** Opens the in-game button or banner dialog named by type (the frag_show_* values). */
        fun showDialog(type: String, fragmentManager: FragmentManager) {
            IngameButtonDialog.newInstance(type).show(fragmentManager, Constants.TAG_DIALOG)
        }

        fun showDialogKol(context: Context?, fragmentManager: FragmentManager) {
            DialogShowWebviewKOL().show(fragmentManager, Constants.TAG_DETAIL_DIALOG_KOL)
        }

        fun showDialogUpdateInfo(context: Context?, fragmentManager: FragmentManager) {
            DialogUpdateInfo().show(fragmentManager, "DialogUpdateInfo")
        }

        /** The news article id, or with id 0 the web page at link. */
        fun showDialogDetail(id: Int, link: String, context: Context, fragmentManager: FragmentManager) {
            DetailTinTucDialog(id, link, context).show(fragmentManager, Constants.TAG_DETAIL_DIALOG)
        }

        /** Opens the SMS app on the OTP request for this account. */
        fun sendSMS(context: Context, userName: String?) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$SMS_OTP_NUMBER"))
            intent.putExtra("sms_body", SMS_OTP_PREFIX + userName)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "sendSMS: " + e.message)
            }
        }

        /** The link that opens a page in the Facebook app. */
        fun getFacebookPageURL(url: String): String {
            return "fb://facewebmodal/f?href=$url"
        }

        /** Opens a Facebook link in the Facebook app, or in the browser without it. */
        fun startFBbyLink(url: String, activity: Activity) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookPageURL(url))))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        /** Opens this app's page in the store app, or on the web without it. */
        fun openAppInGooglePlay(context: Context) {
            val packageName = context.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            }
        }
        //endregion
    }
}
