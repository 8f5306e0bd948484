/*
 * Tracks the one-time products named in the fixed id list through the Play Billing client and
 * publishes three sets: products available for sale, products owned, and products whose purchase
 * was just acknowledged. On construction it emits the owned and new sets cached in
 * SharedPreferences, then connects. A successful setup loads purchases first and product details
 * second. Purchase callbacks re-query the full purchase list, and each pass rewrites both caches
 * and both flows. Billing callbacks launch on GlobalScope so that suspend calls can run, and every
 * response code is checked through runOnResult.
 */
package io.taltarel.oraciones.inapp

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class InAppManagerImpl(
    context: Context,
    private val productIds: List<String>
) : InAppManager, PurchasesUpdatedListener {

    private val ownedProductsLocal = context.getSharedPreferences("owned_products_local", Context.MODE_PRIVATE)
    private val newProductsLocal = context.getSharedPreferences("new_products_local", Context.MODE_PRIVATE)

    /**
     * Replay of one lets a collector that starts late still get the latest set; the owned flow
     * below works the same way.
     */
    private val _availableProductsFlow = MutableSharedFlow<Set<String>>(replay = 1)
    override val availableProductsFlow: Flow<Set<String>> = _availableProductsFlow
    
    private val _ownedProductsFlow = MutableSharedFlow<Set<String>>(replay = 1)
    override val ownedProductsFlow: Flow<Set<String>> = _ownedProductsFlow
    /**
     * This flow has no replay, so a set emitted while nothing collects is not kept for later
     * collectors. The single extra buffer slot lets tryEmit succeed without suspending.
     */
    private val _newProductsFlow = MutableSharedFlow<Set<String>>(extraBufferCapacity = 1)
    override val newProductsFlow: Flow<Set<String>> = _newProductsFlow

    /**
     * Reset to zero only in onConnected, so retries are counted across failed setups and
     * disconnects.
     */
    private var connectionAttempts: Int = 0
    private val maxConnectionAttempts: Int = 5
    private val client = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    private var availableProducts: Map<String, ProductDetails> = mapOf()

    init {
        _ownedProductsFlow.tryEmit(getLocalProducts(ownedProductsLocal))
        _newProductsFlow.tryEmit(getLocalProducts(newProductsLocal))
        connect()
    }

    override fun connect() {
        // The check is strictly greater, so with a maximum of 5 it allows six startConnection
        // calls. Counts 0 through 5 pass and become 1 through 6; a count of 6 returns.
        if (connectionAttempts > maxConnectionAttempts) return
        connectionAttempts++

        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                GlobalScope.launch {
                    // A failed setup retries through connect and uses up one attempt; success
                    // loads purchases and products.
                    result.runOnResult("onBillingSetupFinished", { onConnected() }, { connect() })
                }
            }

            override fun onBillingServiceDisconnected() {
                // Clearing the details map makes purchase() return early until the next product
                // load.
                GlobalScope.launch { setAvailableProducts(emptyList()) }
                connect()
            }
        })
    }

    override suspend fun purchase(productId: String, activity: Activity) {
        // Only products whose details arrived in the last successful load can be bought. The
        // outcome comes back through onPurchasesUpdated, not from this call.
        val productDetails = availableProducts[productId]
        if (productDetails == null) {
            Log.e("InAppManagerImpl", "purchase: non-existent item: $productId")
            return
        }
        val productDetailsParamsList =
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )
        val billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
        client.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Only the stored flag is cleared. The new-products flow keeps its last set until the next
     * purchase load.
     */
    override suspend fun acknowledgeNewProduct(productId: String) {
        with(newProductsLocal.edit()) {
            remove(productId)
            apply()
        }
    }

    private suspend fun setAvailableProducts(productDetailsList: List<ProductDetails>) {
        // If two details share an id, associateBy keeps the later one.
        availableProducts = productDetailsList.associateBy { it.productId }
        _availableProductsFlow.emit(availableProducts.keys.toSet())
        Log.d("InAppManagerImpl", "loadAvailableProducts: $availableProducts")
    }

    private suspend fun setProducts(
        products: Set<String>,
        storage: SharedPreferences,
        productsFlow: MutableSharedFlow<Set<String>>,
        tag: String
    ) {
        saveProductsLocally(products, storage)
        productsFlow.emit(products)
        Log.d("InAppManagerImpl", "setProducts $tag: Storage: $storage ---- Flow: $productsFlow ---- Products: $products")
    }

    private fun saveProductsLocally(products: Set<String>, storage: SharedPreferences) {
        with(storage.edit()) {
            // Only ids in productIds are written; other ids in products are emitted but never
            // stored. With productIds [a, b] and products {a}, a is set true and b is removed.
            productIds.forEach { id ->
                when (id in products) {
                    true -> putBoolean(id, true)
                    false -> remove(id)
                }
            }
            apply()
        }
    }

    /**
     * Returns the configured ids whose stored flag is true. Missing keys count as false.
     */
    private fun getLocalProducts(storage: SharedPreferences) = productIds.filter { storage.getBoolean(it, false) }.toSet()

    private suspend fun onConnected() {
        // Purchases load before details, so owned state can update even if the details query
        // fails.
        connectionAttempts = 0
        loadPurchases()
        loadAvailableProducts()
    }

    private suspend fun loadAvailableProducts() {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    productIds.map { QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build() })
                .build()
        // A failed query clears the available set, and a null list is treated as empty.
        client.queryProductDetails(queryProductDetailsParams).apply {
            billingResult.runOnResult(
                "loadAvailableProducts",
                { setAvailableProducts(productDetailsList ?: emptyList()) },
                { setAvailableProducts(emptyList()) }
            )
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        GlobalScope.launch {
            // The callback's purchase list is ignored and the full list is queried again. Results
            // that are not OK, such as a cancelled purchase, change nothing.
            billingResult.runOnResult("onPurchasesUpdated", ::loadPurchases)
        }
    }

    private suspend fun loadPurchases() {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        client.queryPurchasesAsync(queryPurchasesParams).apply {
            // On failure neither cache nor flow is touched.
            billingResult.runOnResult("loadPurchases", { handlePurchaseList(purchasesList) })
        }
    }

    private suspend fun handlePurchaseList(purchases: List<Purchase>?) {
        // Both sets are rebuilt from scratch, so a product missing from the query is removed from
        // storage and from the flows.
        val owned = hashSetOf<String>()
        val new = hashSetOf<String>()
        purchases?.forEach { purchase ->
            handlePurchase(purchase, owned, new)
        }
        setProducts(owned, ownedProductsLocal, _ownedProductsFlow, "owned")
        setProducts(new, newProductsLocal, _newProductsFlow, "new")
    }

    private suspend fun handlePurchase(purchase: Purchase, owned: HashSet<String>, new: HashSet<String>) {
        Log.d("InAppManagerImpl", "handlePurchase: $purchase --- state: ${purchase.purchaseState} (0-unknown, 1-purchased, 2-pending) --- ${purchase.products}")
        when (purchase.purchaseState) {
            // Unspecified and pending purchases add nothing, so a pending product is neither owned
            // nor new.
            Purchase.PurchaseState.UNSPECIFIED_STATE -> Unit
            Purchase.PurchaseState.PURCHASED -> {
                if (purchase.isAcknowledged) {
                    owned.addAll(purchase.products)
                } else {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // The product counts as new only if the acknowledgement succeeds. It is added
                    // to owned either way through also. If the acknowledgement of x fails, the
                    // result is owned {x} and new {}; the purchase stays unacknowledged, so the
                    // next load tries again.
                    client.acknowledgePurchase(acknowledgePurchaseParams).runOnResult("acknowledgePurchase", {
                        Log.d("InAppManagerImpl", "handlePurchase purchase acknowledged: $purchase --- ${purchase.products}")
                        new.addAll(purchase.products)
                    }).also {
                        owned.addAll(purchase.products)
                    }
                }
            }

            Purchase.PurchaseState.PENDING -> Unit
        }
    }

    /**
     * onFail defaults to doing nothing. Any code other than OK is logged together with the
     * caller's tag.
     */
    private suspend fun BillingResult.runOnResult(sourceTag: String, onSuccess: suspend () -> Unit, onFail: suspend () -> Unit = {}) {
        when (responseCode == BillingClient.BillingResponseCode.OK) {
            true -> onSuccess.invoke()
            false -> {
                Log.e("InAppManagerImpl", "runOnResult not ok from $sourceTag: $this")
                onFail.invoke()
            }
        }
    }
}
