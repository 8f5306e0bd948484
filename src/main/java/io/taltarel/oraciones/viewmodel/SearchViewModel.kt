/*
 * Searches prayers by title and publishes the matches, with favorite flags, through the inherited
 * item list. Each search call waits half a second and is cancelled by the next call, so only the
 * last query of a burst reaches the database. Rows come from a loose SQL pattern, then an
 * accent-tolerant regex filters them in memory. Favorites arrive as id strings.
 */
package io.taltarel.oraciones.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.taltarel.oraciones.db.CategoryDao
import io.taltarel.oraciones.db.PrayerDao
import io.taltarel.oraciones.model.local.Prayer
import io.taltarel.oraciones.util.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "SearchViewModel"

class SearchViewModel
@Inject
constructor(
    private val prayerDao: PrayerDao,
    private val categoryDao: CategoryDao
) : ListViewModel<Prayer>() {

    // Holds the pending search; it is reset to null only when a search runs to completion.
    private var currentJob: Job? = null

    fun search(query: String, favorites: Set<String>) {
        if (currentJob != null) {
            currentJob!!.cancel()
        }

        currentJob = viewModelScope.launch(Dispatchers.IO) {
            // A newer search() cancels this job during the delay, so a superseded query never
            // reaches the database.
            delay(500)

            loadItems(query, favorites)

            currentJob = null
        }
    }

    private suspend fun loadItems(query: String, favorites: Set<String>) {
        // Vowels and "n" become single-char wildcards so accented variants still hit in SQL
        val liteQuery = "%${query}%".replace(Regex("[aeioun]"), "_")
        // Narrow the SQL hits down to titles matching the query with optional accents; the
        // query's own regex characters are escaped so that they match themselves
        val literalQuery = query.replace(Regex("""[\\^$.|?*+()\[\]{}]"""), """\\$0""")
        // Only lowercase query letters gain accent classes; "n" goes last, and that is safe
        // because none of the inserted classes contain an "n".
        var localQuery = ".*${literalQuery}.*".replace("a", "[aá]")
        localQuery = localQuery.replace("e", "[eé]")
        localQuery = localQuery.replace("i", "[ií]")
        localQuery = localQuery.replace("o", "[oó]")
        localQuery = localQuery.replace("u", "[uú]")
        localQuery = localQuery.replace("n", "[nñ]")
        Log.i(TAG, "loadItems: liteQuery: $liteQuery")
        Log.i(TAG, "loadItems: localQuery: $localQuery")

        // For "cancion", SQL gets "%c__c___%" and the regex is ".*c[aá][nñ]c[ií][oó][nñ].*", which
        // drops SQL hits such as "cxxcyyy".
        val result = prayerDao.search(liteQuery).filter {
            val title = it.title
            val regex = Regex(localQuery, RegexOption.IGNORE_CASE)
            return@filter regex.matches(title)
        }
        // Ids are compared as strings because the favorites set stores them that way.
        result.forEach { it.isFavorite = favorites.contains(it.id.toString()) }

        _items.postValue(result)
    }

    fun prepareSearch(prayer: Prayer) {
        viewModelScope.launch(Dispatchers.IO) {
            // Falls back to "Búsqueda" when the category lookup returns null.
            val category = categoryDao.getCategory(prayer.category)?.title ?: "Búsqueda"

            _prayerResult.postValue(Event(PrayerResult(prayer.id, category)))
        }
    }

    fun updateFavorites(favorites: Set<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = ArrayList<Prayer>()
            // Copies the current items into a new list, so the posted value is a different list
            // instance.
            _items.value?.forEach {
                it.isFavorite = favorites.contains(it.id.toString())
                list.add(it)
            }
            _items.postValue(list)
        }
    }

    private val _prayerResult: MutableLiveData<Event<PrayerResult>> =
        MutableLiveData()
    val prayerResult: LiveData<Event<PrayerResult>>
        get() = _prayerResult

    data class PrayerResult(val prayerId: Int, val categoryName: String)
}
