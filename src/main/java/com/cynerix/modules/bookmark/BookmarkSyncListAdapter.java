/*
 * Generic list adapter for bookmark screens that hands view holder creation and binding to a
 * BookmarkItemViewCreator, such as BookmarkSyncListBaseFragment, while
 * ArrayListRecyclerViewAdapter holds the items.
 */
package com.cynerix.modules.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.basecomponent.BaseViewHolder;

import java.util.List;

public class BookmarkSyncListAdapter<T> extends ArrayListRecyclerViewAdapter<T,BaseViewHolder> {


    private BookmarkItemViewCreator viewCreator;

    public BookmarkSyncListAdapter(Context context, List<T> items, BookmarkItemViewCreator viewCreator) {
        super(context, items, -2, -4);
        this.viewCreator = viewCreator;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, T item, int resId) {
        // Holders of any other BaseViewHolder type are left unbound.
        if (holder instanceof BookmarkSyncListViewHolder) {
         viewCreator.onBindViewHolder((BookmarkSyncListViewHolder) holder,position,item);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return viewCreator.onCreateViewHolder(parent,viewType);
    }

    /**
     * Implementers build and fill rows; T is the item type the list holds.
     */
    public interface BookmarkItemViewCreator<T> {
        BookmarkSyncListViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
        void onBindViewHolder(BookmarkSyncListViewHolder bookmarkSyncListViewHolder, int position, T item);
    }
}
