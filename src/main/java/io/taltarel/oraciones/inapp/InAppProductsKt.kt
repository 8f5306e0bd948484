/*
 * Exposes a fixed list of in-app product IDs, holding only removeAdsId.
 */
@file:JvmName("InAppProductsKt")

package io.taltarel.oraciones.inapp

const val removeAdsId = "remove_ads"

private val inAppProducts = listOf(
	removeAdsId
)

fun getInAppProducts(): List<String> {
	return inAppProducts
}
