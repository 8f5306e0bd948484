/*
 * Robolectric tests that drive the launched MainActivity through its prayers screens: the category
 * list, a category's prayers with their favourite marks, a prayer page's zoom and share, the
 * favourite toggle, search, and the force flags of the repository's toggleFavorite. The helpers
 * always read whichever ListFragment is on top of the back stack, so each tap or back changes what
 * list() returns. Favourites are set through activity.repo and checked either on screen or by
 * reading the user's node under prod/favorites in FirebaseDatabase, which is why the tests that
 * touch them call signIn first.
 */
package io.taltarel.oraciones.view

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import java.time.Duration
import android.util.TypedValue
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.firebase.database.FirebaseDatabase
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.await
import io.taltarel.oraciones.AppHarness.googleSignInResult
import io.taltarel.oraciones.AppHarness.rows
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.AppHarness.stackTop
import io.taltarel.oraciones.AppHarness.tapRow
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemsAdapter
import io.taltarel.oraciones.model.local.Prayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class PrayersTabTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from its own freshly
     * launched activity.
     */
    private val activity = AppHarness.launch().get()

    /**
     * The cast throws ClassCastException while a PrayerFragment is on top, so call this only while
     * a list is shown.
     */
    private fun list() = (activity.stackTop() as ListFragment<*>).binding.recyclerView

    private fun shownPrayers(): List<Prayer> {
        // The condition waits for a non-empty adapter list, so this helper fits only lists
        // expected to hold items; the empty favourites case is read through llEmpty instead.
        settle { (list().adapter as? ItemsAdapter<*, *>)?.currentList?.isNotEmpty() == true }
        @Suppress("UNCHECKED_CAST")
        return (list().adapter as ItemsAdapter<Prayer, *>).currentList
    }

    /** The list's items without letting the clock run. */
    private fun shownPrayersNow() = (list().adapter as ItemsAdapter<*, *>).currentList

    private fun back() {
        activity.onBackPressed()
        settle(500)
    }

    private fun signIn(): String {
        var uid = ""
        // The callback reads the id the repository set for the new user; the wait below ends once
        // that id is known, and the id keys the user's favourites node.
        activity.repo.signIn(googleSignInResult("ana"), { uid = activity.repo.currentUserId.value!! })
        settle { uid.isNotEmpty() }
        return uid
    }

    /**
     * Lists the prayerId of each child of the user's favourites node; a node with no data gives an
     * empty list through orEmpty. After favouring Gloria, for example, the result is listOf("2"),
     * since ids are stored as strings.
     */
    private fun favoritesOf(uid: String) =
        (FirebaseDatabase.getInstance().reference.child("prod/favorites/$uid").snapshot().value as Map<*, *>?)
            ?.values?.map { (it as Map<*, *>)["prayerId"] }.orEmpty()

    @Test
    fun categoriesShowFavoritesFirstThenByPosition() {
        settle { list().childCount > 1 }
        assertEquals(
            listOf("Favoritas", "Oraciones de la noche", "Principales", "A Nuestra Señora", "A los Ángeles", "Santo Rosario"),
            list().rows().map { it.single() })
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun aCategoryListsItsPrayersMarkedAndFavoritesHaveTheirOwnEmptyText() {
        signIn()
        // The assertion below shows that ids 5 and 6 are Ave María and Salve, the two prayers
        // favoured here.
        await { activity.repo.toggleFavorite(5); activity.repo.toggleFavorite(6) }
        list().tapRow("A Nuestra Señora")
        assertEquals("A Nuestra Señora", activity.supportActionBar?.title)
        assertEquals(listOf("Ave María" to true, "Salve" to true, "Bajo tu amparo" to false), shownPrayers().map { it.title to it.isFavorite })
        back()
        list().tapRow("Favoritas")
        assertEquals(listOf("Ave María", "Salve"), shownPrayers().map { it.title })
        // The row is tapped and, within the tap's 100 ms, the prayer leaves the favourites: nothing opens.
        ShadowChoreographer.setPaused(true)
        list().getChildAt(0).performClick()
        val removal = GlobalScope.async(Dispatchers.IO) { activity.repo.toggleFavorite(5) }
        // Up to 90 rounds: while the list still shows two prayers, sleep 50 ms of real time so the
        // IO removal can finish, then advance the main looper by only 1 ms so its list update is
        // handled. Looper time therefore moves at most 90 ms, under the tap's 100 ms, however long
        // the real wait (at most 4.5 s).
        repeat(90) { if (shownPrayersNow().size == 2) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)) } }
        assertEquals(1, shownPrayersNow().size)
        ShadowChoreographer.setPaused(false)
        settle(500)
        // After 500 ms more, the removal has finished and a list is still on top: tapping a row
        // that left the favourites opened no prayer.
        assertTrue(removal.isCompleted && activity.stackTop() is ListFragment<*>)
        await { activity.repo.toggleFavorite(6) }
        settle { (activity.stackTop() as ListFragment<*>).binding.llEmpty.isShown }
        assertEquals(activity.getString(R.string.empty_favorites), (activity.stackTop() as ListFragment<*>).binding.tvEmpty.text)
    }

    @Test
    fun aPrayerShowsItsTextZoomsWithinBoundsAndShares() {
        list().tapRow("Principales")
        list().tapRow("Padre Nuestro")
        val prayer = activity.stackTop() as PrayerFragment
        settle { prayer.binding.tvTitle.text.isNotEmpty() }
        assertEquals("Padre Nuestro", prayer.binding.tvTitle.text)
        assertTrue(prayer.binding.tvBody.text.startsWith("Padre nuestro, que estás en el cielo"))
        // Converts the body's pixel size to sp by dividing by the scaled density, the unit the
        // bounds are asserted in.
        fun bodySp() = prayer.binding.tvBody.textSize / prayer.resources.displayMetrics.scaledDensity
        repeat(8) { prayer.binding.ivZoomIn.performClick(); settle(200) }
        // Eight zoom-ins leave the body at 32 sp and twelve zoom-outs at 14 sp; the test takes
        // these as the size's upper and lower bounds.
        assertEquals(32f, bodySp(), 0.01f)
        repeat(12) { prayer.binding.ivZoomOut.performClick(); settle(200) }
        assertEquals(14f, bodySp(), 0.01f)
        prayer.binding.fabShare.performClick()
        // The share goes through a chooser; the intent carrying the text is its EXTRA_INTENT, and
        // the text starts with the title, a colon and the body.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Padre Nuestro: Padre nuestro"))
        back()
        list().tapRow("Gloria")
        val next = activity.stackTop() as PrayerFragment
        assertEquals(14f, next.binding.tvBody.textSize / next.resources.displayMetrics.scaledDensity, 0.01f)
        assertEquals(TypedValue.COMPLEX_UNIT_SP, next.binding.tvTitle.textSizeUnit)
    }

    @Test
    fun theFavoriteToggleAddsAndRemovesForASignedInUserAndAsksOthersToSignIn() {
        list().tapRow("Principales")
        list().tapRow("Gloria")
        shadowOf(activity).clickMenuItem(R.id.toggle_favorite)
        settle(500)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SignInFragment)
        back()
        val uid = signIn()
        shadowOf(activity).clickMenuItem(R.id.toggle_favorite)
        // Gloria's id is 2; the assertion after each wait checks the stored state itself, whatever
        // the wait returned.
        settle { favoritesOf(uid) == listOf("2") }
        assertEquals(listOf("2"), favoritesOf(uid))
        shadowOf(activity).clickMenuItem(R.id.toggle_favorite)
        settle { favoritesOf(uid).isEmpty() }
        assertTrue(favoritesOf(uid).isEmpty())
    }

    @Test
    fun searchIgnoresAccentsAndDisabledPrayersAndOpensUnderTheCategory() {
        shadowOf(activity).clickMenuItem(R.id.item_search)
        settle(500)
        val search = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.search_view).actionView as SearchView
        // Submits the text and allows 1500 ms before reading the list now on top, where results or
        // the empty view show.
        fun query(text: String): ListFragment<*> {
            search.setQuery(text, true)
            settle(1500)
            return activity.stackTop() as ListFragment<*>
        }
        // Accents are ignored: "maria" finds Ave María and "angel de" finds Ángel de la guarda.
        assertEquals(listOf("Ave María"), query("maria").binding.recyclerView.rows().map { it.first() })
        assertEquals(listOf("Ángel de la guarda"), query("angel de").binding.recyclerView.rows().map { it.first() })
        assertTrue(query("contricion").binding.llEmpty.isShown)
        // Regex characters in the query match themselves, on a text that holds them.
        SQLiteDatabase.openDatabase(activity.getDatabasePath("oraciones.db").path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("UPDATE prayers SET content = content || ' (Amén)' WHERE id = 2") }
        assertEquals(listOf("Ave María"), query("maria").binding.recyclerView.rows().map { it.first() })
        assertTrue(query("(").binding.llEmpty.isShown)
        assertEquals(activity.getString(R.string.no_search_results), query("zzz").binding.tvEmpty.text)
        val blank = query(" ")
        assertFalse(blank.binding.llEmpty.isShown || blank.binding.recyclerView.isShown)
        query("salve").binding.recyclerView.tapRow("Salve")
        settle { activity.stackTop() is PrayerFragment }
        assertEquals("A Nuestra Señora", activity.supportActionBar?.title)
    }

    @Test
    fun theForceFlagsMakeTheToggleOneWay() {
        val uid = signIn()
        val repo = activity.repo
        // toggleFavorite returns whether the prayer is a favourite afterwards: forceRemove on a
        // prayer that is not one returns false and stores nothing, and forceSet twice returns true
        // both times yet stores a single entry.
        assertFalse(await { repo.toggleFavorite(3, forceRemove = true) })
        assertTrue(favoritesOf(uid).isEmpty())
        assertTrue(await { repo.toggleFavorite(3, forceSet = true) })
        assertTrue(await { repo.toggleFavorite(3, forceSet = true) })
        assertEquals(listOf("3"), favoritesOf(uid))
        assertFalse(await { repo.toggleFavorite(3, forceRemove = true) })
        assertTrue(favoritesOf(uid).isEmpty())
    }
}
