package com.cynerix.modules.doubt.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.doubt.model.BookMarkResponse;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.retrofit.APIInterface;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * One tab of DoubtActivity: the user's asked (source 15), answered (16) or bookmarked (17) doubts,
 * loaded from the forum server with the queries of the doubt lists (latest_topics with isMyDoubts,
 * answered_doubts.json, the user's bookmark actions).
 */
public class DoubtListFragment extends BaseFragment {

    @Inject
    APIInterface apiService;

    private int sourceScreen;
    private TopicData topicData;
    private final List<TopicData> doubts = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DoubtListAdapter adapter;
    private TextView emptyText;

    public static DoubtListFragment newInstance(int sourceScreen, int initialTab, TopicData topicData) {
        DoubtListFragment fragment = new DoubtListFragment();
        Bundle args = new Bundle();
        args.putInt("source_screen", sourceScreen);
        args.putInt("in_pos", initialTab);
        args.putParcelable("topic_data", topicData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.doubt_list_fragment;
    }

    @Override
    protected void onBindView(View rootView, Bundle savedInstanceState) {
        MainApp.getInstance().getAppComponent().inject(this);
        Bundle args = getArguments();
        if (args != null) {
            sourceScreen = args.getInt("source_screen", 15);
            topicData = args.getParcelable("topic_data");
        }
        emptyText = rootView.findViewById(R.id.empty_txt);
        RecyclerView list = rootView.findViewById(R.id.doubt_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DoubtListAdapter();
        list.setAdapter(adapter);
        refresh();
    }

    /** Told which tab DoubtActivity now shows; the list plays no media, so there is nothing to pause. */
    public void onTabChanged(int position) {
    }

    /** Loads the list again from the server. */
    public void refresh() {
        if (apiService == null) {
            return;
        }
        final String query;
        if (sourceScreen == 17) {
            query = "user_actions.json?offset=0&username=" + MainApp.getInstance().getUserName() + "&filter=3";
        } else if (sourceScreen == 16) {
            query = "answered_doubts.json?pageSize=20&page=1";
        } else {
            query = "latest_topics?isMyDoubts=true&page=1";
        }
        disposables.add(Single.fromCallable(() -> apiService.syncBookmark(query).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> show(null)));
    }

    private void show(Response<BookMarkResponse> response) {
        if (getView() == null) {
            return;
        }
        doubts.clear();
        if (response != null && response.isSuccessful() && response.body() != null && response.body().getTopicList() != null) {
            doubts.addAll(response.body().getTopicList());
        }
        // A doubt handed to the screen (one just asked) heads the asked list until the server lists it.
        if (sourceScreen == 15 && topicData != null && topicData.getId() != null && !listed(topicData.getId())) {
            doubts.add(0, topicData);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(doubts.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setText(response == null || !response.isSuccessful() ? R.string.something_went_wrong : R.string.no_doubts_yet);
    }

    private boolean listed(String id) {
        for (TopicData doubt : doubts) {
            if (id.equals(doubt.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private final class DoubtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.doubt_list_item, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TopicData doubt = doubts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.doubt_title)).setText(doubt.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.doubt_meta)).setText(
                    getResources().getQuantityString(R.plurals.doubt_answers, Math.max(0, doubt.getPostsCount() - 1), Math.max(0, doubt.getPostsCount() - 1)));
        }

        @Override
        public int getItemCount() {
            return doubts.size();
        }
    }
}
