package com.scoreloop.client.android.core.feed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The <code>FeedItem</code> class models an RSS feed item.
 * <p>
 * The feed item has a {@link #getTitle title}. Furthermore, it may contain a
 * {@link #getDescription description}, a {@link #getLink link} and an
 * enclosure, which is an image that may be {@link #getEnclosureUrl downloaded}.
 * There are restrictions on what values are allowed as an enclosure.
 * <p>
 * The feed item is identified by its identifier. Furthermore, the feed item may
 * be {@link #isSticky sticky}, and the feed item can be {@link #isRead read} by the
 * user.
 * <p>
 * A Feed can be loaded using the {@link FeedLoader} class.
 * 
 * @see FeedLoader
 */


public final class FeedItem {

    /**
     * This clears every stored read flag in the preference file, not only those of the given
     * items. It also drops each item's cached flag, so the next isRead reads the now empty store.
     */
    public static void resetReadStates(Context context, List feedItems) {
        SharedPreferences.Editor edit = context.getSharedPreferences("com.scoreloop.feed", 0).edit();
        edit.clear().commit();

        for (Object object : feedItems) {
            FeedItem feedItem = (FeedItem) object;
            feedItem.read = null;
        }
    }

    private final Context context;
    private String        description;
    private String        enclosureUrl;
    private String        identifier;
    private String        link;
    /**
     * Null means the flag has not been looked up yet. isRead fills it lazily from preferences, and
     * resetReadStates sets it back to null.
     */
    private Boolean       read;
    private boolean       sticky;
    private String        title;

    FeedItem(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context;
    }

    /**
     * isRead, markRead, equals and hashCode all go through this, so each of them throws
     * IllegalStateException while no identifier is set.
     */
    private String requireIdentifier() {
        if (identifier == null) {
            throw new IllegalStateException("identifier of RSSItem must not be null");
        }
        return identifier;
    }

    /**
     * Returns the description of this feed item. The description is a short summary of the item.
     * 
     * @return the description of this feed item or {@code null}.
     */
    public final String getDescription() {
        return description;
    }

    final void setDescription(String description) {
        this.description = description;
    }

    final void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * Returns the URL of the enclosure of this feed item. The enclosure is an image
     * (PNG or JPEG).
     * 
     * @return the URL of the enclosure of this feed item or {@code null}.
     */
    public final String getEnclosureUrl() {
        return enclosureUrl;
    }

    final void setIdentifier(String identifier) {
        if (identifier == null) {
            throw new IllegalArgumentException("identifier must not be null");
        }
        this.identifier = identifier;
    }

    /**
     * Returns the link URL of this feed item.
     * 
     * @return the link URL of this feed item or {@code null}.
     */
    public final String getLink() {
        return link;
    }

    final void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }

    /**
     * Returns the title of this feed item. The title is a short text describing this feed item.
     * 
     * @return the title of this feed item.
     */
    public final String getTitle() {
        return title;
    }


    final void setLink(String link) {
        this.link = link;
    }

    final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns {@code true} if the user has already read this feed item. Returns {@code false} if
     * the item is yet unread.
     * <p>
     * The loader uses this information to load only new items.
     * 
     * @return {@code true} if the user has already read this feed item, otherwise {@code false}.
     * 
     * @see #isSticky()
     */
    public final boolean isRead() {
        if (read != null) {
            return read;
        } else {
            // Read flags are keyed by identifier. An identifier that was never stored counts as
            // unread.
            read = context.getSharedPreferences("com.scoreloop.feed", Context.MODE_PRIVATE).getBoolean(requireIdentifier(), false);
            return read;
        }
    }

    /**
     * Marks this feed item as being read by the user.
     * 
     * @see #isRead()
     */
    public final void markRead() {
        // The preference write happens only while the item is unread, so repeated calls cost just
        // a lookup.
        if (!isRead()) {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.scoreloop.feed", Context.MODE_PRIVATE).edit();
            editor.putBoolean(requireIdentifier(), true).commit();
            read = true;
        }
    }

    /**
     * Indicates whether this feed item is an equivalent to the specified feed
     * item.
     * <p>
     * This implementation returns <code>true</code> if this feed item has the
     * same identifier as the specified feed item.
     * 
     * @param object
     *            An instance of the object to be tested for equality.
     * @return <code>true</code> if this feed item is an equivalent to the
     *         specified feed item, <code>false</code> otherwise.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        // Equality and hash depend only on the identifier, so items from different fetches with
        // the same guid match in the loader's loaded set.
        return requireIdentifier().equals(((FeedItem)object).requireIdentifier());
    }

    /**
     * Returns {@code true} if the item is sticky, otherwise {@code false}. Sticky items are loaded
     * if the user views the feed, independently from having read that item already.
     * 
     * @return {@code true} if the item is sticky, otherwise {@code false}.
     * 
     * @see #isRead()
     */
    public final boolean isSticky() {
        return sticky;
    }

    final boolean isValid() {
        try {
            // requireIdentifier never returns null; a missing identifier throws instead. The catch
            // turns that into false, so parse drops items lacking a title or a guid.
            if (title != null && requireIdentifier() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the hash code value for this feed item.
     * <p>
     * This implementation returns the hash code value for the identifier of
     * this feed item.
     * 
     * @return The hash code value for this feed item.
     */
    @Override
    public final int hashCode() {
        return requireIdentifier().hashCode();
    }
}
