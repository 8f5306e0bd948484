/*
 * Tracks whether the "remove_ads" product is offered, owned or newly bought. Three coroutines in
 * viewModelScope collect InAppManager flows, each sets one flag, then each emits a null signal on
 * removeAdsUpdateFlow. Callers reread the flags on that signal, buy through removeAds and clear
 * the new-purchase flag through acknowledgeRemoveAdsPurchase.
 */
package io.taltarel.oraciones.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.taltarel.oraciones.inapp.InAppManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class AdsViewModel @Inject constructor(private val inAppManager: InAppManager) : ViewModel() {

    var ownsRemoveAds = false
    private var removeAdsIsAvailable = false
    var removeAdsWasPurchased = false

    // Replays the latest update so new collectors refresh their state
    val removeAdsUpdateFlow = MutableSharedFlow<Void?>(replay = 1)

    /**
     * True only when the product is offered and not owned. For example, offered and owned gives
     * false.
     */
    val showRemoveAdsIcon: Boolean
        get() = removeAdsIsAvailable && !ownsRemoveAds

    init {
        initCollectors()
    }

    private fun initCollectors() {
        viewModelScope.launch {
            inAppManager.availableProductsFlow.collect { productIds ->
                removeAdsIsAvailable = productIds.contains("remove_ads")
                notify()
            }
        }
        viewModelScope.launch {
            inAppManager.ownedProductsFlow.collect { productIds ->
                ownsRemoveAds = productIds.contains("remove_ads")
                notify()
            }
        }
        viewModelScope.launch {
            inAppManager.newProductsFlow.collect { productIds ->
                removeAdsWasPurchased = productIds.contains("remove_ads")
                notify()
            }
        }
    }

    /**
     * The signal carries no data, so collectors must read the flags themselves.
     */
    private suspend fun notify() = removeAdsUpdateFlow.emit(null)

    fun removeAds(activity: Activity) {
        viewModelScope.launch {
            inAppManager.purchase("remove_ads", activity)
        }
    }

    fun acknowledgeRemoveAdsPurchase() {
        viewModelScope.launch {
            inAppManager.acknowledgeNewProduct("remove_ads")
            // Cleared only after acknowledgeNewProduct returns, with no notify, so collectors see
            // this change only on a later emission.
            removeAdsWasPurchased = false
        }
    }
}
