package com.obvotec.mileren.mileren.HomeActivity.rssfragment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.articles.ArticleListAdapter
import app.ui.binding.FrameRecyclerBinding
import com.obvotec.mileren.mileren.MilerenActivity
import org.w3c.dom.Element
import rss.Article
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Shows an RSS feed: the tile's title, then the feed's items as articles (title, HTML
 * description, date, creator); a tap opens the article's link. The arguments carry the title
 * (key getTitleKey()) and the feed address (key getFeedUrlKey()), which may be a feed: URI.
 */
class RssFragment : Fragment() {

    /**
     * This is nullable and cleared in onDestroyView, so a late feed result can tell that the view
     * is gone.
     */
    private var binding: FrameRecyclerBinding? = null

    /**
     * The adapter shares this list, so it is refilled in place and never replaced.
     */
    private val articles = ArrayList<Article>()

    private lateinit var adapter: ArticleListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as MilerenActivity
        val binding = binding!!

        binding.titleView.text = arguments?.getString(getTitleKey()) ?: ""
        activity.translateView(binding.titleView)
        binding.emptyView.visibility = View.GONE

        adapter = ArticleListAdapter(articles, activity)
        binding.listView.layoutManager = LinearLayoutManager(activity)
        binding.listView.adapter = adapter
        binding.listView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        val feedUrl = arguments?.getString(getFeedUrlKey())
        // Without a feed address no request is made.
        if (feedUrl == null) {
            showMessage("No articles")
            return
        }
        // The feed is fetched off the main thread; the result is shown only if the view still exists.
        Thread {
            val result = try {
                loadFeed(toFeedAddress(feedUrl))
            } catch (e: Exception) {
                Log.e("RssFragment", "Unable to load feed $feedUrl", e)
                null
            }
            // This is posted to the main thread. showArticles rechecks binding because the view
            // may have been destroyed in the meantime.
            view.post { showArticles(result) }
        }.start()
    }

    private fun showArticles(result: List<Article>?) {
        if (binding == null) {
            return
        }
        // The list is cleared and refreshed even on failure, so earlier articles do not linger
        // under the error message.
        articles.clear()
        if (result != null) {
            articles.addAll(result)
        }
        adapter.notifyDataSetChanged()
        // null means the load failed and an empty list means the feed has no items, and each gets
        // its own message.
        if (result == null) {
            showMessage("The feed could not be loaded")
        } else if (result.isEmpty()) {
            showMessage("No articles")
        }
    }

    private fun showMessage(message: String) {
        // Nothing is shown once the view is gone.
        val emptyView = binding?.emptyView ?: return
        emptyView.text = message
        (requireActivity() as MilerenActivity).translateView(emptyView)
        emptyView.visibility = View.VISIBLE
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val FEED_URL_KEY = "feedUrl"
        private const val DC_NAMESPACE = "http://purl.org/dc/elements/1.1/"

        /** Argument key of the screen title. */
        fun getTitleKey(): String = TITLE_KEY

        /** Argument key of the feed address. */
        fun getFeedUrlKey(): String = FEED_URL_KEY

        /**
         * A feed: URI names the feed's web address: "feed://host/path" is fetched over https,
         * "feed:https://host/path" as the address after "feed:". Other addresses are used as given.
         */
        fun toFeedAddress(feedUrl: String): String {
            if (Uri.parse(feedUrl).scheme?.lowercase() != "feed") {
                return feedUrl
            }
            val address = feedUrl.substring("feed:".length)
            return if (address.startsWith("//")) "https:$address" else address
        }

        private fun loadFeed(address: String): List<Article> {
            val connection = URL(address).openConnection() as HttpURLConnection
            try {
                // Only 2xx is accepted. Anything else throws, and the caller turns that into the
                // load-error message.
                if (connection.responseCode !in 200..299) {
                    throw java.io.IOException("HTTP ${connection.responseCode} from $address")
                }
                // use closes the stream, and the finally block disconnects even when parsing
                // throws.
                return connection.inputStream.use { parseFeed(it) }
            } finally {
                connection.disconnect()
            }
        }

        /**
         * Reads the items of an RSS document: title, description, pubDate, dc:creator (or author)
         * and link of each item, in document order.
         */
        fun parseFeed(input: InputStream): List<Article> {
            val factory = DocumentBuilderFactory.newInstance()
            // Namespace awareness is needed so dc:creator matches by namespace URI and so
            // childText gets localName.
            factory.isNamespaceAware = true
            factory.isExpandEntityReferences = false
            val document = factory.newDocumentBuilder().parse(input)

            // This matches every element whose qualified name is "item", at any depth and in
            // document order. A prefixed name such as "rss:item" does not match.
            val items = document.getElementsByTagName("item")
            val result = ArrayList<Article>()
            for (i in 0 until items.length) {
                val item = items.item(i) as Element
                // A missing child gives null for that field. author is used only when there is no
                // dc:creator.
                result.add(
                    Article(
                        childText(item, null, "title"),
                        childText(item, null, "description"),
                        childText(item, null, "pubDate"),
                        childText(item, DC_NAMESPACE, "creator") ?: childText(item, null, "author"),
                        childText(item, null, "link")
                    )
                )
            }
            return result
        }

        // The trimmed text of the item's first child element with that name, or null if it has none.
        // Without a namespace the name is looked up in the item's own namespace (none in RSS 2.0).
        private fun childText(item: Element, namespace: String?, name: String): String? {
            // In RSS 1.0 the item sits in the RSS namespace, so its unprefixed children match it.
            // dc:creator always needs the explicit namespace.
            val wanted = namespace ?: item.namespaceURI
            var node = item.firstChild
            while (node != null) {
                if (node is Element) {
                    // localName can be null for nodes without namespace information, so the full
                    // node name is used then.
                    val localName = node.localName ?: node.nodeName
                    if (localName == name && node.namespaceURI == wanted) {
                        // textContent joins the text of all descendants, so markup nested inside
                        // the element is flattened.
                        return node.textContent.trim()
                    }
                }
                node = node.nextSibling
            }
            return null
        }
    }
}
