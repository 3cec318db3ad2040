/*
 * Renders a list of e-book items through the project's RecyclerAdapter base, with one special row
 * kind: an item whose title is "ask a doubt" becomes an ask-doubt card whose tap calls the
 * ShareListener. getViewType picks the row kind, onCreateItemViewHolder inflates the matching
 * layout, and onBindItem fills the row, styling e-book rows by the adapter-wide expired and
 * purchased flags. The adapter passes itself to each EbookViewHolder, and its onClick expects the
 * clicked view's tag to hold that holder. Taps on unpurchased items are refused with an error
 * toast; otherwise both the tuple listener and the base item listener are told.
 */
package com.cynerix.modules.storefront.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.ToastType;

import com.cynerix.modules.basecomponent.RecyclerAdapter;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.storefront.model.EbookDownloadItem;
import com.cynerix.modules.storefront.model.EbookViewHolder;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.Logger;
import com.cynerix.utils.ToastHelper;

import java.util.List;

public class StorefrontEBooksListAdapter extends RecyclerAdapter<EbookDownloadItem, BaseViewHolder> implements
        View.OnClickListener {

    /**
     * Optional listener set through setOnTupleClickListener; onClick notifies it before the base
     * adapter's item listener.
     */
    public OnTupleClickListener itemClickListener;
    /**
     * Receives the constructor's validity argument unchanged; when true, every e-book row shows
     * the expired status and hides its action view.
     */
    public boolean expired;
    /**
     * When false, onClick refuses every tap with a toast, and onBindItem forces the action view
     * visible and hides the lock views.
     */
    public boolean purchased;
    /**
     * Called from the ask-doubt row's tap handler, never from e-book rows.
     */
    public ShareListener doubtListener;

    public StorefrontEBooksListAdapter(BaseActivity activity, ShareListener doubtListener, List<EbookDownloadItem> results, boolean
            validity, boolean purchased) {
        super(activity, results, -5);
        this.expired = validity;
        this.purchased = purchased;
        this.doubtListener = doubtListener;
    }

    /**
     * Same as the other constructor, but also forwards isShowAD to the base adapter.
     */
    public StorefrontEBooksListAdapter(BaseActivity activity, ShareListener doubtListener, List<EbookDownloadItem> results, boolean validity, boolean purchased
            , boolean isShowAD) {
        super(activity, results, -5, isShowAD);
        this.expired = validity;
        this.purchased = purchased;
        this.doubtListener = doubtListener;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {

        // Builds its own inflater from the activity rather than using the inflater passed in.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Any view type other than 2 gets the e-book layout, so only the value returned by
        // getViewType for the ask-doubt title selects the ask-doubt card.
        if (viewType == 2) {
            View v = layoutInflater.inflate(R.layout.ask_doubt_layout, parent, false);
            return new AskDoubtViewHolder(v);
        } else {
            View v = layoutInflater.inflate(R.layout.ebook_tuple, parent, false);
            return new EbookViewHolder(v, this);
        }
    }

    // 2 is the "ask a doubt" tuple, 1 an e-book tuple
    @Override
    public int getViewType(int index, EbookDownloadItem result) {
        // The match ignores case, so a title of "Ask A Doubt" also returns 2.
        if (result.getTitle().equalsIgnoreCase("ask a doubt")) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindItem(BaseViewHolder p, int index, EbookDownloadItem result, int viewType) {

        // Chooses the branch by holder class rather than by viewType, so it stays consistent with
        // the holder onCreateItemViewHolder built.
        if (p instanceof AskDoubtViewHolder) {
            AskDoubtViewHolder tuple = (AskDoubtViewHolder) p;
            // A new listener is set on each bind, replacing the previous one when the holder is
            // recycled.
            tuple.doubtLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doubtListener.onShareClicked();
                }
            });

        } else {
            // Every holder that is not an AskDoubtViewHolder is cast to EbookViewHolder, which
            // matches the two kinds onCreateItemViewHolder creates.
            EbookViewHolder eBookViewHolder = (EbookViewHolder) p;
            // Populate EBook Names
            eBookViewHolder.titleView.setText(result.getTitle());

            ImageLoader.load(result.getImageUrl(), eBookViewHolder.thumbnailView, 8);
            eBookViewHolder.bind(result);

            // In the non-expired branch the status label is hidden and the action view shown; the
            // expired branch only recolours and retexts the label without changing its visibility.
            if (expired) {
                eBookViewHolder.statusView.setTextColor(eBookViewHolder.statusView.getContext().getResources().getColor(R.color.adda_red));
                eBookViewHolder.statusView.setText(eBookViewHolder.titleView.getContext().getString(R.string.expired));
                eBookViewHolder.statusView.setAllCaps(false);
                eBookViewHolder.actionView.setVisibility(View.GONE);
            } else {
                eBookViewHolder.statusView.setAllCaps(true);
                eBookViewHolder.actionView.setVisibility(View.VISIBLE);
                eBookViewHolder.statusView.setVisibility(View.GONE);
            }

            // Not purchased: keep the action area visible, hide the lock label and icon
            if (!purchased) {
                // This block runs after the expiry block, so it overrides it: with expired true
                // and purchased false, the action view ends VISIBLE while the status label still
                // reads "expired".
                eBookViewHolder.actionView.setVisibility(View.VISIBLE);
                eBookViewHolder.lockLabelView.setAllCaps(true);
                eBookViewHolder.lockLabelView.setText(R.string.locked);
                eBookViewHolder.lockLabelView.setVisibility(View.GONE);
                eBookViewHolder.lockLabelView.setTextColor(eBookViewHolder.statusView.getContext().getResources().getColor(R.color.lg4));
                eBookViewHolder.lockIconView.setImageResource(R.drawable.ic_lock_small);
                eBookViewHolder.lockIconView.setVisibility(View.GONE);
            }

            // Logs each bound e-book item only when the app config enables logging.
            if (AppConfig.getInstance().isLoggingEnabled()) {
                Logger.d("sf_pack", result.toString());
            }
        }

    }

    public void setOnTupleClickListener(OnTupleClickListener tupleClickListener) {
        this.itemClickListener = tupleClickListener;
    }

    @Override
    public void onClick(View v) {

        // Nothing happens unless at least one of the two listeners is registered; the purchase
        // check comes only after that.
        if (itemClickListener != null || getItemClickListener() != null) {
            if (!purchased) {
                ToastHelper.show(getActivity(), getActivity().getResources().getString(R.string.purchase_the_product), ToastType.ERROR);
                return;
            }
            // The tag must hold an EbookViewHolder; a null tag ends the tap silently. When both
            // listeners are set, both fire, the tuple listener first.
            EbookViewHolder holder = (EbookViewHolder) v.getTag();
            if (holder != null) {
                if (itemClickListener != null) itemClickListener.onTupleClick(v, holder.getItemPosition(), holder.item);
                if (getItemClickListener() != null) getItemClickListener().onItemClick(v, holder.getItemPosition());
            }
        }
    }

    public interface OnTupleClickListener {
        void onTupleClick(View view, int position, EbookDownloadItem item);
    }


    public static class AskDoubtViewHolder extends BaseViewHolder {
        @BindView(R.id.rl_doubt)
        public RelativeLayout doubtLayout;

        public AskDoubtViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
