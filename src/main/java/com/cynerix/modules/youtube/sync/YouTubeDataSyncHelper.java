/*
 * Each page runs as a chain of two queued requests and one background task. The gated entry method
 * starts a playlistItems request, and its listener turns the page into a comma-separated id list
 * plus a video-id-to-position map. The videos request carries that map and the paging values in a
 * CPTagVideoData tag. The background task writes the rows, saves the paging keys through MainApp,
 * then either stamps the sync time or loops back to the entry method. Any error ends the chain
 * after a debug log and leaves the saved token for the next call.
 */
package com.cynerix.modules.youtube.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.youtube.model.PlaylistContentDetails;
import com.cynerix.modules.youtube.model.PlaylistItem;
import com.cynerix.modules.youtube.model.PlaylistItemsResponse;
import com.cynerix.modules.youtube.model.VideosItem;
import com.cynerix.modules.youtube.model.VideosItemSnippet;
import com.cynerix.modules.youtube.model.VideosItemsResponse;
import com.cynerix.utils.Logger;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.volley.NullResponseError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages through one playlist. It fetches up to 50 playlist items, then fetches the details of
 * those videos and stores them as rows. It then saves the page token and requests the next page
 * until the last page or the last position is stored. At that point it records the sync time and
 * publishes "youtube_video_item_added".
 */
public class YouTubeDataSyncHelper {

    /**
     * Holds the token returned with the most recently stored page. A null token is never saved, so
     * after the last page the key keeps the previous token and the next pass starts from it.
     */
    public static final String KEY_PLAYLIST_NEXT_PAGE_TOKEN = "KEY_PLAYLIST_NEXT_PAGE_TOKEN";
    /**
     * Holds pageInfo.totalResults from the latest stored page and is rewritten after every page.
     */
    public static final String KEY_PLAYLIST_TOTAL_ITEM = "KEY_PLAYLIST_TOTAL_ITEM";

    // 6 hours in release builds
    public static final long LAST_SYNC_WAIT_TIME_NEWEST = AppConfig.getInstance().isDebug() ?
            4L : 21600000L;
    /**
     * Holds the time of the last completed pass. It is written only when the last page or the
     * last playlist position has been stored, so it stays unchanged while a pass is in progress.
     * In debug builds the wait is 4 ms, so a sync runs on nearly every call.
     */
    public static final String KEY_LAST_SYNC_TIME_NEWEST_PLAYLIST = "KEY_LAST_SYNC_TIME_NEWEST_PLAYLIST";
    /**
     * Playlist synced by the one-argument entry method.
     */
    public static final String PLAYLIST = "PL4t_secZTPn41n8NEJHYR0TqLDwIeNPvJ";

    /**
     * Tag values that set the ssc and banking columns to 1, matched ignoring case.
     */
    public static final String TAG_SSC = "SSC";
    public static final String TAG_BANKING = "BANKING";


    public static final String TAG = "YouTubeDataSyncHelper";

    public static boolean isDebug() {
        return AppConfig.getInstance().isDebug();
    }

    /**
     * Hands the key and LAST_SYNC_WAIT_TIME_NEWEST to MainApp, whose answer gates every page
     * request.
     */
    public static boolean isWaitTimeOverForNewest(String key) {
        return MainApp.getInstance().isWaitTimeOver(key, LAST_SYNC_WAIT_TIME_NEWEST);
    }

    /**
     * Clears the three paging keys and the videos table together, so the next pass reads a null
     * token and requests the first page into an empty table.
     */
    public static void resetAllData() {
        MainApp.getInstance().removeKeys(KEY_PLAYLIST_NEXT_PAGE_TOKEN,
                KEY_PLAYLIST_TOTAL_ITEM, KEY_LAST_SYNC_TIME_NEWEST_PLAYLIST);
        ContentDatabase.getInstance()
                .deleteTableYouTubeVideos();
    }

    /**
     * Checks the same table that the background task writes into.
     */
    public static boolean isPlayListItemEmpty() {
        return ContentDatabase.getInstance().getRowCount("t_youtube_videos") == 0;
    }

    /**
     * Serves as the entry point for the first page and for each later page, because the background
     * task calls it again after saving the token. The sync time it checks is stamped only at the
     * end of a pass, so it does not change mid-pass.
     */
    public static void syncPlaylistNextPageData(Context context) {

        if (isWaitTimeOverForNewest(KEY_LAST_SYNC_TIME_NEWEST_PLAYLIST)) {
            String nextPageToken = MainApp.getInstance().getString(KEY_PLAYLIST_NEXT_PAGE_TOKEN, null);
            syncPlaylistNextPageData(context, PLAYLIST, nextPageToken);
        }
    }

    public static void syncPlaylistNextPageData(Context context, String playlistId, String nextPageToken) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null or empty token leaves out pageToken, which asks for the first page.
        if (!TextUtils.isEmpty(nextPageToken)) {
            map.put("pageToken", nextPageToken);
        }
        map.put("playlistId", playlistId);
        map.put("key", "YOUR_YOUTUBE_API_KEY");
        map.put("part", "contentDetails,snippet");
        // Keeps only the paging values plus each item's videoId and position, which are all the
        // listener reads.
        map.put("fields", "nextPageToken,prevPageToken,pageInfo,items(contentDetails(videoId),snippet(position))");
        map.put("maxResults", "50");

        String url = AppConfig.YOUTUBE_DATA_API_URL + "playlistItems";


        // No tag is set here, unlike the videos request, because the listener needs only the
        // response itself.
        CPGsonRequest<PlaylistItemsResponse> request = new CPGsonRequest<>(context, url,
                new PlaylistItemsResponseListener(),
                PlaylistItemsResponse.class, map);

        request.setCareerPowerApi(false);
        request.setGzipEnabled(true);

        // Queues the request and returns at once; the result arrives in
        // PlaylistItemsResponseListener.
        CPVolleyManager.addToQueue(request);
    }

    /**
     * Fetches details for one page of ids, such as "a,b,c", in a single request. positionMap, the
     * next token and the total ride along in the request tag, so the background task can store
     * positions and advance paging after the rows are written.
     */
    public static void syncVideoData(Context context, String videoIds,
                                     HashMap<String, Integer> positionMap, String
                                             playlistNextPageToken, int playlistTotalItem) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", videoIds);
        map.put("key", "YOUR_YOUTUBE_API_KEY");
        map.put("part", "contentDetails,id,snippet,statistics");
        // Only these fields come back, so the snippet holds just publishedAt, title, medium
        // thumbnails and tags, and statistics holds just viewCount and likeCount.
        map.put("fields", "items(id,snippet(publishedAt,title,thumbnails(medium),tags),contentDetails(duration),statistics(viewCount,likeCount))");
        map.put("maxResults", "50");

        String url = AppConfig.YOUTUBE_DATA_API_URL + "videos";

        CPGsonRequest<VideosItemsResponse> request = new CPGsonRequest<>(context, url,
                new VideosResponseListener(),
                VideosItemsResponse.class, map);
        request.setTag(new CPTagVideoData(playlistNextPageToken, playlistTotalItem, positionMap));
        request.setCareerPowerApi(false);
        request.setGzipEnabled(true);

        CPVolleyManager.addToQueue(request);
    }

    /**
     * Carries paging state from the playlist response to the background task through the request
     * tag; the task reads its fields directly.
     */
    public static class CPTagVideoData {
        public String playlistNextPageToken;
        public int playlistTotalItem;
        public HashMap<String, Integer> positionMap;

        public CPTagVideoData(String playlistNextPageToken, int playlistTotalItem,
                              HashMap<String, Integer> positionMap) {
            this.playlistNextPageToken = playlistNextPageToken;
            this.playlistTotalItem = playlistTotalItem;
            this.positionMap = positionMap;
        }
    }


    private static class PlaylistItemsResponseListener implements CPResponseListener {

        @Override
        public void onResponse(CPRequest request, Object response) {
            PlaylistItemsResponse myResponse = (PlaylistItemsResponse) response;
            handlePlaylistItemsResponse(request, myResponse);
        }

        /**
         * Joins the page's video ids with commas and maps each id to its playlist position. Items
         * without contentDetails are skipped, and if all are skipped, videoIds stays null. A video
         * listed twice appears twice in the id list but keeps only its later position in the map.
         */
        public void handlePlaylistItemsResponse(CPRequest<PlaylistItemsResponse> request, PlaylistItemsResponse response) {

            if (response != null && response.getPlaylistItems() != null) {

                String videoIds = null;
                ArrayList<PlaylistItem> playlistItemList = response.getPlaylistItems();
                HashMap<String, Integer> positionMap = new HashMap<>();
                for (PlaylistItem playlistItem : playlistItemList) {
                    PlaylistContentDetails playlistContentDetails = playlistItem.getContentDetails();
                    if (playlistContentDetails != null) {
                        // The first id is taken as is and later ones follow a comma: "a", then
                        // "a,b", then "a,b,c".
                        if (videoIds == null) {
                            videoIds = playlistContentDetails.getVideoId();
                        } else {
                            videoIds = videoIds + ',' + playlistContentDetails.getVideoId();
                        }
                        positionMap.put(playlistContentDetails.getVideoId(), playlistItem.getSnippet().getPosition());
                    }
                }


                // nextPageToken is null on the last page, and that null is what later ends the
                // pass.
                syncVideoData(request.getContext(), videoIds, positionMap, response.getNextPageToken(), response.getPageInfo().getTotalResults());
            } else {
                // A missing response or item list goes to the error path, so the pass stops
                // without stamping the sync time.
                onErrorResponse(request, new NullResponseError());
            }

        }

        /**
         * Errors are logged only in debug builds and nothing is retried; the next gated call
         * resumes from the saved token.
         */
        @Override
        public void onErrorResponse(CPRequest request, VolleyError error) {
            if (isDebug()) {
                Logger.d(TAG, "onErrorResponse ", error);
            }
        }
    }

    /**
     * Hands row building, database writes and the paging decision to an AsyncTask, whose
     * doInBackground runs off the main thread.
     */
    private static class VideosResponseListener implements CPResponseListener {

        @Override
        public void onResponse(CPRequest request, Object response) {
            VideosItemsResponse myResponse = (VideosItemsResponse) response;
            handleVideosResponse(request, myResponse);
        }

        public void handleVideosResponse(CPRequest<VideosItemsResponse> request, VideosItemsResponse response) {
            VideosResultProcessingAsyncTask asyncTask = new VideosResultProcessingAsyncTask();
            // Arguments go in as request, response, listener, and doInBackground reads them back
            // by these indexes.
            asyncTask.execute(request, response, this);
        }

        @Override
        public void onErrorResponse(CPRequest request, VolleyError error) {
            if (isDebug()) {
                Logger.d(TAG, "onErrorResponse :", error);
            }
        }
    }


    /**
     * Turns each returned video into one ContentValues row for t_youtube_videos, then decides
     * whether the pass goes on to another page.
     */
    public static class VideosResultProcessingAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            CPRequest<VideosItemsResponse> request = (CPRequest<VideosItemsResponse>) params[0];
            VideosItemsResponse response = (VideosItemsResponse) params[1];
            VideosResponseListener listener = (VideosResponseListener) params[2];

            if (response != null && response.getItems() != null) {

                CPTagVideoData tagVideoData = (CPTagVideoData) request.getTag();

                ArrayList<VideosItem> videosItemArrayList = response.getItems();
                ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
                for (VideosItem itemItem : videosItemArrayList) {
                    ContentValues itemContentValues = new ContentValues();
                    // The video id is the row key and also the key for the position lookup below.
                    itemContentValues.put("_id", itemItem.getId());

                    VideosItemSnippet itemSnippet = itemItem.getSnippet();
                    if (itemSnippet != null) {
                        itemContentValues.put("publishedAt",
                                itemSnippet.getPublishedAt());
                        itemContentValues.put("_title",
                                itemSnippet.getTitle());
                        // Uses only the medium thumbnail URL, the one size the fields filter
                        // requests.
                        itemContentValues.put("thumbnail",
                                itemSnippet.getThumbnails().getMediumThumbnail().getUrl());

                        // A matched tag puts 1 and an unmatched one puts nothing, so the column is
                        // absent from the values rather than 0. For tags {"ssc", "Maths"} the row
                        // gets ssc=1 and no banking value.
                        if (itemSnippet.getTags() != null) {
                            for (String tag : itemSnippet.getTags()) {
                                if (tag.equalsIgnoreCase(TAG_SSC)) {
                                    itemContentValues.put("ssc", 1);
                                }
                                if (tag.equalsIgnoreCase(TAG_BANKING)) {
                                    itemContentValues.put("banking", 1);
                                }
                            }
                        }
                    }

                    // Duration is stored as the string the API returns, unparsed.
                    itemContentValues.put("duration",
                            itemItem.getContentDetails().getDuration());

                    itemContentValues.put("viewCount",
                            itemItem.getStatistics().getViewCount());
                    itemContentValues.put("likeCount",
                            itemItem.getStatistics().getLikeCount());

                    // Position comes from the playlist page; an id missing from the map puts null.
                    itemContentValues.put("position",
                            tagVideoData.positionMap.get(itemItem.getId()));
                    contentValuesArrayList.add(itemContentValues);
                }
                // The whole page is written in one call, before any paging key is saved.
                ContentDatabase.getInstance()
                        .replaceOrInsertTableDataForSyncListYouTube(contentValuesArrayList, "t_youtube_videos");


                if (tagVideoData != null) {
                    // On the last page the null token is not saved, so the previous token stays in
                    // place.
                    if (tagVideoData.playlistNextPageToken != null) {
                        MainApp.getInstance().saveString(KEY_PLAYLIST_NEXT_PAGE_TOKEN, tagVideoData.playlistNextPageToken);
                    }
                    MainApp.getInstance().saveInt(KEY_PLAYLIST_TOTAL_ITEM, tagVideoData.playlistTotalItem);
                    // Starting at -2 means an empty map can never match total - 1 for any total of
                    // zero or more. For example, 120 items in pages of 50 give maxima of 49, 99
                    // and 119, and only 119 equals 120 - 1.
                    int maxPosition = -2;
                    for (int position : tagVideoData.positionMap.values()) {
                        if (position > maxPosition) {
                            maxPosition = position;
                        }
                    }
                    // The last page or the last playlist item has been synced; otherwise fetch the
                    // next page
                    if (tagVideoData.playlistNextPageToken == null
                            || maxPosition == tagVideoData.playlistTotalItem - 1) {
                        // The stamped time is what the gate checks on later calls, and the pubsub
                        // event tells subscribers that new rows are stored.
                        MainApp.getInstance().saveLong(KEY_LAST_SYNC_TIME_NEWEST_PLAYLIST, System.currentTimeMillis());
                        MainApp.getInstance().getPubSub().publish("youtube_video_item_added", true);
                    } else {
                        // Recurses through the gated entry method, which reads the token saved
                        // just above. Saving the token first is what makes this call fetch the
                        // next page.
                        syncPlaylistNextPageData(request.getContext());
                    }
                }
            } else {
                // A null response or item list only reaches the listener's debug log.
                listener.onErrorResponse(request, new NullResponseError());
            }
            return null;
        }
    }

}
