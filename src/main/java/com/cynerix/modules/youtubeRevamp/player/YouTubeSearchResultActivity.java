/*
 * Screen for video search results: onCreate shows the view-binding layout, adds a
 * BottomSheetFragment given the intent's extras into frame_layout, and sets the toolbar with a
 * back arrow and the query as title. It listens on the app-wide event dispatcher for
 * "VIDEOS_LOADED" and "app_feature_update_task"; a VIDEOS_LOADED payload of 0 shows a no-result
 * message for the query, and the other event calls handleAppFeatureUpdate. Listening runs from
 * onCreate until onStop and resumes in onRestart.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;

import com.cynerix.app.databinding.YoutubeSearchResultBinding;

public class YouTubeSearchResultActivity extends BaseActivity implements EventDispatcher.EventListener {
    private String query;
    private YoutubeSearchResultBinding binding;

    private final String eventNames[] = {
            "VIDEOS_LOADED", "app_feature_update_task"
    };


    /**
     * Returns 0; the layout comes from the view binding set in onCreate.
     */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onEvent(String name, final Object data) {
        switch (name) {
            case "app_feature_update_task":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAppFeatureUpdate();
                    }
                });
                break;
            case "VIDEOS_LOADED":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload must be a non-null Integer: the cast fails on other types
                        // and the switch unboxes it.
                        Integer result = (Integer) data;
                        // Only 0 changes the screen, adding the no-result message; other values
                        // leave it as it is.
                        switch (result) {
                            case 0:
                                // With attachToRoot true, inflate returns binding.container
                                // itself, so findViewById searches the whole container. The
                                // view is added only once; further 0 events reuse it.
                                CPTextView tvNoSearchResult = binding.container.findViewById(R.id.no_products);
                                if (tvNoSearchResult == null) {
                                    View itemView = Utils.getLayoutInflater(YouTubeSearchResultActivity.this).inflate(R.layout.no_result_for_search_result_yt, binding.container, true);
                                    tvNoSearchResult = itemView.findViewById(R.id.no_products);
                                }
                                tvNoSearchResult.setText(getResources().getString(R.string.no_result_for, query));
                                break;
                        }
                    }
                });

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = YoutubeSearchResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp m = MainApp.getInstance();
        m.getEventDispatcher().register(this, eventNames);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, BottomSheetFragment.newInstance(getIntent().getExtras()), "FRAGMENT_VIDEOS_LIST").commit();
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        if (getIntent() != null) {
            // The "titleId" extra is the search query: it titles the screen when non-empty and
            // fills the no-result message.
            query = getIntent().getStringExtra("titleId");
            if (!TextUtils.isEmpty(query)) {
                setTitle(query);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onStop: events sent while the screen is stopped are missed, and onRestart
        // registers again before it shows.
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    }
}
