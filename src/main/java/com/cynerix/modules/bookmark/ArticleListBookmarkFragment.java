/*
 * Shows bookmarked articles from the t_article table as a list, relying on
 * BookmarkSyncListBaseFragment for loading and empty-state handling. The base class's adapter
 * calls onCreateViewHolder and onBindViewHolder here; each row holder gets this fragment as its
 * click listener. onClick opens ArticleDetailActivity with the row's bound position and a
 * show_only_bookmarked flag.
 */
package com.cynerix.modules.bookmark;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.article.ArticleDetailActivity;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.ImageLoaderUtils;

import java.text.DateFormat;

public class ArticleListBookmarkFragment extends BookmarkSyncListBaseFragment implements View.OnClickListener {

    /**
     * Pattern gives the full weekday name, a bullet, two-digit day, short month name and
     * four-digit year.
     */
    private DateFormat dateFormat = DateTimeUtils.getDateTimeFormat("EEEE \u2022 dd MMM yyyy");
    @Override
    public int getScreenTitle() {
        return R.string.notesNarticles;
    }

    @Override
    public String getSyncListTableName() {
        return "t_article";
    }

    @Override
    public Class getDetailActivityClass() {
        return ArticleDetailActivity.class;
    }

    @Override
    public void onBindViewHolder(BookmarkSyncListViewHolder holder, int position, Object item) {
        BookmarkSyncListViewHolder viewHolder = holder;
        // Items come from the t_article query named by getSyncListTableName, so each is cast to
        // ArticleData; any other type would throw ClassCastException.
        ArticleData data = (ArticleData) item;
        String id = data.getId();
        String articleTitle = data.getTitle();
        long startTimeMillis = data.getCreatedAt();
        String imageLink = data.getThumbnail();
        viewHolder.title.setText(articleTitle);
        // createdAt is a millisecond timestamp, which DateFormat.format accepts as a boxed Long.
        viewHolder.date.setText(dateFormat.format(startTimeMillis));
        viewHolder.id = id;
        viewHolder.description.setText(data.getDescription());
        // The same placeholder is shown while loading and when the image fails.
        ImageLoaderUtils.displayImage(imageLink, viewHolder.thumb, R.drawable.ic_plc_currentaffairs, R.drawable.ic_plc_currentaffairs);
    }

    @Override
    public BookmarkSyncListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_tuple, parent, false);
        return new BookmarkSyncListViewHolder(v, this);
    }

    @Override
    public void onClick(View view) {
        // The holder stores itself as the row view's tag in its constructor, so a null tag means
        // the click did not come from a row.
        BookmarkSyncListViewHolder viewHolder = (BookmarkSyncListViewHolder) view.getTag();
        if (viewHolder != null) {
            Intent intent = new Intent(getFragmentActivity(), getDetailActivityClass());
            intent.putExtra("in_pos", viewHolder.getBindPosition());
            intent.putExtra("show_only_bookmarked", true);
            startActivity(intent);
        }
    }
}
