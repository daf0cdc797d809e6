package rss

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One item of an RSS feed. The description is HTML; date is the item's pubDate as sent
 * (RFC 822, for example "Tue, 03 Jun 2003 09:39:21 GMT").
 */
class Article(
    val title: String?,
    val description: String?,
    val date: String?,
    val creator: String?,
    val link: String?
) {
    /**
     * The publication date as day, month and year ("03 Jun 2003"); a date in another form is
     * returned as sent.
     */
    fun formatedDate(): String? {
        val text = date ?: return null
        return try {
            // Locale.US so English day and month names parse whatever the device language; Z takes
            // both "GMT" and offsets such as "+0100".
            val parsed = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text.trim())
            // The output follows the device locale, so the month name is in the user's language.
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed!!)
        } catch (e: ParseException) {
            text
        }
    }
}
