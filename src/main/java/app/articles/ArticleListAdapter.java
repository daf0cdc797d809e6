/*
 * Shows a list of rss Article items in a RecyclerView and opens the tapped one in HTMLActivity.
 * onCreateViewHolder inflates one row layout and wraps it in an ArticleViewHolder, which looks up
 * the title, description, creator and date views once. onBindViewHolder fills those views from the
 * article at the bound position and sets click listeners on the description and on the whole row.
 * Both listeners end in openArticle, which sends the article link to HTMLActivity as the "URL"
 * extra. The article list and Context are fixed at construction and shared by every method.
 */
package app.articles;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.HTMLActivity;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rss.Article;

public final class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    /**
     * Looks up the four child views once per inflated row, so each later bind reuses them instead
     * of searching the layout again.
     */
    public static final class ArticleViewHolder extends RecyclerView.ViewHolder {

        /**
         * rootView is the row itself and is what receives the whole-row click listener in
         * onBindViewHolder.
         */
        private View rootView;
        private View containerView;
        private final TextView titleView;
        private final HtmlTextView descriptionView;
        private final TextView creatorView;
        private final TextView dateView;

        public ArticleViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.rootView = view;
            this.containerView = view;

            // If the row layout lacks one of these ids, the view stays null and the
            // Intrinsics.checkNotNull calls in onBindViewHolder fail at bind time.
            titleView = rootView.findViewById(ViewIds.articleTitle);
            descriptionView = rootView.findViewById(ViewIds.articleDescription);
            creatorView = rootView.findViewById(ViewIds.articleCreator);
            dateView = rootView.findViewById(ViewIds.articleDate);

        }

        public final TextView getCreatorView() {
            return creatorView;
        }

        public final TextView getDateView() {
            return dateView;
        }

        public final HtmlTextView getDescriptionView() {
            return descriptionView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final View getRootView() {
            return rootView;
        }
    }

    /**
     * Kept as passed in, with no copy, so getItemCount and every bind read the caller's current
     * list.
     */
    private final ArrayList<Article> articles;
    /**
     * Used only by openArticle to build and start the HTMLActivity intent.
     */
    private final Context context;

    public ArticleListAdapter(ArrayList<Article> articles, Context context) {
        Intrinsics.checkNotNullParameter(articles, "articles");
        Intrinsics.checkNotNullParameter(context, "context");
        this.articles = articles;
        this.context = context;
    }

    /**
     * Takes the adapter explicitly, as "this$0", so the lambda in onBindViewHolder can route a
     * description tap to openArticle for its position.
     */
    private static final void onDescriptionClick(ArticleListAdapter recyclerViewAdapter, int i, View view) {
        Intrinsics.checkNotNullParameter(recyclerViewAdapter, "this$0");
        recyclerViewAdapter.openArticle(i);
    }

    /**
     * Same routing as onDescriptionClick, but for a tap anywhere on the row.
     */
    private static final void onOpenClick(ArticleListAdapter recyclerViewAdapter, int i, View view) {
        Intrinsics.checkNotNullParameter(recyclerViewAdapter, "this$0");
        recyclerViewAdapter.openArticle(i);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder articleViewHolder, int i) {
        Intrinsics.checkNotNullParameter(articleViewHolder, "holder");

        TextView textView = articleViewHolder.getTitleView();
        Intrinsics.checkNotNull(textView);
        Object article = this.articles.get(i);
        Intrinsics.checkNotNull(article);
        textView.setText(((Article)article).getTitle());

        // HtmlTextView is a TextView, so the description first gets the raw text through setText,
        // like the other fields.
        textView = articleViewHolder.getDescriptionView();
        Intrinsics.checkNotNull(textView);
        article = this.articles.get(i);
        Intrinsics.checkNotNull(article);
        textView.setText(((Article)article).getDescription());

        textView = articleViewHolder.getDateView();
        Intrinsics.checkNotNull(textView);
        article = this.articles.get(i);
        Intrinsics.checkNotNull(article);
        textView.setText(((Article)article).formatedDate());

        textView = articleViewHolder.getCreatorView();
        Intrinsics.checkNotNull(textView);
        article = this.articles.get(i);
        Intrinsics.checkNotNull(article);
        textView.setText(((Article)article).getCreator());

        HtmlTextView desc = articleViewHolder.getDescriptionView();
        Intrinsics.checkNotNull(desc);
        if(desc != null) {
            // The description has its own listener, so a tap on it also opens the article, the
            // same way a tap elsewhere on the row does.
            articleViewHolder.getDescriptionView().setOnClickListener((view1) -> {
                onDescriptionClick(this, i, view1);
            });
            article = this.articles.get(i);
            Intrinsics.checkNotNull(article);
            String description = ((Article)article).getDescription();
            // A null description is not passed to setHtml, so the view keeps what the earlier
            // setText left; otherwise the HTML rendering replaces the plain text.
            if (description != null) {
                articleViewHolder.getDescriptionView().setHtml(description);
            }
        }

        // The lambda captures i as it was at bind time, so a tap on row 3 calls openArticle(3).
        articleViewHolder.getRootView().setOnClickListener((view2) -> {
            onOpenClick(this, i, view2);
        });
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        var view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.articleItem, viewGroup, false);
        Intrinsics.checkNotNull(view);
        var viewHolder = new ArticleViewHolder(view);


        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is now, so an empty list shows no rows.
        return this.articles.size();
    }

    /**
     * Reads the link of article i, for example i = 0 reads articles.get(0).getLink(), and starts
     * HTMLActivity with it under the "URL" key; a null link is passed on unchanged.
     */
    public final void openArticle(int i) {
        Object article = this.articles.get(i);
        Intrinsics.checkNotNull(article);
        String articleUrl = ((Article)article).getLink();
        Intent browserIntent = new Intent(context, HTMLActivity.class);
        browserIntent.putExtra("URL", articleUrl);
        context.startActivity(browserIntent);
    }
}
