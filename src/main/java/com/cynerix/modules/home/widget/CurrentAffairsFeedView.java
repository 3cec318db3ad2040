/*
 * Home-feed card that shows current-affair items one per page in a ViewPager, with previous and
 * next arrows and a view-all link in a shared header. Construction inflates the layouts and then
 * calls swapCursor; until a non-null list arrives, the progress bar stays visible and no adapter
 * is set. swapCursor stores the list, attaches a new adapter and the page listener, and that
 * listener recolors the arrows on each page change. Item clicks and view-all start other
 * activities through the stored Activity, which onDestroy clears.
 */
package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.modules.currentaffair.CurrentAffairDetailActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.exam.ExamDataHelper;

import java.util.List;

public class CurrentAffairsFeedView extends LinearLayout
        implements View.OnClickListener, HomeView
{

    /**
     * Kept for starting activities, because the view itself is built on the application context.
     */
    private Activity activity;
    private List<CurrentAffairData> items;
    private ViewPager pager;
    private ImageView previousButton;
    private ImageView nextButton;
    private CurrentAffairsAdapter adapter;

    public CurrentAffairsFeedView(Activity activity)
    {
        this(activity, null);
    }

    public CurrentAffairsFeedView(Activity activity, List<CurrentAffairData> list)
    {
        // The view's context is the application context, so getContext() in this class is not the
        // Activity.
        super(activity.getApplicationContext());
        this.activity = activity;
        init();
        swapCursor(list);
    }

    public void init()
    {
        setOrientation(LinearLayout.VERTICAL);

        // inflate with a root attaches the layout to this view and returns that root, so header is
        // this view and findViewById searches every child added so far.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.feed_list_item_header, this);
        header.findViewById(R.id.view_all).setOnClickListener(this);
        ((TextView) header.findViewById(R.id.title)).setText(R.string.current_affairs);
        ((ImageView) header.findViewById(R.id.ic_header)).setImageResource(R.drawable.ic_currentaffairs);

        // This call also returns this, so the arrow views are looked up across the whole card.
        View view =
                LayoutInflater.from(getContext())
                        .inflate(R.layout.feed_item_current_affairs, this);
        previousButton = (ImageView) view.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        nextButton = (ImageView) view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
    }

    /**
     * A null list is ignored and the progress bar stays shown; this lets the constructor that
     * passes null defer content until data is loaded.
     */
    public void swapCursor(List<CurrentAffairData> list)
    {
        if (list != null)
        {
            // Hides the spinner before the pager is filled.
            findViewById(R.id.progressBar).setVisibility(GONE);

            this.items = list;
            pager = (ViewPager) findViewById(R.id.pager_current_affairs);
            pager.addOnPageChangeListener(pageChangeListener);

            // A new adapter is made so the pager picks up the new list's count; the adapter reads
            // the items field directly.
            adapter = new CurrentAffairsAdapter();
            pager.setAdapter(adapter);
            // The pager starts at page 0, so the arrows are set for that page without waiting for
            // a page-change event.
            updateArrows(0);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; clicks from any other view are ignored.
        switch (v.getId())
        {
            case R.id.previous:
                onPreviousClick(v);
                break;
            case R.id.next:
                onNextClick(v);
                break;
            case R.id.view_all:
                onViewAllClick(v);
                break;
        }
    }

    private void onViewAllClick(View v)
    {
        Intent intent = new Intent(activity, CurrentAffairListActivity.class);
        activity.startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Current_Affair, R.string.AA_OnViewAll, R.string.AEP_Feed);
    }

    private void onNextClick(View v)
    {
        // ViewPager keeps the index inside the page range, so pressing next on the last page stays
        // there. The null check covers clicks made before any list arrived.
        if (pager != null)
        {
            int currPos = pager.getCurrentItem();
            pager.setCurrentItem(currPos + 1);
        }
    }

    private void onPreviousClick(View v)
    {
        // Same clamping applies, so previous on page 0 stays on page 0.
        if (pager != null)
        {
            int currPos = pager.getCurrentItem();
            pager.setCurrentItem(currPos - 1);
        }
    }

    /**
     * Dims an arrow at the end it can't move past. Both colors start as nextArrowColor; position 0
     * switches previous to previousArrowColor, and the last index switches next to it. With 3
     * items, position 0 dims previous, 1 dims neither and 2 dims next; with 1 item, both are
     * dimmed.
     */
    private void updateArrows(int position)
    {
        if (items != null)
        {
            int nextColor = getResources().getColor(R.color.nextArrowColor);
            int previousColor = getResources().getColor(R.color.nextArrowColor);
            if (position == 0)
                previousColor = getResources().getColor(R.color.previousArrowColor);

            if (position == items.size() - 1)
                nextColor = getResources().getColor(R.color.previousArrowColor);

            nextButton.setColorFilter(nextColor);
            previousButton.setColorFilter(previousColor);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager
            .OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            updateArrows(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    @Override
    public void onDestroy()
    {
        activity = null;
    }


    /**
     * Builds one page per item, uses the inflated view itself as the page key, and opens the
     * detail screen when a page is tapped.
     */
    public class CurrentAffairsAdapter extends PagerAdapter implements OnClickListener
    {

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            CurrentAffairData data = items.get(position);

            // Inflated without attaching, then added by hand below, because PagerAdapter expects
            // instantiateItem to add the page to the container itself.
            ViewGroup item = (ViewGroup) LayoutInflater.from(CurrentAffairsFeedView.this.getContext()).inflate(R
                    .layout.fragment_feed_current_affair_single, container, false);

            ((TextView) item.findViewById(R.id.title)).setText(data.getTitle());

            ((TextView) item.findViewById(R.id.description)).setText(data.getDescription());

            // The position tag is how onClick learns which item was tapped.
            item.setTag(position);
            item.setOnClickListener(this);
            container.addView(item);

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The identity test works because instantiateItem returned the view as the key.
            return view == object;
        }

        @Override
        public void onClick(View v)
        {

            // Sends the page position and the selected exam id rather than the item itself, so the
            // detail screen finds the item by position; the click is then logged.
            int position = ((Integer) v.getTag()).intValue();
            Intent intent = new Intent(activity, CurrentAffairDetailActivity.class);
            intent.putExtra("in_pos", position);
            String examId = ExamDataHelper.getInstance().getSelectedExamId();
            intent.putExtra("in_ex_id", examId);
            activity.startActivity(intent);
            AnalyticsHelper.logEvent(R.string.AC_Current_Affair, R.string.AA_OnItemClick, R.string.AEP_Feed);
        }
    }
}
