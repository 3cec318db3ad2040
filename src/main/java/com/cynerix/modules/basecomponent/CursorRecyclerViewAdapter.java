/*
 * Base RecyclerView adapter over a database Cursor, with the same optional header and footer
 * placeholder rows as the list adapter, shifting adapter positions by one when a header shows. The
 * cursor's position is shared state: getItemId, getItemViewType and onBindViewHolder each move it
 * before reading, and subclasses read the current row only inside the hooks they are given. A
 * DataSetObserver on the current cursor keeps cursorValid in step with it and redraws the list on
 * change. swapCursor moves that observer between cursors, and changeCursor also closes the one it
 * replaces.
 */
package com.cynerix.modules.basecomponent;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;

public abstract class CursorRecyclerViewAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int EMPTY_HEADER_TYPE_NONE = -1;
    public static final int EMPTY_HEADER_TYPE_TOOLBAR = -2;
    public static final int EMPTY_FOOTER_TYPE_NONE = -3;
    public static final int EMPTY_FOOTER_TYPE_TOOLBAR = -4;
    /**
     * Returned by getItemViewType when there is no usable cursor.
     */
    public static final int VIEW_TYPE_NONE = -111;
    private Context context;
    private Cursor cursor;
    private DataSetObserver dataSetObserver;
    /**
     * False with no cursor or after the cursor reported invalidation; the adapter then shows no
     * rows.
     */
    private boolean cursorValid;
    private int idColumnIndex;
    private int emptyHeaderType = EMPTY_HEADER_TYPE_NONE;// no header on top
    private int emptyFooterType = EMPTY_FOOTER_TYPE_NONE;// no footer on bottom

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this(context, cursor, EMPTY_HEADER_TYPE_NONE);
    }

    public CursorRecyclerViewAdapter(Context context, Cursor c, int emptyHeaderType) {
        this(context, c, emptyHeaderType, EMPTY_FOOTER_TYPE_NONE);
    }

    public CursorRecyclerViewAdapter(Context context, Cursor c, int emptyHeaderType, int emptyFooterType) {
        this.emptyHeaderType = emptyHeaderType;
        this.emptyFooterType = emptyFooterType;
        this.context = context;
        this.cursor = c;
        cursorValid = cursor != null;
        // getColumnIndex gives -1 when the cursor has no _id column, whereas swapCursor insists on
        // one.
        idColumnIndex = cursorValid ? this.cursor.getColumnIndex("_id") : -1;
        this.dataSetObserver = new CursorObserver();
        if (cursor != null) {
            cursor.registerDataSetObserver(this.dataSetObserver);
        }
    }

    public void setEmptyHeaderType(int emptyHeaderType) {
        this.emptyHeaderType = emptyHeaderType;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Binds the row the cursor has been moved to.
     * Implement this to your view holder to do your binding.
     *
     * @param holder View holder to bind your view.
     * @param pos    Position of the row in the cursor.
     * @param cursor Cursor value always valid within this method
     */
    public abstract void onBindViewHolder(VH holder, int pos, Cursor cursor, int viewType);

    /**
     * Method is called to create a view holder
     *
     * @param parent ViewGroup
     * @param layoutInflater LayoutInflater
     * @return View holder for a view
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater);

    @Override
    public int getItemCount() {
        // Unlike the list adapter, a valid but empty cursor still shows its header and footer
        // rows. Example: header, footer and 3 rows give 5.
        if (cursorValid) {
            int header = emptyHeaderType == EMPTY_HEADER_TYPE_NONE ? 0 : 1;
            int footer = emptyFooterType == EMPTY_FOOTER_TYPE_NONE ? 0 : 1;
            int count = header + footer;
            if (cursor != null) {
                count += cursor.getCount();
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (cursor == null) return 0;
        // Placeholders get fixed ids, Long.MIN_VALUE for the header and Long.MAX_VALUE for the
        // footer, so the two stay apart under stable ids.
        if (emptyHeaderType != EMPTY_HEADER_TYPE_NONE) {
            if (position == 0) {
                //0 is for this item;
                return Long.MIN_VALUE;
            } else {
                position -= 1;
            }
        }
        if (emptyFooterType != EMPTY_FOOTER_TYPE_NONE && position == cursor.getCount()) {
            return Long.MAX_VALUE;
        }
        // Reads the _id column of the row, which idColumnIndex must point to.
        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumnIndex);
        }
        return 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored: any call, even with false, turns stable ids on.
        super.setHasStableIds(true);
    }

    /**
     * Override for per-row view types; the cursor is already on the row at this position, which is
     * the cursor position, not the adapter position.
     */
    public int getItemViewType(int position, Cursor cursor) {
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemViewType(int position) {
        if (!cursorValid || cursor == null) return VIEW_TYPE_NONE;
        if (emptyHeaderType != EMPTY_HEADER_TYPE_NONE) {
            if (position == 0) {
                //emptyType
                return emptyHeaderType;
            } else {
                position -= 1;
            }
        }
        if (emptyFooterType != EMPTY_FOOTER_TYPE_NONE && position == cursor.getCount()) {
            //emptyType
            return emptyFooterType;
        } else if (cursor.moveToPosition(position)) {
            return getItemViewType(position, cursor);
        } else {
            // Reached when the RecyclerView asks for a position past the cursor's rows, i.e. the
            // count it saw no longer matches the cursor.
            throw new IllegalStateException("couldn't move cursor to position " + position + " :: " + cursor.getCount());
        }

    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_HEADER_TYPE_TOOLBAR) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.toolbar_size_replacement, parent, false);
            return (VH) new BaseViewHolder(itemView);
        } else if (viewType == EMPTY_FOOTER_TYPE_TOOLBAR) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.footer_toolbar_replacement, parent, false);
            return (VH) new BaseViewHolder(itemView);
        } else {
            return onCreateViewHolder(parent, viewType, LayoutInflater.from(getContext()));
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == EMPTY_HEADER_TYPE_TOOLBAR || viewType == EMPTY_FOOTER_TYPE_TOOLBAR) {
            //toolbar placeholders have nothing to bind
            return;
        }
        // Example: with a header, adapter position 3 binds cursor row 2.
        if (emptyHeaderType != EMPTY_HEADER_TYPE_NONE) {
            position -= 1;
        }
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The move is made again here, after the header shift, so the cursor sits on this row when
        // the subclass hook reads it.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        //set the position to view holder
        holder.setBindPosition(position);
        onBindViewHolder(holder, position, cursor, viewType);
    }

    public void changeCursor(Cursor cursor) {
        // The replaced cursor is closed here; call swapCursor instead to keep it open and close it
        // yourself.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Context getContext() {
        return context;
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing and returns null, so changeCursor does not
        // close a cursor still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && dataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
            // Throws IllegalArgumentException when the new cursor has no _id column.
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            cursorValid = true;
            notifyDataSetChanged();
        } else {
            idColumnIndex = -1;
            cursorValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    private class CursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // onChanged follows a change in the cursor's data, for example a requery, making it
            // usable again.
            cursorValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // After a deactivate or close, getItemCount gives 0 until the cursor changes again or
            // is swapped.
            cursorValid = false;
            notifyDataSetChanged();
        }
    }

}
