/*
 * Shows a notification inbox that merges the messages stored by the MoE inbox library with
 * notifications fetched from the app's API, newest first. onCreate wires the view binding,
 * swipe-to-remove and the retry and settings buttons, starts the first load and clears posted
 * system notifications. Each load rebuilds the shared notifications list, which the adapter also
 * shows, and then updateViewState picks a ViewFlipper page: 0 for the list, 1 when notifications
 * are turned off, 2 when offline or when the load fails. Registered events reload the list once
 * the adapter exists.
 */
package com.cynerix.moengage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.InboxMessage;
import com.cynerix.modules.doubt.model.NotificationsResponse;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.moengage.inbox.core.MoEInboxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import com.cynerix.app.databinding.InboxActivityBinding;
import com.cynerix.feature.myContent.data.MyContentApiService;

import org.json.JSONException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class CustomMoeInboxActivity extends BaseActivity implements SwipeCallback.SwipeListener, EventDispatcher.EventListener {
    /**
     * Starts true so an empty list shows the loading spinner until a load says there is nothing;
     * it becomes false when the API returns no notifications or the request fails.
     */
    public boolean hasData = true;
    private InboxActivityBinding binding;
    private InboxAdapter adapter;
    private final String[] taskKeys = {"notification_count",
            "app_feature_update_task"
    };
    private List<InboxMessage> notifications = new ArrayList<>();
    private MyContentApiService apiService;
    private final List<InboxMessage> pendingNotifications = new ArrayList<InboxMessage>();

    /**
     * Removes every notification this app has posted; onCreate calls it once when the inbox opens.
     */
    private void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void loadNotifications() {
        String listId = MainApp.getInstance().getListId();
        // Without a list id there is nothing to query, and the view keeps whatever page it already
        // shows.
        if (listId == null) {
            return;
        }
        // The request runs on the IO scheduler and the result is delivered on the main thread, so
        // the callbacks may touch views.
        apiService.getNotifications("Adda247", listId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<NotificationsResponse>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(NotificationsResponse response) {
                        // Rebuild the list from scratch so a reload does not append duplicates
                        notifications.clear();
                        // Library messages are added first, each keyed by its payload's received
                        // time; a payload without a usable value makes getLong throw
                        // JSONException, and that message is logged and left out.
                        com.moengage.inbox.core.model.InboxData inboxData = MoEInboxHelper.getInstance().fetchAllMessages(getApplicationContext());
                        for (com.moengage.inbox.core.model.InboxMessage message : Objects.requireNonNull(inboxData).getMessageList()) {
                            try {
                                notifications.add(new InboxMessage(false, message.isClicked(),
                                        message.getPayload().getLong("MOE_MSG_RECEIVED_TIME"),
                                        message));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                com.cynerix.analytics.AnalyticsLogger.getInstance().logException(e);
                            }

                        }

                        // An empty API list sets hasData false, but the library messages already
                        // added still show.
                        if (response.getData().getNotifications().size() > 0) {
                            hasData = true;
                            for (int i = 0; i < response.getData().getNotifications().size(); ) {
                                // A missing unread count falls back to "0" before it is parsed as
                                // an int.
                                String unreadCount = "0";
                                if (response.getData().getNotifications().get(i).getPayload().getUnreadCount() != null) {
                                    unreadCount = response.getData().getNotifications().get(i).getPayload().getUnreadCount();
                                }
                                // API entries pass true as the first argument, and their createdAt
                                // is multiplied by 1000, so 1700 becomes 1700000, before it serves
                                // as the sort key next to the library times.
                                notifications.add(new InboxMessage(true, response.getData().getNotifications().get(i).isRead(),
                                        response.getData().getNotifications().get(i).getPayload().getTitle(),
                                        response.getData().getNotifications().get(i).getPayload().getMessage(),
                                        response.getData().getNotifications().get(i).getPayload().getImageUrl(),
                                        Integer.parseInt(unreadCount), Boolean.TRUE.equals(response.getData().getNotifications().get(i).isAnswer()),
                                        response.getData().getNotifications().get(i).getCreatedAt() * 1000L, response.getData().getNotifications().get(i).getPayload().getDeepLink(),
                                        response.getData().getNotifications().get(i).getPayload().getType(), response.getData().getNotifications().get(i).getPayload().getTopicId(), response.getData().getNotifications().get(i).getPayload().getPostId(),
                                        response.getData().getNotifications().get(i).getPayload().getUserName(), response.getData().getNotifications().get(i).getPayload().getUserThumb(), response.getData().getNotifications().get(i).getPayload().getCategory(), response.getData().getNotifications().get(i).getPayload().getContentType()
                                ));
                                i++;
                            }
                        } else {
                            hasData = false;
                        }
                        // Sorting happens before the destroyed check, so only the view updates are
                        // skipped when the activity is already gone.
                        Collections.sort(notifications, new NewestFirstComparator());
                        if (isDestroyed())
                            return;
                        updateViewState();
                        // setItems receives the same list object the adapter was built with in
                        // onCreate.
                        adapter.setItems(notifications);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed())
                            return;
                        hasData = false;
                        // An error shows page 2, the same page updateViewState shows when the
                        // device is offline.
                        binding.viewFlipper.setDisplayedChild(2);
                    }
                });

    }

    /**
     * Below Android O nothing happens, because the per-app notification settings action exists
     * only from API 26.
     */
    private void openNotificationSettings(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
        }
    }


    private void onRetryClick(View v) {
        loadNotifications();
    }

    /**
     * With items the list is visible. With none, the empty container is refilled with the loading
     * spinner while hasData is true, or with the no-notifications layout otherwise. removeAllViews
     * runs first so repeated calls do not stack inflated layouts.
     */
    private void showList() {
        binding.viewFlipper.setDisplayedChild(0);
        if (notifications != null && !notifications.isEmpty()) {
            binding.emptyStateContainer.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyStateContainer.setVisibility(View.VISIBLE);
            binding.emptyStateContainer.removeAllViews();
            if (hasData) {
                Utils.getLayoutInflater(getActivityContext()).inflate(R.layout.loading_spinner, binding.emptyStateContainer, true);
            } else {
                Utils.getLayoutInflater(getActivityContext()).inflate(R.layout.no_notifications, binding.emptyStateContainer, true);
            }
        }
    }

    @Override
    public void onEvent(String key, Object data) {
        // Once the adapter exists, any registered key, the feature update included, triggers a
        // reload; only events that arrive before onCreate creates the adapter run the feature
        // update handler.
        if (adapter != null) {
            loadNotifications();
        } else {
            if ("app_feature_update_task".equals(key)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAppFeatureUpdate();
                    }
                });
            }
        }
    }

    public void updateViewState() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            // On API 33 and up the compat check runs first, and disabled notifications show page
            // 1; otherwise API 26 and up checks again through NotificationManager, and older
            // versions go straight to the list.
            if (Build.VERSION.SDK_INT >= 33 && !NotificationManagerCompat.from(CustomMoeInboxActivity.this).areNotificationsEnabled()) {
                binding.viewFlipper.setDisplayedChild(1);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
                    if (!manager.areNotificationsEnabled()) {
                        binding.viewFlipper.setDisplayedChild(1);
                    } else {
                        showList();
                    }
                } else {
                    showList();
                }
            }
        } else {
            // No network shows page 2 regardless of any data already loaded.
            binding.viewFlipper.setDisplayedChild(2);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = InboxActivityBinding.inflate(getLayoutInflater())).getRoot());
        apiService = MainApp.getInstance().getApiClient().getMyContentApiService();
        MainApp.getInstance().getEventDispatcher().register(this, taskKeys);
        binding.toolbar.setTitle(R.string.notifications);
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // The load starts before the adapter is set up, which works because the result is posted
        // to the main thread and handled only after onCreate returns.
        loadNotifications();
        adapter = new InboxAdapter(this, notifications);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);
        binding.notificationsOffLayout.settingsButton.setOnClickListener(v -> openNotificationSettings(v));
        if (binding.noInternetLayout != null)
            binding.noInternetLayout.retryButton.setOnClickListener(v -> onRetryClick(v));

        // SwipeCallback handles the swipe gestures and reports them back through onItemSwiped,
        // with this activity as its listener.
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(binding.recyclerView);
        cancelAllNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so coming back from the notification settings screen or
        // regaining network updates the page shown.
        updateViewState();
    }

    @Override
    public int getTitleResource() {
        return 0;
    }


    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int adapterPosition) {
        // Only inbox rows are removed, through the adapter's removeItem at the swiped adapter
        // position.
        if (viewHolder instanceof InboxViewHolder) {
            ((InboxAdapter) binding.recyclerView.getAdapter()).removeItem(adapterPosition);
        }
    }

    /**
     * Orders by receivedTime, newest first: times 5000 and 3000 compare as -1, which puts 5000
     * first. Equal times return 0 and keep their relative order, since Collections.sort is stable.
     */
    class NewestFirstComparator implements Comparator<InboxMessage> {
        @Override
        public int compare(InboxMessage one, InboxMessage other) {
            if (one.receivedTime < other.receivedTime)
                return 1;
            else if (one.receivedTime > other.receivedTime)
                return -1;
            else
                return 0;
        }
    }
}
