package com.cynerix.modules.paidcontent.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;
import com.cynerix.modules.paidcontent.video.model.PaidVideo;
import com.cynerix.modules.paidcontent.video.model.PaidVideosChapter;
import com.cynerix.modules.paidcontent.video.model.PaidVideosSubject;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * The videos of the chapter named in "in_pc_chapter" of the subject in "in_pc_subject"; a video
 * plays from the course's files over the list, and Back closes it first. The files open only
 * while the course may be opened (PaidContentStorage).
 */
public class PaidVideoListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String subjectName;
    private String chapterName;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_pdf_chapters);
        subjectName = getIntent().getStringExtra("in_pc_subject");
        chapterName = getIntent().getStringExtra("in_pc_chapter");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(chapterName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new LoadVideosTask().execute();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_VideoCourse;
    }

    private void play(PaidVideo video) {
        File file = PaidContentStorage.getFile(video.getPath());
        if (!file.exists()) {
            ToastHelper.show(this, Utils.getString(R.string.file_missing), ToastType.ERROR);
            return;
        }
        View content = getLayoutInflater().inflate(R.layout.popup_paid_video_player, null);
        ((TextView) content.findViewById(R.id.title)).setText(video.getName());
        VideoView videoView = content.findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.fromFile(file));
        videoView.start();
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        super.onDestroy();
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, PaidContentManifest> {

        @Override
        protected PaidContentManifest doInBackground(Void... params) {
            return PaidContentStorage.loadManifest();
        }

        @Override
        protected void onPostExecute(PaidContentManifest manifest) {
            if (isDestroyed()) {
                return;
            }
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            List<PaidVideo> videos = null;
            if (manifest != null && manifest.getCourse() != null && manifest.getCourse().getVideos() != null) {
                for (PaidVideosSubject subject : manifest.getCourse().getVideos().getSubjects()) {
                    if (!subject.getName().equalsIgnoreCase(subjectName)) {
                        continue;
                    }
                    for (PaidVideosChapter chapter : subject.getChapters()) {
                        if (chapter.getName().equalsIgnoreCase(chapterName)) {
                            videos = chapter.getVideoList();
                        }
                    }
                }
            }
            if (videos == null) {
                ToastHelper.show(PaidVideoListActivity.this, Utils.getString(PaidContentStorage.isStorageAvailable()
                        ? R.string.something_went_wrong : R.string.sd_card_is_not_avaialable), ToastType.ERROR);
                return;
            }
            getSupportActionBar().setSubtitle(Utils.getFormattedString(
                    videos.size() == 1 ? R.string.count_video : R.string.count_videos, videos.size()));
            recyclerView.setAdapter(new VideosAdapter(videos));
        }
    }

    private class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<PaidVideo> videos;

        VideosAdapter(List<PaidVideo> videos) {
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(getLayoutInflater()
                    .inflate(R.layout.item_paid_pdf_chapter, parent, false)) {
            };
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    play(videos.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(videos.get(position).getName());
            holder.itemView.findViewById(R.id.count).setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
