/*
 * Collects drawable resource ids under short names, for use with calls such as setImageResource.
 */
package com.obvotec.mileren.mileren;

/** Drawable resource ids (R.drawable; camelCase names map to snake_case files). */
public final class DrawableRes {
    /**
     * Each constant is a resource id, not a Drawable; it is resolved against the current resources
     * when it is set.
     */
    public static final int avatarBackground = R.drawable.avatar_background;
    public static final int backArrow = R.drawable.back_arrow;
    /**
     * Upper-case, camelCase and ic_ names all appear here. BOOKMARK_ON, bookmarkActive and
     * ic_bookmarked point at different files, so swapping one for another changes the image shown.
     */
    public static final int BOOKMARK_OFF = R.drawable.bookmark_off;
    public static final int BOOKMARK_ON = R.drawable.bookmark_on;
    public static final int bookmarkActive = R.drawable.bookmark_active;
    public static final int bookmarkInactive = R.drawable.bookmark_inactive;
    public static final int buttonBackground = R.drawable.button_background;
    public static final int chevronDown = R.drawable.chevron_down;
    public static final int chevronUp = R.drawable.chevron_up;
    public static final int ic_bookmark = R.drawable.ic_bookmark;
    public static final int ic_bookmarked = R.drawable.ic_bookmarked;
    public static final int ic_like = R.drawable.ic_like;
    public static final int ic_liked = R.drawable.ic_liked;
    /**
     * ICON_DEFAULT through ICON_QUEUED are five separate drawables; each name maps to the file of
     * the same name in lower case.
     */
    public static final int ICON_DEFAULT = R.drawable.icon_default;
    public static final int ICON_DELETE = R.drawable.icon_delete;
    public static final int ICON_DOWNLOADED = R.drawable.icon_downloaded;
    public static final int ICON_PROCESSING = R.drawable.icon_processing;
    public static final int ICON_QUEUED = R.drawable.icon_queued;
    public static final int iconApproved = R.drawable.icon_approved;
    public static final int iconRejected = R.drawable.icon_rejected;
    /**
     * LIKE_ON, likeActive and ic_liked are likewise three distinct drawables.
     */
    public static final int LIKE_OFF = R.drawable.like_off;
    public static final int LIKE_ON = R.drawable.like_on;
    public static final int likeActive = R.drawable.like_active;
    public static final int likeInactive = R.drawable.like_inactive;
    public static final int tilePlaceholder = R.drawable.tile_placeholder;
    public static final int userPlaceholder = R.drawable.user_placeholder;
}
