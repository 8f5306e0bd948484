/*
 * Exposes RSS articles read through RssReader, loading them once at construction and again on each
 * loadArticles call.
 */
package io.taltarel.oraciones.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.taltarel.oraciones.model.local.RssArticle
import io.taltarel.oraciones.rss.RssReader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "RssViewModel"

class RssViewModel @Inject constructor(
        private val rssReader: RssReader
) : ViewModel() {

    private val _articles = MutableLiveData<List<RssArticle>>()
    val articles: LiveData<List<RssArticle>> = _articles

    init {
        loadArticles()
    }

    fun loadArticles() {
        // The list is cleared at once, so observers see an empty list until the fetch posts its
        // results. The read then runs on the IO dispatcher after a 500 ms delay.
        _articles.value = listOf()
        viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            try {
                val articles = rssReader.getArticles()
                _articles.postValue(articles)
            } catch (e: Exception) {
                Log.e(TAG, "loadArticles error: $e", e)
            }
        }
    }
}
