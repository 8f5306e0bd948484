/*
 * In-app purchase contract that exposes product-ID sets as flows, and supports connecting,
 * purchasing from an Activity and acknowledging new products.
 */
package io.taltarel.oraciones.inapp

import android.app.Activity
import kotlinx.coroutines.flow.Flow

interface InAppManager {
	val availableProductsFlow: Flow<Set<String>>
	val newProductsFlow: Flow<Set<String>>
	val ownedProductsFlow: Flow<Set<String>>

	fun connect()
	suspend fun purchase(productId: String, activity: Activity)
	suspend fun acknowledgeNewProduct(productId: String)
}
