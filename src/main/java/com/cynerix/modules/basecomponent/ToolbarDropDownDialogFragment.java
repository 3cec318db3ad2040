/*
 * Shows a titled, scrollable pick-list as an animated dialog and reports the tapped item to its
 * host activity. newInstance packs the title, list and current choice into the arguments, onCreate
 * reads them back, and setupViews sizes the RecyclerView and fills it from them. A row tap flows
 * from the ItemAdapter's shared click listener through the fragment's wrapper listener to the
 * activity's listener, then starts the exit animation. The close button, backdrop, back key and a
 * pick all run animateOut, which dismisses the dialog when the card's out-animation ends.
 */
package com.cynerix.modules.basecomponent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.cynerix.app.databinding.FragmentDropDownToolbarBinding;

public class ToolbarDropDownDialogFragment extends BaseDialogFragment {

    private String title;
    /**
     * Filled from the "dataList" argument in onCreate; setupViews calls size() on it, so without
     * that argument it stays null and setupViews throws a NullPointerException.
     */
    private ArrayList<ItemData> items;
    /**
     * Set from the host activity in onActivityCreated; it may be null, so each use checks it
     * first.
     */
    private ItemSelectedListener listener;
    private FragmentDropDownToolbarBinding binding;
    /**
     * Only used to mark a row; it need not be the same instance as a list entry, since rows are
     * matched by their text.
     */
    private ItemData selectedItem;

    /**
     * The bundle keys written here must match those read back in onCreate.
     */
    public static ToolbarDropDownDialogFragment newInstance(String title, ArrayList<ItemData> list, ItemData currentlySelected) {
        ToolbarDropDownDialogFragment dialogFragment = new ToolbarDropDownDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelableArrayList("dataList", list);
        bundle.putParcelable("CURRENTLY_SELECTED", currentlySelected);

        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    private void onCloseClicked(View v) {
        dismissDropDown();
    }

    /**
     * A backdrop tap closes the drop-down the same way a pick does, but reports no item.
     */
    private void onBackdropClicked(View v) {
        dismissAfterSelection();
    }

    @Override
    public int getTitleRes() {
        return R.string.AC_Base;
    }

    /**
     * Runs the card and background exit animations together; only the card's animation has a
     * listener, so the dialog is dismissed when the card finishes.
     */
    private void animateOut() {
        Animation cardAnimation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.toolbar_drop_down_card_out);
        cardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        binding.card.startAnimation(cardAnimation);

        Animation animation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.toolbar_drop_down_bg_out);
        binding.background.startAnimation(animation);
    }

    /**
     * Uses binding, which setupViews assigns, so it must not run before the views are set up.
     */
    private void animateIn() {
        Animation cardAnimation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.toolbar_drop_down_card_in);

        binding.card.startAnimation(cardAnimation);

        Animation animation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.toolbar_drop_down_bg_in);
        binding.background.startAnimation(animation);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_drop_down_toolbar;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        binding = FragmentDropDownToolbarBinding.bind(view);

        binding.titleText.setText(title);

        final float maxHeight = Utils.getDimension(R.dimen.toolbar_drop_down_max_height);

        // Row height times item count is truncated by the int cast, then the bottom padding is
        // added; for example, a row height of 48 with 3 items gives 144, and padding 16 makes 160,
        // which stays under a maximum of 200.
        float listHeight = (int) (Utils.getDimension(R.dimen.toolbar_drop_down_row_height) * items.size()) + Utils.getDimension(R.dimen.toolbar_drop_down_bottom_padding);

        // The list never grows beyond the maximum drop-down height
        if (listHeight > maxHeight) {
            listHeight = maxHeight;
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Wraps the activity listener so that every pick also closes the drop-down, even when no
        // activity listener is set.
        final ItemAdapter itemAdapter = new ItemAdapter(getContext(), items, selectedItem, new ItemSelectedListener() {
            @Override
            public void onItemSelected(ItemData itemData) {

                if (listener != null) {
                    listener.onItemSelected(itemData);
                }
                dismissAfterSelection();
            }
        });

        binding.recyclerView.setAdapter(itemAdapter);

        // The computed height replaces the list's layout height, so a short list is only as tall
        // as its rows and a long one scrolls within the capped height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) listHeight);
        binding.recyclerView.setLayoutParams(params);
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.backdrop.setOnClickListener(this::onBackdropClicked);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement ItemSelectedListener, otherwise this cast throws a
        // ClassCastException.
        listener = (ItemSelectedListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme set here is what getTheme() returns when onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.DropDownDialogTheme);

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave these fields null.
            title = args.getString("TITLE");
            items = args.getParcelableArrayList("dataList");
            selectedItem = args.getParcelable("CURRENTLY_SELECTED");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back is overridden to play the exit animation instead of the default cancel, and the
        // dismissal follows from animateOut's listener.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                animateOut();
            }
        };

        // The entrance animation starts only once the dialog is shown, so its views are on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                animateIn();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animateOut();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                animateOut();
            }
        });


        return dialog;
    }

    /**
     * Both public close methods share animateOut, so outside callers close the drop-down with the
     * same exit animation.
     */
    public void dismissDropDown() {
        animateOut();
    }

    public void dismissAfterSelection() {
        animateOut();
    }

    public interface ItemSelectedListener {
        void onItemSelected(ItemData itemData);
    }


    /**
     * A row's data: a label shown as the title and an optional subtitle; the public constructor
     * sets only the label, so subTitle stays null and that row's subtitle view is hidden.
     */
    public static class ItemData implements Parcelable {
        String label;
        String subTitle;

        public ItemData(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The label is written first, then the subtitle, and the Parcel constructor reads them
            // in the same order, so any change must be made in both places.
            dest.writeString(this.label);
            dest.writeString(this.subTitle);
        }

        protected ItemData(Parcel in) {
            this.label = in.readString();
            this.subTitle = in.readString();
        }

        /**
         * Rebuilds items when the bundle's getParcelableArrayList and getParcelable read them
         * back.
         */
        public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel source) {
                return new ItemData(source);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };
    }


    /**
     * Binds ItemData rows and marks the one matching the selection, and a single click listener
     * serves all rows by reading the ItemData stored as each row's tag.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private List<ItemData> items;
        private ItemData selectedItem;
        private ItemSelectedListener listener;
        private LayoutInflater inflater;

        public ItemAdapter(Context context, List<ItemData> dataList, ItemData selectedItem, ItemSelectedListener listener) {
            this.items = dataList;
            this.selectedItem = selectedItem;
            this.listener = listener;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.toolbar_dropdown_list_item, parent, false);

            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ItemData item = items.get(position);
            // The tag carries the row's item to the shared clickListener and is reset on every
            // bind, so a recycled view reports its new item.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(clickListener);
            holder.titleView.setText(item.label);
            // A null subtitle hides the view rather than leaving text from a previously bound
            // item.
            if (item.subTitle != null) {
                holder.subTitleView.setText(item.subTitle);
                holder.subTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subTitleView.setVisibility(View.GONE);
            }

            // Cleared first because a recycled holder may still show the indicator from an earlier
            // row.
            holder.selectedIndicator.setVisibility(View.GONE);
            if (selectedItem != null) {
                // ItemData does not override equals, so this compares label and subtitle.
                if (TextUtils.equals(item.label, selectedItem.label) && TextUtils.equals(item.subTitle, selectedItem.subTitle)) {
                    holder.selectedIndicator.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected((ItemData) v.getTag());
                }
            }
        };

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView titleView;
            TextView subTitleView;
            View selectedIndicator;

            /**
             * Looks up the row's views once per holder, so binding only sets text and visibility.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                titleView = itemView.findViewById(com.razorpay.R.id.title);
                subTitleView = itemView.findViewById(R.id.sub_title);
                selectedIndicator = itemView.findViewById(R.id.selected_indicator);
            }
        }
    }
}
