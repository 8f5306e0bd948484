/*
 * Replacement for rssparser 4.x (com.prof.rssparser), which is not served here (see README): it fetches the feed over
 * HTTP, reads its RSS 2.0 items and keeps a cached copy until the expiry passes.
 */
package com.prof.rssparser

import android.content.Context
import android.util.Xml
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

class Article(
    val title: String?,
    val description: String?,
    val pubDate: String?,
    val link: String?,
    val image: String?,
)

class Channel(val title: String?, val articles: List<Article>)

class Parser private constructor(private val context: Context?, private val cacheExpirationMillis: Long) {

    class Builder {
        private var context: Context? = null
        private var cacheExpirationMillis = 0L

        fun context(context: Context) = apply { this.context = context }
        fun cacheExpirationMillis(millis: Long) = apply { cacheExpirationMillis = millis }
        fun build() = Parser(context, cacheExpirationMillis)
    }

    suspend fun getChannel(url: String): Channel = withContext(Dispatchers.IO) {
        val cache = context?.let { File(File(it.cacheDir, "rss"), url.hashCode().toString()) }
        val xml = if (cache != null && cache.isFile && System.currentTimeMillis() - cache.lastModified() < cacheExpirationMillis) {
            cache.readText()
        } else {
            fetch(url).also { text -> cache?.run { parentFile?.mkdirs(); writeText(text) } }
        }
        parse(xml)
    }

    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (connection.responseCode !in 200..299) throw java.io.IOException("HTTP ${connection.responseCode} for $url")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private fun parse(xml: String): Channel {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(xml.reader())
        val articles = mutableListOf<Article>()
        var channelTitle: String? = null
        var item: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                item?.let { articles += Article(it["title"], it["description"], it["pubDate"], it["link"], it["image"]) }
                item = null
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (val name = parser.name) {
                "item" -> item = mutableMapOf()
                "enclosure", "media:content", "media:thumbnail" -> {
                    val type = parser.getAttributeValue(null, "type")
                    val url = parser.getAttributeValue(null, "url")
                    if (item != null && url != null && (type == null || type.startsWith("image")))
                        item.putIfAbsent("image", url)
                }
                "title", "description", "pubDate", "link" -> {
                    val text = parser.nextText().trim()
                    if (item != null) item[name] = text else if (name == "title" && channelTitle == null) channelTitle = text
                }
            }
        }
        return Channel(channelTitle, articles)
    }
}
