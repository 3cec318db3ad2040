/*
 * Composes a doubt post as text, image, video or audio and hands it on for topic selection and
 * upload. Intent extras pick the post type and source, and handleIntent then opens the camera,
 * gallery picker, audio recorder or keyboard. onActivityResult stores the captured file in
 * filePath, builds the matching preview and copies the media location into topicData. While the
 * text changes, the first link found is sent to linkFetcher and its preview returns through
 * onOgDataLoaded. Next opens topic selection, and onExamTopicSelected then calls onTopicPosted,
 * which queues the file upload and opens HomeActivity. postType, filePath, topicData and
 * mediaPlayer are shared by these paths and must stay consistent with one another.
 */
package com.cynerix.modules.doubt.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;


import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.util.UploadManager;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.ApiConstants;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.doubt.model.UploadResult;
import com.cynerix.modules.doubt.model.ExamItem;
import com.cynerix.modules.doubt.workmanager.UploadImagesWorker;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.Utils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;

import com.cynerix.modules.doubt.util.DoubtUtils;

import com.cynerix.analytics.AnalyticsTracker;



import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.cynerix.modules.timeline.ui.FullImageViewFragment;

import com.cynerix.modules.exam.ExamDataHelper;

import com.cynerix.app.databinding.DoubtCreateBinding;



public class DoubtCreateActivity extends BaseActivity implements TaskCompletionListener, EventDispatcher.EventListener {

    /**
     * Inflated at the start of onCreate; every view access in the class goes through it, so no
     * view code may run before that line.
     */
    private DoubtCreateBinding binding;

    /**
     * mediaFile is the raw captured or picked file. compressedFile is the IMAGE_COM_ file that
     * decodeScaledBitmap writes its PNG into, and for image results its path becomes topicData's
     * url.
     */
    private File mediaFile, compressedFile;
    /**
     * Kept so that showPermissionSettings can refuse to open a second settings dialog while one is
     * still showing.
     */
    private AlertDialog permissionDialog;
    /**
     * Set to null by onStop after release; togglePlayback builds and prepares a new player only
     * when this is null, and otherwise pauses or resumes the existing one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created while the activity field initialisers run, and drives the one-second progressUpdater
     * loop until onStop removes its callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Absolute path of the current media file. An empty or null value means no media, and
     * proceedToNext, onBackPressed and the text watcher all read it that way. It is set by
     * createOutputFile, by a crop result or by getRealPathFromUri, and reset to "" by discard and
     * by a cancelled retake.
     */
    private String filePath;
    /**
     * Codes as getTypeLabel maps them: 1 image, 2 text, 3 video, 4 audio. previousPostType is the
     * last committed type, and it is restored when a retake is cancelled.
     */
    private int postType, previousPostType;
    /**
     * Set before a second capture is requested, so that a cancelled result restores the earlier
     * state instead of finishing the screen.
     */
    private boolean isRetaking;
    private TopicData topicData;
    /**
     * Read from the "dptype" extra. The value 1 opens the gallery picker and is logged as
     * "Gallary"; any other value is treated as the camera.
     */
    private int selectedSource = 0;
    private boolean isEditMode = false;
    /**
     * Locale.US keeps the digits of file names such as IMAGE_<yyyyMMdd_HHmmss>.png the same on
     * every device locale.
     */
    private SimpleDateFormat timestampFormat;
    /**
     * Filled by the inject call in onCreate, so it is only valid after that call.
     */
    @javax.inject.Inject
    LinkPreviewFetcher linkFetcher;

    /**
     * Registered with the task manager in onCreate and unregistered in onDestroy with the same
     * array; onEvent reacts only to this name.
     */
    private final String[] featureUpdateTasks = {"app_feature_update_task"};


    /**
     * When back closes the keyboard, the field loses focus and hides its cursor; the touch
     * listener set in onCreate makes the cursor visible again.
     */
    private CustomEDT.OnKeyPreImeListener keyPreImeListener = new CustomEDT.OnKeyPreImeListener() {
        @Override
        public void onBack() {
            binding.etText.clearFocus();
            binding.etText.setCursorVisible(false);
        }
    };

    @Override
    public int getLayoutId() {
        // The layout comes from view binding in onCreate rather than from this id.
        return 0;
    }

    /**
     * Each run calls updateAudioProgress, which posts this runnable again after 1000 ms, so a
     * single call starts a loop that only removeCallbacks in onStop ends.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateAudioProgress();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DoubtCreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Injection must come before any use of linkFetcher, which the text watcher triggers.
        MainApp.getInstance().getAppComponent().inject(this);
        MainApp.getInstance().getTaskManager().register(this, featureUpdateTasks);
        // A new post gets a freshly generated id; in edit mode the whole object, id included, is
        // replaced by the "topic_data" parcelable just below.
        topicData = new TopicData(DoubtUtils.generateTopicId());

        isEditMode = getIntent().getBooleanExtra("is_doubt_edit", false);

        if (isEditMode) {
            // Edit mode requires the "topic_data" extra, because the next lines call methods on
            // the result without a null check.
            topicData = (TopicData)getIntent().getParcelableExtra("topic_data");
            int srcScreen = getIntent().getIntExtra("source_screen",0);
            topicData.setSourceScreen(srcScreen);
        }

        mediaPlayer = new MediaPlayer();

        // Extras must be present here. A missing "source_origin" gives 0, which handleIntent sends
        // to its default branch. previousPostType starts equal so that a cancelled retake returns
        // to this type.
        postType = getIntent().getExtras().getInt("source_origin");
        previousPostType = postType;
        timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

        File dir = null;
        // API 28 and below store media under shared external storage, while newer versions use the
        // app's files directory. createOutputFile and onActivityResult apply the same rule, so all
        // three agree on the folder.
        if (Build.VERSION.SDK_INT <= 28) {
            dir = new File(Environment.getExternalStorageDirectory(), "/Adda247/Sent/");
        } else {
            dir = new File(this.getFilesDir(), "/Adda247/Sent/");
        }

        if (!dir.exists())
            dir.mkdirs();

        // handleIntent may start a capture or picker right away; the results come back later
        // through onActivityResult.
        handleIntent(getIntent());
        // The watcher is added after handleIntent, so the "title" prefill set there does not run
        // afterTextChanged. The edit-mode setText further down does run it.
        watchLinkInput();

        binding.etText.setOnKeyPreImeListener(keyPreImeListener);
        // Returning false lets the EditText still handle the touch itself, such as cursor
        // placement and focus.
        binding.etText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent mEvent) {
                if(!binding.etText.isCursorVisible()) {
                    binding.etText.setCursorVisible(true);
                }
                return false;
            }
        });

        binding.ivPreview.setOnClickListener(view -> onPreviewClick(view));
        binding.ivNextBack.setOnClickListener(view -> onCloseClick(view));
        binding.previewDiv.setOnClickListener(view -> onPickMediaClick(view));
        // tvPostingToExam, tvExamView, tvUserName and tvExamView2 all end in showExamWarning.
        binding.tvPostingToExam.setOnClickListener(view -> onExamClick(view));
        binding.tvExamView.setOnClickListener(view -> onExamClickSecond(view));
        binding.tvUserName.setOnClickListener(view -> onExamClickThird(view));
        binding.tvExamView2.setOnClickListener(view -> onExamClickFourth(view));
        binding.nextButton.setOnClickListener(view -> onNextClick(view));
        binding.ivClose.setOnClickListener(view -> onRemoveMediaClick(view));
        binding.ivCamera.setOnClickListener(view -> onCameraClick(view));
        binding.rlContentOG.setOnClickListener(view -> onOpenUrlClick(view));
        binding.playStopButton.setOnClickListener(view -> onPlayClick(view));

        // An edited image post shows its stored url directly and switches postType to 1, so Next
        // and preview treat it as an image even with no filePath.
        if (isEditMode) {
            if (topicData.getPostType().equalsIgnoreCase("image")) {
                if (topicData.getUrl() != null) {
                    postType = 1;
                    binding.ivPreview.setImageURI(Uri.parse(topicData.getUrl()));
                    binding.ivPreview.setVisibility(View.VISIBLE);
                } else {
                    binding.ivPreview.setVisibility(View.GONE);
                }
                binding.previewHeader.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(topicData.getText())) {
                binding.etText.getText().clearSpans();
                binding.etText.setText(topicData.getText());
                // The cursor goes after the trimmed length, which can never exceed the full
                // length. For "abc  " (length 5) it lands at 3.
                binding.etText.setSelection(topicData.getText().trim().length());
            }

            // The button uses the primary style when the edited post already has text or a url,
            // which matches the content rule in proceedToNext.
            if (TextUtils.isEmpty(topicData.getText()) && TextUtils.isEmpty(topicData.getUrl())) {
                binding.nextButton.setBackgroundResource(R.drawable.next_button_bg);
            } else {
                binding.nextButton.setBackgroundResource(R.drawable.next_button_primary_bg);
            }

        }
    }

    /**
     * Fills in the final fields of topicData, queues the media upload for non-text posts and opens
     * HomeActivity carrying the post. data is non-null only for edits, where its source screen
     * picks the return tab.
     */
    public void onTopicPosted(List<UploadResult> images, List<UploadResult> audios, TopicData data) {
        topicData.setExamId(ExamDataHelper.getInstance().getSelectedExamId());
        if (selectedSource == 1)
            topicData.setMediaSource("Gallary");
        else
            topicData.setMediaSource("Camera");

        // onExamTopicSelected passes null for both lists, and in that case this call changes
        // nothing.
        applyAttachments(images, audios);
        logPostEvent();

        // Text posts have no file, so only media posts get an upload key and local path. The
        // worker is queued, and UploadManager counted once, only when filePath is non-null.
        if (postType != 2) {
            topicData.setUploadKey
                    (DoubtUtils.buildUploadKey(topicData));
            topicData.setLocalPath(filePath);


            if(filePath!=null){
                UploadImagesWorker.UploadScheduler.enqueueUpload(topicData.getLocalPath(), topicData.getId(), topicData.getUploadKey(), true,topicData
                .isEditPost());
                UploadManager.getInstance().increment();

            }
        }

        Intent intent;
        if (data != null) {
            int sourceScreen = 2;
            int subSourceScreen = -1;
            int intent_source = 0;
            // Source screens 15, 16 and 17 return to screen 3 with sub screen 5. The pager index
            // becomes 1 for 16, 2 for 17, and for 15 the "view_pager_source_screen" extra this
            // activity was started with. Any other source keeps 2, -1 and 0.
            if (data.getSourceScreen() == 15 || data.getSourceScreen() == 16 || data.getSourceScreen() == 17) {
                int pagerSource = this.getIntent().getIntExtra("view_pager_source_screen", 0);
                sourceScreen = 3;
                subSourceScreen = 5;
                if (data.getSourceScreen() == 16) {
                    intent_source = 1;
                } else if (data.getSourceScreen() == 17) {
                    intent_source = 2;
                } else {
                    intent_source = pagerSource;
                }
            }
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("source_screen", sourceScreen);
            intent.putExtra("sub_source_screen", subSourceScreen);
            intent.putExtra("view_pager_source_screen", intent_source);
            intent.putExtra("doubt_post_create", topicData);
            intent.putExtra("is_doubt_edit", data.isEditPost());
        } else {
            // New posts always return to source screen 2 with pager index 0, and they set no edit
            // flag.
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("source_screen", 2);
            intent.putExtra("view_pager_source_screen", 0);
            intent.putExtra("doubt_post_create", topicData);
        }

        // The HomeActivity intent goes out through Utils.startForResult, with RESULT_OK passed as
        // the third argument.
        Utils.startForResult(this, intent, RESULT_OK);
    }

    public void closeScreen() {
        // Routing through onBackPressed means visible fragments and the discard dialog get their
        // turn before the screen closes.
        onBackPressed();
    }

    public void setPreviewElevation(float place) {
        // openPreview and openCamera set this to 0 themselves before adding a full-screen fragment
        // over the preview.
        binding.previewDiv.setElevation(place);
    }

    public View getPreviewView() {
        return binding.previewDiv;
    }


    public void removeMedia() {
        // OG data is dropped here first; clearMedia then resets the status and hides the card, and
        // for text posts it also clears the url.
        topicData.setOgData(null);
        clearMedia();
    }

    /**
     * Only the first successful entry of each list is kept. Audio URLs pass through
     * DoubtUtils.getAudioUrl before they are stored.
     */
    private void applyAttachments(List<UploadResult> images, List<UploadResult> audios) {
        if (images != null) {
            for (UploadResult image : images) {
                if (image.isSuccess()) {
                    topicData.setImageUrl(image.getUrl());
                    break;
                }
            }
        }

        if (audios != null) {
            for (UploadResult audio : audios) {
                if (audio.isSuccess()) {
                    String url = DoubtUtils.getAudioUrl(audio.getUrl());
                    topicData.setAudioUrl(url);
                    break;
                }
            }
        }
    }


    @Override
    public void onResponse(String data, ResponseMetadata metadata) {
    }

    private void onOpenUrlClick(View view) {
        openUrl();
    }

    public void openUrl() {
        // The resolveActivity check skips startActivity when no installed app can view the URL.
        if (!TextUtils.isEmpty(topicData.getUrl())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(topicData.getUrl()));
            if (browserIntent.resolveActivity(getPackageManager()) != null)
                startActivity(browserIntent);
        }
    }

    private void handleIntent(Intent intent) {
        // A missing "dptype" gives 0, so an image post opens the camera rather than the gallery.
        selectedSource = intent.getExtras().getInt("dptype", 0);

        // Cases 1, 3 and 4 and the default start a capture or picker at once. Case 2 (text) only
        // focuses the field, and shows the keyboard when the "keyboard" extra asks for it.
        switch (postType) {
            case 1:
                if (selectedSource == 1)
                    launchImagePicker();
                else
                    launchCaptureIntent();
                break;
            case 4:
                launchCaptureIntent();
                break;
            case 3:
                launchCaptureIntent();
                break;
            case 2:
                boolean showKeyboard = intent.getExtras().getBoolean("keyboard", false);
                if (showKeyboard) {
                    // The runnable runs 200 ms later on the app-wide handler, and it only opens
                    // the keyboard when Utils reports it closed.
                    Handler handler = MainApp.getInstance().getHandler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isKeyboardOpen(DoubtCreateActivity.this)) {
                                Utils.showKeyboard(DoubtCreateActivity.this);
                            }
                            binding.etText.requestFocus();
                        }
                    }, 200);
                }
                break;
            default:
                launchCaptureIntent();
                break;
        }

        // The prefilled title puts the cursor at its end.
        String text = intent.getExtras().getString("title");
        if (!TextUtils.isEmpty(text)) {
            binding.etText.setText(text);
            binding.etText.setSelection(text.length());
        }
        ImageLoader.load(MainApp.getInstance().getProfileImageUrl(), binding.ivHeaderImage, 2);
        binding.tvUserName.setText(MainApp.getInstance().getPrefString("cpusername", null));
        // getSelectedExam() is dereferenced directly, so a selected exam must exist before this
        // screen opens.
        String postingToExam = getString(R.string.posting_in_exam, ExamDataHelper.getInstance().getSelectedExam().getDisplayName());
        binding.tvPostingToExam.setText(postingToExam);
    }


    private void watchLinkInput() {
        binding.etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns grey only when the text is blank, no media path is set and
                // there is no edit-mode url; this is the same content rule proceedToNext and
                // onBackPressed use.
                if (TextUtils.isEmpty(s.toString().trim()) && TextUtils.isEmpty(filePath) && (!isEditMode || TextUtils.isEmpty(topicData.getUrl()))) {
                    binding.nextButton.setBackgroundResource(R.drawable.next_button_bg);
                } else {
                    binding.nextButton.setBackgroundResource(R.drawable.next_button_primary_bg);
                }
                // Each edit that still contains a link starts a new fetch for text posts. Any
                // other case goes to clearMedia, which for media posts only hides the OG card and
                // leaves their url alone.
                String link = extractUrl(s);
                if (!TextUtils.isEmpty(link) && postType == 2) {
                    topicData.setUrl(link);
                    fetchLinkPreview(link);
                } else {
                    clearMedia();
                }
            }
        });
    }

    private String extractUrl(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        String[] words = s.toString().trim().split(" ");
        for (String word : words) {
            if ((word.toLowerCase().indexOf("http") == 0 || word.toLowerCase().indexOf("www") == 0) && (word.toLowerCase().contains(".in") || word.toLowerCase().contains(".org") || word.toLowerCase().contains(".com") || word.toLowerCase().contains(".co"))) {
                return word;
            }
        }
        return null;
    }

    private void fetchLinkPreview(String link) {
        // The no-preview placeholder appears only when the card is hidden, so a preview already on
        // screen stays put during a refetch.
        if (binding.rlContentOG.getVisibility() != View.VISIBLE) {
            showNoPreview();
        }
        // The link is URI-encoded and appended to LINK_PREVIEW_URL. The fetcher gets this
        // activity, topicData and the raw link, and hands them back through onOgDataLoaded.
        String url = ApiConstants.LINK_PREVIEW_URL + Uri.encode(link);
        linkFetcher.fetch(url, this, topicData, link);
    }

    /**
     * Shows the card container in its no-OG state: every OG field and the close button are hidden,
     * and rlContentNoOG is shown.
     */
    private void showNoPreview() {
        binding.ivClose.setVisibility(View.GONE);
        binding.tvLinkTitle.setVisibility(View.GONE);
        binding.tvLinkDesc.setVisibility(View.GONE);
        binding.tvLinkUrl.setVisibility(View.GONE);
        binding.ivLinkImage.setVisibility(View.GONE);
        binding.rlContentOG.setVisibility(View.VISIBLE);
        binding.rlContentNoOG.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOgDataLoaded(OGData ogData, TopicData topicData, String requestUrl) {
        // A null result leaves the placeholder shown by fetchLinkPreview in place.
        if (ogData == null) {
            return;
        }

        // Stores the result on the topicData passed back by the fetcher, which shadows the field,
        // and it does so before the isDestroyed check. The data is kept even when the UI update is
        // skipped.
        ogData.setUrl(DoubtUtils.getDomain(requestUrl));
        topicData.setOgData(ogData);
        topicData.setUrl(requestUrl);
        if (isDestroyed()) {
            return;
        }
        // A title is required, and the post must still be text when the result arrives; otherwise
        // the preview state is cleared.
        if (!TextUtils.isEmpty(ogData.getTitle()) && postType == 2) {
            showOgPreview(ogData);
        } else {
            clearMedia();
        }
    }

    /**
     * Sets OG status 1 and shows the full preview card. The image view is emptied first, so the
     * previous link's image is not shown while the new one loads.
     */
    private void showOgPreview(OGData ogData) {
        topicData.setOgStatus(1);
        binding.ivClose.setVisibility(View.VISIBLE);
        binding.tvLinkTitle.setVisibility(View.VISIBLE);
        binding.tvLinkDesc.setVisibility(View.VISIBLE);
        binding.tvLinkUrl.setVisibility(View.VISIBLE);
        binding.ivLinkImage.setVisibility(View.VISIBLE);
        binding.rlContentOG.setVisibility(View.VISIBLE);
        binding.rlContentNoOG.setVisibility(View.GONE);

        binding.tvLinkTitle.setText(ogData.getTitle());
        binding.tvLinkDesc.setText(ogData.getDescription());
        binding.tvLinkUrl.setText(DoubtUtils.getDomain(ogData.getUrl()));
        binding.ivLinkImage.setImageResource(0);
        ImageLoader.load(ogData.getImageUrl(), binding.ivLinkImage, 2);
    }

    private void clearMedia() {
        // The url is cleared only for text posts, because for media posts it holds the media path
        // set in onActivityResult.
        topicData.setOgStatus(0);
        binding.rlContentOG.setVisibility(View.GONE);

        if (postType == 2) {
            topicData.setOgData(null);
            topicData.setUrl(null);
        }
    }

    /**
     * Toggle audio play status
     */
    private void togglePlayback(final boolean playAudio) {
        // Any exception, whether from setDataSource, prepare or start, ends in the generic error
        // toast.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // When playback ends, the button is reset to play, both labels are set to the full
                // duration, and the player seeks back to the stored progress.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        binding.playStopButton.setImageResource(R.drawable.ic_audioplay);
                        binding.tvCurrentDuration.setText(DoubtUtils.formatDuration(mp.getDuration()));
                        binding.tvTotalDuration.setText(DoubtUtils.formatDuration(mp.getDuration()));
                        topicData.setDuration(mp.getDuration());
                        binding.seekProgress.setProgress(topicData.getProgress());
                        binding.seekProgress.setMax(mp.getDuration());
                        mediaPlayer.seekTo(topicData.getProgress());
                    }
                });

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (playAudio) {
                            mp.start();
                        }
                        binding.seekProgress.setProgress(topicData.getProgress());
                        binding.seekProgress.setMax(mp.getDuration());
                        mediaPlayer.seekTo(topicData.getProgress());
                        binding.tvTotalDuration.setText(DoubtUtils.formatDuration(mp.getDuration()));
                        topicData.setDuration(mp.getDuration());
                    }
                });

                // The player reads filePath parsed as a Uri and is prepared synchronously, so
                // start can follow at once when playAudio is true.
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(filePath));
                mediaPlayer.prepare();
                if (playAudio) {
                    mediaPlayer.start();
                    binding.playStopButton.setImageResource(R.drawable.ic_audiopause);
                }
                bindSeekBar();
            } else {
                // An existing player is toggled between pause and start, and the button icon
                // follows the new state.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    binding.playStopButton.setImageResource(R.drawable.ic_audioplay);
                } else {
                    mediaPlayer.start();
                    binding.playStopButton.setImageResource(R.drawable.ic_audiopause);
                }
            }
        } catch (Exception e) {
            ToastHelper.show(this, getString(R.string.some_error_occurred), ToastType.ERROR);
        }
    }

    /**
     * Update audio progress
     */
    private void updateAudioProgress() {

        // While playing, the seek bar and labels follow the player position; updateDurations also
        // stores that position and duration into topicData.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int mCurrentPosition = mediaPlayer.getCurrentPosition();
            int mDuration = mediaPlayer.getDuration();
            binding.seekProgress.setMax(mDuration);
            binding.seekProgress.setProgress(mCurrentPosition);
            updateDurations(mCurrentPosition, mDuration);
        }


        // Playback is close enough to the end: jump to the end and stop
        if (mediaPlayer != null && Math.abs(topicData.getDuration() - topicData.getProgress()) < 1302) {
            topicData.setProgress(mediaPlayer.getDuration());
            binding.seekProgress.setProgress(mediaPlayer.getDuration());
            mediaPlayer.seekTo(mediaPlayer.getDuration());
            updateDurations(mediaPlayer.getDuration(), mediaPlayer.getDuration());

            mediaPlayer.pause();
            binding.playStopButton.setImageResource(R.drawable.ic_audioplay);
        }

        // The loop is rescheduled every 1000 ms whether or not audio is playing; it first starts
        // from onActivityResult for audio.
        handler.postDelayed(progressUpdater, 1000);
    }

    /**
     * Bind seekbar on audio play
     */
    private void bindSeekBar() {

        // onProgressChanged ignores fromUser, so programmatic setProgress calls also rewrite the
        // labels and the stored progress. The player only seeks while it is playing; a drag while
        // paused just moves the stored progress, which playAudio then uses.
        binding.seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDurations(seekBar.getProgress(), seekBar.getMax());
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateDurations(seekBar.getProgress(), seekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Update duration labels and stored playback values
     */
    private void updateDurations(int currentDuration, int totalDuration) {
        // This is the single place that keeps both labels and topicData's progress and duration in
        // step.
        binding.tvCurrentDuration.setText(DoubtUtils.formatDuration(currentDuration));
        binding.tvTotalDuration.setText(DoubtUtils.formatDuration(totalDuration));
        topicData.setProgress(currentDuration);
        topicData.setDuration(totalDuration);
    }


    private void logPostType() {

        // Unknown codes log a null type. Image posts are labelled by source, "Gallary" or
        // "Camera", rather than "image".
        String type = null;
        switch (postType) {
            case 2:
                type = "text";
                break;
            case 4:
                type = "audio";
                break;
            case 3:
                type = "video";
                break;
            case 1:
                if (selectedSource == 1)
                    type = "Gallary";
                else
                    type = "Camera";
                break;
            default:
                break;
        }

        AnalyticsTracker.logPostNextClick(type);
    }

    /**
     * All four exam views lead to the same toast, so the exam cannot be changed from this screen.
     */
    private void onExamClickSecond(View view) {
        showExamWarning();
    }

    private void onExamClick(View view) {
        showExamWarning();
    }

    private void onExamClickFourth(View view) {
        showExamWarning();
    }

    private void onExamClickThird(View view) {
        showExamWarning();
    }

    public void showExamWarning() {
        ToastHelper.show(DoubtCreateActivity.this, getString(R.string.you_can_post_in_other_exam), ToastType.SUCCESS);
        // Logs the post type together with "yes" or "no" for whether a topic name is already set.
        AnalyticsTracker.logExamClick(topicData.getPostType(), TextUtils.isEmpty(topicData.getTopicName()) ? "no" : "yes");
    }

    private void onCloseClick(View view) {
        closeScreen();
    }

    private void onPickMediaClick(View view) {
        pickMedia();
    }

    public void pickMedia() {
    }

    private void onNextClick(View view) {
        proceedToNext();
    }

    public void proceedToNext() {
        // The Next click is logged even when there is nothing to post. The check below then uses
        // the same content rule as the button style.
        Utils.hideSoftKeyboard(this);

        logPostType();
        if ((binding.etText != null && !TextUtils.isEmpty(binding.etText.getText().toString().trim())) ||
                !TextUtils.isEmpty(filePath) || (isEditMode && !TextUtils.isEmpty(topicData.getUrl()))) {
            // The text is stored untrimmed. The type name comes from postType, so it matches the
            // media that is actually attached.
            topicData.setText(binding.etText.getText().toString());
            topicData.setPostType(DoubtUtils.getPostTypeName(postType));
            if (isEditMode) {
                // In edit mode the existing topicData goes along to topic selection; new posts
                // pass only the type name.
                DoubtUtils.openTopicSelectionForEdit(this, DoubtUtils.getPostTypeName(postType), isEditMode, topicData);
            } else {
                DoubtUtils.openTopicSelection(this, DoubtUtils.getPostTypeName(postType));
            }
        }
    }

    private void onRemoveMediaClick(View view) {
        removeMedia();
    }

    private void onPreviewClick(View view) {
        openPreview();
    }

    public void openPreview() {
        Utils.hideSoftKeyboard(this);
        FullImageViewFragment fragment;
        // Text and audio posts have no preview here. Video opens an external viewer, and images
        // open an in-app full image fragment.
        switch (postType) {
            case 2:
                break;
            case 4:
                break;
            case 3:
                Uri mediaUri = Uri.parse(filePath);
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(mediaUri, "video/*");
                // The read grant lets the external viewer open filePath.
                mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(mediaIntent);
                break;
            case 1:
                // Outside edit mode an image preview needs a captured file. In edit mode the
                // stored url is shown with -1, and otherwise filePath with 1.
                if (TextUtils.isEmpty(filePath) && !isEditMode) {
                    return;
                }
                if (isEditMode) {
                    fragment = FullImageViewFragment.newInstance(topicData.getUrl(), -1);
                } else {
                    fragment = FullImageViewFragment.newInstance(filePath, 1);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, fragment).commit();
                binding.previewDiv.setElevation(0);
                break;
            default:
                break;
        }
    }

    /**
     * Uses request code 1, the same as an image capture, so onActivityResult handles both in the
     * same image branch.
     */
    private void launchImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Item"), 1);
    }

    /**
     * Check camera permissions, then open the post fragment or the switch dialog
     */
    public void openCamera() {
        Utils.hideSoftKeyboard(this);
        Utils.hideSoftKeyboard(this);
        // The camera and the storage permission from Utils are both required. If either is
        // missing, the request callback calls openCamera again once both are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Utils.getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermissions(1);
        } else {
            // Permissions are granted
            if (postType == 2) {
                binding.previewDiv.setElevation(0);
                Utils.hideSoftKeyboard(this);
                Utils.hideSoftKeyboard(this);
                MediaChooseFragment fragment = MediaChooseFragment.newInstance(1, binding.etText.getText().toString(), "top_nav_access_bar");
                getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, fragment).commit();
            } else {
                showSwitchDialog(1);
            }
        }
    }

    private void onCameraClick(View view) {
        openCamera();
    }

    private void requestCameraPermissions(final int requestType) {
        // Dexter asks for both permissions together. Only requestType 1 reopens the camera after a
        // grant, and any permanent denial points the user to app settings.
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA, Utils.getStoragePermission()).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (requestType == 1)
                        openCamera();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionSettings(getString(R.string.permission_dialog_camera_storage));
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request continues without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void showPermissionSettings(String msg) {
        // The existing dialog is reused, so repeated denials do not stack up dialogs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(getString(R.string.permission));
        builder.setMessage(msg)
                .setPositiveButton(getString(R.string.settings).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package: URI opens this app's own details page in system settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        permissionDialog = builder.show();
        permissionDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onStop() {
        // The player is released and set to null so that the next togglePlayback builds a fresh
        // one, and the progress loop is stopped with it.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(progressUpdater);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent means a retake: a cancelled result then restores previousPostType, which is
        // left unchanged here, instead of finishing the screen.
        isRetaking = true;
        postType = intent.getExtras().getInt("source_origin");
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        if (allFragments != null && !allFragments.isEmpty()) {
            int size = allFragments.size();
            // Fragments are checked from the last added to the first; the first visible
            // BackPressHandler that returns true consumes the back press.
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = allFragments.get(i);
                Log.e("fragment", fragment.getClass().getName());
                if (fragment.isVisible() && (fragment instanceof BackPressHandler)) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }

        // With no media, no edit url and no text the screen simply closes; otherwise the user must
        // confirm the discard.
        if (TextUtils.isEmpty(filePath) && (!isEditMode || TextUtils.isEmpty(topicData.getUrl())) && (binding.etText == null || TextUtils.isEmpty(binding.etText.getText().toString()))) {
            Utils.hideSoftKeyboard(DoubtCreateActivity.this);
            finish();
        } else {
            showDiscardDialog();
        }

    }

    /**
     * Confirming clears the text, filePath and the edit url, and then calls onBackPressed again.
     * That second pass finds nothing composed and finishes, unless a fragment consumes it.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext(), R.style.AlertDialog);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.discard_post));
        builder.setMessage(getString(R.string.discard_post_des))
                .setNegativeButton(getString(R.string.discard_yes), new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnalyticsTracker.logDiscardPost(getTypeLabel(), TextUtils.isEmpty(binding.etText.getText().toString()) ? "no" : "yes");
                        binding.etText.setText("");
                        filePath = "";
                        if (isEditMode) {
                            topicData.setUrl("");
                        }
                        onBackPressed();
                    }
                })
                .setPositiveButton(getString(R.string.cancel_dialog_button_no).toUpperCase(), new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // This later call is the one in effect, so the dialog can be cancelled.
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons only exist after show(), so they are coloured after it. The negative button
        // is the discard action here.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getActivityContext().getResources().getColor(R.color.videoProgressBar));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getActivityContext().getResources().getColor(R.color.grey_medium4));
    }

    private String getTypeLabel() {
        // Unlike logPostType, an image is always labelled "image" here, whatever its source.
        switch (postType) {
            case 2:
                return "text";
            case 4:
                return "audio";
            case 3:
                return "video";
            case 1:
                return "image";
            default:
                return null;
        }
    }

    private void showSwitchDialog(final int postTypeToLaunch) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext(), R.style.AlertDialog);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.discard_post));
        builder.setMessage(getString(R.string.discard_post_des))
                .setNegativeButton(getString(R.string.discard_yes).toUpperCase(), new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnalyticsTracker.logDiscardPost(getTypeLabel(), TextUtils.isEmpty(binding.etText.getText().toString()) ? "no" : "yes");

                        Utils.hideSoftKeyboard(DoubtCreateActivity.this);

                        // The post falls back to text before anything else, and previousPostType
                        // is committed as well, so a later cancelled retake restores text.
                        postType = 2;

                        previousPostType = postType;
                        binding.rlContentOG.setVisibility(View.GONE);
                        binding.rlContentAudio.setVisibility(View.GONE);
                        binding.ivPreview.setVisibility(View.GONE);
                        binding.previewHeader.setVisibility(View.GONE);

                        // openCamera always passes 1, so from there this dialog opens
                        // MediaChooseFragment. Only 3 and 4 relaunch a capture.
                        if (postTypeToLaunch == 4) {
                            postType = 4;
                            isRetaking = true;
                            launchCaptureIntent();
                        } else if (postTypeToLaunch == 3) {
                            postType = 3;
                            isRetaking = true;
                            launchCaptureIntent();
                        } else {
                            binding.previewDiv.setElevation(0);
                            Utils.hideSoftKeyboard(DoubtCreateActivity.this);
                            MediaChooseFragment fragment = MediaChooseFragment.newInstance(1, binding.etText.getText().toString(), "top_nav_access_bar");
                            getSupportFragmentManager().beginTransaction().add(R.id.doubt_activity, fragment).commit();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.cancel_dialog_button_no).toUpperCase(), new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getActivityContext().getResources().getColor(R.color.videoProgressBar));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getActivityContext().getResources().getColor(R.color.grey_medium4));
    }

    /**
     * Launch camera or any media intent for capture
     */
    private void launchCaptureIntent() {
        Intent cameraIntent;

        // Audio is recorded by AudioRecorderActivity into the file that createOutputFile has just
        // set as filePath, with request code 4.
        if (postType == 4) {

            try {
                createOutputFile();
            } catch (IOException e) {
                //ignore
            }
            cameraIntent = new Intent(this, AudioRecorderActivity.class);
            cameraIntent.putExtra("INTENT_FILE_ID", filePath);
            Utils.startForResult(this, cameraIntent, postType);
            return;

        } else if (postType == 1) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        // A capture starts only when some app can handle the intent and the output file was
        // created. The request code is postType, so onActivityResult branches on 1, 3 or 4.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createOutputFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared with the camera app as a content URI from the FileProvider
                // authority rather than as a raw path.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext(),
                                "com.cynerix.app.fileprovider",
                                photoFile));
                startActivityForResult(cameraIntent, postType);
            }
        }
    }

    /**
     * Create a file
     */
    private File createOutputFile() throws IOException {

        // Replaces the process VM policy with one that has no detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String folderToSave = Build.VERSION.SDK_INT <= 28 ?
                Environment.getExternalStorageDirectory()
                        + "/Adda247/Sent/" : this.getFilesDir() + "/Adda247/Sent/";

        File dir = new File(folderToSave);
        dir.mkdirs();

        String outputPath = null;
        // Image captures also get a matching IMAGE_COM_ target for the scaled copy. Audio files
        // get .mp3 and video files .mp4.
        switch (postType) {
            case 1:
                outputPath = folderToSave + "IMAGE_" + timestampFormat.format(new Date()) + ".png";
                compressedFile = new File(folderToSave + "IMAGE_COM_" + timestampFormat.format(new Date()) + ".png");
                break;
            case 4:
                outputPath = folderToSave + "AUDIO_" + timestampFormat.format(new Date()) + ".mp3";
                break;
            case 3:
                outputPath = folderToSave + "VIDEO_" + timestampFormat.format(new Date()) + ".mp4";
                break;
        }

        mediaFile = new File(outputPath);
        try {
            // A failed createNewFile is ignored; the path is still returned and used.
            mediaFile.createNewFile();
        } catch (IOException e) {
            //ignore
        }

        // Setting filePath here is how launchCaptureIntent, the recorder and onActivityResult all
        // learn the capture location.
        filePath = mediaFile.getAbsolutePath();

        return mediaFile;
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, with the same task array.
        MainApp.getInstance().getTaskManager().unregister(this, featureUpdateTasks);
        super.onDestroy();
    }

    /**
     * Handles on task complete of feature update
     */
    @Override
    public void onEvent(String taskName, Object taskData) {

        // Only the feature update task is handled, and handleAppFeatureUpdate is always run on the
        // UI thread.
        if ("app_feature_update_task".equals(taskName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }

    /**
     * Takes the part after the colon of the document id and looks up its DATA column in the
     * MediaStore images table. For example, "image:42" gives "42". Any failure, such as a
     * non-document URI, an id with no colon or a null cursor, returns "".
     */
    public String getRealPathFromUri(Uri uri) {
        String path = "";
        try {
            String id = DocumentsContract.getDocumentId(uri);
            id = id.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media._ID + "=?";
            Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                    selection, new String[]{id}, null);
            int columnIndex = mediaCursor.getColumnIndex(column[0]);
            if (mediaCursor.moveToFirst()) {
                path = mediaCursor.getString(columnIndex);
            }
            mediaCursor.close();
        } catch (Exception ex) {
        }
        return path;
    }

    /**
     * Handle post capture operation
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful crop replaces filePath with the cropped file, and the rest of the method
        // then handles it as an image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                filePath = resultUri.getPath();
            }
        }
        //handle re-taking operation
        if (isRetaking && resultCode == RESULT_CANCELED) {
            postType = previousPostType;
            binding.etText.setText("");
            filePath = "";
            binding.nextButton.setBackgroundResource(R.drawable.next_button_bg);
            return;
        } else if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        if (postType == 3) {
            File file = new File(filePath);
            // Integer division in MB. For example, 150,000,000 bytes gives 143, which opens the
            // retake dialog; exactly 104,857,600 bytes gives 100 and passes.
            long fileSizeInMB = file.length() / 1024 / 1024;
            if (fileSizeInMB > 100) {
                showFileSizeDialog(fileSizeInMB);
                return;
            }
        }

        binding.nextButton.setBackgroundResource(R.drawable.next_button_primary_bg);

        // The new type is committed, and every preview area is hidden before the one that fits
        // this result is shown.
        previousPostType = postType;
        binding.rlContentOG.setVisibility(View.GONE);
        binding.rlContentAudio.setVisibility(View.GONE);
        binding.ivPreview.setVisibility(View.GONE);
        binding.previewHeader.setVisibility(View.GONE);

        // An empty path means a gallery pick, which has no pre-created file. The real path comes
        // from MediaStore, and a fresh IMAGE_COM_ target is named in the same folder rule as
        // onCreate.
        if (TextUtils.isEmpty(filePath)) {
            if (data == null) {
                ToastHelper.show(this, getString(R.string.some_error_occurred), ToastType.ERROR);
                AnalyticsLogger.getInstance().log("DoubtCreateActivity : Getting null data from device");
                return;
            }
            filePath = getRealPathFromUri(data.getData());
            mediaFile = new File(filePath);

            if (Build.VERSION.SDK_INT <= 28) {
                compressedFile = new File(Environment.getExternalStorageDirectory() + "/Adda247/Sent/IMAGE_COM_" + timestampFormat.format(new Date()) + ".png");
            } else {
                compressedFile = new File(this.getFilesDir() + "/Adda247/Sent/IMAGE_COM_" + timestampFormat.format(new Date()) + ".png");
            }


        }

        // Image results copy the original into compressedFile, then decode it scaled, falling back
        // to the original if that fails. The duration field is set to 270 when height is at least
        // width, and to 0 otherwise.
        if (requestCode == 1 || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            mediaFile = new File(filePath);
            try {
                copyFile(mediaFile, compressedFile);
            } catch (Exception e) {
            }
            Bitmap actual_bitmap = decodeScaledBitmap(compressedFile);
            if (actual_bitmap == null) {
                actual_bitmap = decodeScaledBitmap(mediaFile);
            }
            if (actual_bitmap != null && actual_bitmap.getHeight() >= actual_bitmap.getWidth()) {
                topicData.setDuration(270);
            } else {
                topicData.setDuration(0);
            }
            binding.ivPreview.setImageBitmap(actual_bitmap);
            binding.ivPreview.setVisibility(View.VISIBLE);
            binding.previewHeader.setVisibility(View.GONE);
            // Only the first pass, and only when the result carries a content URI as the picker
            // returns, starts the crop screen. The crop result comes back here with the crop
            // request code.
            if ((requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) && (data != null && data.getData() != null)) {
                CropImage.activity(data.getData()).start(DoubtCreateActivity.this);
            }
        } else if (requestCode == 4) {
            // Audio results show the player card, start the progress loop and prepare the player
            // without playing it.
            binding.rlContentAudio.setVisibility(View.VISIBLE);
            updateAudioProgress();
            togglePlayback(false);
            bindSeekBar();
        } else if (requestCode == 3) {
            binding.ivPreview.setVisibility(View.VISIBLE);
            binding.previewHeader.setVisibility(View.VISIBLE);
            // The video thumbnail goes through CloudKeyProvider.rotateBitmap with filePath and is
            // scaled with 500 for the preview.
            Bitmap rawBitmap = CloudKeyProvider.rotateBitmap(ThumbnailUtils.createVideoThumbnail(filePath,
                    MediaStore.Images.Thumbnails.MINI_KIND), filePath);
            rawBitmap = Utils.scaleBitmap(rawBitmap, 500);
            binding.ivPreview.setImageBitmap(rawBitmap);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            try {
                // The rotation metadata is stored in topicData's duration field. If the metadata
                // is missing or not a number, the previous value is kept.
                int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                topicData.setDuration(rotation);
            } catch (Exception e) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }

        // Image results point the url at the scaled PNG copy; video and audio point it at the
        // original file.
        if (compressedFile != null && (requestCode == 1 || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)) {
            topicData.setUrl(compressedFile.getAbsolutePath());
        } else {
            topicData.setUrl(filePath);
        }
    }

    private void copyFile(File src, File dst) throws IOException {
        // A missing source is skipped silently, which leaves the destination untouched.
        if (!src.exists()) {
            return;
        }
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            if (outChannel != null && inChannel != null) {
                // Copies the whole source from position 0, and both channels are closed in the
                // finally block.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * The longest side a decoded preview bitmap may have, in pixels.
     */
    private final int MAX_IMAGE_TARGET_SIZE = 1024;

    private Bitmap decodeScaledBitmap(File bmpfile) {
        BitmapFactory.Options scaleOpts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        scaleOpts.inJustDecodeBounds = true;

        try {
            FileInputStream fis = new FileInputStream(bmpfile);
            BitmapFactory.decodeStream(fis, null, scaleOpts);
            fis.close();
        } catch (Exception e) {
        }

        int scale = 1;
        int max_dimension = MAX_IMAGE_TARGET_SIZE;

        // The scale is the smallest power of two that brings the longest side down to 1024 or
        // less. For example, 4000x3000 gives 1024/4000 = 0.256; log base 0.5 of that is about
        // 1.97, which rounds up to 2, so the scale is 4 and the result 1000x750. A side of exactly
        // 2048 gives scale 2. A failed bounds read leaves both sides at or below 1024, so the
        // scale stays 1.
        if (scaleOpts.outHeight > max_dimension || scaleOpts.outWidth > max_dimension) {
            scale = (int) Math.pow(2, (int) Math.ceil(Math.log(max_dimension / (double) Math.max(scaleOpts.outHeight, scaleOpts.outWidth)) / Math.log(0.5)));
        }

        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inSampleSize = scale;

        // The decode below replaces this first value unless opening the file throws.
        Bitmap bm = CloudKeyProvider.rotateBitmap(null, filePath);
        try {
            FileInputStream fis = new FileInputStream(bmpfile);
            bm = BitmapFactory.decodeStream(fis, null, decodeOpts);
            fis.close();
        } catch (Exception e) {
        }

        try {
            // The decoded bitmap goes through CloudKeyProvider.rotateBitmap and is always written
            // to compressedFile as PNG, whichever file was decoded. The quality value 100 has no
            // effect on PNG output.
            bm = CloudKeyProvider.rotateBitmap(bm, filePath);
            FileOutputStream out = new FileOutputStream(compressedFile);
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.flush();
            out.close();
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    private void showFileSizeDialog(long size) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext(), R.style.AlertDialog);
        builder.setCancelable(false);
        // The message shows the size in whole MB. Retake starts the video capture again, while
        // cancel switches the post to text.
        builder.setMessage(getString(R.string.you_take_file, size))
                .setPositiveButton(getString(R.string.retake), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        launchCaptureIntent();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_dialog_button).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        postType = 2;
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getActivityContext().getResources().getColor(R.color.grey_medium4));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getActivityContext().getResources().getColor(R.color.videoProgressBar));
    }


    /**
     * Log post event for analytics
     */
    private void logPostEvent() {
        // Runs after onExamTopicSelected has set the category and topic names, so the event
        // carries them; image posts also report their source.
        switch (postType) {
            case 1:
                if (selectedSource == 1)
                    AnalyticsTracker.logPostCreate("image", "Gallary", topicData.getCategoryName(), topicData.getSubjectName(), TextUtils.isEmpty(topicData.getTopicName()) ? "no" : "yes");
                else
                    AnalyticsTracker.logPostCreate("image", "Camera", topicData.getCategoryName(), topicData.getSubjectName(), TextUtils.isEmpty(topicData.getTopicName()) ? "no" : "yes");
                break;
            case 2:
                AnalyticsTracker.logPostCreate("text", null, topicData.getCategoryName(), topicData.getSubjectName(), TextUtils.isEmpty(topicData.getTopicName()) ? "no" : "yes");
                break;
            case 3:
                AnalyticsTracker.logPostCreate("video", null, topicData.getCategoryName(), topicData.getSubjectName(), TextUtils.isEmpty(topicData.getTopicName()) ? "no" : "yes");
                break;
            case 4:
                AnalyticsTracker.logPostCreate("audio", null, topicData.getCategoryName(), topicData.getSubjectName(), TextUtils.isEmpty(topicData.getTopicName()) ? "no" : "yes");
                break;
        }
    }


    public void playAudio() {
        // togglePlayback first builds or toggles the player. When the stored progress is within
        // 1302 of the duration, playback restarts from 0; for example, 30000 and 29500 go back to
        // 0. Otherwise it resumes at the stored progress.
        togglePlayback(true);
        if (mediaPlayer != null && Math.abs(topicData.getDuration() - topicData.getProgress()) < 1302) {
            topicData.setProgress(0);
            binding.seekProgress.setProgress(0);
            mediaPlayer.seekTo(topicData.getProgress());
        } else {
            binding.seekProgress.setProgress(topicData.getProgress());
            mediaPlayer.seekTo(topicData.getProgress());
        }
    }

    private void onPlayClick(View view) {
        playAudio();
    }

    @Override
    public String getScreenName() {
        return super.getScreenName();
    }

    public void setToolbarElevation(float elevation) {
        // getToolbar() can return null here, and then the call does nothing.
        if (getToolbar() != null) {
            getToolbar().setElevation(elevation);
        }
    }

    /** The exam and topics picked for the doubt: kept on it, then the doubt goes on to be posted. */
    public void onExamTopicSelected(List<ExamItem> exams, List<ExamItem> topics) {
        // The first selected exam becomes the category. If none is selected, the previous category
        // stays.
        for (ExamItem exam : exams) {
            if (exam.isSelected()) {
                topicData.setCategoryName(exam.getName());
                break;
            }
        }
        // Every selected topic name is kept in list order, and the list is empty when none is
        // selected.
        List<String> names = new ArrayList<>();
        for (ExamItem topic : topics) {
            if (topic.isSelected()) {
                names.add(topic.getName());
            }
        }
        topicData.setTopicNames(names);
        // Edit mode passes topicData so that onTopicPosted uses its source screen and edit flag;
        // new posts pass null and return to the fixed home tab.
        onTopicPosted(null, null, isEditMode ? topicData : null);
    }
}
