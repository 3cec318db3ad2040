/*
 * Lists bookmarked current-affair items for the shared bookmark list base fragment. It supplies
 * the screen title, the "t_ca" table name and the detail screen. It inflates one row layout per
 * holder and binds each CurrentAffairData's title, description, id and thumbnail into that row.
 * Every holder is built with this fragment as its click listener, so a row tap arrives in onClick,
 * which opens the detail screen at that holder's bound position.
 */
package com.cynerix.modules.bookmark;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.currentaffair.CurrentAffairDetailActivity;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.utils.ImageLoaderUtils;

public class CurrentAffairBookmarkListFragment extends BookmarkSyncListBaseFragment implements
    View.OnClickListener {

    @Override public int getScreenTitle() {
        return R.string.current_affairs;
    }

    @Override public String getSyncListTableName() {
        return "t_ca";
    }

    @Override public Class getDetailActivityClass() {
        return CurrentAffairDetailActivity.class;
    }

    /**
     * The object is cast straight to CurrentAffairData, so for this table the base fragment must
     * only pass items of that type. A different type throws ClassCastException during binding.
     */
    @Override public void onBindViewHolder(BookmarkSyncListViewHolder viewHolder, int position,
        Object object) {
        CurrentAffairData data = (CurrentAffairData) object;
        String id = data.getId();
        String itemTitle = data.getTitle();
        String imgUrl = data.getThumbnail();
        viewHolder.title.setText(itemTitle);
        viewHolder.id = id;
        viewHolder.description.setText(data.getDescription());
        ImageLoaderUtils
            .displayImage(imgUrl, viewHolder.thumb, R.drawable.ic_plc_currentaffairs, R.drawable.ic_plc_currentaffairs);

    }

    @Override
    public BookmarkSyncListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.current_affair_tuple, viewGroup, false);
        BookmarkSyncListViewHolder viewHolder = new BookmarkSyncListViewHolder(itemView, this);
        return viewHolder;
    }

    @Override public void onClick(View v) {
        // The holder is read from the clicked view's tag, and a view without a tag is ignored. The
        // bound position is passed as "in_pos", and "show_only_bookmarked" is always set to true
        // for this list.
        BookmarkSyncListViewHolder holder = (BookmarkSyncListViewHolder) v.getTag();
        if (holder != null) {
            Intent intent = new Intent(getFragmentActivity(), getDetailActivityClass());
            intent.putExtra("in_pos", holder.getBindPosition());
            intent.putExtra("show_only_bookmarked", true);
            startActivity(intent);
        }
    }
}
