/*
 * Pages through the bookmarked quiz questions of one subject, one SingleQuestionFragment per page.
 * onCreate reads the starting position and subject from the arguments. onBindView looks up the
 * views and starts LoadBookmarksTask, which reads the list from ContentDatabase in the background
 * and then, on the main thread, installs the pager adapter, click listeners and starting page.
 * With no bookmarks the activity finishes instead. The shared bookmarks list drives the adapter,
 * clicks, counter and navigation. Because listeners are attached only after loading, no click can
 * reach the list before it exists.
 */
package com.cynerix.modules.bookmark.quiz;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.bookmark.BookmarkBaseFragment;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.SingleQuestionFragment;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class QuizBookmarkDetailFragment extends BookmarkBaseFragment implements View.OnClickListener,
    SingleQuestionFragment.OptionClickListener {
    private ViewPager pager;
    /**
     * Assigned by LoadBookmarksTask and null until then. Index i matches pager page i.
     */
    private ArrayList<UserData.BookmarkData> bookmarks;
    /**
     * Starting page from the "in_pos" argument. Bundle.getInt yields 0 when the key is absent.
     */
    private int position;
    /**
     * Its tag holds a Boolean with the displayed bookmark state. updateBookmarkState sets it and
     * onClick toggles it.
     */
    private View bookmarkLayout;
    private TextView bookmarkText;
    private TextView questionNumber;
    private TextView previousButton;
    private TextView nextButton;
    /**
     * From "in_qb_sub" and passed to getMyBookmarkList; null when absent.
     */
    private String subject;

    @Override protected int getLayoutId() {
        return R.layout.fragment_questions;
    }

    /**
     * Reuses the question screen layout. The side drawer is locked closed, the countdown strip is
     * hidden and the result header is shown. The mark-for-review and save-next buttons are
     * relabelled as Previous and Next.
     */
    @Override protected void onBindView(View view, Bundle savedInstanceState) {
        DrawerLayout drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        pager = (ViewPager) view.findViewById(R.id.pager);
        previousButton = (TextView) view.findViewById(R.id.mark_for_review);
        nextButton = (TextView) view.findViewById(R.id.savenext);
        view.findViewById(R.id.count_down_strip).setVisibility(View.GONE);
        view.findViewById(R.id.question_result_header).setVisibility(View.VISIBLE);
        previousButton.setText(R.string.previous);
        previousButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_button));
        previousButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_left_white, 0, 0, 0);
        previousButton.setTextColor(getResources().getColor(android.R.color.white));
        nextButton.setText(R.string.next);
        bookmarkLayout = view.findViewById(R.id.bookmarkll);
        bookmarkText = (TextView) bookmarkLayout.findViewById(R.id.bookmarktv);
        questionNumber = (TextView) view.findViewById(R.id.qc_question_number);
        pager.addOnPageChangeListener(pageChangeListener);
        // Loading starts only after every view is looked up, because onBookmarksLoaded uses them
        // directly.
        new LoadBookmarksTask().execute();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0 and subject stays null.
        if (getArguments() != null) {
            position = getArguments().getInt("in_pos");
            subject = getArguments().getString("in_qb_sub");
        }
        setHasOptionsMenu(true);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.mark_for_review) {
            movePrevious(v);
        } else if (v.getId() == R.id.savenext) {
            // On the last page Next closes the screen instead of moving. With 5 bookmarks, tapping
            // Next on page index 4 finishes the activity.
            if (pager.getCurrentItem() == bookmarks.size() - 1) {
                getActivity().finish();
            } else {
                moveNext(v);
            }
        } else if (v.getId() == R.id.bookmarkll) {
            // The tag holds the state from before the tap. The icon and the tag are flipped to the
            // opposite state, but updateQuizBookmarkTable receives the pre-tap value. For example,
            // a bookmarked question shows the border icon, its tag becomes false, and the update
            // is called with true.
            boolean isBookmarked = (Boolean) v.getTag();
            if (isBookmarked) {
                ((TextView) v.findViewById(R.id.bookmarktv))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_border, 0, 0, 0);
            } else {
                ((TextView) v.findViewById(R.id.bookmarktv))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmarked, 0, 0, 0);
            }
            v.setTag(!isBookmarked);
            // This local shadows the starting-position field and is the page currently shown.
            int position = pager.getCurrentItem();
            UserData.BookmarkData data = bookmarks.get(position);
            ContentDatabase.getInstance()
                .updateQuizBookmarkTable(data.questionId, data.quizId, data.questionJson, data.subjectId, isBookmarked,
                    data.languageId, data.bookmarkedBy);
        } else if (v.getId() == R.id.askfriendll) {
            // Shares a screenshot of the current page's live fragment, found through the adapter's
            // weak references. When no live fragment is found, a toast is shown instead.
            int position = pager.getCurrentItem();
            SingleQuestionFragment fragment =
                (SingleQuestionFragment) ((BookmarkPagerAdapter) pager.getAdapter()).getFragment(position);
            String message = "I just attempted this question on the Adda247 mobile app\n\n";
            if (fragment != null) {
                Bitmap bitmap = fragment.getQuestionScreenShot();
                Utils.startShareIntent(getActivity(), message, bitmap, null);
            } else {
                Toast.makeText(getFragmentActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Left empty: choosing an option has no effect on this screen.
     */
    @Override public void onOptionClicked(String optionId, UserChoiceData.Choice choice) {

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Each page change refreshes the bookmark icon, the counter and the navigation buttons for
        // the new index.
        @Override public void onPageSelected(int position) {
            updateBookmarkState(position);
            updateNavigation(position);
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * ViewPager clamps out-of-range indexes. The last page also handles Next separately in
     * onClick.
     */
    public void moveNext(View v) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    public void movePrevious(View v) {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    /**
     * The database read runs on a background thread, and onPostExecute hands the result back on
     * the main thread.
     */
    private class LoadBookmarksTask extends AsyncTask<Void, Void, ArrayList<UserData.BookmarkData>> {

        @Override protected ArrayList<UserData.BookmarkData> doInBackground(Void... params) {
            return loadBookmarks(params);
        }

        @Override protected void onPostExecute(ArrayList<UserData.BookmarkData> bookmarkDatas) {
            onBookmarksLoaded(bookmarkDatas);
        }

        protected ArrayList<UserData.BookmarkData> loadBookmarks(Void... params) {
            return ContentDatabase.getInstance().getMyBookmarkList(subject);

        }

        protected void onBookmarksLoaded(ArrayList<UserData.BookmarkData> bookmarkDatas) {
            // The field is assigned even when the fragment is already gone; views are touched only
            // after the attached check.
            bookmarks = bookmarkDatas;
            if (!isDestroyed() && isAdded()) {
                // When CollectionUtils.isNotEmpty reports false, the host activity finishes and
                // nothing else is set up.
                if (CollectionUtils.isNotEmpty(bookmarkDatas)) {

                } else {
                    getActivity().finish();
                    return;
                }

                // Uses getFragmentManager, the manager that holds this fragment, for the page
                // fragments.
                pager.setAdapter(new BookmarkPagerAdapter(getFragmentManager()));
                bookmarkLayout.setOnClickListener(QuizBookmarkDetailFragment.this);
                previousButton.setOnClickListener(QuizBookmarkDetailFragment.this);
                nextButton.setOnClickListener(QuizBookmarkDetailFragment.this);
                findViewById(R.id.askfriendll).setOnClickListener(QuizBookmarkDetailFragment.this);
                // The counter and buttons are refreshed explicitly. When the start position is 0
                // the current item does not change, so no page-selected callback can be relied on.
                pager.setCurrentItem(position);
                updateBookmarkState(position);
                updateNavigation(position);
            }
        }
    }

    /**
     * Reads the bookmark state from the database by question id rather than from the loaded list,
     * so a toggle made earlier on this screen shows when its page comes back. Sets the icon and
     * the Boolean tag, then the counter. For example, index 2 of 5 shows "3 / 5".
     */
    private void updateBookmarkState(int position) {
        String qid = bookmarks.get(position).questionId;
        boolean isBookmarked = ContentDatabase.getInstance().isBookmarked(qid);
        if (isBookmarked) {
            ((TextView) bookmarkLayout.findViewById(R.id.bookmarktv))
                .setCompoundDrawablesWithIntrinsicBounds((R.drawable.ic_bookmarked), 0, 0, 0);
        } else {
            ((TextView) bookmarkLayout.findViewById(R.id.bookmarktv))
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_border, 0, 0, 0);
        }
        bookmarkLayout.setTag(isBookmarked);
        questionNumber.setText((position + 1) + " / " + bookmarks.size());
    }

    /**
     * Previous is hidden on index 0, and Next on the last index. INVISIBLE keeps the button's
     * space in the layout. With a single bookmark, index 0 takes the first-page branch, so Next
     * stays visible and, through onClick, finishes the screen.
     */
    private void updateNavigation(int position) {
        boolean isLast = false;
        boolean isFirst = false;
        if (position == 0) {
            isFirst = true;
        } else if (position == bookmarks.size() - 1) {
            isLast = true;
        }
        previousButton.setText(R.string.previous);
        previousButton.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
        if (isLast) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.next);
        }
        // In debug builds the current question id is appended to the Next label.
        if (AppConfig.getInstance().isDebug()) {
            String qid = bookmarks.get(position).questionId;
            nextButton.setText(nextButton.getText() + " " + qid);
        } else {
            nextButton.setText(nextButton.getText());
        }
    }


    /**
     * Builds a SingleQuestionFragment per page from the stored question JSON. Instantiated
     * fragments are kept as weak references keyed by position, so the share action can reach the
     * page on screen.
     */
    private class BookmarkPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<WeakReference<Fragment>>();

        public BookmarkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The stored JSON is parsed on every call. This fragment is passed as the option listener,
         * along with the page index, the quiz id and a true flag.
         */
        @Override public Fragment getItem(int pos) {
            String quesId = bookmarks.get(pos).questionId;
            String quizId = bookmarks.get(pos).quizId;
            String questionJson = bookmarks.get(pos).questionJson;
            Gson gson = new Gson();
            Type type = new TypeToken<QuestionList.QuestionData>() {
            }.getType();
            QuestionList.QuestionData data = gson.fromJson(questionJson, type);
            return SingleQuestionFragment
                .newInstance(QuizBookmarkDetailFragment.this, data, null, pos, null, quizId, true);
        }

        @Override public int getCount() {
            return bookmarks.size();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded after the base class creates or restores the page, so only live pages are
            // tracked.
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }

        /**
         * Called to remove the fragment directly Example when using with a view pager, to remove
         * the fragment if adjacent pages
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the base class destroys the page, so a destroyed page is
            // never returned.
            fragmentRefs.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Fragment from the adapter
         */
        public Fragment getFragment(int position) {
            // The weak reference may already be cleared, in which case null is returned. The share
            // action handles that null with a toast.
            return fragmentRefs.get(position).get();
        }
    }
}
