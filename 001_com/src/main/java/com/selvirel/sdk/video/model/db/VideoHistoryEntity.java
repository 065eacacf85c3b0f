/*
 * Stores one watched video per row of the video_history table and converts between that row and
 * the two in-app video models. generateFromModel builds a row from a VideoItemModel at play time,
 * and transformModel2Entry builds one from a HistoryVideoModel whose watch time text is parsed.
 * transformEntry2Model and transformEntry2VideoModel rebuild models from a row, and the three list
 * helpers map element by element through these converters. Both directions share the same rules. A
 * content type that is not a number falls back to VIDEO_TYPE_NORMAL, any non-empty episode other
 * than "0" forces VIDEO_TYPE_ALBUM, and the video's VideoModel is kept as JSON text in addresses.
 */
package com.selvirel.sdk.video.model.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "video_history")
public class VideoHistoryEntity {
    /**
     * Values kept in videoType; the converters store a parsed content type here, or
     * VIDEO_TYPE_ALBUM when the record carries an episode.
     */
    public static final int VIDEO_TYPE_NORMAL = 1;
    public static final int VIDEO_TYPE_ALBUM = 2;
    public static final int VIDEO_TYPE_SMALL = 3;

    /**
     * The video id is the key, so the table holds at most one row per video id.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String title;
    /**
     * Holds the model's duration text, not a clock time.
     */
    private String time;
    /**
     * Watch count, already formatted as display text.
     */
    private String readNum;
    private String authorName;
    private String coverImage;
    /**
     * Episode number as text; null, empty or "0" marks a video that is not an album episode.
     */
    private String albumIndex;
    /**
     * Epoch milliseconds of the watch; generateWatchAtType turns it into an age bucket.
     */
    private long readTime;
    /**
     * Starts as 1, the same value as VIDEO_TYPE_NORMAL.
     */
    private int videoType = 1;
    private String albumId;
    /**
     * Play position within an album episode; transformEntry2Model hands it on as text in
     * lastVideoProgress.
     */
    private long albumProgress = 0L;
    /**
     * JSON text of the video's VideoModel, written with JsonUtil.toJson and read back with
     * JsonUtil.fromJson; stays null when the source had none.
     */
    private String addresses;
    private String firstCoverImage;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getAlbumIndex() {
        return albumIndex;
    }

    public void setAlbumIndex(String albumIndex) {
        this.albumIndex = albumIndex;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getAlbumProgress() {
        return albumProgress;
    }

    public void setAlbumProgress(long albumProgress) {
        this.albumProgress = albumProgress;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getFirstCoverImage() {
        return firstCoverImage;
    }

    public void setFirstCoverImage(String firstCoverImage) {
        this.firstCoverImage = firstCoverImage;
    }

    /**
     * Same effect as setAlbumProgress but returns this, so the call can be chained after a factory
     * method such as generateFromModel.
     */
    public VideoHistoryEntity setAlbumPlayProgress(long playProgress) {
        albumProgress = playProgress;
        return this;
    }

    /**
     * Builds a row for a video being watched now; the model is dereferenced without a null check,
     * so it must not be null.
     */
    public static VideoHistoryEntity generateFromModel(VideoItemModel videoItemModel) {
        VideoHistoryEntity videoHistoryEntity = new VideoHistoryEntity();
        videoHistoryEntity.setId(videoItemModel.getId());
        videoHistoryEntity.setTitle(videoItemModel.getTitle());
        videoHistoryEntity.setTime(videoItemModel.getDuration());
        videoHistoryEntity.setReadNum(videoItemModel.getWatchNumFormat());
        if (videoItemModel.getAuthor() != null) {
            videoHistoryEntity.setAuthorName(videoItemModel.getAuthor().getNickname());
        }
        // Integer.valueOf throws on null or non-numeric text and the catch keeps
        // VIDEO_TYPE_NORMAL, so content type "abc" stores 1 while "3" stores 3.
        int contentType = VIDEO_TYPE_NORMAL;
        try {
            contentType = Integer.valueOf(videoItemModel.getContentType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        videoHistoryEntity.setCoverImage(videoItemModel.getCoverImgUrl());
        videoHistoryEntity.setFirstCoverImage(videoItemModel.getFirstCoverImgUrl());
        videoHistoryEntity.setAlbumIndex(videoItemModel.getEpisode());
        // The watch time is the moment of conversion, not a time taken from the model.
        videoHistoryEntity.setReadTime(System.currentTimeMillis());
        // Example: episode "5" stores 2 whatever the content type; episode "0" or empty with
        // content type "3" stores 3.
        videoHistoryEntity.setVideoType(TextUtils.isEmpty(videoItemModel.getEpisode()) || videoItemModel.getEpisode().equals("0") ? contentType : VIDEO_TYPE_ALBUM);
        videoHistoryEntity.setAlbumId(videoItemModel.getAlbumId());
        // Without video info the addresses column stays null instead of holding JSON for a null
        // object.
        if (videoItemModel.getVideoInfo() != null) {
            videoHistoryEntity.setAddresses(JsonUtil.toJson(videoItemModel.getVideoInfo()));
        }
        return videoHistoryEntity;
    }

    /**
     * Empty input, as ListUtils judges it, yields a new empty list rather than null; otherwise the
     * output keeps the input's order and size.
     */
    public static List<HistoryVideoModel> transformEntryList2ModelList(List<VideoHistoryEntity> entityList) {
        List<HistoryVideoModel> modelList = new ArrayList<>();
        if (!ListUtils.isEmpty(entityList)) {
            for (VideoHistoryEntity entity : entityList) {
                modelList.add(transformEntry2Model(entity));
            }
        }
        return modelList;
    }

    public static List<VideoItemModel> transformEntryList2VideoModelList(List<VideoHistoryEntity> entityList) {
        List<VideoItemModel> modelList = new ArrayList<>();
        if (!ListUtils.isEmpty(entityList)) {
            for (VideoHistoryEntity entity : entityList) {
                modelList.add(transformEntry2VideoModel(entity));
            }
        }
        return modelList;
    }

    public static List<VideoHistoryEntity> transformModelList2EntryList(List<HistoryVideoModel> modelList) {
        List<VideoHistoryEntity> entityList = new ArrayList<>();
        if (!ListUtils.isEmpty(modelList)) {
            for (HistoryVideoModel model : modelList) {
                entityList.add(transformModel2Entry(model));
            }
        }
        return entityList;
    }

    /**
     * A null entry gives a model with only its defaults set, never null.
     */
    public static HistoryVideoModel transformEntry2Model(VideoHistoryEntity entry) {
        HistoryVideoModel videoItemModel = new HistoryVideoModel();
        if (entry != null) {
            videoItemModel.setId(entry.getId());
            videoItemModel.setTitle(entry.getTitle());
            videoItemModel.setDuration(entry.getTime());
            videoItemModel.setFormattedWatchNum(entry.getReadNum());
            // An Author is always attached, even when the stored name is null, so readers can take
            // the nickname without checking the author.
            videoItemModel.setAuthor(new Author().setNickname(entry.getAuthorName()));
            videoItemModel.setCoverImage(entry.getCoverImage());
            videoItemModel.setFirstCoverImage(entry.getFirstCoverImage());
            videoItemModel.setEpisode(entry.getAlbumIndex());
            // Turns the int back into text by concatenation, e.g. 2 becomes "2".
            videoItemModel.setContentType(entry.getVideoType() + "");
            videoItemModel.setWatchAtType(generateWatchAtType(entry.getReadTime()));
            videoItemModel.setAlbumId(entry.getAlbumId());
            // Progress is passed on as text, e.g. 0L becomes "0".
            videoItemModel.setLastVideoProgress(entry.getAlbumProgress() + "");
            // Only non-empty JSON is parsed, so a row saved without video info leaves the
            // addresses unset.
            if (!TextUtils.isEmpty(entry.getAddresses())) {
                videoItemModel.setAddresses(JsonUtil.fromJson(entry.getAddresses(), VideoModel.class));
            }
        }
        return videoItemModel;
    }

    /**
     * Builds the plain VideoItemModel; unlike transformEntry2Model it sets no watch age bucket and
     * no album progress.
     */
    public static VideoItemModel transformEntry2VideoModel(VideoHistoryEntity entry) {
        VideoItemModel videoItemModel = new VideoItemModel();
        if (entry != null) {
            videoItemModel.setId(entry.getId());
            videoItemModel.setTitle(entry.getTitle());
            videoItemModel.setDuration(entry.getTime());
            videoItemModel.setWatchNumFormat(entry.getReadNum());
            videoItemModel.setAuthor(new Author().setNickname(entry.getAuthorName()));
            videoItemModel.setCoverImgUrl(entry.getCoverImage());
            videoItemModel.setFirstCoverImgUrl(entry.getFirstCoverImage());
            videoItemModel.setEpisode(entry.getAlbumIndex());
            videoItemModel.setContentType(entry.getVideoType() + "");
            videoItemModel.setAlbumId(entry.getAlbumId());
            if (!TextUtils.isEmpty(entry.getAddresses())) {
                videoItemModel.setVideoInfo(JsonUtil.fromJson(entry.getAddresses(), VideoModel.class));
            }
        }
        return videoItemModel;
    }

    /**
     * Age of a watch record:
     * 1. <= 1 day
     * 2. > 1 day && <= 2 days
     * 3. > 2 days && <= 1 week
     * 4. > 1 week
     */
    private static int generateWatchAtType(long watchAt) {
        int type;
        // Age is measured from the time of the call, so the same row can move to a later bucket
        // between calls.
        long now = System.currentTimeMillis();
        // A readTime in the future gives a negative difference and lands in bucket 1.
        long diff = now - watchAt;
        // These products stay in int range: one day is 86,400,000 ms and seven days 604,800,000
        // ms, both below Integer.MAX_VALUE.
        if (diff <= 24 * 60 * 60 * 1000) {
            type = 1;
        } else if (diff > 24 * 60 * 60 * 1000 && diff <= 2 * 24 * 60 * 60 * 1000) {
            type = 2;
        } else if (diff > 2 * 24 * 60 * 60 * 1000 && diff <= 7 * 24 * 60 * 60 * 1000) {
            type = 3;
        } else {
            type = 4;
        }
        return type;
    }

    /**
     * Reverses transformEntry2Model for a history entry; a null model yields an entity with no
     * fields set.
     */
    public static VideoHistoryEntity transformModel2Entry(HistoryVideoModel model) {
        VideoHistoryEntity videoHistoryEntity = new VideoHistoryEntity();
        if (model != null) {
            videoHistoryEntity.setId(model.getId());
            videoHistoryEntity.setTitle(model.getTitle());
            videoHistoryEntity.setTime(model.getDuration());
            videoHistoryEntity.setReadNum(model.getFormattedWatchNum());
            if (model.getAuthor() != null) {
                videoHistoryEntity.setAuthorName(model.getAuthor().getNickname());
            }
            int contentType = VIDEO_TYPE_NORMAL;
            try {
                contentType = Integer.valueOf(model.getContentType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            videoHistoryEntity.setCoverImage(model.getCoverImage());
            videoHistoryEntity.setFirstCoverImage(model.getFirstCoverImage());
            videoHistoryEntity.setAlbumIndex(model.getEpisode());
            videoHistoryEntity.setVideoType(TextUtils.isEmpty(model.getEpisode()) || model.getEpisode().equals("0") ? contentType : VIDEO_TYPE_ALBUM);
            // Falls back to the current time when the model has no watch time text; otherwise
            // DateAndTimeUtils parses that text into milliseconds.
            long watchAt = System.currentTimeMillis();
            if (!TextUtils.isEmpty(model.getWatchTime())) {
                watchAt = DateAndTimeUtils.getInstance().parseTime(model.getWatchTime());
            }
            videoHistoryEntity.setAlbumId(model.getAlbumId());
            videoHistoryEntity.setReadTime(watchAt);
            // The addresses object is serialized to JSON only when present.
            if (model.getAddresses() != null) {
                videoHistoryEntity.setAddresses(JsonUtil.toJson(model.getAddresses()));
            }
        }
        return videoHistoryEntity;

    }

}
