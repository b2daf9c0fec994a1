package com.scoreloop.client.android.core.feed;

import android.os.Handler;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>FeedLoader</code> class asynchronously loads items from an
 * associated RSS feed on the community website.
 * <p>
 * The loader exposes methods to {@link #load} {@link FeedItem} objects, to
 * check whether they have been {@link #isLoaded loaded}, to check whether they are
 * {@link #isUnread unread}, to get the {@link #getCurrentItem current item}, and to {@link #clear} the
 * cache of loaded items.
 * <p>
 * Moreover, to permit to easily select certain {@link FeedItem}, several
 * {@link FeedFilter} are also exposed as static constant fields.
 * 
 * @see FeedItem
 */


public final class FeedLoader {

    /**
     * Enclosure types are matched exactly, including case. An enclosure of any other type is
     * ignored, and the item keeps no enclosure URL.
     */
    private static final Set SUPPORTED_TYPES;

    static {
        SUPPORTED_TYPES = new HashSet();
        Collections.addAll(SUPPORTED_TYPES, new String[] { "image/png", "image/x-png", "image/jpeg" });
    }

    /**
     * The <code>FeedFilter</code> to filter only for initial RSS items. The
     * latter are either sticky and not yet loaded or non-sticky and unread.
     * Furthermore the current RSS item is also added.
     */
    public static final FeedFilter INITIAL = new InitialFilter();

    /**
     * The <code>FeedFilter</code> to filter only for unread RSS items.
     */
    public static final FeedFilter UNREAD  = new UnreadFilter();

    /**
     * The <code>FeedFilter</code> to filter only for sticky RSS items.
     */
    public final static FeedFilter STICKY  = new StickyFilter();

    /**
     * The <code>FeedFilter</code> to filter only for RSS items that are both unread and sticky.
     */
    public final static FeedFilter UNREAD_THEN_STICKY;

    static {
        // The filters run in this order: unread items first, then only the sticky ones among them.
        // The result is the items that are both unread and sticky.
        UNREAD_THEN_STICKY = new FilterChain(UNREAD, STICKY);
    }

    private static String getText(Node node) {
        return node.getTextContent();
    }

    /**
     * This is read and written under the loader's monitor, because the fetch thread and the posted
     * runnables check it.
     */
    boolean                        cancelled;
    private FeedItem               currentItem;

    private ExecutorService        executor;

    /**
     * The handler is created on the constructing thread, so the loader must be built on a thread
     * with a Looper. Results and errors are posted back to that thread.
     */
    final Handler                  handler;
    List                           items;
    final Set                      loaded;
    private final Observer         observer;
    HttpUriRequest                 request;
    LoadState                      state;
    final Session                  session;

    private FeedLoader() {
        loaded = new HashSet();
        state = LoadState.IDLE;
        session = Session.getInstance();
        handler = new Handler();
        observer = null;
    }

    /**
     * The argument is ignored.
     */
    public FeedLoader(byte unused) {
        this();
    }

    List parse(InputStream inputStream) throws IOException {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setIgnoringComments(true);
            try {
                // This turns off external entity resolution where the parser supports it. Parsing
                // still proceeds if it does not.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the platform parser may not support these features
            }
            Document document = documentBuilderFactory.newDocumentBuilder().parse(inputStream);
            List feedItems = new ArrayList();
            NodeList itemNodes = document.getElementsByTagName("item");
            int length = itemNodes.getLength();
            for (int i = 0; i < length; ++i) {
                Node itemNode = itemNodes.item(i);
                FeedItem feedItem = new FeedItem(session.getContext());
                // When a child element repeats, the last occurrence wins.
                for (Node node = itemNode.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        String name = node.getNodeName();

                        if (name.equalsIgnoreCase("guid")) {
                            feedItem.setIdentifier(getText(node));
                        } else if (name.equalsIgnoreCase("title")) {
                            feedItem.setTitle(getText(node));
                        } else if (name.equalsIgnoreCase("description")) {
                            feedItem.setDescription(getText(node));
                        } else if (name.equalsIgnoreCase("link")) {
                            feedItem.setLink(getText(node));
                        } else if (name.equalsIgnoreCase("source")) {
                            // an item is sticky if its source points to this feed and reads "Sticky"
                            String string = getText(node);
                            NamedNodeMap attributes = node.getAttributes();
                            if (attributes != null) {
                                Node namedItem = attributes.getNamedItem("url");
                                // getFeedUrl is evaluated for each source element, on the fetch
                                // thread.
                                if (namedItem != null && getFeedUrl().equalsIgnoreCase(namedItem.getNodeValue())) {
                                    feedItem.setSticky("Sticky".equalsIgnoreCase(string));
                                }
                            }
                        } else if (name.equalsIgnoreCase("enclosure")) {
                            NamedNodeMap attributes = node.getAttributes();
                            if (attributes != null) {
                                Node namedItem = attributes.getNamedItem("url");
                                if (namedItem != null) {
                                    // An enclosure is kept only when it has both a url and a type
                                    // attribute.
                                    Node typeNode = attributes.getNamedItem("type");
                                    if (typeNode != null) {
                                        String value = typeNode.getNodeValue();
                                        if (value != null && SUPPORTED_TYPES.contains(value)) {
                                            feedItem.setEnclosureUrl(namedItem.getNodeValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Items lacking a guid or a title are dropped here.
                if (feedItem.isValid()) {
                    feedItems.add(feedItem);
                }
            }
            return feedItems;
        } catch (Exception e) {
            // Every failure, including a malformed document, leaves as an IOException that carries
            // only the original message.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the URL of the feed used by the loader.
     * 
     * @return The URL of the feed used by the loader.
     */
    final String getFeedUrl() {
        // Example: game identifier g1 and user u7 give games/g1/users/u7/feed. With no user, or a
        // user without an identifier, the result is games/g1/feed.
        String url = "http://community.example/games/" + session.getListener().getIdentifier();
        User user = session.getUser();
        if (user != null) {
            String userId = user.getIdentifier();
            if (userId != null) {
                url += "/users/" + userId;
            }
        }
        return url + "/feed";
    }

    /**
     * Returns the current item loaded by the loader.
     * 
     * @return The current item loaded by the loader.
     */
    public final FeedItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Triggers the asynchronous loading of RSS items with an associated URL. If
     * there are RSS items in the cache just those are returned. The parameter
     * <code>listener</code> specifies a callback to be called when the operation
     * finishes, either successfully or unsuccessfully. If the operation
     * succeeds a <code>List</code> of {@link FeedItem} objects is passed to the
     * callback's {@link FeedListener#onResult}, otherwise an
     * <code>Exception</code> is passed. The operation is supposed to run on the
     * UI thread.
     * <p>
     * Nothing is started while another operation is pending.
     * 
     * @param listener
     *            the callback to be called when the operation finishes.
     * @return <code>true</code> if the operation was started, <code>false</code> otherwise.
     */
    public final boolean load(final FeedListener listener) {
        FeedListener filteringCallback = listener;
        // A second call while one is pending returns false and does not call the listener.
        if (state == LoadState.IDLE) {
            state = LoadState.PENDING;
            filteringCallback = new FilteringCallback(this, listener);
            // These are reset under the monitor that FetchRunnable, ResultRunnable and
            // ErrorRunnable use to read them.
            synchronized (this) {
                cancelled = false;
                request = null;
            }
            if (items != null) {
                // Cached items are delivered synchronously, before load returns.
                filteringCallback.onResult(items, null);
            } else {
                // There is one worker thread, created on the first fetch, so fetches never
                // overlap.
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.execute(new FetchRunnable(this, filteringCallback));
            }
            return true;
        }
        return false;
    }

    /**
     * Indicates whether the specified <code>feedItem</code> has been loaded
     * already by this loader.
     * 
     * @param feedItem
     *            the <code>feedItem</code> to be tested for being loaded.
     */
    public final boolean isLoaded(final FeedItem feedItem) {
        return loaded.contains(feedItem);
    }

    /**
     * Returns the state of this loader.
     * 
     * @return The state of this loader.
     */
    public final LoadState getState() {
        return state;
    }

    /**
     * Indicates whether the specified <code>feedItem</code> is unread.
     * 
     * @param feedItem
     *            the <code>feedItem</code> to be tested for being unread.
     */
    public final boolean isUnread(final FeedItem feedItem) {
        // An item is unread only if it is not in this loader's loaded set and no read flag is
        // stored for it.
        return !isLoaded(feedItem) && !feedItem.isRead();
    }

    /**
     * Clears all items from the cache. By doing so, they are loaded again when
     * needed.
     */
    public final void clear() {
        // The next load fetches again. Items also leave the loaded set, so they can count as
        // unread again.
        items = null;
        loaded.clear();
    }
}
