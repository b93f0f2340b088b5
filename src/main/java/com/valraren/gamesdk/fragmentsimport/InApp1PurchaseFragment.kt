/*
 * Runs one Google Play in-app purchase for a single product id passed in the fragment arguments,
 * then reports the outcome to the host app. The steps are chained through callbacks:
 * `initVariables` builds the `BillingClient`; a successful billing setup requests the server
 * config; a valid config queries the product's details; those details launch the billing flow. A
 * successful purchase is consumed, logged to the server, and confirmed in a dialog. Every result
 * is sent as a local broadcast with the action "com.splay.purchase.finished", and the host
 * activity is then finished. Every failure goes through `closeOnError`.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valraren.gamesdk.billingv3.IabHelper
import com.valraren.gamesdk.core.SplayConfig
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.InAppPurchaseItem
import com.valraren.gamesdk.models.SplayGameCurrency
import com.valraren.gamesdk.models.SplayTransResult
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

class InApp1PurchaseFragment : BaseFragment() {
    var mHelper: IabHelper? = null

    /**
     * Filled from the "order_id" argument and sent unchanged to the server purchase log. It stays
     * empty when that argument is absent.
     */
    private var partnerInfo = ""
    private var billingClient: BillingClient? = null

    /**
     * Filled from the "product_id" argument. It is used three times: to match a config item, to
     * query Play product details, and inside the logged purchase string.
     */
    private var productId: String? = null
    private var gameCurrency: SplayGameCurrency? = null
    private var configuration: SplayConfig? = null
    /**
     * The config item whose productId equals `productId`; its price is sent when the purchase is
     * logged.
     */
    private var selectedItem: InAppPurchaseItem? = null
    /**
     * Set from the details query result, and read by `showScreenPurchar` to build the billing flow
     * parameters.
     */
    private var productDetail: ProductDetails? = null
    /**
     * Receives the gpItems list of the payment method that `getConfigSuccess` scans.
     */
    lateinit var gpItemsTemp: ArrayList<InAppPurchaseItem>// items of the payment method with gpItems

    private var args: Bundle? = null

    /**
     * Entry point of the chain. The loading indicator goes up first, and the arguments are read
     * before the billing client connects, because the connection callback eventually uses
     * `productId`.
     */
    public override fun initVariables() {
        showLoading("", true)
        processArguments()

        setUpBillingClient()

        if (mContext != null) {
            AnalyticsHelper.sendScreenView(activity, "iap")
        }
    }

    private fun setUpBillingClient() {
        // The purchase listener is attached here, so every billing flow launched through this
        // client reports back to `purchaseUpdateListener`.
        billingClient =
            BillingClient.newBuilder(mContext!!)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build()
        startConnection()
    }

    private fun noSKUMessage() { //Can't setup in-app billing
        closeOnError("error_config Problem setting up in-app billing:")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Hides the host activity's root layout while this fragment runs the purchase.
        requireActivity().findViewById<LinearLayout>(R.id.root_view).visibility = View.INVISIBLE
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initActions() {
    }

    private fun startConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Setup Billing Done")
                    // The server config is requested only after billing setup returns OK. Any
                    // other setup result (billing unavailable) ends the purchase as an error.
                    getInAppProduct()
                } else noSKUMessage()
            }

            // Only logs the disconnect; nothing here ends the purchase or reconnects.
            override fun onBillingServiceDisconnected() {
                Log.i(TAG, "onBillingServiceDisconnected")
            }
        })
    }


    /**
     * Receives the outcome of the launched billing flow. A result of OK with a non-null list
     * consumes each purchase. `USER_CANCELED`, any other code, and OK with a null list all close
     * with "error_config user_cancel". Because that text contains error_config, it is only logged,
     * never toasted.
     */
    private val purchaseUpdateListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: List<Purchase>? ->
            Log.v(TAG, "billingResult responseCode : " + billingResult.responseCode)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    Log.i(TAG, "purchase.orderId = " + purchase.orderId)
                    Log.i(TAG, "purchase.purchaseToken = " + purchase.purchaseToken)
                    // Keeps a loading message on screen while consumption and server logging run.
                    showLoading(
                        mContext!!.resources
                            .getString(R.string.inapp_purchase_notify), false,
                    )
                    handleConsumedPurchases(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.e(TAG, "" + mContext!!.resources.getString(R.string.user_canceled))
                closeOnError("error_config user_cancel")
            } else { // Handle any other error codes.
                Log.e(TAG, "error :" + billingResult.responseCode)
                closeOnError("error_config user_cancel")
            }
        }


    /**
     * Asks Play for the details of exactly one INAPP product, `productId`. It runs only after the
     * server config has found a matching item.
     */
    private fun queryAvaliableProducts() {
        Log.i(TAG, "queryAvaliableProducts")
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId!!)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build())).build()

        Log.i(TAG, "queryAvaliableProducts -- productId -- $productId")
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            Log.i(TAG, "queryAvaliableProducts -- billingResult.responseCode -- " + billingResult.responseCode)
            Log.i(TAG, "skuDetailsList.isNullOrEmpty() =" + productDetailsList.isEmpty())
            // A non-OK code or an empty list ends with a logged config error. Otherwise each
            // returned entry is stored in `productDetail` and starts the billing flow.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                for (skuDetails in productDetailsList) {
                    Log.v(TAG, "skuDetailsList : $productDetailsList")
                    productDetail = skuDetails
                    showScreenPurchar()
                }
            } else {
                // SKU size is null or empty
                closeOnError("error_config Problem setting up in-app billing:")
            }
        }
    }
    /**
     * Launches the Play purchase screen with the host activity, so `mContext` must be an Activity.
     * The purchase outcome does not return here; it arrives later in `purchaseUpdateListener`. An
     * exception thrown by the launch closes the purchase with a logged error.
     */
    private fun showScreenPurchar(){
        val skuDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
            .setProductDetails(productDetail!!)
            .build())

        // Launch the billing flow
        if (productDetail != null) {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(skuDetailsParamsList).build()

            if (billingClient != null) {
                try {
                    val responseCode = billingClient!!.launchBillingFlow(
                        mContext as Activity,
                        billingFlowParams
                    )
                    responseCode.responseCode

                } catch (e: Exception) {
                    closeOnError("error_config Problem setting up in-app billing:")
                    Log.e(TAG, "Billing error")
                }
            } else noSKUMessage()
        } else noSKUMessage()
    }
    /**
     * Consumes the purchase token so the same product can be bought again. The server log is
     * written only after consumption reports OK; a failed consume closes with "error_config
     * <code>" and records the debug message in analytics.
     */
    private fun handleConsumedPurchases(purchase: Purchase) {
        Log.i(TAG, "handleConsumablePurchasesAsync foreach it is $purchase")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        val listener = ConsumeResponseListener { p0, _ ->
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.i(
                    TAG, " Update the appropriate tables/databases to grant user the items",
                )
                Log.i(TAG, "==== " + purchase.originalJson)
                Log.i(TAG, "partnerInfo = $partnerInfo")

                // Two values are built from the purchase for the log. The first is the purchase
                // JSON with ",TransID: <orderId>" appended. The second is
                // "package|productId|token", for example "com.game|gem_100|abc". The success
                // listener is created now with the item's currency amount and the config's
                // currency data.
                nwHelper!!.logInAppPurchase(
                    TAG,
                    preferenceHelper!!.accessToken,
                    partnerInfo,
                    selectedItem!!.price!!,
                    purchase.orderId.toString(),
                    purchase.originalJson + ",TransID: " + purchase.orderId,
                    purchase.packageName + "|" + productId + "|" + purchase.purchaseToken,
                    onLogInAppSuccess(
                        selectedItem!!.gameCurrencyAmount.toString(), gameCurrency!!.data!!,
                    ),
                    onError("api_log_iap", ""))
            } else {
                Log.i(TAG, "p0.responseCode = ${p0.responseCode}")
                closeOnError("error_config ${p0.responseCode}")
                AnalyticsHelper.sendEvent("consume_iap", "error", "error: ${p0.debugMessage}")
                Log.w(TAG, p0.debugMessage)
            }
        }

        billingClient?.consumeAsync(consumeParams, listener)
    }

    /**
     * When `nwHelper` is null, this only logs the problem: no broadcast is sent and the fragment
     * stays open.
     */
    private fun getInAppProduct() {
        if (nwHelper != null) {
            nwHelper!!.getInAppProduct(
                preferenceHelper!!.accessToken, getConfigSuccess(), getConfigError(),
            )
        } else {
            logger!!.error(TAG, "nwHelper is null")
        }
    }

    private fun getConfigSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject ->
            if (logger != null) logger!!.info(
                TAG, response.toString(),
            )
            Log.i(TAG, response.toString())
            hideLoading()
            // `optBoolean` returns false and `optInt` returns 0 for missing keys. So success needs
            // "status": true and an "error_code" that is absent or 0; a response of
            // {"status":true} passes.
            val status = response.optBoolean("status")
            val errorCode = response.optInt("error_code")
            if (status && errorCode == 0) {
                AnalyticsHelper.sendEvent("api_get_config", "success", "success")
                configuration = SplayConfig.parseInAppProduct(response)
                if (configuration != null) {
                    gameCurrency = configuration!!.gameCurrency
                    val paymentMethods = configuration!!.paymentMethods
                    Log.i(
                        TAG, "test " + paymentMethods?.size,
                    )
                    var isValid = false
                    if (paymentMethods != null) {
                        Log.i(TAG, "test-1") // check payment method

                        // Only the first payment method with a non-empty gpItems list is searched,
                        // because of the break below. With methods [null, [], [A, B]], indices 0
                        // and 1 are skipped, [A, B] is scanned, and any later method is ignored.
                        // If two items share the id, the last one becomes `selectedItem` and the
                        // id is added twice.
                        for (i in paymentMethods.indices) {
                            Log.i(TAG, "test-2")
                            if (paymentMethods[i].gpItems == null) continue
                            if (paymentMethods[i].gpItems!!.size <= 0) continue
                            Log.i(TAG, "test-3")
                            gpItemsTemp = paymentMethods[i].gpItems!!
                            for (itemIAP in paymentMethods[i].gpItems!!) {
                                Log.i(TAG, "itemIAP.productId = " + itemIAP.productId)
                                Log.i(TAG, "productId = $productId")
                                if (TextUtils.equals(itemIAP.productId, productId)) {
                                    Log.i(TAG, "test-4")
                                    selectedItem = itemIAP
                                    isValid = true
                                    additionalSkuList.add(productId!!)
                                }
                            }

                            break
                        }
                        // No matching item: the host activity is finished, and the reason
                        // "wrong_config_or_invalid_item" is broadcast. It is only logged, because
                        // it contains error_config.
                        if (!isValid) {
                            Log.i(TAG, "isValid is false ")
                            (mContext as Activity).setResult(Activity.RESULT_OK)
                            (mContext as Activity).finish()
                            closeOnError("error_config wrong_config_or_invalid_item")
                            return@Listener
                        }
                    } else {
                        // A config without payment methods shows the generic recharge error and
                        // finishes the activity, with no broadcast.
                        Toast.makeText(
                            mContext, getString(R.string.recharge_error_message),
                            Toast.LENGTH_SHORT,
                        )
                            .show()
                        (mContext as Activity).setResult(Activity.RESULT_OK)
                        (mContext as Activity).finish()
                        return@Listener
                    }
                    // The product query runs only on a ready client. Otherwise the listener ends
                    // here, with loading already hidden.
                    if (billingClient!!.isReady) {
                        queryAvaliableProducts()
                    }
                }
            } else {
                // A missing "message" yields an empty string, which `closeOnError` turns into the
                // generic recharge error toast.
                val message2 = response.optString("message")
                closeOnError(message2)
            }
        }
    }

    private fun getConfigError(): Response.ErrorListener {
        // Records the cause message, standardized, in analytics when there is one, and
        // "connection_error" otherwise. It always closes with "error_config get_config_error", so
        // the user sees no toast.
        return Response.ErrorListener { error: VolleyError? ->
            hideLoading()
            if (error != null) {
                if (!TextUtils.isEmpty(error.cause?.message)) {
                    AnalyticsHelper.sendEvent(
                        "api_get_config",
                        "connection_error",
                        Utils.standardizeLog(error.cause?.message).toString(),
                    )
                } else {
                    AnalyticsHelper.sendEvent(
                        "api_get_config",
                        "connection_error",
                        "connection_error",
                    )
                }
            } else {
                AnalyticsHelper.sendEvent("api_get_config", "connection_error", "connection_error")
            }
            closeOnError("error_config get_config_error")
        }
    }

    /**
     * Passes results to `mHelper` when it exists; without a helper the purchase ends as a config
     * error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logger!!.debug(
            TAG, "onActivityResult($requestCode,$resultCode,$data",
        )
        if (mHelper == null) {
            closeOnError("error_config Problem setting up in-app billing:")
            return
        }
        if (mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            logger!!.debug(TAG, "onActivityResult handled by IABUtil.")
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Releases the helper, if one is set, and ends the billing connection when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "Destroying helper.")
        if (mHelper != null) {
            mHelper!!.disposeWhenFinished()
            mHelper = null
        }
        billingClient?.endConnection()
    }

    /**
     * Each key is read only when present, so a missing "order_id" leaves `partnerInfo` empty and a
     * missing "product_id" leaves `productId` null.
     */
    private fun processArguments() {
        if (arguments != null) {
            args = arguments
            if (args!!.containsKey("order_id")) {
                partnerInfo = args!!.getString("order_id")!!
            }
            if (args!!.containsKey("product_id")) {
                productId = args!!.getString("product_id")
            }
        }
    }

    private fun getPublicKey(): String {
        var key = ""
        try {
            val ai = mContext!!.packageManager.getApplicationInfo(
                mContext!!.packageName, PackageManager.GET_META_DATA,
            )
            val bundle = ai.metaData
            key = bundle.getString("ggkey")!!
            // the stored key is kept reversed
            if (!TextUtils.isEmpty(key)) {
                key = StringBuilder(key).reverse().toString()
            }
        }  catch (e: PackageManager.NameNotFoundException) {
            Log.e(
                TAG, "Cant load meta-data, NameNotFound: " + e.message,
            )
        } catch (e: NullPointerException) {
            Log.e(
                TAG, "Cant to load meta-data, NullPointer: " + e.message,
            )
        }
        return key
    }


    /**
     * Handles the server's reply to the purchase log, using the same status and error_code rule as
     * the config response. On success, a dialog is shown; its button broadcasts the deserialized
     * result together with the error key "success", then finishes the activity. Any exception
     * closes with a logged "error_config Exception …" message and sends the standardized message
     * to analytics.
     */
    private fun onLogInAppSuccess(
        ingameAmount: String, gameCurrency: String,
    ): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject ->
            logger!!.debug(TAG, response.toString())
            Log.i(TAG, "response.toString() = $response")
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                if (status && errorCode == 0) {
                    AnalyticsHelper.sendEvent("api_log_iap", "success", "success")
                    val result = SplayTransResult.deserialize(response)!!
                    if (result != null) {
                        DialogManager.showPositiveDialog(mContext,
                            mContext!!.resources.getString(R.string.congrats),
                            mContext!!.resources.getString(R.string.ggplay_payment_success),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    val intent =
                                        Intent("com.splay.purchase.finished")
                                    val bundle = Bundle()
                                    bundle.putParcelable(
                                        "com.valraren.gamesdk.transaction.result",
                                        result,
                                    )
                                    bundle.putString(
                                        "com.valraren.gamesdk.transaction.error", "success",
                                    )
                                    intent.putExtras(bundle)
                                    LocalBroadcastManager.getInstance(mContext!!)
                                        .sendBroadcast(intent)
                                    dialog.dismiss()
                                    (mContext as Activity).finish()
                                }
                            },
                        )
                    }
                } else {
                    // A rejected log is closed with the server's message, which is toasted unless
                    // it is empty or contains error_config.
                    val errorMsg = response.optString("message")
                    Log.i(TAG, "message = $errorMsg")
                    closeOnError(errorMsg)
                }
            } catch (e: Exception) {
                closeOnError("error_config Exception " + e.message)
                if (!TextUtils.isEmpty(e.message)) {
                    AnalyticsHelper.sendEvent(
                        "api_log_iap",
                        "error", Utils.standardizeLog(
                            e.message,
                        )!!)
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * The single exit for failures. The broadcast carries only the error key, with no transaction
     * result. It is sent before finishing, so receivers get it while the host activity still
     * exists. An empty message toasts the generic error; a message containing "error_config" is
     * only logged; any other message is toasted as is. The activity result is `RESULT_OK` even on
     * error.
     */
    private fun closeOnError(message: String) {
        val intent = Intent("com.splay.purchase.finished")
        val bundle = Bundle()
        bundle.putString("com.valraren.gamesdk.transaction.error", message)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)
        Log.i(TAG, "++++++++ $message")
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(
                mContext, mContext!!.resources.getString(R.string.recharge_error_message),
                Toast.LENGTH_SHORT,
            )
                .show()
        } else if (message.contains("error_config")) {
            Log.e(TAG, message)
        } else {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
        }
        (mContext as Activity).setResult(Activity.RESULT_OK)
        (mContext as Activity).finish()
        Log.i(TAG, "---------")
    }

    companion object {
        private val TAG = "InApp1PurchaseFragment"
    }
    /**
     * Gains `productId` each time `getConfigSuccess` finds a matching item.
     */
    val additionalSkuList = ArrayList<String>()
}
