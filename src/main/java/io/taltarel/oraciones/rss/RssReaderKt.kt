package io.taltarel.oraciones.rss

/**
 * Spanish-language feed read by getArticles.
 */
private const val url = "https://www.vaticannews.va/es.rss.xml"
