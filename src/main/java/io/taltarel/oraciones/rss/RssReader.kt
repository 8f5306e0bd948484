/*
 * Fetches a news feed through the parser, which caches the feed for 24 hours, and turns its
 * entries into RssArticle values. Any entry missing a title, description, publication date, link
 * or image is skipped. The feed address comes from the system property when it is set, otherwise
 * from url.
 */
package io.taltarel.oraciones.rss

import android.content.Context
import com.prof.rssparser.Parser
import dagger.hilt.android.qualifiers.ApplicationContext
import io.taltarel.oraciones.model.local.RssArticle
import javax.inject.Inject

internal const val url = "https://www.vaticannews.va/es.rss.xml"

/**
 * System property that points the reader at another feed, such as one served from this machine.
 */
internal const val RSS_URL_PROPERTY = "oraciones.rss.url"

class RssReader @Inject constructor(
  @ApplicationContext
  private var context: Context,
) {

  private val parser = Parser.Builder()
      .context(context)
      .cacheExpirationMillis(1000 * 60 * 60 * 24L) // 24h
      .build()

  suspend fun getArticles(): List<RssArticle> {
    val channel = parser.getChannel(System.getProperty(RSS_URL_PROPERTY) ?: url)
    val rssArticles = mutableListOf<RssArticle>()

    for (i in 0 until channel.articles.size) {
      val article = channel.articles[i]

      val title = article.title ?: continue
      val description = article.description ?: continue
      val pubDate = article.pubDate ?: continue
      val link = article.link ?: continue
      val image = article.image ?: continue

      // The id is the entry's position in the channel's full list, not in the result, so skipped
      // entries leave gaps: if entry 1 has no image, the result holds ids 0 and 2.
      rssArticles += RssArticle(i, title, description, pubDate, link, image)
    }

    return rssArticles
  }
}
