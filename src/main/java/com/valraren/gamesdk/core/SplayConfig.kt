/*
 * Turns server JSON responses into one shared SplayConfig instance held in the companion object.
 * parseConfiguration fills login, register and payment settings on that instance, and writes
 * tracking partners and the term and privacy URLs to SplayPrefHelper. parseInAppProduct then
 * attaches a list of Play products to every payment method already parsed. Both methods change and
 * return the same object, so values from an earlier call remain unless a later response overwrites
 * them. parseInAppProduct has an effect only after parseConfiguration has produced payment
 * methods.
 */
package com.valraren.gamesdk.core

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.InAppPurchaseItem
import com.valraren.gamesdk.models.SplayGameCurrency
import com.valraren.gamesdk.models.SplayPaymentAmount
import com.valraren.gamesdk.models.SplayPaymentMethod
import com.valraren.gamesdk.models.SplayPaymentOption
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the values read from the server; each field keeps its default until a parse call sets it.
 */
class SplayConfig {
    var isShowLog = false
    var serviceId: Long = 0
    var lang = ""
    var clientIp = ""
    var minVersionAndroid = 0
    var paymentMethods: MutableList<SplayPaymentMethod>? = null
    var enableITOXI = 0
    /**
     * Stays null until a response contains loginMethods, because unlike registerMethods it has no
     * default list.
     */
    var loginMethods: ArrayList<String>? = null
    var tracking_partners: ArrayList<String>? = null
    var registerMethods: ArrayList<String>? = null
    var gameCurrency: SplayGameCurrency? = null

    companion object {
        private val TAG = "SplayConfig"
        /**
         * The single instance that both parse methods change and return; it is never replaced.
         */
        private val config = SplayConfig()
        /**
         * Each key is read only if it is present, so absent keys leave the previous value in
         * place. A JSONException, such as a present key holding the wrong type, stops parsing at
         * that key: earlier fields stay set, later ones are skipped, and the instance is still
         * returned.
         */
        fun parseConfiguration(json: JSONObject, mContext: Context): SplayConfig {
            var obj = json
            try {
                // Accepts both a response wrapped as {"data": {...}} and a bare object.
                if (obj.has("data")) {
                    obj = obj.getJSONObject("data")
                }
                if (obj.has("showLog")) {
                    config.isShowLog = obj.getBoolean("showLog")
                }
                if (obj.has("serviceId")) {
                    config.serviceId = obj.getLong("serviceId")
                }
                if (obj.has("lang")) {
                    config.lang = obj.getString("lang")
                }
                if (obj.has("ip_client")) {
                    config.clientIp = obj.getString("ip_client")
                }
                if (obj.has("minVersionAndroid")) {
                    config.minVersionAndroid = obj.getInt("minVersionAndroid")
                }
                if (obj.has("enableITOXI")) {
                    config.enableITOXI = obj.getInt("enableITOXI")
                }
                if (obj.has("loginMethods")) {
                    val loginArr = obj.getJSONArray("loginMethods")
                    val login: MutableList<String> =
                        ArrayList()
                    for (i in 0 until loginArr.length()) {
                        login.add(loginArr.getString(i))
                    }
                    config.loginMethods = (login as ArrayList<String>)
                }

                // Tracking partner
                if (obj.has("tracking_partners")) {
                    val tracking_partner_array = obj.getJSONArray("tracking_partners")
                    Log.i(TAG, "tracking_partner_array = $tracking_partner_array")
                    // The array is kept only in preferences, as its JSON text, for example
                    // ["a","b"].
                    SplayPrefHelper.getInstance(mContext)!!.tracking_partners =
                        tracking_partner_array.toString()
                }

                // Parse Register list
                if (obj.has("registerMethods")) {
                    val arr = obj.getJSONArray("registerMethods")
                    // A missing key and an empty array both fall back to USERNAME and MOBILE; a
                    // non-empty array replaces the defaults entirely.
                    if (arr.length() > 0) {
                        val arrFilter: MutableList<String> =
                            ArrayList()
                        for (i in 0 until arr.length()) {
                            arrFilter.add(arr.getString(i))
                        }
                        config.registerMethods = (arrFilter as ArrayList<String>)
                    } else {
                        config.registerMethods = addRegisterMethodDefault()
                    }
                } else {
                    config.registerMethods = addRegisterMethodDefault()
                }

                // Parse game currency
                if (obj.has("gameCurrency")) {
                    val gameCurrencyObj = obj.getJSONObject("gameCurrency")
                    val gameCurrency = SplayGameCurrency()
                    // optString gives an empty string for a missing data or type key instead of
                    // throwing.
                    gameCurrency.data = gameCurrencyObj.optString("data")
                    gameCurrency.type = gameCurrencyObj.optString("type")
                    config.gameCurrency = gameCurrency
                }

                // Parse Term & Condition & Privacy Policy Url
                if (obj.has("term_info")) {
                    val term_info_obj = obj.getJSONObject("term_info")
                    val privacy_url_vi = term_info_obj.optString("privacy_url_vi")
                    val privacy_url_en = term_info_obj.optString("privacy_url_en")
                    val privacy_url_km = term_info_obj.optString("privacy_url_km")
                    val term_url_vi = term_info_obj.optString("tos_url_vi")
                    val term_url_en = term_info_obj.optString("tos_url_en")
                    val term_url_km = term_info_obj.optString("tos_url_km")
                    // All six URLs are written even when absent, so a term_info without a key
                    // replaces that stored URL with an empty string.
                    val prefHelper = SplayPrefHelper.getInstance(mContext)!!
                    prefHelper.privacy_url_vi = privacy_url_vi
                    prefHelper.privacy_url_en = privacy_url_en
                    prefHelper.privacy_url_km = privacy_url_km
                    prefHelper.tos_url_vi = term_url_vi
                    prefHelper.tos_url_en = term_url_en
                    prefHelper.tos_url_km = term_url_km
                }
                if (obj.has("paymentMethods")) {
                    // Builds a three-level tree in which each method holds options and each option
                    // holds amounts. The list is built fresh, so it fully replaces the methods
                    // from an earlier call.
                    val paymentMethodArr = obj.getJSONArray("paymentMethods")
                    val paymentMethodList: MutableList<SplayPaymentMethod> =
                        ArrayList()
                    for (i in 0 until paymentMethodArr.length()) {
                        val currentObj = paymentMethodArr.getJSONObject(i)
                        val splayPaymentMethod = SplayPaymentMethod()
                        splayPaymentMethod.name = currentObj.optString("method")
                        // notice is assigned only when the key is present; otherwise the
                        // SplayPaymentMethod default stays.
                        if (currentObj.has("notice")) {
                            splayPaymentMethod.notice = currentObj.getString("notice")
                        }
                        if (currentObj.has("options")) {
                            val optionArr = currentObj.getJSONArray("options")
                            val paymentOptions: MutableList<SplayPaymentOption> =
                                ArrayList()
                            for (j in 0 until optionArr.length()) {
                                val paymentOption = SplayPaymentOption()
                                val optionObj = optionArr.getJSONObject(j)
                                // optJSONArray returns null for a missing amounts key, which makes
                                // the loop bound 0 and leaves the option with an empty amounts
                                // list.
                                val amountArr = optionObj.optJSONArray("amounts")
                                val amounts: MutableList<SplayPaymentAmount> =
                                    ArrayList()
                                for (k in 0 until (amountArr?.length() ?: 0)) {
                                    val curentObj = amountArr.getJSONObject(k)
                                    val amount = SplayPaymentAmount()
                                    // optDouble gives NaN for a missing key, so {"amount":20000}
                                    // yields amount 20000.0 and gameCurrencyAmount NaN.
                                    amount.amount = curentObj.optDouble("amount")
                                    amount.gameCurrencyAmount = curentObj.optDouble("gameCurrency")
                                    // promotion is read with getDouble, so a present but
                                    // non-numeric value throws and ends the whole parse.
                                    if (curentObj.has("promotion")) {
                                        amount.promotion = curentObj.getDouble("promotion")
                                    }
                                    amounts.add(amount)
                                }

                                paymentOption.amounts = amounts
                                val methodType = ""
                                if (TextUtils.isEmpty(methodType)) {
                                    paymentOption.currency = optionObj.optString("currency")
                                } else {
                                    paymentOption.currency = ""
                                }
                                paymentOptions.add(paymentOption)
                            }
                            splayPaymentMethod.paymentOptions = paymentOptions as ArrayList<SplayPaymentOption>
                        }
                        paymentMethodList.add(splayPaymentMethod)
                    }
                    config.paymentMethods = paymentMethodList
                }
            } catch (e: JSONException) {
                Log.e(TAG, "#parseConfiguration " + e.message)
            }
            return config
        }

        /**
         * Builds a new list on each call, so separate parses never share one default list.
         */
        private fun addRegisterMethodDefault(): ArrayList<String> {
            val arr: MutableList<String> = ArrayList()
            arr.add("USERNAME")
            arr.add("MOBILE")
            return arr as ArrayList<String>
        }

        /**
         * Reads data as a JSON array of products, whereas parseConfiguration reads data as an
         * object. Any exception stops the loop but keeps the products parsed so far.
         */
        fun parseInAppProduct(json: JSONObject): SplayConfig {
            val inAppPurchaseItems = ArrayList<InAppPurchaseItem>()
            try {
                if (json.has("data")) {
                    val data = json.getJSONArray("data")
                    for (i in 0 until data.length()) {
                        val productObj = data.getJSONObject(i)
                        val inAppPurchaseItem = InAppPurchaseItem()
                        inAppPurchaseItem.productId = productObj.optString("productid")
                        inAppPurchaseItem.price = productObj.optString("price")
                        // A missing gameCurrency becomes NaN; promotion is set only when its key
                        // exists.
                        inAppPurchaseItem.gameCurrencyAmount = productObj.optDouble("gameCurrency")
                        if (productObj.has("promotion")) {
                            inAppPurchaseItem.promotion = productObj.getDouble("promotion")
                        }
                        inAppPurchaseItems.add(inAppPurchaseItem)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "#parseInAppProduct " + e.message)
            }
            // Without parsed payment methods, the product list is dropped and the unchanged
            // instance is returned.
            if (config.paymentMethods == null || config.paymentMethods!!.size == 0) {
                return config
            }
            // Every method gets the same list object. For 3 products and 2 methods, both gpItems
            // point to one 3-item list, so a change made through one method shows in the other.
            for (i in config.paymentMethods!!.indices) {
                config.paymentMethods!![i].gpItems = inAppPurchaseItems
            }
            return config
        }
    }
}
