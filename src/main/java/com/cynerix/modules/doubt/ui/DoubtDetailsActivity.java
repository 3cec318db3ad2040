/*
 * Displays one doubt post and lets the user like, bookmark, answer, report, share, edit, delete or
 * play it. handleIntent takes the topic from the launch intent or the local database and passes it
 * to loadTopicDetails. That method may refresh it through fetchTopicFromServer or fetchTopicList
 * on an io thread, then renders it on the main thread through renderTopicByType and one of the
 * bind*Views methods. The topicData field is the state everything shares: background fetches
 * replace it, user actions change it in place, and the UI reads it. Audio progress runs on a
 * repeating handler loop. The app-wide event listener is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.cynerix.modules.doubt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cynerix.modules.doubt.util.AudioPlayerManager;



import com.cynerix.app.ApiConstants;
import com.cynerix.app.AppConfig;
import com.cynerix.app.BookmarkConstants;
import com.cynerix.app.DeleteConstants;
import com.cynerix.app.LikeConstants;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.TopicConstants;
import com.cynerix.app.UnlikeConstants;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.timeline.model.LCSResponse;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.ui.ReportFragment;
import com.cynerix.modules.timeline.ui.ReportListener;
import com.cynerix.modules.timeline.model.TopicS3Response;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.Utils;


import com.google.android.exoplayer2.ui.PlayerControlView;

import java.io.IOException;
import java.util.List;

import com.cynerix.modules.doubt.util.DoubtUtils;
import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.retrofit.APIInterface;

import com.cynerix.modules.timeline.ui.FullImageViewFragment;
import com.cynerix.modules.timeline.ui.ReplyFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;

import com.cynerix.app.databinding.DoubtDetailsBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Response;



public class DoubtDetailsActivity extends BaseActivity implements ReportListener, TaskCompletionListener {
    /**
     * Used for the link-preview fetch, the server-side delete and the bookmark sync. This activity
     * is passed in as the callback where the call takes one.
     */
    @javax.inject.Inject
    LinkPreviewFetcher doubtNavigator;
    @javax.inject.Inject
    retrofit2.Retrofit retrofit;
    /**
     * Retrofit service behind the synchronous topic fetches and the report call.
     */
    @javax.inject.Inject
    APIInterface doubtApi;
    private String topicId;
    private String originalPostId;
    private String parentPostId;
    private TopicData topicData;
    /**
     * True when the intent names a parent post or an original post. openOriginalPost then opens
     * the matching reply or comment screen on top of the doubt once the topic is known.
     */
    private boolean hasOriginPost;
    /**
     * Set in handleIntent and used to measure the time from launch until the doubt is shown for
     * the "doubt_detail_loaded" analytics event.
     */
    private long startTime;
    /**
     * Created in a field initializer, so it is tied to the looper of the thread that builds the
     * activity. It drives the once-per-second audio progress loop.
     */
    private Handler handler = new Handler();
    private Dialog loadingDialog;
    /**
     * The same array is passed to register in onCreate and to unregister in onDestroy. Every name
     * here needs a matching case in eventListener, or its events arrive and are ignored.
     */
    private final String[] eventNames = {"doubt_video_update_details", "doubt_updated", "pause_player", "app_feature_update_task"};
    private DoubtDetailsBinding binding;
    /**
     * Source screen copied from the intent's topic. Zero means none was given, and onEditMenuClick
     * only writes it back onto the topic when it is non-zero.
     */
    private int sourceScreen = 0;
    /**
     * Static, so every instance of this activity shares it. While true, the next playing tick of
     * updateProgressLoop resumes from the stored position instead of trusting the player.
     * stopAudio and onAudioToggle set it back to true.
     */
    private static volatile boolean seekPending = true;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged only follows
     * the thumb with the time labels during a user drag.
     */
    private boolean isSeeking;
    /**
     * Events can arrive on any thread, so every branch that touches views or topicData hands its
     * work to the main thread. Position updates are the exception: applyVideoPosition stores the
     * position at once and posts only the playback.
     */
    private final EventDispatcher.EventListener eventListener = new EventDispatcher.EventListener() {
        @Override
        public void onEvent(String eventId, final Object data) {
            switch (eventId) {
                // Carries a Pair whose second value is the playback position to resume the inline
                // video from. The first value is not read.
                case "doubt_video_update_details":
                    applyVideoPosition((Pair<Integer, Integer>) data);
                    break;

                case "app_feature_update_task":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleAppFeatureUpdate();
                        }
                    });
                    break;

                // Stops both audio and inline video on the main handler whenever another part of
                // the app asks players to pause.
                case "pause_player":
                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            stopVideoPlayer();
                        }
                    });
                    break;

                // Only the like flag, like count and answer count are copied, and only when the
                // ids match. Other fields of the incoming object, such as bookmark state, are
                // ignored.
                case "doubt_updated":
                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TopicData updatedTopic = (TopicData) data;
                            if (topicData != null && updatedTopic != null) {
                                if (TimeLineUtils.textsEqual(topicData.getId(), updatedTopic.getId())) {
                                    topicData.setLiked(updatedTopic.isLiked());
                                    updateLikeIcon();
                                    topicData.setLikeCount(updatedTopic.getLikeCount());
                                    topicData.setAnswerCount(updatedTopic.getAnswerCount());
                                    bindAnswerCount();
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Makes the overlay view follow the player controller, so the overlay shows and hides together
     * with the controls.
     */
    private PlayerControlView.VisibilityListener controllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int i) {
            binding.videoOverlay.setVisibility(i);
        }
    };
    /**
     * Kept as a single instance so stopAudio can cancel exactly the ticks that updateProgressLoop
     * queued through handler.postDelayed.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgressLoop();
        }
    };

    /**
     * On phones only: the view-count label is shown when getLiveCount is non-zero. The label text
     * is still set even when the view is hidden. Tablets skip this block entirely.
     */
    private void bindTopicInfo() {
        if (!getActivityContext().getResources().getBoolean(R.bool.isTablet)) {
            if (topicData != null && topicData.getLiveCount() != 0) {
                binding.footer.viewCount.setVisibility(View.VISIBLE);
            } else {
                binding.footer.viewCount.setVisibility(View.GONE);
            }
            String text = TimeLineUtils.getViewCountLabel("LV", this, topicData);
            binding.footer.viewCount.setText(text);
        }
    }

    /**
     * On tablets the combined comment label is split on spaces: the first word becomes the like
     * count and the fourth the answer count. A label "5 likes • 3 answers", for example, gives
     * likes "5" and answers "3". The label must have at least four words. The empty-state string
     * maps to zero for both. Phones show the whole label as it is.
     */
    private void bindAnswerCount() {
        String viewText = TimeLineUtils.getCommentLabel(DoubtDetailsActivity.this, topicData, 5);
        if (getActivityContext().getResources().getBoolean(R.bool.isTablet)) {
            String answerText;
            String likeText;
            if (viewText.equals(getString(R.string.be_the_first_one_to_answer))) {
                answerText = "0";
                likeText = "0";
            } else {
                likeText = viewText.split(" ")[0];
                answerText = viewText.split(" ")[3];
            }
            binding.footer.answerCount.setText(answerText);
            binding.footer.likeCount.setText(likeText);
        } else {
            binding.footer.answerCount.setText(viewText);
        }
        binding.footer.addAnswer.setText(getString(R.string.add_your_answer));
    }

    /**
     * One tick of the audio progress loop. If nothing is playing it does nothing but schedule the
     * next tick, so a freshly prepared player that has not started yet keeps seekPending set until
     * it does.
     */
    private void updateProgressLoop() {
        if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getPlayer().isPlaying()) {
            int currentPosition;
            int audioDuration;
            // On the first playing tick after a start, a known stored duration wins. The player is
            // moved to the saved position so playback resumes where it left off. With no stored
            // duration, the player's own values are used.
            if (seekPending) {
                if (topicData.getDuration() == 0) {
                    currentPosition = AudioPlayerManager.getInstance().getPlayer().getCurrentPosition();
                    audioDuration = AudioPlayerManager.getInstance().getPlayer().getDuration();
                } else {
                    currentPosition = topicData.getPlaybackPosition();
                    audioDuration = topicData.getDuration();
                    AudioPlayerManager.getInstance().getPlayer().seekTo(currentPosition);
                }
            } else {
                currentPosition = AudioPlayerManager.getInstance().getPlayer().getCurrentPosition();
                audioDuration = AudioPlayerManager.getInstance().getPlayer().getDuration();
            }

            // Cleared on every playing tick, so the resume seek above happens only once per start.
            seekPending = false;
            binding.audioSeekBar.setMax(audioDuration);
            binding.audioSeekBar.setProgress(currentPosition);
            // Besides updating the labels, this writes position and duration back into topicData,
            // which is what later resumes and startAudio's end check read.
            updateTimeLabels(currentPosition, audioDuration);

            // Treats anything within 1302 of the end as finished. The bar and labels snap to the
            // end and audio stops. For example, duration 60000 and position 58900 differ by 1100,
            // so playback stops here and no further tick is queued.
            if (Math.abs(audioDuration - currentPosition) < 1302) {
                binding.audioSeekBar.setProgress(audioDuration);
                AudioPlayerManager.getInstance().getPlayer().seekTo(audioDuration);
                updateTimeLabels(audioDuration, audioDuration);
                stopAudio();
                return;
            }
        }
        // The next tick is queued on every pass that does not stop audio, whether audio is playing
        // or not.
        handler.postDelayed(progressUpdater, 1000L);
    }

    /**
     * Audio layout: the shared header and footer, the play button reset to its play state, and the
     * seek bar restored from any stored progress. The play button tag is what onAudioToggle and
     * onStopTrackingTouch read to tell play from pause.
     */
    private void bindAudioViews() {
        bindCommonViews();
        binding.footer.getRoot().setVisibility(View.VISIBLE);
        binding.mediaLayout.setVisibility(View.GONE);
        binding.mediaImage.setVisibility(View.VISIBLE);
        binding.audioLayout.setVisibility(View.VISIBLE);
        binding.videoPlayIcon.setVisibility(View.GONE);
        binding.doubtText.setVisibility(View.VISIBLE);
        binding.doubtText.setText(topicData.getText());
        binding.videoContainer.setVisibility(View.GONE);
        binding.audioPlayButton.setImageResource(R.drawable.ic_audioplay);
        binding.audioPlayButton.setTag(R.drawable.ic_audioplay);
        // A duration of zero means no earlier playback was stored, so the bar and labels keep
        // their layout defaults until the first progress tick.
        if (topicData.getDuration() != 0) {
            binding.audioSeekBar.setMax(topicData.getDuration());
            binding.audioSeekBar.setProgress(topicData.getPlaybackPosition());
            binding.totalTime.setText(DoubtUtils.formatDuration(topicData.getDuration()));
            binding.currentTime.setText(DoubtUtils.formatDuration(topicData.getPlaybackPosition()));
        }
        setupSeekBar();
    }

    /**
     * The dialog is built once and reused on later reports. It cannot be dismissed by the user, so
     * only dismissLoadingDialog closes it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivityContext());
            loadingDialog.setContentView(R.layout.progress_laoder);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Image layout: the height comes from TimeLineUtils.getImageHeight and the loader option from
     * the portrait check, and both take their input from getDuration.
     */
    private void bindImageViews() {
        bindCommonViews();
        binding.footer.getRoot().setVisibility(View.VISIBLE);
        binding.mediaLayout.setVisibility(View.VISIBLE);
        binding.mediaImage.setVisibility(View.VISIBLE);
        binding.doubtText.setVisibility(View.VISIBLE);
        binding.videoPlayIcon.setVisibility(View.GONE);
        binding.videoContainer.setVisibility(View.GONE);
        binding.mediaImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        binding.doubtText.setText(topicData.getText());
        binding.mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getImageHeight(topicData.getDuration())));
        ImageLoader.load(topicData.getUrl(), binding.mediaImage, !TimeLineUtils.isPortraitRotation(topicData.getDuration()) ? 11 : 12);
    }

    /**
     * Adds the full-image fragment over the activity root. The app bar elevation is dropped to
     * zero while overlays show, and onBackPressed restores it. An empty URL does nothing.
     */
    private void showImageFragment() {
        String url = topicData.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FullImageViewFragment test = FullImageViewFragment.newInstance(url, 0);
        getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, test).commit();
        binding.appBar.setElevation(0.0F);
    }

    /**
     * Adds a ReportFragment for this topic with this activity as its presenter. The report payload
     * comes back through onReport, which this activity implements as a ReportListener.
     */
    private void showAnswerFragment() {
        ReportFragment replyFragment = ReportFragment.newInstance(topicId, true);
        replyFragment.setPresenter(this);
        getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, replyFragment).commit();
        binding.appBar.setElevation(0.0F);
    }

    /**
     * Re-installed on each audio bind and each start. The listener replaces the previous one, so
     * only one set of handlers is active.
     */
    private void setupSeekBar() {
        binding.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isSeeking) {
                    updateTimeLabels(seekBar.getProgress(), topicData.getDuration());
                }
                // While the player holds a source but is paused, every progress change, including
                // setProgress calls from code, moves the player. Paused audio therefore resumes
                // from wherever the bar last stood.
                if (AudioPlayerManager.getInstance().getPlayer() != null && !AudioPlayerManager.getInstance().getPlayer().isPlaying() && AudioPlayerManager.getInstance().getCurrentUri() != null) {
                    AudioPlayerManager.getInstance().getPlayer().seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                updateTimeLabels(seekBar.getProgress(), topicData.getDuration());
                // Playback is paused during a drag only when the loaded source is this doubt's
                // URL, compared without case. Audio from another doubt keeps playing.
                if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getCurrentUri() != null
                        && !TextUtils.isEmpty(topicData.getUrl())
                        && topicData.getUrl().equalsIgnoreCase(AudioPlayerManager.getInstance().getCurrentUri().toString())
                        ) {
                    AudioPlayerManager.getInstance().getPlayer().pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                updateTimeLabels(seekBar.getProgress(), topicData.getDuration());
                // Playback resumes only while the play button shows pause. The seek to the thumb
                // position applies only when the loaded URI is this doubt's.
                if (AudioPlayerManager.getInstance().getPlayer() != null && binding.audioPlayButton.getTag() != null
                        && (Integer) binding.audioPlayButton.getTag() == R.drawable.ic_audiopause) {
                    AudioPlayerManager.getInstance().getPlayer().start();
                }
                if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getCurrentUri() != null
                        && !TextUtils.isEmpty(topicData.getUrl())
                        && topicData.getUrl().equalsIgnoreCase(AudioPlayerManager.getInstance().getCurrentUri().toString())
                        ) {
                    AudioPlayerManager.getInstance().getPlayer().seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Header and footer parts shared by all post types. bindAudioViews, bindImageViews,
     * bindTextViews and bindVideoViews each call it first, then show their own views.
     */
    private void bindCommonViews() {
        binding.authorName.setVisibility(View.VISIBLE);
        binding.postInfo.setVisibility(View.VISIBLE);
        binding.bookmarkButton.setVisibility(View.VISIBLE);
        binding.moreButton.setVisibility(View.VISIBLE);
        updateBookmarkIcon();
        updateLikeIcon();
        bindTopicInfo();
        bindAnswerCount();
        String owner = null;
        // For the signed-in user's own doubt, the app's current profile image is used in place of
        // the avatar stored on the topic.
        if (!TextUtils.isEmpty(topicData.getOwnerId()) && topicData.getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            owner = MainApp.getInstance().getUserImage();
        }

        ImageLoader.load(TimeLineUtils.buildImageUrl(TextUtils.isEmpty(owner) ? topicData.getAuthorAvatar() : owner), binding.authorImage, 2);
        binding.authorName.setText(topicData.getAuthorName());
        // The creation time is stored in seconds and multiplied by 1000 for the formatter.
        String d = Utils.formatTimestamp(this, (topicData.getCreatedTime() * 1000L));
        if (topicData.getTopicNames() == null || topicData.getTopicNames().size() == 0) {
            binding.postInfo.setText(d);
        } else {
            String topicName = topicData.getTopicNames().get(0);
            topicName = DoubtUtils.getTopicName(topicName);
            // Names over 20 characters are cut to 18 plus an ellipsis. A 25-character name, for
            // example, becomes 21 characters.
            if (topicName.length() > 20) {
                topicName = topicName.substring(0, 18) + "...";
            }

            String topic = topicName + " • " + d;
            // Rendered through Html.fromHtml, so any markup in the topic name or date string is
            // interpreted rather than shown literally.
            binding.postInfo.setText(Html.fromHtml(topic));
        }
    }

    /**
     * Besides the labels, this is the only place that writes playback position and duration onto
     * topicData. The stored values are what resumes and the end-of-track checks use.
     */
    private void updateTimeLabels(int position, int duration) {
        topicData.setPlaybackPosition(position);
        topicData.setDuration(duration);
        binding.currentTime.setText(DoubtUtils.formatDuration(position));
        binding.totalTime.setText(DoubtUtils.formatDuration(duration));
    }

    private void updateLikeIcon() {
        if (topicData != null && topicData.isLiked()) {
            binding.footer.likeButton.setImageResource(R.drawable.ic_feed_liked);
        } else {
            binding.footer.likeButton.setImageResource(R.drawable.ic_feed_like);
        }
    }

    private void updateBookmarkIcon() {
        if (topicData.isBookmarked()) {
            binding.bookmarkButton.setImageResource(R.drawable.ic_bookmarked);
        } else {
            binding.bookmarkButton.setImageResource(R.drawable.ic_bookmark);
        }
    }

    /**
     * Video layout shows a thumbnail and play icon; the player itself stays hidden until
     * onMediaTapped. The thumbnail path replaces ".mp4" in the video URL, so "a/b.mp4" becomes
     * "a/b/thumb.0000000.jpg". Height and thumbnail loading take their input from getDuration.
     */
    private void bindVideoViews() {
        bindCommonViews();
        binding.footer.getRoot().setVisibility(View.VISIBLE);
        binding.mediaLayout.setVisibility(View.VISIBLE);
        binding.mediaImage.setVisibility(View.VISIBLE);
        binding.videoPlayIcon.setVisibility(View.VISIBLE);
        binding.videoContainer.setVisibility(View.GONE);
        binding.doubtText.setVisibility(View.VISIBLE);
        binding.doubtText.setText(topicData.getText());
        binding.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = topicData.getUrl().replace(".mp4", "/thumb.0000000.jpg");
        binding.mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getImageHeight(topicData.getDuration())));
        DoubtUtils.loadThumbnail(binding.mediaImage, url, topicData.getDuration());
    }

    /**
     * A link preview is fetched only when the topic has a URL, needsOgFetch is true and no preview
     * is cached. A cached preview is shown without a request.
     */
    private void bindTextViews() {
        bindCommonViews();
        binding.footer.getRoot().setVisibility(View.VISIBLE);
        binding.doubtText.setVisibility(View.VISIBLE);
        binding.doubtText.setText(topicData.getText());
        if (!TextUtils.isEmpty(topicData.getUrl()) && topicData.needsOgFetch() && topicData.getOgData() == null) {
            fetchOgData(topicData.getUrl());
        } else if (topicData.getOgData() != null) {
            showOgCard(topicData.getOgData());
        }
    }

    /**
     * Returns everything to the stopped state: the topic is marked inactive, the next start will
     * resume from the stored position, the button shows play, the shared player stops and pending
     * ticks are cancelled. The null checks let it run from onPause or an event before or after the
     * binding exists.
     */
    private void stopAudio() {
        if (topicData != null) {
            topicData.setAudioActive(false);
        }
        seekPending = true;
        if (binding != null) {
            binding.audioPlayButton.setImageResource(R.drawable.ic_audioplay);
            binding.audioPlayButton.setTag(R.drawable.ic_audioplay);
        }
        AudioPlayerManager.getInstance().stop();
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Shows an error toast and does nothing else when there is no topic or URL.
     */
    private void startAudio() {
        if (topicData == null || TextUtils.isEmpty(topicData.getUrl())) {
            ToastHelper.show(DoubtDetailsActivity.this, R.string.something_went_wrong, ToastType.ERROR);
            return;
        }
        topicData.setAudioActive(true);
        // If the stored position is within 1302 of the end, playback restarts from zero. For
        // example, duration 60000 and position 59500 reset to 0, while position 30000 is kept.
        if (Math.abs(topicData.getDuration() - topicData.getPlaybackPosition()) < 1302) {
            topicData.setPlaybackPosition(0);
            binding.audioSeekBar.setProgress(0);
        }
        String url = DeepLinkBuilder.build("DOUBT", "" + topicId);
        AnalyticsTracker.trackMediaPlay("" + topicId, "audio", "doubt details", url);
        binding.audioPlayButton.setImageResource(R.drawable.ic_audiopause);
        binding.audioPlayButton.setTag(R.drawable.ic_audiopause);
        // The source is prepared asynchronously. The immediate loop call below sees a player that
        // is not playing yet and just schedules the next tick, and the resume seek happens on the
        // first tick that finds it playing.
        AudioPlayerManager.getInstance().prepare(Uri.parse(topicData.getUrl()));
        updateProgressLoop();
        setupSeekBar();
    }

    /**
     * Shows the inline player from the shared player manager and streams the HLS variant of the
     * URL, so "a/b.mp4" becomes "a/b/masterpl.m3u8". The surface rotation is set from getDuration.
     * Seeking to the stored position after prepare lets playback continue where the fullscreen
     * player reported it stopped.
     */
    private void playVideo(int videoHeight) {
        binding.videoContainer.setVisibility(View.VISIBLE);
        binding.playerView.getVideoSurfaceView().setRotation(topicData.getDuration());
        com.google.android.exoplayer2.ExoPlayer player = AudioPlayerManager.getInstance().createPlayer(DoubtDetailsActivity.this, topicData.getText());
        binding.playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        binding.playerView.setControllerVisibilityListener(controllerVisibilityListener);
        binding.playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
        String url = topicData.getUrl().replace(".mp4", "/masterpl.m3u8");
        player.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(url));
        player.prepare();
        player.seekTo(topicData.getPlaybackPosition());
    }

    /**
     * No cached topic: a fetch starts and the loading state shows. A cached topic is rendered at
     * once in both remaining cases. When its fetchedAt age is past the configured cache duration,
     * a fetch also starts and renders again when it returns. Otherwise the load time is recorded
     * and any linked reply or comment opens.
     */
    private void loadTopicDetails() {
        if (!TextUtils.isEmpty(parentPostId) || !TextUtils.isEmpty(originalPostId)) {
            hasOriginPost = true;
        }

        if (topicData == null) {
            fetchTopicFromServer(topicId);
            hideAllStates();
        } else {
            boolean isExpire = System.currentTimeMillis() - topicData.getFetchedAt() >
                    AppConfig.getConfig().getCacheDuration();
            if (isExpire) {
                fetchTopicFromServer(topicId);
            } else {
                AnalyticsTracker.trackLoadTime("doubt_detail_loaded", System.currentTimeMillis() - startTime);
                openOriginalPost();
            }
            renderTopicByType();
        }
    }

    /**
     * Opens the reply screen when a parent post id is present, otherwise the comment screen for
     * the original post id. Nothing opens for hidden topics or when neither id was supplied.
     */
    private void openOriginalPost() {
        if (topicData != null && !topicData.isHidden() && hasOriginPost) {
            if (!TextUtils.isEmpty(parentPostId)) {
                TimeLineUtils.openReplyFragment(this, 6, new PostData(parentPostId), topicId, false, originalPostId);
                binding.appBar.setElevation(0);
            } else if (!TextUtils.isEmpty(originalPostId)) {
                TimeLineUtils.openCommentFragment("" + topicId, topicData.getText(), "doubt details", this, topicData, originalPostId, true, false, 6, null);
                binding.appBar.setElevation(0);
            }
        }
    }

    /**
     * The delete event is posted first so other screens drop the doubt. The local row is removed
     * on an io thread, and the server delete is handed to doubtNavigator. The activity finishes
     * right away without waiting for either to complete.
     */
    private void deleteDoubt() {
        MainApp.getInstance().getEventDispatcher().post("doubt_delete", topicData);
        long deleteStartTime = System.currentTimeMillis();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ContentDatabase.getInstance().deleteTopic(topicId);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // The measured span covers only the time to schedule the database work, because the delete
        // itself runs asynchronously.
        AnalyticsTracker.trackDbTime("DoubtDetailsActivityDBTime > removeTopicData", System.currentTimeMillis() - deleteStartTime);

        String url = DeepLinkBuilder.build("DOUBT", "" + topicId);
        String pageName = null;
        if (topicData.getTopicNames() != null && topicData.getTopicNames().size() > 0) {
            pageName = topicData.getTopicNames().get(0);
        }
        AnalyticsTracker.trackDelete("" + topicId, topicData.getType(), "doubt details", url, "" + topicData.getCategoryId(), pageName);
        String endPoint = DeleteConstants.DELETE_PATH + topicId;
        doubtNavigator.deleteTopic(endPoint, topicId, this);
        finish();
    }

    /**
     * Returns 0 because the content view is set from the view binding in onCreate.
     */
    public int getLayoutResId() {
        return 0;
    }

    public void closeScreen() {
        finish();
    }

    /**
     * The flag is flipped before the database work is scheduled, because that work reads the new
     * value on the io thread. Removing a bookmark deletes the stored topic row entirely; adding
     * one updates its bookmark state. The server path ends in "/bookmark" or "/remove_bookmarks"
     * according to the new value.
     */
    public void toggleBookmark() {
        topicData.setBookmarked(!topicData.isBookmarked());
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (!topicData.isBookmarked()) {
                    ContentDatabase.getInstance().deleteTopic(topicData.getId());
                } else {
                    ContentDatabase.getInstance().updateBookmark(topicData, topicData.isBookmarked());
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();
        long setBookmarkStartTime = System.currentTimeMillis();
        if (!topicData.isBookmarked()) {
            Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.removed_from_bookmark), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
            String shareableLink = DeepLinkBuilder.build("DOUBT", "" + topicId);
            AnalyticsTracker.trackBookmark("" + topicId, topicData.getType(), "doubt details", shareableLink);
        }
        AnalyticsTracker.trackDbTime("DoubtDetailsActivityDBTime > setBookmark 0", System.currentTimeMillis() - setBookmarkStartTime);
        updateBookmarkIcon();
        String bookmarkEndPoint = topicData.isBookmarked() ? BookmarkConstants.BOOKMARK_PATH + topicData.getId() + "/bookmark" : BookmarkConstants.BOOKMARK_PATH + topicData.getId() + "/remove_bookmarks";
        doubtNavigator.syncBookmark(bookmarkEndPoint);
        MainApp.getInstance().getEventDispatcher().post("doubt_bookmark", topicData);
    }

    /**
     * Bound to the add-answer button. It opens the comment screen with the second-to-last boolean
     * set to true, where openAnswerComposer passes false.
     */
    public void openAnswerWithAudioFlag() {
        TimeLineUtils.openCommentFragment("" + topicId, topicData.getText(), "doubt details", this, topicData, null, false, true, 6, null);
        binding.appBar.setElevation(0);
    }

    public void openAnswerComposer() {
        TimeLineUtils.openCommentFragment("" + topicId, topicData.getText(), "doubt details", this, topicData, null, false, false, 6, null);
        binding.appBar.setElevation(0);
    }

    /**
     * The like is applied optimistically: the flag flips and the count moves by one before
     * anything is stored. For example, an unliked topic with 4 likes becomes liked with 5. Offline
     * users and the doubt's owner get an error toast and no change.
     */
    public void toggleLike() {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(DoubtDetailsActivity.this, getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
        } else {
            if (MainApp.getInstance().getUserId().equalsIgnoreCase(topicData.getOwnerId())) {
                ToastHelper.show(DoubtDetailsActivity.this, getActivityContext().getResources().getString(R.string.you_can_not_like_your_doubt), ToastType.ERROR);
            } else {
                topicData.setLiked(!topicData.isLiked());
                topicData.setLikeCount(topicData.isLiked() ? topicData.getLikeCount() + 1 : topicData.getLikeCount() - 1);
                recordLikeAction(topicData);
                updateLikeIcon();
                bindAnswerCount();
            }
        }
    }

    /**
     * Records the like or unlike in analytics, then saves the updated topic to the local database
     * on an io thread.
     */
    private void recordLikeAction(TopicData data) {
        String screenName = DeepLinkBuilder.build("DOUBT", "" + topicId);
        AnalyticsTracker.trackDoubtViewed("" + data.getId(), data.getType(), "doubt details", data.getText(), data.isLiked() ? "like" : "unlike",
                screenName);
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ContentDatabase.getInstance().saveTopic(data.getId(), data);
                // The endpoint and payload are built here, but no request is sent.
                if (data.isLiked()) {
                    String endPoint = LikeConstants.LIKE;
                } else {
                    String endPoint = UnlikeConstants.UNLIKE;
                }
                new com.google.gson.JsonObject().addProperty("topic_id", data.getId());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Nothing happens when the topic has no URL.
     */
    public void openExternalUrl() {
        if (!TextUtils.isEmpty(topicData.getUrl())) {
            // Only the scheme is lower-cased; path and query keep their case. The intent starts
            // only when some app can handle it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(topicData.getUrl()).normalizeScheme());
            if (browserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
    }

    public void onMoreMenuRequested() {
        showMoreMenu();
    }

    /**
     * The popup's first item reads delete for the owner, already-reported (in the report colour)
     * when the user's id is in the reporter list, and report otherwise. The edit item is shown
     * only to the owner.
     */
    private void showMoreMenu() {
        LayoutInflater inflater = (LayoutInflater) getActivityContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.comment_menu_tuple, null);
        final PopupWindow popupwindow_obj = new PopupWindow(getActivityContext());
        TextView deleteItem = popupView.findViewById(R.id.menu_item_delete);
        TextView menu_item_edit = popupView.findViewById(R.id.menu_item_edit);
        String deleteLabel = null;
        if (!TextUtils.isEmpty(topicData.getOwnerId()) && topicData.getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            deleteLabel = getString(R.string.delete_post);
        } else if (topicData.getReporterIds() != null && topicData.getReporterIds().contains(MainApp.getInstance().getUserId())) {
            deleteLabel = getString(R.string.already_reported);
            deleteItem.setTextColor(getResources().getColor(R.color.report_text));
        } else {
            deleteLabel = getString(R.string.report_post);
        }
        menu_item_edit.setText(getString(R.string.edit_post));

        if (MainApp.getInstance().getUserId().equalsIgnoreCase(topicData.getOwnerId())) {
            menu_item_edit.setVisibility(View.VISIBLE);
        } else {
            menu_item_edit.setVisibility(View.GONE);

        }

        popupView.findViewById(R.id.menu_item_edit).setOnClickListener(view -> onEditMenuClick(popupwindow_obj, view));
        deleteItem.setText(deleteLabel);
        // The click handler sits on the whole menu container. Owners delete when online. Other
        // users who are offline get a toast. Users not in the reporter list open the report form
        // unless hasReported is already true. Users already in the list just close the popup.
        popupView.findViewById(R.id.menu_container).setOnClickListener(view -> {
            if (!TextUtils.isEmpty(topicData.getOwnerId()) && topicData.getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
                if (!Utils.isNetworkAvailable()) {
                    ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                } else {
                    deleteDoubt();
                }
            } else if (!Utils.isNetworkAvailable()) {
                ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            } else if (topicData.getReporterIds() == null || !topicData.getReporterIds().contains(MainApp.getInstance().getUserId())) {
                if (!topicData.hasReported()) {
                    showAnswerFragment();
                } else {
                    ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.you_already_reported), ToastType.SUCCESS);
                    popupwindow_obj.dismiss();
                    return;
                }
            }
            popupwindow_obj.dismiss();
        });
        popupwindow_obj.setContentView(popupView);
        popupwindow_obj.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow_obj.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow_obj.setFocusable(true);
        popupwindow_obj.setBackgroundDrawable(new BitmapDrawable());
        popupwindow_obj.showAsDropDown(binding.bookmarkButton);
    }

    /**
     * Edit is only allowed for the owner and only while the answer count is zero. It opens the
     * create screen in edit mode with the topic and its source screen. Every path closes the
     * popup.
     */
    private void onEditMenuClick(PopupWindow popupWindow, View view) {
        if (!TextUtils.isEmpty(topicData.getOwnerId()) && topicData.getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            if (topicData.getAnswerCount() == 0) {
                if (sourceScreen != 0) {
                    topicData.setSourceScreen(sourceScreen);
                }
                Intent intent = new Intent(getActivityContext(), DoubtCreateActivity.class);
                intent.putExtra("source_origin", 2);
                intent.putExtra("topic_data", topicData);
                intent.putExtra("source_screen", topicData.getSourceScreen());
                intent.putExtra("is_doubt_edit", true);
                intent.putExtra("keyboard", true);
                Utils.startForResult(getActivityContext(), intent, -1);
            } else {
                ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.post_cant_be_edited_as_someone_has_already_answered), ToastType.ERROR);
            }
        }
        popupWindow.dismiss();
    }

    /**
     * The preview and its domain are stored on the given topic even if the activity has since been
     * destroyed, so a later screen can reuse them. The views are touched only while the activity
     * is alive. A preview with no title hides the card.
     */
    @Override
    public void onOgDataLoaded(OGData ogData, TopicData topicData, String linkUrl) {
        if (ogData != null) {
            ogData.setDomain(DoubtUtils.getDomain(linkUrl));
            topicData.setOgData(ogData);
            if (isDestroyed()) {
                return;
            }
            if (TextUtils.isEmpty(ogData.getTitle())) {
                hideOgCard();
            } else {
                showOgCard(ogData);
            }
        }
    }

    /**
     * Records og state 0 and hides the card. showOgCard records state 1.
     */
    private void hideOgCard() {
        topicData.setOgState(0);
        binding.linkCard.setVisibility(View.GONE);
    }

    private void showOgCard(OGData ogData) {
        topicData.setOgState(1);
        binding.linkTitle.setVisibility(View.VISIBLE);
        binding.linkDescription.setVisibility(View.VISIBLE);
        binding.linkDomain.setVisibility(View.VISIBLE);
        binding.linkImage.setVisibility(View.VISIBLE);
        binding.linkCard.setVisibility(View.VISIBLE);
        binding.linkLoader.setVisibility(View.GONE);
        binding.linkTitle.setText(ogData.getTitle());
        binding.linkDescription.setText(ogData.getDescription());
        binding.linkDomain.setText(DoubtUtils.getDomain(ogData.getUrl()));
        ImageLoader.load(ogData.getImageUrl(), binding.linkImage, 2);
    }

    private void fetchOgData(String url) {
        showOgLoading();
        // The encoded link is appended to BASE_URL for the preview request. The plain link is
        // passed separately so the result can be matched to its domain.
        String ogUrl = ApiConstants.BASE_URL + Uri.encode(url);
        doubtNavigator.fetch(ogUrl, this, topicData, url);
    }

    /**
     * Loading state for the link card: the card is visible with only its spinner showing until
     * onOgDataLoaded fills or hides it.
     */
    private void showOgLoading() {
        binding.linkTitle.setVisibility(View.GONE);
        binding.linkDescription.setVisibility(View.GONE);
        binding.linkDomain.setVisibility(View.GONE);
        binding.linkImage.setVisibility(View.GONE);
        binding.linkCard.setVisibility(View.VISIBLE);
        binding.linkLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the topic by id from the list endpoint, synchronously on an io thread. A non-empty
     * result replaces topicData, is timestamped and saved locally, and emits true.
     */
    private void fetchTopicList(final String topicId) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                String url = TopicConstants.TOPIC_PATH + "topic_ids=" + topicId;
                try {
                    Response<LCSResponse> response = doubtApi.getLCSData(url).execute();
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getList() != null && response.body().getList().size() > 0) {
                            // Any link preview already on the current topic is copied onto the
                            // incoming one, so the text layout does not request it again.
                            if (topicData != null) {
                                ((TopicData) response.body().getList().get(0)).setOgData(topicData.getOgData());
                                topicData.setFetchedAt(System.currentTimeMillis());
                            }
                            topicData = (TopicData) response.body().getList().get(0);
                            topicData.setFetchedAt(System.currentTimeMillis());
                            ContentDatabase.getInstance().saveTopic(topicData.getId(), topicData);
                            e.onNext(true);
                        } else {
                            topicData = null;
                            e.onNext(true);
                        }
                    } else {
                        e.onNext(false);
                    }
                } catch (IOException e1) {
                    e.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Boolean success) {
                if (isDestroyed()) {
                    return;
                }
                if (success) {
                    renderTopicByType();
                    openOriginalPost();
                } else {
                    showNetworkError();
                }
                AnalyticsTracker.trackLoadTime("doubt_detail_loaded", System.currentTimeMillis() - startTime);
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroyed()) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * When the prefetch flag is on, the list request runs alongside the stored-JSON request, and
     * both may render. The stored JSON is read from "doubts/<id>.json".
     */
    private void fetchTopicFromServer(final String topicId) {
        if (AppConfig.getConfig().isPrefetchEnabled()) {
            fetchTopicList(topicId);
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                final String s3Path = "doubts/" + topicId + ".json";
                try {
                    Response<TopicS3Response> response = doubtApi.getDoubtPostsFromS3(s3Path).execute();
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getTopicData() != null) {
                            topicData = response.body().getTopicData();
                            topicData.setFetchedAt(System.currentTimeMillis());
                            long saveStartTime = System.currentTimeMillis();
                            ContentDatabase.getInstance().saveTopic(topicData.getId(), topicData);
                            AnalyticsTracker.trackDbTime("DoubtDetailsActivityDBTime > setTopicData 2", System.currentTimeMillis() - saveStartTime);
                            // Only this success path emits. Every failure below hands off to
                            // fetchTopicList inside the io thread, and this observer never fires.
                            // The list request's own observer renders or shows the error.
                            e.onNext(true);
                        } else {
                            fetchTopicList(topicId);
                        }
                    } else {
                        fetchTopicList(topicId);
                    }
                } catch (IOException e1) {
                    fetchTopicList(topicId);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (isDestroyed()) {
                    return;
                }
                renderTopicByType();
                openOriginalPost();
                AnalyticsTracker.trackLoadTime("doubt_detail_loaded", System.currentTimeMillis() - startTime);

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroyed()) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Reads the play button tag to decide the direction. The tag is set by bindAudioViews,
     * startAudio and stopAudio, and it must be present before this runs.
     */
    public void onAudioToggle() {
        if ((Integer) binding.audioPlayButton.getTag() == R.drawable.ic_audiopause) {
            stopAudio();
            seekPending = true;
        } else {
            startAudio();
        }
    }

    /**
     * Bound to the reload button of the error view. It shows the loading state and fetches the
     * topic again from the server.
     */
    public void reloadTopic() {
        hideAllStates();
        fetchTopicFromServer(topicId);
    }

    @Override
    public void onResponse(String key, ResponseMetadata metadata) {
    }

    /**
     * Serves as the loading state: the progress bar shows and every content, header and footer
     * view hides. renderTopicByType calls it first and then hides the progress bar again.
     */
    private void hideAllStates() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.doubtText.setVisibility(View.GONE);
        binding.errorView.getRoot().setVisibility(View.GONE);
        binding.linkCard.setVisibility(View.GONE);
        binding.mediaLayout.setVisibility(View.GONE);
        binding.footer.getRoot().setVisibility(View.GONE);
        binding.authorName.setVisibility(View.GONE);
        binding.postInfo.setVisibility(View.GONE);
        binding.bookmarkButton.setVisibility(View.GONE);
        binding.moreButton.setVisibility(View.GONE);
        binding.audioLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the reported position first, so playVideo's seek resumes from it. Playback is then
     * posted to the main handler because the event may arrive on another thread.
     */
    private void applyVideoPosition(Pair<Integer, Integer> result) {
        topicData.setPlaybackPosition(result.second);
        MainApp.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                playVideo(TimeLineUtils.getPreviewHeight(topicData.getDuration()));
            }
        });
    }

    /**
     * When the device is online the page is treated as missing and no reload is offered. When
     * offline, the no-connection message shows with a reload button that calls reloadTopic.
     */
    private void showNetworkError() {
        hideAllStates();
        binding.errorView.getRoot().setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable()) {
            binding.errorView.title.setText(getString(R.string.the_page_doesnt_exist));
            binding.errorView.description.setText(getString(R.string.the_page_doesnt_exist_des));
            binding.errorView.reloadButton.setVisibility(View.GONE);
            binding.errorView.icon.setImageResource(R.drawable.ic_update_failed_doubt);
            binding.errorView.description.setVisibility(View.VISIBLE);
        } else {
            binding.errorView.title.setText(getString(R.string.no_internate_connection));
            binding.errorView.reloadButton.setText(getString(R.string.reload));
            binding.errorView.reloadButton.setVisibility(View.VISIBLE);
            binding.errorView.icon.setImageResource(R.drawable.ic_empty_nointernet);
            binding.errorView.description.setVisibility(View.GONE);
        }
    }

    /**
     * The reported label shows when the user's id is in the reporter list. A missing or hidden
     * topic shows the error view. The post type comes from the topic's own type, or from
     * DoubtUtils.getPostType when that is empty. Any type other than text, image, audio or video
     * also shows the error view.
     */
    private void renderTopicByType() {
        hideAllStates();
        binding.progressBar.setVisibility(View.GONE);
        if (topicData != null && topicData.getReporterIds() != null && topicData.getReporterIds().contains(MainApp.getInstance().getUserId())) {
            binding.reportedLabel.setVisibility(View.VISIBLE);
        } else {
            binding.reportedLabel.setVisibility(View.GONE);
        }
        if (topicData == null || topicData.isHidden()) {
            showNetworkError();
            return;
        }
        String postType = TextUtils.isEmpty(topicData.getType()) ? DoubtUtils.getPostType(topicData) : topicData.getType();
        switch (postType) {
            case "text": {
                bindTextViews();
                break;
            }
            case "image": {
                bindImageViews();
                break;
            }
            case "audio": {
                bindAudioViews();
                break;
            }
            case "video": {
                bindVideoViews();
                break;
            }
            default: {
                showNetworkError();
            }
        }
    }

    /**
     * Uses DoubtUtils.getPostType rather than the stored type. Images open full screen, and videos
     * start the inline player and log a play event. Other types do nothing.
     */
    public void onMediaTapped() {
        if (topicData == null) {
            return;
        }
        switch (DoubtUtils.getPostType(topicData)) {
            case "image": {
                showImageFragment();
                break;
            }
            case "video":
                playVideo(TimeLineUtils.getPreviewHeight(topicData.getDuration()));
                String url = DeepLinkBuilder.build("DOUBT", "" + topicId);
                AnalyticsTracker.trackMediaPlay("" + topicId, "video", "doubt details", url);
                break;
        }
    }

    /**
     * Hides the inline player and pauses the shared player without releasing it, so a later
     * playVideo can reuse it.
     */
    public void stopVideoPlayer() {
        if (binding != null) {
            binding.videoContainer.setVisibility(View.GONE);
        }
        AudioPlayerManager.getInstance().pause();
    }

    /**
     * Picks the landscape or portrait fullscreen fragment from the portrait check on getDuration.
     * It passes the HLS URL, the inline player's current position and play-when-ready state so
     * playback continues there. The inline container is then hidden.
     */
    public void openFullscreenPlayer() {
        if (!TimeLineUtils.isPortraitRotation(topicData.getDuration())) {
            FullVideoPlayerFragment fragment = FullVideoPlayerFragment.newInstance(topicData.getUrl().replace(".mp4", "/masterpl.m3u8")
                    , AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition(),
                    AudioPlayerManager.getInstance().getVideoPlayer().getPlayWhenReady(),
                    topicId, topicData.getDuration());
            getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, fragment).commit();
        } else {
            FullVideoPlayerFragmentInPortraitMode fragment = FullVideoPlayerFragmentInPortraitMode.newInstance(topicData.getUrl().replace(".mp4", "/masterpl.m3u8")
                    , AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition(),
                    AudioPlayerManager.getInstance().getVideoPlayer().getPlayWhenReady(),
                    topicId, topicData.getDuration());
            getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, fragment).commit();
        }
        binding.videoContainer.setVisibility(View.GONE);
        binding.appBar.setElevation(0);
    }

    /**
     * The share text is the doubt's text or a default question. Text over 50 characters is cut to
     * 49 plus an ellipsis, so a 60-character text becomes 52.
     */
    public void shareDoubt() {
        ShareBottomSheetDialogFragment shareBottomSheetDialogFragment = new ShareBottomSheetDialogFragment();
        shareBottomSheetDialogFragment.show(getSupportFragmentManager(), "");
        String desc = topicData.getText();
        if (TextUtils.isEmpty(desc)) {
            desc = "Can you solve this doubt?";
        }
        desc = desc.length() > 50 ? (desc.substring(0, 49) + "...") : desc;
        String url = "http://app.example/install?link=DOUBT/" + topicId;

        DeepLinkBuilder.share(this, url, desc, null, "", Utils.getString(R.string.doubts), topicId, "feed", null, "paid", "");
    }

    public View getRootView() {
        return binding.appBar;
    }

    /**
     * A report needs a successful response and a topic whose id matches the reported post. Once
     * the reporter list reaches 3 entries, the doubt is broadcast as deleted and the screen closes
     * through onBackPressed. For example, two earlier reports plus this one hide it; one earlier
     * report just shows the reported label.
     */
    @Override
    public void onReport(final String postId, com.google.gson.JsonObject payload) {
        String url = DeepLinkBuilder.build("DOUBT", "" + topicId);
        AnalyticsTracker.trackReport("" + topicId, topicData.getType(), "doubt details", url);
        showLoadingDialog();
        doubtApi.reportAction(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseMetadata>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(ResponseMetadata response) {
                        dismissLoadingDialog();
                        if (response != null && response.isSuccess()) {
                            if (topicData != null && TimeLineUtils.textsEqual(topicData.getId(), postId)) {
                                topicData.addReport();
                                // addReport is expected to grow the reporter list that this size
                                // check reads.
                                if (topicData.getReporterIds().size() >= 3) {
                                    MainApp.getInstance().getEventDispatcher().post("doubt_delete", topicData);
                                    ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.hiding_content_due_to_multiple_reports), ToastType.SUCCESS);
                                    onBackPressed();
                                } else {
                                    binding.reportedLabel.setVisibility(View.VISIBLE);
                                    ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.successfully_reported), ToastType.SUCCESS);
                                }
                            }
                        } else {
                            ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.something_went_wrong), ToastType.ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastHelper.show(getActivityContext(), getActivityContext().getResources().getString(R.string.something_went_wrong), ToastType.ERROR);
                    }
                });
    }

    /**
     * Visible fragments that implement BackPressHandler are asked from the last added to the
     * first, and the first one that returns true consumes the back press. Otherwise the app bar
     * gets its elevation back, since overlays set it to zero, and the default back runs.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        if (frags != null && !frags.isEmpty()) {
            for (int i = frags.size() - 1; i >= 0; i--) {
                Fragment fragment = frags.get(i);
                if (fragment != null && fragment.isVisible() && fragment instanceof BackPressHandler) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        binding.appBar.setElevation(5.0f);
        super.onBackPressed();
    }

    /**
     * Injection and view binding must come before handleIntent, because loading may call the
     * injected API and touches the binding on the way. The listener is registered before loading
     * so updates posted during the fetch are not missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().getComponent().inject(this);
        MainApp.getInstance().getEventDispatcher().register(eventListener, eventNames);
        binding = DoubtDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        handleIntent(getIntent());
        binding.footer.bottomActions.setVisibility(View.VISIBLE);
        binding.errorView.reloadButton.setOnClickListener(v -> onRetryClick(v));
        binding.backButton.setOnClickListener(v -> onCloseClick(v));
        binding.bookmarkButton.setOnClickListener(v -> onBookmarkClick(v));
        binding.moreButton.setOnClickListener(v -> onMoreButtonClick(v));
        binding.footer.likeButton.setOnClickListener(v -> onLikeClick(v));
        // The answer-count label opens the answer composer rather than sharing, despite the
        // handler's name.
        binding.footer.answerCount.setOnClickListener(v -> onShareClick(v));
        binding.footer.addAnswer.setOnClickListener(v -> onReplyClick(v));
        binding.footer.shareButton.setOnClickListener(v -> onShareSheetClick(v));
        binding.mediaImage.setOnClickListener(v -> onMediaClick(v));
        binding.closePlayerButton.setOnClickListener(v -> onPlayerCloseClick(v));
        binding.audioPlayButton.setOnClickListener(v -> onAudioToggleClick(v));
        binding.linkCard.setOnClickListener(v -> onOpenUrlClick(v));
        findViewById(R.id.exo_fullscreen_icon).setOnClickListener(v -> onFullscreenClick(v));
    }

    private void onFullscreenClick(View v) {
        openFullscreenPlayer();
    }

    private void onOpenUrlClick(View v) {
        openExternalUrl();
    }

    private void onAudioToggleClick(View v) {
        onAudioToggle();
    }

    private void onPlayerCloseClick(View v) {
        stopVideoPlayer();
    }

    private void onMediaClick(View v) {
        onMediaTapped();
    }

    private void onShareSheetClick(View v) {
        shareDoubt();
    }

    private void onReplyClick(View v) {
        openAnswerWithAudioFlag();
    }

    private void onShareClick(View v) {
        openAnswerComposer();
    }

    private void onLikeClick(View v) {
        toggleLike();
    }

    private void onMoreButtonClick(View v) {
        onMoreMenuRequested();
    }

    private void onBookmarkClick(View v) {
        toggleBookmark();
    }

    private void onCloseClick(View v) {
        closeScreen();
    }

    private void onRetryClick(View v) {
        reloadTopic();
    }

    /**
     * Unregisters with the same array used in onCreate, so no events reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, eventNames);
        super.onDestroy();
    }

    /**
     * A new intent reloads the screen for the doubt it names, reusing this instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Extras replace the current ids and topic, so a new intent without a parcelled topic leads to
     * a database lookup by id. The load-time clock restarts on every call.
     */
    private void handleIntent(Intent intent) {
        startTime = System.currentTimeMillis();
        if (intent.getExtras() != null) {
            topicId = intent.getExtras().getString("in_topic_id");
            originalPostId = intent.getExtras().getString("original_post_id");
            parentPostId = intent.getExtras().getString("parent_post");
            topicData = intent.getExtras().getParcelable("in_topic");
            if (topicData != null) {
                sourceScreen = topicData.getSourceScreen();
            }
            TextUtils.isEmpty(intent.getExtras().getString("in_notif_id"));
        }
        if (!TextUtils.isEmpty(parentPostId) || !TextUtils.isEmpty(originalPostId)) {
            hasOriginPost = true;
        }
        // Without a parcelled topic, the stored copy is looked up on an io thread and
        // loadTopicDetails runs on the main thread once it completes. A null result there leads to
        // a server fetch. If the lookup throws, onError is empty and loadTopicDetails is not
        // called.
        if (topicData == null) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    long gettopicDataStartTime = System.currentTimeMillis();
                    topicData = ContentDatabase.getInstance().findTopic(topicId);
                    AnalyticsTracker.trackDbTime("DoubtDetailsActivityDBTime > getTopicData", System.currentTimeMillis() - gettopicDataStartTime);
                    if (!e.isDisposed()) {
                        e.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
                @Override
                public void onComplete() {
                    loadTopicDetails();
                }

                @Override
                public void onNext(Boolean aBoolean) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else {
            loadTopicDetails();
        }
    }

    /**
     * Broadcasts the current topic so other screens pick up its like and answer counts, then stops
     * audio and video. With no topic, nothing is posted or stopped.
     */
    @Override
    protected void onPause() {
        if (topicData != null) {
            MainApp.getInstance().getEventDispatcher().post("doubt_updated", topicData);
            stopAudio();
            stopVideoPlayer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getScreenName() {
        return super.getScreenName();
    }

    /** The header (app bar) that overlays lift while they show. */
    public View getHeaderView() {
        return binding.appBar;
    }
}
