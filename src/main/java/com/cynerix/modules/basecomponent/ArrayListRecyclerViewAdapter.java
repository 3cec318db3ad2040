/*
 * Base RecyclerView adapter over a List that can put one placeholder row before the items and one
 * after them, chosen by the header and footer type constants. Adapter positions are shifted by one
 * when a header is shown, and getItemViewType, onBindViewHolder and getViewPositionByItemPosition
 * each convert between adapter and list positions the same way. The final framework methods handle
 * the placeholders themselves and pass item rows to the abstract hooks with list positions. An
 * empty or null list shows no rows at all, not even the placeholders.
 */
package com.cynerix.modules.basecomponent;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Logger;

import java.util.List;

public abstract class ArrayListRecyclerViewAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private Context context;
    private List<T> list;
    /**
     * Whether the list given at construction or through swapData was non-empty
     */
    private boolean hasData;
    public static final int EMPTY_HEADER_TYPE_NONE = -1;
    public static final int EMPTY_HEADER_TYPE_TOOLBAR = -2;
    public static final int EMPTY_FOOTER_TYPE_NONE = -3;
    public static final int EMPTY_FOOTER_TYPE_TOOLBAR = -4;

    private int emptyHeaderType = EMPTY_HEADER_TYPE_NONE;// no header on top
    private int emptyFooterType = EMPTY_FOOTER_TYPE_NONE;// no footer on bottom

    public ArrayListRecyclerViewAdapter(Context context, List<T> list) {
        this(context, list, EMPTY_HEADER_TYPE_NONE, EMPTY_FOOTER_TYPE_NONE);
    }

    public ArrayListRecyclerViewAdapter(Context context, List<T> list, int emptyHeaderType, int emptyFooterType) {
        this.emptyHeaderType = emptyHeaderType;
        this.emptyFooterType = emptyFooterType;
        this.context = context;
        this.list = list;
        // hasData is set here and in swapData. A list that is empty or null keeps the adapter
        // at zero rows.
        hasData = CollectionUtils.isNotEmpty(this.list);
    }

    public ArrayListRecyclerViewAdapter(Context context, List<T> list, int emptyHeaderType) {
        // -3 is EMPTY_FOOTER_TYPE_NONE, so this constructor shows no footer.
        this(context, list, emptyHeaderType, -3);
    }


    public void setEmptyHeaderType(int emptyHeaderType) {
        this.emptyHeaderType = emptyHeaderType;
    }

    public int getEmptyHeaderType() {
        return emptyHeaderType;
    }

    public void updateData(T item) {
        // indexOf matches by equals, so item may be a new object equal to the stored one; only the
        // first match is replaced, and an item not in the list is ignored.
        int postion = getList().indexOf(item);
        if (postion >= 0) {
            //update local data
            getList().set(postion, item);
            //update UI, items are shifted by one when a header is shown
            notifyItemChanged(emptyHeaderType == EMPTY_HEADER_TYPE_NONE ? postion : postion + 1);
        }
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        // Both checks are needed: hasData is only recomputed by the constructor and swapData, so
        // items added straight to a list that was empty when given show nothing until swapData.
        // Example: header shown, no footer, 3 items gives 4 rows.
        if (hasData && CollectionUtils.isNotEmpty(list)) {
            int header = emptyHeaderType == EMPTY_HEADER_TYPE_NONE ? 0 : 1;
            int footer = emptyFooterType == EMPTY_FOOTER_TYPE_NONE ? 0 : 1;
            count = list.size() + header + footer;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // -111 marks the no-data case; getItemCount is then zero, so the RecyclerView does not
        // normally ask.
        int viewType = -111;
        if (!hasData || CollectionUtils.isEmpty(list)) {
            return viewType;
        }
        if (emptyHeaderType != EMPTY_HEADER_TYPE_NONE) {
            if (position == 0) {
                //emptyType
                return emptyHeaderType;
            } else {
                position -= 1;
            }
        }
        // After the header shift, the row just past the last item is the footer; with 3 items and
        // a header, adapter position 4 becomes 3 and matches list.size().
        if (emptyFooterType != EMPTY_FOOTER_TYPE_NONE && position == list.size()) {
            //emptyType
            return emptyFooterType;
        } else {
            return getItemViewType(position, getList().get(position));
        }
    }

    /**
     * Override to return per-item view types; it gets the list position, not the adapter position.
     * The types returned must differ from the negative placeholder constants, which
     * onCreateViewHolder handles itself.
     */
    public int getItemViewType(int position, T type) {
        return super.getItemViewType(position);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        VH viewHolder;
        if (viewType == EMPTY_HEADER_TYPE_TOOLBAR) {
            View itemView = layoutInflater
                    .inflate(R.layout.toolbar_size_replacement, parent, false);
            viewHolder = (VH) new BaseViewHolder(itemView);
        } else if (viewType == EMPTY_FOOTER_TYPE_TOOLBAR) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.footer_toolbar_replacement, parent, false);
            viewHolder = (VH) new BaseViewHolder(itemView);
        } else {
            viewHolder = onCreateViewHolder(parent, viewType, layoutInflater);
        }
        return viewHolder;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int viewType = getItemViewType(position);

        if (AppConfig.getInstance().isDebug()) {
            Logger.d("ALRecyclerViewAdapter", "#List onBindViewHolder :------------------ count : " + getList().size() + " Position: " + position + " viewType :" + viewType);
        }

        // Because of short-circuit evaluation, --position runs only when a header is shown,
        // turning the adapter position into a list position; a result of -1 means the header row,
        // which is skipped like the toolbar placeholders. Example: with a header, adapter position
        // 2 binds list item 1.
        if ((viewType == EMPTY_HEADER_TYPE_TOOLBAR || viewType == EMPTY_FOOTER_TYPE_TOOLBAR) ||
                (emptyHeaderType != EMPTY_HEADER_TYPE_NONE && --position == -1)) {
            //skip onbind
        } else {
            T t = list.get(position);
            holder.setBindPosition(position);
            onBindViewHolder(holder, position, t, getItemViewType(position, t));
        }

    }

    /**
     * Binds a list item to its view holder.
     *
     * @param holder   View holder to bind your view.
     * @param position Position of the item in the list.
     * @param t        Item at that position
     */
    public abstract void onBindViewHolder(VH holder, int position, T t, int viewType);

    /**
     * Replaces the list and redraws every row. hasData is recomputed here.
     */
    public void swapData(List<T> list) {
        this.list = list;
        hasData = CollectionUtils.isNotEmpty(this.list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Converts a list index to an adapter position, for example item 2 is row 3 when a header is
     * shown; a footer needs no shift since it comes after the items.
     */
    public int getViewPositionByItemPosition(int position) {
        if (emptyHeaderType != EMPTY_HEADER_TYPE_NONE)
            return position + 1;
        else
            return position;
    }

    public void notifyItemChangedByItemPosition(int position) {
        notifyItemChanged(getViewPositionByItemPosition(position));
    }
}
