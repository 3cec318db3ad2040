package com.cynerix.modules.basecomponent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import java.util.List;

/**
 * A list adapter of the screens that host it (the storefront e-book list): the items of a list
 * under an optional header row, with their view types, binding and item clicks and long clicks
 * handed to the host's listeners by list position. Header type -2 is the toolbar-high row of
 * {@link ArrayListRecyclerViewAdapter}, -5 a row as high as the group-filter bar laid over the list.
 */
public abstract class RecyclerAdapter<T, VH extends BaseViewHolder> extends ArrayListRecyclerViewAdapter<T, VH>
        implements View.OnLongClickListener {

    public static final int HEADER_TYPE_FILTER = -5;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private final BaseActivity activity;
    private final boolean showAd;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public RecyclerAdapter(BaseActivity activity, List<T> items, int headerType) {
        this(activity, items, headerType, false);
    }

    public RecyclerAdapter(BaseActivity activity, List<T> items, int headerType, boolean showAd) {
        super(activity, items, headerType);
        this.activity = activity;
        this.showAd = showAd;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /** Whether the host asked for the compact rows of its native screen. */
    public boolean isShowAd() {
        return showAd;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        if (viewType == HEADER_TYPE_FILTER) {
            Space space = new Space(parent.getContext());
            int height = (int) (48 * parent.getResources().getDisplayMetrics().density);
            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            @SuppressWarnings("unchecked") VH holder = (VH) new BaseViewHolder(space);
            return holder;
        }
        return onCreateItemViewHolder(parent, viewType, inflater);
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    @Override
    public final int getItemViewType(int position, T item) {
        return getViewType(position, item);
    }

    public int getViewType(int index, T item) {
        return 0;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, T item, int viewType) {
        onBindItem(holder, position, item, viewType);
    }

    public abstract void onBindItem(VH holder, int index, T item, int viewType);

    public T getItem(int position) {
        return getList().get(position);
    }

    public List<T> getItems() {
        return getList();
    }

    public void setItems(List<T> items) {
        swapData(items);
    }

    public int getHeaderType() {
        return getEmptyHeaderType();
    }

    public void setHeaderType(int headerType) {
        setEmptyHeaderType(headerType);
    }

    /** Redraws the item at that list position (the id names the item for the caller). */
    public void updateItem(String id, int position) {
        notifyItemChangedByItemPosition(position);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /** A long press on a row whose tag is its holder goes to the host with the row's list position. */
    @Override
    public boolean onLongClick(View view) {
        if (itemLongClickListener == null || !(view.getTag() instanceof BaseViewHolder)) {
            return false;
        }
        itemLongClickListener.onItemLongClick(view, ((BaseViewHolder) view.getTag()).getBindPosition());
        return true;
    }
}
