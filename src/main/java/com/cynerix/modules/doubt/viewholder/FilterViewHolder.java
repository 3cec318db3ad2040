/*
 * Draws a horizontal row of toggleable filter chips from the model's topic filter tags and shows
 * the number selected in place of the filter icon. When the model has no tags, bind seeds them
 * from CloudKeyProvider.getFilterList(null) with every value false and stores the map back on the
 * model. A chip tap flips that chip's entry in the shared map, restyles the chip, recounts the
 * selections and posts a "doubt_filter_update" event. The icon opens the full filter screen. A
 * one-time tip can play over the chip row while filter_ftue is still true.
 */
package com.cynerix.modules.doubt.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.ui.DoubtFragment;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.cynerix.utils.ToastHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cynerix.widget.tourguide.ToolTip;

import com.cynerix.widget.tourguide.Overlay;
import com.cynerix.widget.tourguide.TourGuide;

public class FilterViewHolder extends PendingPostViewHolder {

    @BindView(R.id.item_container)
    public LinearLayout listContainer;
    @BindView(R.id.filter_txt)
    public TextView filterText;

    @BindView(R.id.filter_icon)
    public View filterIcon;
    @BindView(R.id.filter_topic)
    public TextView filter_topic;
    @BindView(R.id.scroll_view)
    public View scrollView;
    /**
     * Position fixed at construction; it is sent with filter events and the filter screen call,
     * not the position passed to bind.
     */
    public final int position;
    public TourGuide tourGuide;



    public FilterViewHolder(BaseActivity activity, View view, DoubtActionListener doubtActionListener, final int position) {
        super(activity, view, doubtActionListener);
        this.position = position;
        ButterKnife.bind(this, view);

    }


    @Override
    public void bind(DoubtDataModel doubtDataModel,int position) {
        super.bind(doubtDataModel,position);
        LinkedHashMap<String, Boolean> filterMap = doubtDataModel.getTopicData().getFilterTags();
        // Chips are rebuilt from scratch on every bind; clearing first keeps a reused holder from
        // stacking the previous model's chips.
        listContainer.removeAllViews();

        // A null or empty tag map is replaced by one built from the default list with every entry
        // unselected, and saved on the model so later taps edit that same map.
        if (filterMap == null || filterMap.size() == 0) {
            List<String> filterList = CloudKeyProvider.getFilterList(null);
            filterMap = new LinkedHashMap<>();

            for (String filter : filterList) {
                filterMap.put(filter, false);
            }
            doubtDataModel.getTopicData().setFilterTags(filterMap);
        }
        filter_topic.setText(activity.getResources().getString(R.string.filter_by_topic));
        int selectedFilter = 0;
        int index = 0;

        // The map is a LinkedHashMap, so chips appear in the order in which the keys were
        // inserted.
        for (Map.Entry<String, Boolean> entry : filterMap.entrySet()) {
            TextView textView = new TextView(activity);
            textView.setHeight((int) Utils.dpToPx(32.0F));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(filterClickListener);
            textView.setTextColor(activity.getResources().getColor(R.color.adda_black));
            textView.setPadding((int) Utils.dpToPx(12.0F), 0, (int) Utils.dpToPx(12.0F), 0);
            String key = entry.getKey();
            // Keys containing "__" show only the second piece of the split; for example
            // "math__Algebra" displays "Algebra". The full key is kept in the id1 tag.
            if (!TextUtils.isEmpty(key) && key.contains("__")) {
                key = key.split("__")[1];
            }
            textView.setText(key);
            if (entry.getValue()) {
                selectedFilter++;
            }
            styleFilterChip(textView, entry.getValue());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first chip gets a 16 left and 6 right margin, the last chip 6 and 16, and the
            // others 6 on each side; these are raw pixel values. With a single entry only the
            // first-chip case applies, giving 16 and 6.
            if (index == 0) {
                params.setMargins(16, 0, 6, 0);
            } else if (index == filterMap.size() - 1) {
                params.setMargins(6, 0, 16, 0);

            } else {
                params.setMargins(6, 0, 6, 0);
            }
            textView.setLayoutParams(params);
            // The full key and the selected state are stored on the view so that
            // filterClickListener can toggle it without looking up its position.
            textView.setTag(R.string.id1, entry.getKey());
            textView.setTag(R.string.id2, entry.getValue());
            listContainer.addView(textView);
            index++;
        }
        updateFilterCount(selectedFilter);

        // The filter tip plays only for topic id "-25", when filter_ftue is still true (default
        // true) and is_ftue_s is false (default false).
        if (TimeLineUtils.textsEqual(doubtDataModel.getTopicData().getId(), "-25")) {
            if (MainApp.getInstance().getBoolean("filter_ftue", true))
            {
                if (!MainApp.getInstance().getBoolean("is_ftue_s", false)) {
                    showFilterFtue();
                }

            }
        }

    }

    @OnClick({R.id.filter_icon})
    public void onFilterClick() {
        Analytics.trackEvent("doubt_filter", "filter_btn_clicked",position);
        // Audio is paused and stopped, and a pause event is posted, before the filter screen
        // opens, so nothing keeps playing behind it.
        AudioPlayerManager.getInstance().pause();
        AudioPlayerManager.getInstance().stop();
        MainApp.getInstance().getEventDispatcher().post("doubt_pause_player", null);
        CloudKeyProvider.openFilter(this.activity,dataModel.getTopicData().getFilterCategory(),dataModel.getTopicData().getFilterTags(),this.position);
    }

    /**
     * Zero shows the plain icon; any other count hides the icon and shows the number instead, for
     * example 3 shows "3".
     */
    public final void updateFilterCount(int selectedFilter) {
        if (selectedFilter == 0) {
            filterIcon.setVisibility(View.VISIBLE);
            filterText.setVisibility(View.GONE);
        } else {
            filterIcon.setVisibility(View.GONE);
            filterText.setVisibility(View.VISIBLE);
            filterText.setText("" + selectedFilter);
        }


    }

    /**
     * Created with the holder but reads dataModel at click time, so each tap works on the map of
     * the currently bound model.
     */
    public View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checked before any change, so offline taps leave both the chip and the map
            // untouched.
            if( !Utils.isNetworkAvailable())
            {
                ToastHelper.show( activity, activity.getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                return;
            }

            TextView tView = (TextView) v;
            String tag = (String) v.getTag(R.string.id1);
            boolean value = (Boolean) v.getTag(R.string.id2);
            // This is the same map object held by the model, so the put updates the model
            // directly; the view's id2 tag is flipped to match so that the next tap toggles it
            // back.
            HashMap<String, Boolean> filterMap = dataModel.getTopicData().getFilterTags();
            filterMap.put(tag, !value);
            styleFilterChip(tView, !value);
            tView.setTag(R.string.id2, !value);
            // The count covers the whole map rather than adjusting by one. For example, with two
            // chips selected, tapping one of them off recounts to 1.
            int count = 0;
            for (Map.Entry<String, Boolean> entry : filterMap.entrySet()) {
                if (entry.getValue()) {
                    count++;
                }
            }
            updateFilterCount(count);


            MainApp.getInstance().getEventDispatcher().post("doubt_pause_player", null);
            // The payload is Pair(position, Pair(filter category, whole map)), sent after the
            // pause event.
            MainApp.getInstance().getEventDispatcher().post("doubt_filter_update", Pair.create(position,Pair.create(dataModel.getTopicData().getFilterCategory(),filterMap)));
        }
    };

    public final void styleFilterChip(TextView tView, boolean value) {
        if (value) {
            tView.setBackground(activity.getResources().getDrawable(R.drawable.bg_with_blue));
            tView.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            tView.setBackground(activity.getResources().getDrawable(R.drawable.white_bg));
            tView.setTextColor(activity.getResources().getColor(R.color.adda_black));
        }
    }

    /**
     * Shows the tip only while the activity is a running HomeActivity whose current fragment is a
     * visible DoubtFragment.
     */
    public final void showFilterFtue() {
        BaseActivity homeActivity = activity;
        if (homeActivity instanceof HomeActivity && activity.isRunning()) {
            Fragment fragment = ((HomeActivity) homeActivity).getCurrentFragment();
            if (fragment instanceof DoubtFragment && fragment.isVisible()) {
                // filter_ftue is set to false before the tip is built, so each later bind skips it
                // even if the tip is never tapped.
                MainApp.getInstance().putBoolean("filter_ftue", false);

                final ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ftue_tip_right_point, null);
                ((TextView) view.findViewById(R.id.ftue_desc)).setText(activity.getResources().getString(R.string.you_can_now_use_filters_to_get_filtered_post));
                view.findViewById(R.id.txt_gotit).setVisibility(View.GONE);
                // A transparent overlay with zero hole padding; tapping either the overlay or the
                // tip view runs dismissListener.
                final Overlay overlay = new Overlay();
                overlay.setBackgroundColor(Utils.getColor(R.color.transparent));
                overlay.setHolePadding(0);
                overlay.setOnClickListener(dismissListener);
                tourGuide = TourGuide.from(activity);
                final ToolTip toolTip = new ToolTip();
                toolTip.setCustomView(view);
                toolTip.setShadow(false);
                tourGuide.setToolTip(toolTip);
                tourGuide.setOverlay(overlay);
                tourGuide.playOn(listContainer);
                view.setOnClickListener(dismissListener);
            }
        }
    }

    /**
     * Dismisses the tour if one is showing and drops the reference, so showFilterFtue can create a
     * new one later.
     */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tourGuide != null) {
                tourGuide.dismiss();
            }
            tourGuide = null;
        }
    };
}
