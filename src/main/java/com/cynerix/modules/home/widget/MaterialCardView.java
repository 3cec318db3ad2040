/*
 * Builds a home-screen card that lists an exam's study materials as tappable rows below a
 * storefront card, and sends each tap to the matching screen. Every constructor chains down to the
 * three-argument one, which stores the hosting activity and exam id and then calls init. init
 * inflates the card layout, inserts the storefront card, then builds one row per accepted
 * material. Each row carries its Material as its tag, so onClick can read the id and start a list
 * screen with the exam id, open a web page, do nothing, or prompt for an app update. Clicks and
 * the dialog share the stored activity, which onDestroy clears.
 */
package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.Constants;
import com.cynerix.app.R;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Material;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.quiz.SubjectListActivity;
import com.cynerix.modules.storefront.widget.StorefrontCardView;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.modules.youtube.YouTubeVideosActivity;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Utils;

import java.util.List;

public class MaterialCardView extends LinearLayout implements View.OnClickListener, HomeView {

    /**
     * Hosting activity, kept apart from the view's context because the view is built on the
     * application context. It is used to start screens and as the dialog owner, and is set to null
     * in onDestroy.
     */
    private Activity activity;
    /**
     * Exam whose materials are shown; it is handed to each list screen under the in_ex_id extra.
     */
    private String examId;

    /**
     * Prefers the remote thumbnail, with a transparent drawable as both placeholder and error
     * image. It falls back to a bundled icon chosen by material id only when the thumbnail is null
     * or empty.
     */
    private void loadMaterialImage(Material material, ImageView iconView) {
        if (!TextUtils.isEmpty(material.getThumbnail())) {
            ImageLoaderUtils.displayImage(material.getThumbnail(), iconView, R.drawable.transparent, R.drawable.transparent);
        } else {
            iconView.setImageResource(getMaterialIcon(material.getId()));
        }
    }


    /**
     * Maps a material id to a bundled drawable. For example, "QUIZZES" yields ic_test_series,
     * while ids without a case, such as "WEB", get the app launcher icon.
     */
    private int getMaterialIcon(String materialId) {
        int iconResource;
        switch (materialId) {
            case "ARTICLES":
                iconResource = R.drawable.ic_articles;
                break;
            case "MAGAZINES":
                iconResource = R.drawable.ic_magazines;
                break;
            case "QUIZZES":
                iconResource = R.drawable.ic_test_series;
                break;
            case "VIDEOS":
                iconResource = R.drawable.ic_videos;
                break;
            case "POWER-CAPSULES":
                iconResource = R.drawable.ic_capsules;
                break;
            case "JOB-ALERTS":
                iconResource = R.drawable.ic_jobalerts;
                break;
            case "CURRENT-AFFAIRS":
                iconResource = R.drawable.ic_currentaffairs;
                break;
            case "BOOKS":
                iconResource = R.drawable.ic_books;
                break;

            default:
                iconResource = R.drawable.ic_app_launcher_icon;
                break;
        }
        return iconResource;
    }

    /**
     * Uses the exam currently selected in ExamDataHelper.
     */
    public MaterialCardView(Activity activity) {
        this(activity, ExamDataHelper.getInstance().getSelectedExamId());
    }

    /**
     * Reads that exam's material list from ExamDataHelper once, so the rows reflect the list as it
     * stood when the view was built.
     */
    public MaterialCardView(Activity activity, String examId) {
        this(activity, examId, ExamDataHelper.getInstance().getMaterialList(examId));
    }

    public MaterialCardView(Activity activity, String examId, List<Material> materialList) {
        // The view's own context is the application context, so the activity is stored separately
        // for work that needs an activity, such as starting screens and building the dialog.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.examId = examId;
        init(materialList);

    }

    /**
     * Order matters: the card layout must be inflated into this view first, because the storefront
     * card and the rows are placed into containers looked up by id inside it.
     */
    public void init(List<Material> materialList) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.material_card, this);
        addStorefrontCard();
        addMaterialItems(materialList);
    }

    /**
     * Adds a row plus a divider for each non-null material whose id is in Constants.MATERIALS and
     * skips the rest. A null or empty list leaves the container exactly as inflated.
     */
    private void addMaterialItems(List<Material> materialList) {
        if (!CollectionUtils.isEmpty(materialList)) {
            LinearLayout listContainer = (LinearLayout) findViewById(R.id.list_container);
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (Material m : materialList) {
                if (m != null) {
                    if (Constants.MATERIALS.contains(m.getId())) {
                        // Inflated with a null parent, so the row gets default layout params from
                        // the container when added, not the root attributes of the item layout.
                        View row = inflater.inflate(R.layout.material_card_item, null);

                        TextView titleTV = (TextView) row.findViewById(R.id.title);
                        titleTV.setText(m.getDisplayName());

                        ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                        loadMaterialImage(m, iconView);

                        // The tag is the only link between a row and its material. onClick casts
                        // it back, so every view given this listener must carry a Material tag.
                        row.setTag(m);
                        row.setOnClickListener(this);
                        listContainer.addView(row);
                        // A divider follows every row, including the last one.
                        listContainer.addView(inflater.inflate(R.layout.item_bookmark_quiz_subject_divider, null));
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only rows built in addMaterialItems register this listener.
        Material material = (Material) v.getTag();

        // Most cases start a list screen with only the exam id. WEB instead passes the material's
        // display name and web link to the in-app web view.
        switch (material.getId()) {
            case "ARTICLES": {
                Intent intent = new Intent(activity, ArticleListActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AA_Article);
                break;
            }

            case "POWER-CAPSULES": {
                Intent intent = new Intent(activity, CapsuleListActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AA_Capsule);
                break;
            }

            case "MAGAZINES": {
                Intent intent = new Intent(activity, MagazineListActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AA_Magazine);
                break;
            }

            case "QUIZZES": {
                Intent intent = new Intent(activity, SubjectListActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AA_Quiz);
                break;
            }

            // Books get a row and an icon, but a tap starts nothing and logs no event.
            case "BOOKS": {
                break;
            }

            case "VIDEOS": {
                Intent intent = new Intent(activity, YouTubeVideosActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AA_Video);
                break;
            }

            case "WEB": {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("intent_webpage_title", material.getDisplayName());
                intent.putExtra("intent_webpage_url", material.getWebLink());
                // The custom user-agent flag is read from AppConfig at tap time.
                intent.putExtra("intent_use_custom_ua", AppConfig.getInstance().isBACustomUserAgent());
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AA_BankersAdda);
                break;
            }

            case "CURRENT-AFFAIRS": {
                Intent intent = new Intent(activity, CurrentAffairListActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AC_Current_Affair);
                break;
            }

            case "JOB-ALERTS": {
                Intent intent = new Intent(activity, JobAlertListActivity.class);
                intent.putExtra("in_ex_id", examId);
                activity.startActivity(intent);

                AnalyticsHelper.logEvent(R.string.AC_Metrial, R.string.AC_Job_Alert);
                break;
            }

            // Reached for an id that passed the Constants.MATERIALS filter but has no case here.
            // The user is told the feature needs an app update.
            default:
                showUpdateDialog();

                break;
        }
    }

    /**
     * Cancel only dismisses the dialog; Update opens the app's store listing through Utils, using
     * the stored activity.
     */
    private void showUpdateDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialog =
                new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AlertDialog);
        alertDialog.setTitle(Utils.getString(R.string.update_pending));
        alertDialog.setMessage(Utils.getString(R.string.update_for_this_feature_message));

        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.openAppInPlayStore(activity);
                            }
                        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Inserts the storefront card at index 0, so it sits above anything card_container already
     * holds from the layout.
     */
    private void addStorefrontCard() {
        LinearLayout cardContainer = (LinearLayout) findViewById(R.id.card_container);
        StorefrontCardView storeCardView = new StorefrontCardView(activity);
        cardContainer.addView(storeCardView, 0);
    }

    /**
     * Drops the activity reference so the view no longer holds the host after it is destroyed.
     */
    @Override
    public void onDestroy() {
        activity = null;
    }
}
