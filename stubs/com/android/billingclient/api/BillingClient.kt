/*
 * Plain stand-in for Google Play Billing, whose client needs the Play Store that this host lacks (see README). It
 * connects, offers each product the app asks for, owns nothing, and ends every purchase flow unpaid (reported as the
 * user cancelling). Only a test's own call to recordPaidPurchase records a paid purchase; purchases are kept in the
 * app's own storage, as the store keeps them for its account.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(context: Context, private val listener: PurchasesUpdatedListener) {

    private val purchases = context.getSharedPreferences("billing_stand_in_purchases", Context.MODE_PRIVATE)

    object ProductType {
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        fun build() = BillingClient(context, checkNotNull(listener) { "a PurchasesUpdatedListener is required" })
    }

    fun startConnection(listener: BillingClientStateListener) {
        connected = this
        // The setup result arrives before startConnection returns, on the caller's thread; Play
        // Billing reports it later through the listener.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun productDetails(params: QueryProductDetailsParams) =
        ProductDetailsResult(BillingResult(BillingResponseCode.OK), params.productList.map { ProductDetails(it.productId) })

    /**
     * The product type is ignored: every stored product comes back as purchased, acknowledged once
     * acknowledge has stored true for it.
     */
    internal fun purchases(params: QueryPurchasesParams) = PurchasesResult(
        BillingResult(BillingResponseCode.OK),
        purchases.all.map { (productId, acknowledged) ->
            Purchase(Purchase.PurchaseState.PURCHASED, acknowledged == true, listOf(productId), productId)
        })

    internal fun acknowledge(params: AcknowledgePurchaseParams): BillingResult {
        purchases.edit().putBoolean(params.purchaseToken, true).commit()
        return BillingResult(BillingResponseCode.OK)
    }

    companion object {
        private var connected: BillingClient? = null

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** For tests only: the user pays for [productId] in the last connected client's flow; its listener hears OK. */
        fun recordPaidPurchase(productId: String) {
            val client = checkNotNull(connected) { "no billing client is connected" }
            client.purchases.edit().putBoolean(productId, false).commit()
            client.listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK),
                mutableListOf(Purchase(Purchase.PurchaseState.PURCHASED, false, listOf(productId), productId)))
        }
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

/**
 * Holds only the response code here; Play Billing's result also carries a debug message.
 */
data class BillingResult(val responseCode: Int)

class ProductDetails internal constructor(val productId: String)

class Purchase internal constructor(
    val purchaseState: Int,
    val isAcknowledged: Boolean,
    val products: List<String>,
    val purchaseToken: String,
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class ProductDetailsResult internal constructor(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

class PurchasesResult internal constructor(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams) = productDetails(params)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams) = purchases(params)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) = acknowledge(params)
