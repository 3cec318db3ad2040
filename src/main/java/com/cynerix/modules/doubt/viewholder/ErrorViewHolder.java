/*
 * Fills a message row whose text, button label and image depend on the model's topic id ("-34",
 * "-25", "-1001" or any other value), and routes taps on its single button. onReloadView branches
 * on the same ids. For "-34" and "-25" it posts refresh events through MainApp's event dispatcher,
 * for "-1001" it opens the filter screen through CloudKeyProvider, and for anything else it
 * switches the home activity to tab 0. When no network is available, every branch is skipped and
 * an error toast is shown instead.
 */
package com.cynerix.modules.doubt.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.utils.ToastHelper;

public class ErrorViewHolder extends PendingPostViewHolder {
    @BindView(R.id.reload_data)
    public TextView reloadView;
    @BindView(R.id.thumbnail)
    public ImageView thumbnail;
    @BindView(R.id.emptyViewMessageTitle)
    public TextView description;
    /**
     * Position fixed at construction, separate from the one passed to bind; the reload events and
     * the filter call send this value.
     */
    public final int position;

    public ErrorViewHolder(BaseActivity activity,View view,  DoubtActionListener doubtActionListener,  int position) {
        super(activity, view, doubtActionListener);
        ButterKnife.bind(this, view);
        this.position = position;

    }

    @Override
    public void bind(DoubtDataModel doubtDataModel,int position) {
        super.bind(doubtDataModel,position);

        // Each id picks a message string, a button label and a drawable; for example "-1001" shows
        // no_matching_post_found with a reset_filter button, while any unmatched id falls to the
        // empty_title_doubt branch.
        if( TimeLineUtils.textsEqual(doubtDataModel.getTopicData().getId(), "-34"))
        {
            description.setText(activity.getResources().getString(R.string.something_went_wrong));
            reloadView.setText(activity.getResources().getString(R.string.reload));
            thumbnail.setImageResource(R.drawable.ic_update_failed_doubt);
        }else if( TimeLineUtils.textsEqual(doubtDataModel.getTopicData().getId(), "-25"))
        {
            description.setText(activity.getResources().getString(R.string.no_internate_connection));
            reloadView.setText(activity.getResources().getString(R.string.reload));
            thumbnail.setImageResource(R.drawable.ic_empty_nointernet);
        }
        else if(TimeLineUtils.textsEqual(doubtDataModel.getTopicData().getId(), "-1001"))
        {
            description.setText(activity.getResources().getString(R.string.no_matching_post_found));
            reloadView.setText(activity.getResources().getString(R.string.reset_filter));
            thumbnail.setImageResource(R.drawable.ic_update_failed_doubt);
        }
        else {
            description.setText(activity.getResources().getString(R.string.empty_title_doubt));
            reloadView.setText(activity.getResources().getString(R.string.empty_bookmark_buy_doubt));
            thumbnail.setImageResource(R.drawable.ic_update_failed_doubt);
        }
    }

    /**
     * Reads dataModel, so it relies on bind having run first. The fallback branch casts activity
     * to HomeActivity, so that branch requires the holder to live in a HomeActivity.
     */
    @OnClick({R.id.reload_data})
    public void onReloadView()
    {
        // The network check comes before every branch, so offline taps only show the toast and
        // post nothing.
        if( !Utils.isNetworkAvailable())
        {
            ToastHelper.show( activity, activity.getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }

        if( TimeLineUtils.textsEqual(dataModel.getTopicData().getId(),"-34"))
        {
            // For "-34", loader_view is posted first; the data refresh event follows only when
            // both a user id and a token are stored, and otherwise AuthHelper.refresh(true) runs
            // instead.
            MainApp.getInstance().getEventDispatcher().post("loader_view", this.position);
            if (!TextUtils.isEmpty(MainApp.getInstance().getUserId()) && !TextUtils.isEmpty(MainApp.getInstance().getUserToken())) {
                MainApp.getInstance().getEventDispatcher().post("refresh_dout_data", this.position);
            } else {
                AuthHelper.refresh(true);
            }
        }
        else if(TimeLineUtils.textsEqual(dataModel.getTopicData().getId(), "-25"))
        {
            MainApp.getInstance().getEventDispatcher().post("refresh_dout_data", this.position);
        }
        else if(TimeLineUtils.textsEqual(dataModel.getTopicData().getId(), "-1001"))
        {
            // Here position is the field set at construction, since this method has no parameter
            // of that name.
            Analytics.trackEvent("doubt_filter", "filter_btn_clicked",position);
            CloudKeyProvider.openFilter(this.activity,dataModel.getTopicData().getFilterCategory(),dataModel.getTopicData().getFilterTags(),this.position);
        }
        else
        {
            ((HomeActivity) activity).selectTab(0);
        }
    }
}
