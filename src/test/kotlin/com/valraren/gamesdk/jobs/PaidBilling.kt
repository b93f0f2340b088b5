/*
 * Test-only: Play Billing that answers "paid". Main code builds the real BillingClient, which answers
 * unavailable (unpaid) under Robolectric; a test that wants a paid purchase installs this shadow with
 * @Config(shadows = [ShadowPaidBillingBuilder::class]), and BillingClient.Builder.build() then returns
 * a client that sells [PaidBillingClient.PRODUCT_ID] at once.
 */
package com.valraren.gamesdk.jobs

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Robolectric replaces BillingClient.Builder's setListener and build with these two methods while
 * the shadow is installed. Other builder calls still run on the real builder, but build ignores
 * what they set. setListener has to come before build, because build reads the saved listener with
 * !! and throws NullPointerException if none was given.
 */
@Implements(BillingClient.Builder::class)
class ShadowPaidBillingBuilder {
    /**
     * Robolectric fills this with the builder being shadowed, and setListener returns it so that
     * calls chained after setListener keep going on that same builder.
     */
    @field:RealObject
    private lateinit var real: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return real
    }

    @Implementation
    fun build(): BillingClient = PaidBillingClient(listener!!)
}

/**
 * Answers every supported call with the same OK result, and apart from launchBillingFlow it calls
 * the given listener before returning; the methods near the end throw instead.
 */
class PaidBillingClient(private val listener: PurchasesUpdatedListener) : BillingClient() {
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    /**
     * False until startConnection and false again after endConnection; isReady and
     * getConnectionState read it, so CONNECTED and DISCONNECTED are the only states ever reported.
     */
    private var ready = false

    /**
     * Connects at once and reports setup on the caller's thread before returning, and no
     * disconnect is ever reported later.
     */
    override fun startConnection(listener: BillingClientStateListener) {
        ready = true
        listener.onBillingSetupFinished(ok)
    }

    override fun isReady() = ready
    override fun getConnectionState() = if (ready) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
    override fun endConnection() { ready = false }

    /**
     * The params are not read, so any query gets back the one product PRODUCT_ID: an in-app
     * product whose one-time offer costs 1_000_000 micros, that is 1 VND, shown as "1".
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val json = JSONObject().put("productId", PRODUCT_ID).put("type", ProductType.INAPP).put("title", PRODUCT_ID)
            .put("name", PRODUCT_ID).put("description", PRODUCT_ID).put("packageName", "test")
            .put("oneTimePurchaseOfferDetails", JSONObject().put("formattedPrice", "1").put("priceAmountMicros", 1_000_000)
                .put("priceCurrencyCode", "VND").put("offerIdToken", "offer-$PRODUCT_ID"))
        // Built by reflection through the String constructor that ProductDetails declares, made
        // accessible first; the call fails at run time if the library has no such constructor.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json.toString())
        listener.onProductDetailsResponse(ok, listOf(details))
    }

    /** The player pays at once: the purchase reaches the listener on the main thread, as Play's would. */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The params are not read here either, so each launch buys PRODUCT_ID with the same
        // ORDER_ID and the same token-ORDER_ID token, and two purchases in one test carry the same
        // order and token.
        val purchase = JSONObject().put("orderId", ORDER_ID).put("packageName", activity.packageName)
            .put("productId", PRODUCT_ID).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
            .put("purchaseToken", "token-$ORDER_ID").put("quantity", 1)
        // Posted rather than called, so launchBillingFlow returns OK first and the purchase
        // arrives only when the test lets the main looper run.
        Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(ok, listOf(Purchase(purchase.toString(), "signature"))) }
        return ok
    }

    /**
     * Hands the consumed token back as given, synchronously.
     */
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
        listener.onConsumeResponse(ok, params.purchaseToken)

    override fun isFeatureSupported(feature: String) = ok
    /**
     * Returns OK without ever calling the in-app message listener.
     */
    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = ok
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(ok)
    /**
     * These throw UnsupportedOperationException, so any code path that queries existing purchases,
     * purchase history or SKU details, or starts a price change flow, fails in a test that uses
     * this client.
     */
    override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener) =
        throw UnsupportedOperationException()
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
        throw UnsupportedOperationException()
    override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) =
        throw UnsupportedOperationException()
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        throw UnsupportedOperationException()
    override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) =
        throw UnsupportedOperationException()
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        throw UnsupportedOperationException()

    companion object {
        const val ORDER_ID = "GPA.0000-test-1"
        /** The one product the store sells (one of the stand-in's products). */
        const val PRODUCT_ID = "gems_100"
    }
}
