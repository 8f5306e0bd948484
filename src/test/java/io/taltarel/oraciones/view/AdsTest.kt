/*
 * Robolectric tests of the ad rules: the banner, the remove-ads menu item, the interstitial
 * counter, the sale promotion dialog and the paid purchase. Most tests call AppHarness.reset,
 * start MainActivity, and drive it through rows, taps and purchase records. After each step they
 * read what the app wrote: the "prayers_shown" number in shared preferences, the visibility of the
 * banner container, the dialogs held by the fragment manager, and log lines. The last test calls
 * Prefs directly to check how the counter advances and resets.
 */
package io.taltarel.oraciones.view

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.google.firebase.database.FirebaseDatabase
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.AppHarness.stackTop
import io.taltarel.oraciones.AppHarness.tapRow
import io.taltarel.oraciones.R
import io.taltarel.oraciones.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads the counter straight from the "oraciones_preferences" file, so it gives 0 until the
     * app has written the key.
     */
    private fun shownCount() = app.getSharedPreferences("oraciones_preferences", Context.MODE_PRIVATE).getInt("prayers_shown", 0)

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives startup work, such as loading config and billing state, time to finish before any
        // assertion runs.
        settle(1000)
        return activity
    }

    /** Opens a prayer of the first category [times] times and gives the count of prayers since the last ad. */
    private fun openPrayers(activity: MainActivity, times: Int): List<Int> {
        // This is a lambda rather than a stored value, so every call looks up the list of the
        // ListFragment that is on top of the stack at that moment.
        val list = { (activity.stackTop() as ListFragment<*>).binding.recyclerView }
        list().tapRow("Principales")
        // Each round opens "Gloria", goes back to the prayer list, waits, and records the counter,
        // giving one list entry per opening.
        return (1..times).map {
            list().tapRow("Gloria")
            activity.onBackPressed()
            settle(300)
            shownCount()
        }
    }

    private fun removeAdsItem(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.remove_ads)

    @Test
    fun withoutThePurchaseTheBannerShowsAndEveryThirdPrayerAsksForTheInterstitial() {
        AppHarness.reset()
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_view_container)!!.visibility)
        assertTrue(removeAdsItem(activity).isVisible)
        // With the default interval of 3, the counter goes 1, 2, then reaches 3 on the third
        // prayer and resets to 0, then goes to 1.
        assertEquals(listOf(1, 2, 0, 1), openPrayers(activity, 4))
    }

    @Test
    fun theConfiguredIntervalDecidesWhichPrayerShowsTheInterstitial() {
        AppHarness.reset()
        // The interval is written to the database before the activity starts, so it is already in
        // force for the first prayer, giving 1, 0, 1.
        FirebaseDatabase.getInstance().reference.child("prod/config/show_ads_at").setValue(2)
        assertEquals(listOf(1, 0, 1), openPrayers(start(), 3))
    }

    private fun dialogs(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CustomDialog>()

    @Test
    fun theSalePromotionNeedsEveryExtraAndItsPurchaseEndsUnpaid() {
        AppHarness.reset()
        fun start(vararg extras: String): MainActivity {
            val intent = Intent(app, MainActivity::class.java)
            // The "action" extra carries the promotion action, and every other extra holds "<name>
            // text", so the dialog's fields can be matched by name.
            extras.forEach { intent.putExtra(it, if (it == "action") "io.taltarel.oraciones.sale_promotion" else "$it text") }
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle(1000) }
        }
        // With cancel_button left out, no dialog appears, so the promotion needs all five extras.
        assertTrue(dialogs(start("action", "title", "message", "accept_button")).isEmpty())
        val activity = start("action", "title", "message", "accept_button", "cancel_button")
        val sale = dialogs(activity).single().binding
        assertEquals(listOf("title text", "message text", "accept_button text", "cancel_button text"),
            listOf(sale.tvTitle, sale.tvBody, sale.btnAccept, sale.btnCancel).map { it.text.toString() })
        sale.btnAccept.performClick()
        settle(1000)
        // The purchase reaches the billing listener but is never paid, so the banner and the menu
        // item both stay.
        assertTrue(ShadowLog.getLogsForTag("InAppManagerImpl").any { "onPurchasesUpdated" in it.msg })
        assertTrue(dialogs(activity).isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_view_container)!!.visibility)
        assertTrue(removeAdsItem(activity).isVisible)
    }

    @Test
    fun aPaidPurchaseIsThankedOnceAndOwnersGetNoBannerNoInterstitialAndNoPurchaseItem() {
        AppHarness.reset()
        val buyer = start()
        BillingClient.recordPaidPurchase("remove_ads")
        // Waits until the thank-you dialog shows up, since the purchase arrives asynchronously.
        assertTrue(settle { dialogs(buyer).isNotEmpty() })
        assertEquals("¡Gracias por tu compra!", dialogs(buyer).single().binding.tvTitle.text)
        assertEquals(View.GONE, buyer.findViewById<View>(R.id.ad_view_container)!!.visibility)
        assertFalse(removeAdsItem(buyer).isVisible)
        dialogs(buyer).single().binding.btnAccept.performClick()
        settle(500)
        // A fresh activity started after the purchase shows no second thank-you, hides the ads,
        // and leaves the counter at 0.
        val activity = start()
        assertTrue(dialogs(activity).isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ad_view_container)!!.visibility)
        assertFalse(removeAdsItem(activity).isVisible)
        assertEquals(listOf(0, 0), openPrayers(activity, 2))
    }

    @Test
    fun theAdCountSurvivesRestartsAndResetsWhenItIsReached() {
        val prefs = Prefs(app)
        // Two calls with interval 3 raise the count to 1 and then 2, and both answer false.
        assertEquals(listOf(false, false), listOf(prefs.shouldShowAd(3), prefs.shouldShowAd(3)))
        // A new Prefs instance reads the stored count, reaches 3 and answers true, so the count
        // outlives the object.
        assertEquals(true, Prefs(app).shouldShowAd(3))
        // After the reset, the next call raises the count to 1, which meets an interval of 1; with
        // an interval of 0 any count passes.
        assertEquals(listOf(true, true), listOf(prefs.shouldShowAd(1), prefs.shouldShowAd(0)))
    }
}
