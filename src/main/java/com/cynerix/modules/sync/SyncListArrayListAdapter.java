/*
 * Base RecyclerView adapter for lists of sync items that can refresh a single row by item id.
 * notifyItemChangedById finds the first item with that id and notifies its adapter position,
 * adding one when an empty header type is set. The nested interfaces pass the adapter, view,
 * position, item and holder to click handlers.
 */
package com.cynerix.modules.sync;

import android.content.Context;
import android.view.View;

import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.utils.CollectionUtils;

import java.util.ArrayList;

public abstract class SyncListArrayListAdapter<T extends BaseSyncData, VH extends BaseViewHolder> extends ArrayListRecyclerViewAdapter<T, VH> {


    public SyncListArrayListAdapter(Context context, ArrayList list, int emptyHeaderType) {
        super(context, list, emptyHeaderType);
    }

    public SyncListArrayListAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    /**
     * A null id, an empty list or no match notifies nothing; e.g. a match at index 2 with a header
     * type other than -1 notifies position 3.
     */
    public void notifyItemChangedById(String id) {
        if (id != null) {
            ArrayList<T> list = (ArrayList<T>) getList();
            if (!CollectionUtils.isEmpty(list)) {
                int size = list.size();
                int position = -1;
                for (int i = 0; i < size; i++) {
                    if (id.equals(list.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    return;
                }
                if (getEmptyHeaderType() != -1) {
                    position++;
                }
                notifyItemChanged(position);
            }
        }
    }

    public static interface OnItemClickListener<T extends BaseSyncData, VH extends BaseViewHolder> {
        void onItemClick(SyncListArrayListAdapter parent, View view, int position, T data, VH vh);
    }

    public static interface OnItemLongClickListener<T extends BaseSyncData, VH extends BaseViewHolder> {
        void onItemLongClick(SyncListArrayListAdapter parent, View view, int position, T data, VH vh);
    }
}
