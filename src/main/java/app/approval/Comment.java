/*
 * Holds one comment's author, text and date, read only through getters; CommentsAdapter shows a
 * null date as empty text.
 */
package app.approval;

import java.util.Date;

public final class Comment {
    private String author;

    private Date date;

    private String text;

    public final Date getDate() {
        return this.date;
    }

    public final String getText() {
        return this.text;
    }

    public final String getAuthor() {
        return this.author;
    }
}
