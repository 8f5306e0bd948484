package io.taltarel.oraciones.rss

/**
 * Spanish-language feed read by getArticles.
 */
internal const val url = "https://www.vaticannews.va/es.rss.xml"

/**
 * System property that points the reader at another feed, such as one served from this machine.
 */
internal const val RSS_URL_PROPERTY = "oraciones.rss.url"
