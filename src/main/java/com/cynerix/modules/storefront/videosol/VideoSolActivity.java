/*
 * Plays a test question's video solution full screen in a VideoView, starting from the URL, ids,
 * language and question position passed in the launching Intent. When the player reports certain
 * errors, the screen asks StorefrontHelper to fetch the test's video solutions again, and the
 * result comes back through onEvent under "test_video_sol_feteched". A changed URL replaces
 * videoSolUrl and restarts playback from the beginning. The error listener and onEvent share the
 * fetchInProgress flag, so only one refetch runs at a time. onPause saves the playback position,
 * onResume seeks back to it, onStop stops playback, and onDestroy undoes the event registration
 * made in onCreate.
 */
package com.cynerix.modules.storefront.videosol;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.storefront.model.StorefrontTestVideoSol;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

public class VideoSolActivity extends BaseActivity
        implements EventDispatcher.EventListener, VideoSolErrorDialog.OnRetryListener
{
    /**
     * The two events this screen registers for in onCreate and unregisters in onDestroy; onEvent
     * compares against these same literals.
     */
    private final String[] eventNames =
            {
                    "test_video_sol_feteched",
                    "app_feature_update_task"
            };

    private String quizMappingId;
    private String packageId;
    private String videoSolUrl;
    private String languageId;
    private VideoView videoView;

    /**
     * Set in onStop so that the next prepared callback shows the paused message; cleared once that
     * message is shown.
     */
    private boolean wasStopped;
    /**
     * Position saved in onPause, in the milliseconds VideoView reports; -1 means nothing is saved.
     * onRetry and onResume check this before seeking, and a URL change resets it to -1.
     */
    private int resumePosition = -1;
    private TextView messageView;
    private ContentLoadingProgressBar progressBar;
    /**
     * Allows only one refetch at a time. It is reset when onEvent receives the fetch result.
     */
    private boolean fetchInProgress;
    /**
     * Read from the Intent, defaulting to -1, and passed to StorefrontHelper.getVideoSolUrl to
     * pick this question's URL out of a refetched solution.
     */
    private int questionPosition;

    /**
     * The VideoView's error handler; every path through it returns false, reporting the error as
     * not handled.
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
    {
        /**
         * Called to indicate an error.
         *
         * @return True if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
         */
        @Override
        public boolean onError(final MediaPlayer mp, int what, int extra)
        {
            AnalyticsLogger.getInstance().logException("VideoView window dialog error, Activity: VideoSolActivity, " +
                            "Error: " + what + " , Type: " + extra,
                    null);

            // With no connection, the retry dialog is shown instead of refetching, and the
            // dialog's onRetry restarts playback later.
            if (!Utils.isInternetAvailable())
            {
                if(progressBar!=null)
                    progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                VideoSolErrorDialog.showDialog(getActivityContext(), getSupportFragmentManager(), getTitleResId());
                return false;
            }
            else
                dismissErrorDialog();


            // For these errors the url may have expired, so fetch the video solution again
            if(what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || what == MediaPlayer.MEDIA_ERROR_MALFORMED || what==-1004 || what==MediaPlayer.MEDIA_ERROR_UNKNOWN)
            {
                messageView.setVisibility(View.GONE);
                if(progressBar!=null)
                    progressBar.setVisibility(View.VISIBLE);

                // Only the first such error starts a fetch; later errors during that fetch just
                // keep the spinner visible until onEvent clears the flag.
                if (!fetchInProgress)
                {
                    fetchInProgress = true;
                    if(AppConfig.isDebugBuild())
                        Logger.d("vsol","inside VSOl Screen, error came, going to make call ");
                    StorefrontHelper.fetchTestVideoSolutions(VideoSolActivity.this, packageId, quizMappingId);
                }
            }
            else
            {
                // Any other error code ends with a fixed message, and this listener offers no
                // retry for it.
                messageView.setText("Something went wrong. \n" +
                        "Please close and start again");
                messageView.setVisibility(View.VISIBLE);
                if(progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }


            return false;
        }

    };

    /**
     * Looks up the dialog under the tag "ERROR_DIALOG_TAG" and dismisses it only when it is
     * showing, so calling this when no dialog exists does nothing.
     */
    private void dismissErrorDialog()
    {
        VideoSolErrorDialog errorDialog = (VideoSolErrorDialog) getSupportFragmentManager().
                findFragmentByTag("ERROR_DIALOG_TAG");
        if (errorDialog != null && errorDialog.getDialog() != null &&
                errorDialog.getDialog().isShowing())
        {
            errorDialog.dismiss();
        }
    }

    /**
     * Uri.parse needs a non-null videoSolUrl; onCreate checks it before the first call, and
     * onEvent assigns only non-empty URLs.
     */
    private void playVideo()
    {
        Uri vsolUri = Uri.parse(videoSolUrl);
        videoView.setVideoURI(vsolUri);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onRetry()
    {
        if(progressBar !=null)
        {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
        // A saved position of 0 still counts and leads to a seek; only -1 skips it.
        if(resumePosition>-1)
        {
            playVideo();
            videoView.seekTo(resumePosition);
        }
        else
            playVideo();
    }

    /**
     * The title resource passed to every error dialog this screen shows.
     */
    public int getTitleResId()
    {
        return R.string.AC_Quiz;
    }

    @Override
    public void onEvent(String eventName, Object data)
    {
        if ("test_video_sol_feteched".equals(eventName))
        {
            // The cast is unchecked, so whoever publishes this event must send a Pair of Integer
            // and StorefrontTestVideoSol.
            final Pair<Integer, StorefrontTestVideoSol> eventPair =
                    (Pair<Integer, StorefrontTestVideoSol>) data;

            // A first value of 0 marks a failed fetch: only the dialog is shown, and the method
            // returns without reading the pair's second value.
            if (eventPair != null && eventPair.first != null && eventPair.first == 0)
            {
                MainApp.getInstance().getMainHandler().post(() ->
                {
                    VideoSolErrorDialog.showDialog(getActivityContext(), getSupportFragmentManager(), getTitleResId());
                    fetchInProgress = false;
                    if(AppConfig.isDebugBuild())
                        Logger.d("vsol","call response VSOL Screen:- call failed, showing dialog ");
                });
                // fetchInProgress is cleared on the main thread, so later errors can trigger
                // another fetch.
                return;
            }
            else
            {
                dismissErrorDialog();
            }

            if (eventPair != null)
            {
                // The new URL is worked out here, but all view changes and the flag reset are
                // posted through MainApp's main handler.
                final String newUrl = StorefrontHelper.getVideoSolUrl(this, eventPair.second,
                        questionPosition, languageId);
                MainApp.getInstance().getMainHandler().post(() ->
                {
                    // An empty result shows a removed message and hides the spinner; playback is
                    // not restarted.
                    if(TextUtils.isEmpty(newUrl))
                    {
                        if(AppConfig.isDebugBuild())
                            Logger.d("vsol","call response VSOL Screen:- New Url is empty, so finishing activity ");

                        messageView.setText("Video Solution removed from server");
                        messageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    else
                    {
                        // If the refetch returns the URL already in use, nothing restarts and only
                        // the flag is cleared. A new URL drops the saved position, which belonged
                        // to the old stream, and plays from the start.
                        if (!videoSolUrl.equals(newUrl))
                        {
                            videoSolUrl = newUrl;
                            resumePosition = -1;
                            messageView.setText("Url Updated, Please wait...");
                            videoView.stopPlayback();
                            messageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            playVideo();
                            if (AppConfig.isDebugBuild())
                                Logger.d("vsol", "call response VSOL Screen:- The video Sol url is changed , so restarting , new url -> " + newUrl);
                        }
                    }

                    fetchInProgress = false;
                });


            }
        }
        else if("app_feature_update_task".equals(eventName))
        {
            // Feature-update events are handed to handleAppFeatureUpdate on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Besides full screen, the flags let the player show over the lock screen, dismiss the
        // keyguard and keep the screen on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //noinspection deprecation
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //noinspection deprecation
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.video_sol_layout);
        // Registered here and unregistered in onDestroy with the same array.
        MainApp.getInstance().getEventManager().register(this, eventNames);

        // This controller subclass finishes the activity on Back before passing the key on, so
        // Back closes the player even while the controls are shown.
        MediaController mediaController = new MediaController(this)
        {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event)
            {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    ((VideoSolActivity) getContext()).finish();
                }

                return super.dispatchKeyEvent(event);
            }
        };

        progressBar = findViewById(R.id.progressBar);
        messageView = findViewById(R.id.pause_video_test);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        // Any info event hides the spinner and the message, then shows the paused message if the
        // player is not playing at that moment.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                if(progressBar!=null)
                    progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);

                if (!mp.isPlaying())
                {
                    messageView.setText(getString(R.string.video_paused));
                    messageView.setVisibility(View.VISIBLE);
                    wasStopped = false;
                }

                return false;
            }
        });
        // When a stream is prepared after onStop set wasStopped, the paused message is shown.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                if(progressBar!=null)
                    progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);

                if (wasStopped)
                {
                    messageView.setText(getString(R.string.video_paused));
                    messageView.setVisibility(View.VISIBLE);
                    wasStopped = false;
                }
            }
        });
        videoView.setOnErrorListener(errorListener);
        // Each value comes from the launching Intent; questionPosition defaults to -1 when it is
        // absent.
        quizMappingId = getIntent().getStringExtra("INTENT_QUIZ_MAPPING_ID");
        packageId = getIntent().getStringExtra("INTENT_PACKAGE_ID");
        languageId = getIntent().getStringExtra("INTENT_LANGUAGE_ID");
        questionPosition = getIntent().getIntExtra("INTENT_QUESTION_POSITION", -1);
        videoSolUrl = getIntent().getStringExtra("INTENT_VIDEO_SOL_URL");

        // Playback starts only when both the URL and the mapping id are present; otherwise the
        // screen stays idle.
        if (!(TextUtils.isEmpty(videoSolUrl) || TextUtils.isEmpty(quizMappingId)))
            playVideo();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering comes first, so no further fetch result is handled by this activity once
        // it is being torn down.
        MainApp.getInstance().getEventManager().unregister(this, eventNames);
        videoView.stopPlayback();

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The position is saved before pausing so that onResume and onRetry can seek back to it.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (!Utils.isInternetAvailable())
        {
            VideoSolErrorDialog.showDialog(getActivityContext(), getSupportFragmentManager(), getTitleResId());
        }else
        {
            dismissErrorDialog();

            // The spinner stays visible until the player's prepared or info callback hides it.
            progressBar.setVisibility(View.VISIBLE);

            // Seeks only when a position was saved; -1 means none.
            if (resumePosition > -1)
                videoView.seekTo(resumePosition);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Marks that playback was stopped, so the next onPrepared shows the paused message.
        wasStopped = true;
        videoView.stopPlayback();
    }
}
