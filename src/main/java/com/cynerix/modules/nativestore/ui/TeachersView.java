/*
 * Shows the faculty for a product as a horizontal list, with a tab strip that follows scrolling.
 * The constructor inflates the layout and looks up its views. bindTeachers sets up the
 * RecyclerView and adapter, adds one tab per faculty when there is more than one, and keeps the
 * selected tab in step with the first visible item. Tapping a faculty logs an analytics event and
 * opens a demo bottom sheet.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.modules.nativestore.adapters.TeacherAdapter;
import com.cynerix.modules.nativestore.fragments.TeacherDemoBottomSheet;
import com.cynerix.modules.nativestore.model.FacultiesData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

import com.cynerix.analytics.Analytics;

public class TeachersView extends LinearLayout {
    private BaseActivity activity;
    /**
     * Package-private view references, filled in init and used by bindTeachers.
     */
    TextView titleView;
    TabLayout tabLayout;
    CardView tabCard;
    RecyclerView teacherRecyclerView;
    TeacherAdapter adapter;

    public TeachersView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        Utils.getInflater(getActivity()).inflate(R.layout.who_will_teach_main_view, this);
        titleView=findViewById(R.id.tv_title);
        teacherRecyclerView=findViewById(R.id.teacher_view);
        tabCard=findViewById(R.id.tabCard);
        tabLayout=findViewById(R.id.tabLayout);
    }

    /**
     * A null or empty faculty list hides the view and returns without creating an adapter. The
     * product data and priority value are used only in the analytics event for a click.
     */
    public void bindTeachers(String titleText , StoreProductData mStoreProductData, ArrayList<FacultiesData> facultiesData, int mSubBuyNowMediumPriority) {

        if (facultiesData == null || facultiesData.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        // The layout manager is captured by the scroll listener, which asks it for the first
        // visible position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        teacherRecyclerView.setLayoutManager(layoutManager);
        adapter = new TeacherAdapter(facultiesData, activity);
        // Tabs appear only for two or more faculties. Each tab is added without text, one per
        // faculty, so tab index i matches list position i.
        if(facultiesData.size()>1){
            tabCard.setVisibility(VISIBLE);
            for (int i = 0; i < facultiesData.size(); i++) {
                tabLayout.addTab(tabLayout.newTab());
            }
            // Selects the first tab to match the list's starting position at index 0.
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();

            teacherRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // findFirstVisibleItemPosition can return a negative value when nothing is
                    // visible, so only positions inside the list select a tab.
                    if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < facultiesData.size()) {
                        for (int i = 0; i < facultiesData.size(); i++) {
                            // Highlight the tab corresponding to the currently visible item
                            if (i == firstVisibleItemPosition) {
                                tabLayout.getTabAt(firstVisibleItemPosition).select();
                            }
                        }
                    }
                }
            });
        }
        adapter.setOnItemClickListener(new TeacherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FacultiesData data) {
                if(data!=null){
                    Analytics.logProductEvent("faculty_demo_played", ProductDetailActivity.class.getSimpleName(),mStoreProductData ,mSubBuyNowMediumPriority, data.getFacultyName());
                    // The bottom sheet is shown through a transaction started on the activity's
                    // support fragment manager, tagged "TeacherDemoVideoBottomSheet".
                    TeacherDemoBottomSheet.Companion.newInstance(data).show(activityOf(TeachersView.this).getSupportFragmentManager().beginTransaction(), "TeacherDemoVideoBottomSheet");
                }
            }
        });
        teacherRecyclerView.setAdapter(adapter);
    }

    /**
     * Lets the anonymous click listener reach the private activity field through the enclosing
     * view.
     */
    static BaseActivity activityOf(TeachersView view) {
        return view.activity;
    }

    private BaseActivity getActivity() {
        return activity;
    }
}
