/*
 * Shows one row per question subject that has bookmarks, plus a leading "All" row when any exist.
 * Each resume starts a background task that reads per-subject bookmark counts from the content
 * database. On the main thread, the result is matched against the subject list for the selected
 * language, and rows with a nonzero count are inflated into a plain container. Tapping a row opens
 * the bookmarked question list, passing the subject id unless the row is the "All" one.
 */
package com.cynerix.modules.bookmark.quiz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.bookmark.BookmarkBaseFragment;
import com.cynerix.modules.bookmark.BookmarkQuizListActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Subject;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class QuizSubjectBookmarkListFragment extends BookmarkBaseFragment implements View.OnClickListener {

    /**
     * Id of the synthetic "All" row: it is the id of that row's tag subject, a key added to the
     * count map, and the value onClick checks to leave out the subject extra.
     */
    public static final String SUBJECT_ID_ALL = "ALL_";

    @Override
    protected int getLayoutId() {
        return R.layout.content_bookmark_quiz_subject_list;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        // The empty view's title is filled once at bind time; populateSubjects only toggles its
        // visibility.
        TextView emptyMsgTv = (TextView) findViewById(R.id.emptyView).findViewById(R.id.emptyViewMessageTitle);
        emptyMsgTv.setText(Utils.getString(R.string.empty_bookmark_message_title, Utils.getString(R.string.questions)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on every resume, so counts changed while the fragment was away are
        // reread and the list is rebuilt.
        new BookmarkCountTask().execute();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Subject) {
            Subject subject = ((Subject) tag);
            Intent intent = new Intent(getFragmentActivity(), BookmarkQuizListActivity.class);
            // The "All" row sends no "in_qb_sub" extra, so the started activity receives no
            // subject id.
            if (!SUBJECT_ID_ALL.equals(subject.getId())) {
                intent.putExtra("in_qb_sub", subject.getId());
            }
            startActivity(intent);
        }
    }

    /**
     * Counting runs in doInBackground off the main thread; the views are built in onPostExecute on
     * the main thread.
     */
    private class BookmarkCountTask extends AsyncTask<Void, Void, HashMap<String, Integer>> {

        @Override
        protected HashMap<String, Integer> doInBackground(Void... voids) {
            return queryBookmarkCounts(voids);
        }

        @Override
        protected void onPostExecute(HashMap<String, Integer> bookmarkCountPerSubMap) {
            populateSubjects(bookmarkCountPerSubMap);
        }

        protected HashMap<String, Integer> queryBookmarkCounts(Void... voids) {
            return ContentDatabase.getInstance().getBookmarksCountBySubject();
        }

        protected void populateSubjects(HashMap<String, Integer> bookmarkCountPerSubMap) {
            // The task can finish after the fragment was destroyed or detached, when its views are
            // gone, so the result is dropped.
            if (isDestroyed() || !isAdded()) {
                return;
            }

            ViewGroup listContainer = (ViewGroup) findViewById(R.id.list_container);
            // Rows from an earlier run are cleared first, because each resume rebuilds the list
            // from scratch.
            listContainer.removeAllViews();

            // Sums every per-subject count and skips null values; for example {A: 3, B: null, C:
            // 2} gives 5 for the "All" row.
            int allBookmarkCount = 0;
            if (CollectionUtils.isNotEmpty(bookmarkCountPerSubMap)) {
                Collection<Integer> subBookmarkCounts = bookmarkCountPerSubMap.values();
                if (CollectionUtils.isNotEmpty(subBookmarkCounts)) {
                    for (Integer count : subBookmarkCounts) {
                        allBookmarkCount = count != null ? allBookmarkCount + count : allBookmarkCount;
                    }
                }
            }

            //Get all subjects and show only those that have bookmarks.

            List<Subject> subjectList = ExamDataHelper.getInstance().getAllDistinctSubjectList(ExamDataHelper.getInstance().getSelectedLanguageId());

            // With no counts or no subjects, the progress bar gives way to the empty view and the
            // header is hidden.
            if (CollectionUtils.isEmpty(bookmarkCountPerSubMap) || CollectionUtils.isEmpty(subjectList)) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                findViewById(R.id.header).setVisibility(View.INVISIBLE);
            } else {
                if (allBookmarkCount > 0) { //for showing all bookmarks item
                    Subject subject = new Subject();
                    subject.setId(SUBJECT_ID_ALL);
                    subject.setDisplayName(Utils.getString(R.string.all));
                    subject.setThumbnail(Utils.getResourceIdToUri(MainApp.getInstance().getApplicationContext(), R.drawable.ic_all_bookmarks).toString());
                    subjectList.add(0, subject);
                    // The total is stored under the "All" id so that the row loop below finds a
                    // nonzero count for the synthetic subject; without it that row would be
                    // skipped. Inserting at index 0 puts the row first.
                    bookmarkCountPerSubMap.put(SUBJECT_ID_ALL, allBookmarkCount);
                }

                findViewById(R.id.emptyView).setVisibility(View.GONE);
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                LayoutInflater vi = LayoutInflater.from(getApplicationContext());

                // Tracks whether any row was inflated, since subjects without bookmarks are
                // skipped and the header shows only above real rows.
                boolean isSubjectCreated = false;
                for (Subject subject : subjectList) {
                    // Subjects missing from the map count as 0 and get no row; a subject with 4
                    // bookmarks gets the subtitle 4 followed by the questions string.
                    Integer bookmarkCountObject = bookmarkCountPerSubMap.get(subject.getId());
                    int bookmarkCount = bookmarkCountObject == null ? 0 : bookmarkCountObject;
                    if (bookmarkCount != 0) {
                        View subjectView = vi.inflate(R.layout.item_bookmark_quiz_subject, null);

                        TextView titleTv = (TextView) subjectView.findViewById(R.id.title);
                        titleTv.setText(subject.getDisplayName());

                        TextView subTitleTv = (TextView) subjectView.findViewById(R.id.sub_title);
                        subTitleTv.setText(bookmarkCount + " " + Utils.getString(R.string.questions));

                        // onClick reads this subject tag back to build the intent.
                        subjectView.setTag(subject);
                        subjectView.setOnClickListener(QuizSubjectBookmarkListFragment.this);

                        listContainer.addView(subjectView);

                        listContainer.addView(vi.inflate(R.layout.item_bookmark_quiz_subject_divider, null));

                        isSubjectCreated = true;

                        ImageView iconIv = (ImageView) subjectView.findViewById(R.id.icon);
                        ImageLoaderUtils.displayImage(subject.getThumbnail(), iconIv, R.drawable.ic_placeholder_subject, R.drawable.ic_placeholder_subject);
                    }
                }
                // If subjects existed but none had a nonzero count, the container stays empty, the
                // header is hidden and the empty view remains gone.
                findViewById(R.id.header).setVisibility(isSubjectCreated ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
