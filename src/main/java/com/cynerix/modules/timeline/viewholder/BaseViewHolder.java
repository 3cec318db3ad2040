/*
 * Base for timeline card holders that share a header: bookmark icon, time label, type name and
 * type icon. bind stores the DataModel and list position and writes a relative time. A header tap
 * then reads those stored fields and uses the feed type code to choose which list screen to open
 * and which analytics events to send. showFtueTooltip is a separate one-time hint anchored on the
 * type icon and gated by values kept in MainApp.
 */
package com.cynerix.modules.timeline.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.youtube.YouTubeVideosActivity;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ContentIntents;
import com.cynerix.widget.TooltipPopup;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.book_marks)
    public ImageView bookMarks;
    @BindView(R.id.time_status)
    public TextView timeStatus;
    @BindView(R.id.view_type)
    public TextView viewTypeName;
    @BindView(R.id.view_icon)
    public ImageView viewIcon;
    /**
     * Adapter position from the last bind; header taps send it in the list analytics event.
     */
    public int position;
    public BaseActivity activity;
    /**
     * Null until bind runs; onClickHeaderView switches on its type, so a header tap before bind,
     * or with a null type, throws.
     */
    public DataModel data;


    /**
     * The constructor binds no views; the header fields stay null until a binding such as
     * BaseViewHolder_ViewBinding fills them.
     */
    public BaseViewHolder(BaseActivity activity,View view) {
        super(view);
        this.activity = activity;
    }

    // Shows the header tooltip once, after the first launches
    public void showFtueTooltip() {
        // All three must hold: header_ftue not yet set, the stored tf flag true, and a stored
        // lcount of at least 2, since the test is greater than 1.
        if (!MainApp.getInstance().getBoolean("header_ftue", false) && MainApp.getInstance().getBoolean("tf", false) && MainApp.getInstance().getInt("lcount", 0) > 1) {
            // The flag is saved before the popup is built, so the tooltip is not offered again
            // even if showing it fails.
            MainApp.getInstance().putBoolean("header_ftue", true);
            new TooltipPopup(activity, activity.getLayoutInflater().inflate(R.layout.tooltip_basic, null), this.viewIcon, activity.getString(R.string.tap_to_view_more_content_in_this_category), 80).show();
        }
    }

    public void bind(DataModel item, int position) {
        data = item;
        this.position = position;
        if (item.getContent() != null) {
            // YT or LV cards, matched ignoring case, take their time from the video's publish
            // date; the instanceof check guards the cast below.
            if (("YT".equalsIgnoreCase(item.getType()) || "LV".equalsIgnoreCase(item.getType())) && (item.getContent() instanceof YoutubeVideoData)) {
                YoutubeVideoData youtubeVideoData = (YoutubeVideoData) item.getContent();
                timeStatus.setText(Utils.formatTimeAgo(activity,youtubeVideoData.getPublishedAt()));
                return;
            }
            // When content is null nothing is written, so the label keeps whatever text it had
            // before.
            timeStatus.setText(Utils.formatTimeAgo(activity,item.getContent().getTimestamp()));
        }
    }

    @OnClick
    public void onClickHeaderView() {
        Intent intent;
        // Matching here is case-sensitive, unlike bind: a type of "yt" gets the video time label
        // but reaches default on a header tap and does nothing. Each case starts its list activity
        // with its event string, sends the list event with the position, then records the
        // navigation.
        switch (data.getType()) {
            case "CA":
                intent = ContentIntents.getCurrentAffairListIntent(activity);
                // CA, JA and AR pass the source screen as "feed"; LV/YT, MZ and CS pass the
                // selected exam category id instead; TS passes no extra.
                intent.putExtra("intent_source_screen", "feed");
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Current_Affair_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, position, R.string.AE_Timeline_Current_Affair_View_All_Click, R.string.AC_Current_Affair, R.string.A_EventType_ListEvent, null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_current_affairs), "feed", ShareHelper.createParams("adda_activity", CurrentAffairListActivity.class.getSimpleName()));
                return;
            case "LV":
            case "YT":
                // LV shares this branch, but only YT logs the title-click event with the feed's
                // source.
                if ("YT".equals(data.getType())) {
                    Analytics.AnalyticsLogger("feed", "YT_feed_title_clicked", data.getSource());
                }
                intent = ContentIntents.getVideoListIntent(activity);
                intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Video_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, this.position, R.string.AE_Timeline_Video_View_All_Click, R.string.AC_VIDEO, R.string.A_EventType_ListEvent, null);
                // Casting null to the other module's YoutubeVideoData.Source type decides which
                // AnalyticsLogger overload is called.
                Analytics.AnalyticsLogger("feed", "yt_entry_button_clicked", (com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData.Source) null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_videos), "feed", ShareHelper.createParams("adda_activity", YouTubeVideosActivity.class.getSimpleName()));
                return;
            case "JA":
                intent = ContentIntents.getJobAlertListIntent(activity);
                intent.putExtra("intent_source_screen", "feed");
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Job_Alert_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, position, R.string.AE_Timeline_Job_Alert_View_All_Click, R.string.AC_Job_Alert, R.string.A_EventType_ListEvent, null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_job_alerts), "feed", ShareHelper.createParams("adda_activity", JobAlertListActivity.class.getSimpleName()));
                return;
            case "MZ":
                intent = ContentIntents.getMagazineListIntent(activity);
                intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Magazines_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, position, R.string.AE_Timeline_Magazines_View_All_Click, R.string.AC_Magazine, R.string.A_EventType_ListEvent, null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_magazines), "feed", ShareHelper.createParams("adda_activity", MagazineListActivity.class.getSimpleName()));
                return;
            case "CS":
                intent = ContentIntents.getCapsuleListIntent(activity);
                intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Power_Capsules_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, position, R.string.AE_Timeline_Power_Capsules_View_All_Click, R.string.AC_Capsule, R.string.A_EventType_ListEvent, null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_power_capsules), "feed", ShareHelper.createParams("adda_activity", CapsuleListActivity.class.getSimpleName()));
                return;
            case "TS":
                intent = ContentIntents.getQuizListIntent(activity);
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Daily_Quiz_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, position, R.string.AE_Timeline_Daily_Quiz_View_All_Click, R.string.AC_Quiz, R.string.A_EventType_ListEvent, null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_daily_quiz), "feed", ShareHelper.createParams("adda_activity", QuizListActivity.class.getSimpleName()));
                return;
            case "AR":
                intent = ContentIntents.getArticleListIntent(activity);
                intent.putExtra("intent_source_screen", "feed");
                Utils.startActivity(activity,intent, R.string.AE_Timeline_Notes_Articles_View_All_Click);
                AnalyticsEvents.sendListEvent(activity,R.string.AE_Timeline, position, R.string.AE_Timeline_Notes_Articles_View_All_Click, R.string.AC_Article, R.string.A_EventType_ListEvent, null);
                Analytics.trackNavigation(Utils.getString(R.string.nav_home_articles), "feed", ShareHelper.createParams("adda_activity", ArticleListActivity.class.getSimpleName()));
                return;
            // Any other type code leaves the tap without effect.
            default:
                return;
        }
    }
}
