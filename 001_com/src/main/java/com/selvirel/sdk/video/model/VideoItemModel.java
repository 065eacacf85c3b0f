/*
 * Holds one entry of a video feed as parsed from server JSON through Gson, with extra client-side
 * state for list rows, ads, albums and downloads. getItemType tells the list adapter which row
 * layout to use; it returns TYPE_AD whenever the type field is "ad", and otherwise returns the
 * stored itemType. Several getters derive their result instead of returning a field: getVideoInfo
 * prefers the HLS address set, getShareUrl rewrites the link for portrait videos, and
 * isVideoVertical compares the width and height strings. The static replace copies an item by a
 * JSON round trip, and replaceAd builds a bare ad placeholder. Album getters delegate to the
 * nested album and return null when it is absent.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.user.model.Author;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implementing MultiItemEntity lets a multi-type adapter pick the row view from getItemType.
 * Implementing Serializable means Java serialization of an instance succeeds only if every
 * non-null nested value is Serializable too, including whatever object is stored in adData.
 */
public class VideoItemModel implements MultiItemEntity, Serializable {
    /**
     * Row kinds returned by getItemType. TYPE_AD is also forced whenever type equals "ad",
     * whatever itemType was set to.
     */
    public static final int TYPE_REFRESH_TIPS = 1;
    public static final int TYPE_UPDATE_POSITION = 2;
    public static final int TYPE_VIDEO_DATA = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_VIDEO_ALBUM = 5;
    public static final int TYPE_ATTENTION_VIDEO = 7;
    public static final int TYPE_ATTENTION_SMALL_VIDEO = 8;
    public static final int TYPE_HOBBY_GATHER = 9;

    /**
     * Values kept in videoGapStyle. This class only stores them, starting at NORMAL, and gives
     * them no meaning of its own.
     */
    public static final int VIDEO_GAP_STYLE_NORMAL = 0;
    public static final int VIDEO_GAP_STYLE_LOCK_SCREEN = 1;
    public static final int VIDEO_GAP_STYLE_HIDE = 2;
    public static final int VIDEO_GAP_STYLE_HIDE_WITH_PLAYING = 3;
    public static final int VIDEO_GAP_STYLE_UNKNOW = -1;

    @SerializedName("nid")
    private String nid;
    @SerializedName("name")
    private String name;
    @SerializedName("author_name")
    private String authorStr;
    @SerializedName("descp")
    private String descp;
    @SerializedName("cover")
    private String cover;
    @SerializedName("channel")
    private String channel;
    @SerializedName("category_name")
    private String novelCategory;
    @SerializedName("category_name_sub")
    private String categorySub;
    @SerializedName("type")
    private String type;
    @SerializedName("is_whitelist_user")
    private String isWhite;
    @SerializedName("create_time")
    private String creatTime;
    @SerializedName("algorithm_id")
    private String algorithmId;
    @SerializedName("algorithm_desc")
    private String algorithmDesc;
    @SerializedName("content_ad")
    private ContentAdModel contentAd;
    @SerializedName("ad_version")
    private String adVersion;
    @SerializedName("ad_slot_id")
    private String adSlotId;
    @SerializedName("ad_from")
    private int adFrom;
    /**
     * A LinkedHashMap keeps the keys in the order they were inserted, so extra report fields are
     * passed on in that order.
     */
    @SerializedName("report_extend")
    private LinkedHashMap<String, String> reportExtend;//上报时需要透传的额外信息
    @SerializedName("comment_num")
    private String commentNum;  //评论数
    @SerializedName("new_comment_num")
    private String newCommentNum;//新评论数
    @SerializedName("gif_image")
    private String gifImgUrl;//Gif图
    @SerializedName("formatted_comment_num")
    private String commentNumForamt;  //格式化评论数
    @SerializedName("watch_num")
    private String watchNum;  //阅读数或短视频浏览数
    @SerializedName("format_watch_num")
    private String watchNumFormat;      //格式化后的短视频阅读数
    @SerializedName("share_url")
    private String shareUrl;  //视频分享地址
    @SerializedName("category")
    private int category;       //短视频频道
    @SerializedName("is_original")
    private String isOriginal;  //是否是原创
    @SerializedName("is_original_desc")
    private String isOriginalDesc;
    @SerializedName("size")
    private String size;      //视频大小
    @SerializedName("author_id")
    private String authorId;     //作者id
    /**
     * Plain address set. getVideoInfo returns it only when the HLS set is null or has none of its
     * ld, hd or sd entries.
     */
    @SerializedName("addresses")
    private VideoModel videoInfo;
    /**
     * Preferred over videoInfo by getVideoInfo as soon as any one of its three qualities is
     * non-null.
     */
    @SerializedName("hls_addresses")
    private VideoModel videoHlsInfo;
    @SerializedName("thumbs_num")
    private String thumbsNum; //点赞数
    @SerializedName("has_thumbs")
    private int hasThumbs;//是否点赞该条
    @SerializedName("status")
    private String status;
    @SerializedName("has_likes")
    private int hasLike; //是否收藏了该短视频
    /**
     * Starts as "0", and Gson leaves it at "0" when has_follow is absent, because the field
     * initializer runs in the implicit no-arg constructor. An explicit JSON null still overwrites
     * it.
     */
    @SerializedName("has_follow")
    private String hasFollow = "0";
    @SerializedName("cover_image")
    private String coverImgUrl;//封面图片url
    @SerializedName("likes_num")
    private String likesNum; //收藏数
    @SerializedName("author")
    private Author author;   //作者信息
    @SerializedName("format_thumbs_num")
    private String thumbsNumFormat;//点赞数格式
    @SerializedName("format_likes_num")
    private String likesNumFormat;//收藏数的格式
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("synchronized_time")
    private String synchronizedTime;
    @SerializedName("synchronized_at")
    private String synchronizedTimeAt;
    @SerializedName("tag")
    private String tag; //短视频标签

    /**
     * Stored as 1 or 0. isAlbumFavorite treats only 1 as favorited, and the boolean setter writes
     * exactly those two values.
     */
    @SerializedName("album_has_favorite")
    private int albumHasFavorite = 0;
    @SerializedName("album_favorite_num")
    private String albumFavoriteNum;
    @SerializedName("format_album_favorite_num")
    private String albumFavoriteNumFormat;

    @SerializedName("id")
    private String id; // 视频ID
    @SerializedName("p2p_type")
    private int p2pType;
    @SerializedName("file_id")
    private String fileId; // 视频文件ID
    @SerializedName("title")
    private String title; // 标题
    @SerializedName("width")
    private String width; // 视频宽
    @SerializedName("height")
    private String height; // 视频高
    @SerializedName("duration")
    private String duration; // 视频时长
    @SerializedName("cover_image_id")
    private String coverImgId; // 封面图片id
    @SerializedName("first_cover_image")
    private String firstCoverImgUrl;

    // 以下是视频专辑字段
    @SerializedName("album_id")
    private String albumId;
    /**
     * Kept as text. getEpisodeValue turns it into a number and falls back to 1.
     */
    private String episode;
    @SerializedName("play_list")
    private List<VideoItemModel> playList;
    /**
     * Source for the getAlbumSubTitle, getAlbumMark, getAlbumRecLanguage and getAlbumCoverImage
     * helpers. Each of them returns null while this is null.
     */
    private AlbumModel album;
    @SerializedName("mask_layer")
    private VideoMaskModel videoMask;
    @SerializedName("download_url")
    private String downloadUrl;

    //兴趣搜集数据
    private List<HobbyItemModel.HobbyListContent> hobbyList;
    private String hobbyTitle;//兴趣聚集弹窗上方字样
    private String hobbyHint;//兴趣聚集下方的提示字样
    private String hobbyType;


    /**
     * The three flags below are client-side state with no server key. They start false on every
     * new or deserialized instance unless the JSON happens to carry a key equal to the field name.
     */
    private boolean isLockScreenAd;
    private boolean isCurAlbumPlaying;
    private boolean isDownloading;

    @SerializedName("itemType")
    private int itemType = TYPE_VIDEO_DATA;  //1:提示刷新条目 2：刷新改变前的位置  3：短视频数据
    private int albumPlayingPosition;
    private int adPosition; //广告位置
    /**
     * -1 means no list slot has been assigned yet. adPosition, by contrast, defaults to 0.
     */
    private int adListPosition = -1;  // 广告在列表的位置

    /**
     * Defaults to VIDEO_GAP_STYLE_NORMAL (0).
     */
    private int videoGapStyle = VIDEO_GAP_STYLE_NORMAL;

    public int getVideoGapStyle() {
        return videoGapStyle;
    }

    public void setVideoGapStyle(int videoGapStyle) {
        this.videoGapStyle = videoGapStyle;
    }

    public int getP2pType() {
        return p2pType;
    }

    public void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorStr() {
        return authorStr;
    }

    public void setAuthorStr(String authorStr) {
        this.authorStr = authorStr;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNovelCategory() {
        return novelCategory;
    }

    public void setNovelCategory(String novelCategory) {
        this.novelCategory = novelCategory;
    }

    public String getCategorySub() {
        return categorySub;
    }

    public void setCategorySub(String categorySub) {
        this.categorySub = categorySub;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(String isWhite) {
        this.isWhite = isWhite;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getAlgorithmDesc() {
        return algorithmDesc;
    }

    public void setAlgorithmDesc(String algorithmDesc) {
        this.algorithmDesc = algorithmDesc;
    }

    /**
     * Ad bookkeeping set by callers. None of these fields has a server key, and adData is typed
     * Object, so its content is whatever the ad code stores.
     */
    private int adBrush;
    private int adItemPosition;
    private String adSaveFromEX;
    private int adContentType;
    private Object adData;

    public String getAdSlotId() {
        return adSlotId;
    }



    public boolean isLockScreenAd() {
        return isLockScreenAd;
    }

    public void setLockScreenAd(boolean lockScreenAd) {
        isLockScreenAd = lockScreenAd;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public ContentAdModel getContentAd() {
        return contentAd;
    }

    public void setAdVersion(String adVersion) {
        this.adVersion = adVersion;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public int getAdFrom() {
        return adFrom;
    }

    public int getAdContentType() {
        return adContentType;
    }

    public void setAdContentType(int adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public void setAdItemPosition(int adItemPosition) {
        this.adItemPosition = adItemPosition;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getAdListPosition() {
        return adListPosition;
    }

    public void setAdListPosition(int adListPosition) {
        this.adListPosition = adListPosition;
    }

    public void setAdBrush(int adBrush) {
        this.adBrush = adBrush;
    }

    public void setAdSaveFromEX(String adSaveFromEX) {
        this.adSaveFromEX = adSaveFromEX;
    }

    public String getAdSaveFromEX() {
        return adSaveFromEX;
    }

    public int getAdBrush() {
        return adBrush;
    }

    public int getAdItemPosition() {
        return adItemPosition;
    }

    public Object getAdData() {
        return adData;
    }

    public String getId() {
        return id;
    }

    public String getFileId() {
        return fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getDuration() {
        return duration;
    }

    public String getCoverImgId() {
        return coverImgId;
    }

    public String getFirstCoverImgUrl() {
        return firstCoverImgUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getNewCommentNum() {
        return newCommentNum;
    }

    public String getCommentNumForamt() {
        return commentNumForamt;
    }

    public String getWatchNum() {
        return watchNum;
    }

    public String getWatchNumFormat() {
        return watchNumFormat;
    }

    /**
     * Only portrait videos are rewritten. For example, width "720" and height "1280" make
     * isVideoVertical true, and ".../shareVideo1?id=9" comes back as ".../shareVideo2?id=9".
     * String.replace changes every occurrence. Landscape items and empty URLs are returned
     * unchanged, and a null URL is returned as null.
     */
    public String getShareUrl() {
        if (isVideoVertical() && !TextUtils.isEmpty(shareUrl)) {
            return shareUrl.replace("shareVideo1", "shareVideo2");
        }
        return shareUrl;
    }

    public int getCategory() {
        return category;
    }

    public String getIsOriginal() {
        return isOriginal;
    }

    public String getIsOriginalDesc() {
        return isOriginalDesc;
    }

    public String getSize() {
        return size;
    }

    public String getAuthorId() {
        return authorId;
    }

    /**
     * Chooses HLS when it carries at least one quality. For example, an HLS set with only hd
     * present wins, while an HLS set with ld, hd and sd all null falls back to videoInfo, which
     * may itself be null.
     */
    public VideoModel getVideoInfo() {
        if (videoHlsInfo != null) {
            if (videoHlsInfo.getLd() != null || videoHlsInfo.getHd() != null || videoHlsInfo.getSd() != null) {
                return videoHlsInfo;
            }
        }
        return videoInfo;
    }

    /**
     * Writes only the plain set. While the HLS set has any quality, getVideoInfo keeps returning
     * HLS, so a value set here is not seen through the getter.
     */
    public void setVideoInfo(VideoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public int getHasThumbs() {
        return hasThumbs;
    }

    public String getStatus() {
        return status;
    }

    public int getHasLike() {
        return hasLike;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public Author getAuthor() {
        return author;
    }

    public String getContentType() {
        return contentType;
    }

    public String getThumbsNumFormat() {
        return thumbsNumFormat;
    }

    public String getLikesNumFormat() {
        return likesNumFormat;
    }

    public LinkedHashMap<String, String> getReportExtend() {
        return reportExtend;
    }

    public String getSynchronizedTime() {
        return synchronizedTime;
    }

    public String getSynchronizedTimeAt() {
        return synchronizedTimeAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCoverImgId(String coverImgId) {
        this.coverImgId = coverImgId;
    }

    public void setFirstCoverImgUrl(String firstCoverImgUrl) {
        this.firstCoverImgUrl = firstCoverImgUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setNewCommentNum(String newCommentNum) {
        this.newCommentNum = newCommentNum;
    }

    public void setCommentNumForamt(String commentNumForamt) {
        this.commentNumForamt = commentNumForamt;
    }

    public void setWatchNum(String watchNum) {
        this.watchNum = watchNum;
    }

    public void setWatchNumFormat(String watchNumFormat) {
        this.watchNumFormat = watchNumFormat;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIsOriginal(String isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setIsOriginalDesc(String isOriginalDesc) {
        this.isOriginalDesc = isOriginalDesc;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public void setHasThumbs(int hasThumbs) {
        this.hasThumbs = hasThumbs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public void setHasFollow(String hasFollow) {
        this.hasFollow = hasFollow;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setReportExtend(LinkedHashMap<String, String> reportExtend) {
        this.reportExtend = reportExtend;
    }

    @Override
    public int getItemType() {
        // The check runs on every call and writes TYPE_AD into itemType. After that, clearing type
        // later does not restore the earlier row kind, and a value passed to setItemType is
        // ignored while type is "ad". For example, type "ad" with itemType 3 returns 4, and
        // itemType stays 4.
        if (getType() != null && getType().equals("ad")) {
            itemType = VideoItemModel.TYPE_AD;
        }
        return itemType;
    }


    /**
     * Reads hasThumbs, not hasLike. Only the value 1 counts as true.
     */
    public boolean isLike() {
        return hasThumbs == 1;
    }

    /**
     * Reads hasLike, where again only 1 counts as true. This is the counterpart of isLike.
     */
    public boolean isFavorite() {
        return hasLike == 1;
    }

    public void setThumbsNumFormat(String thumbsNumFormat) {
        this.thumbsNumFormat = thumbsNumFormat;
    }

    public void setLikesNumFormat(String likesNumFormat) {
        this.likesNumFormat = likesNumFormat;
    }

    /**
     * Validity rests on id alone, so an item with only nid set, or a placeholder from replaceAd,
     * is invalid.
     */
    public boolean isValidVideoModel() {
        return !TextUtils.isEmpty(this.id);
    }

    public List<VideoItemModel> getPlayList() {
        return playList;
    }

    public void setPlayList(List<VideoItemModel> playList) {
        this.playList = playList;
    }

    public AlbumModel getAlbum() {
        return album;
    }

    public void setAlbum(AlbumModel album) {
        this.album = album;
    }

    /**
     * An album needs an albumId that is non-empty and not "0". For example, null, "" and "0" all
     * give false, while "12" gives true.
     */
    public boolean isVideoAlbum() {
        return !TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0");
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getEpisode() {
        return episode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public boolean isCurAlbumPlaying() {
        return isCurAlbumPlaying;
    }

    public void setCurAlbumPlaying(boolean curAlbumPlaying) {
        isCurAlbumPlaying = curAlbumPlaying;
    }

    public int getAlbumPlayingPosition() {
        return albumPlayingPosition;
    }

    public void setAlbumPlayingPosition(int albumPlayingPosition) {
        this.albumPlayingPosition = albumPlayingPosition;
    }


    /**
     * Falls back to 1 whenever parsing fails. For example, "3" gives 3, while "abc", "" and null
     * all give 1, because parseInt throws NumberFormatException for each of them.
     */
    public int getEpisodeValue() {
        int value = 1;
        try {
            value = Integer.parseInt(episode);
        } catch (Exception e) {
        }
        return value;
    }

    public String getAlbumFavoriteNum() {
        return albumFavoriteNum;
    }

    public String getAlbumFavoriteNumFormat() {
        return albumFavoriteNumFormat;
    }

    public int getAlbumHasFavorite() {
        return albumHasFavorite;
    }

    public void setAlbumFavoriteNum(String albumFavoriteNum) {
        this.albumFavoriteNum = albumFavoriteNum;
    }

    public void setAlbumFavoriteNumFormat(String albumFavoriteNumFormat) {
        this.albumFavoriteNumFormat = albumFavoriteNumFormat;
    }

    public void setAlbumHasFavorite(int albumHasFavorite) {
        this.albumHasFavorite = albumHasFavorite;
    }

    public boolean isAlbumFavorite() {
        return albumHasFavorite == 1;
    }

    /**
     * Boolean overload that stores true as 1 and false as 0, the same encoding isAlbumFavorite
     * reads.
     */
    public void setAlbumHasFavorite(boolean albumHasFavorite) {
        this.albumHasFavorite = albumHasFavorite ? 1 : 0;
    }


    public boolean isVideoVertical() {
        // videoWidth starts at 0 because the catch block only assigns videoHeight. If the width
        // fails to parse, both values end up 0.
        int videoWidth = 0;
        int videoHeight;
        try {
            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
        } catch (Exception e) {
            videoHeight = 0;
        }
        // Strictly greater, so square videos count as landscape. For example, "720" by "1280" is
        // true. Width "abc" leaves 0 and 0, which is false. Width "720" with a null height gives 0
        // > 720, which is false.
        return videoHeight > videoWidth;
    }

    /**
     * 替换对象（经 JSON 序列化后重新解析得到副本）
     */
    public static VideoItemModel replace(VideoItemModel video) {
        if (video == null) {
            return null;
        }
        VideoItemModel model = JsonUtil.fromJson(JsonUtil.toJson(video), VideoItemModel.class);
        return model;
    }

    /**
     * 替换一个占位对象
     */
    public static VideoItemModel replaceAd(VideoItemModel video) {
        if (video == null) {
            return null;
        }
        VideoItemModel model = new VideoItemModel();
        model.setType("ad");
        model.setAdFrom(video.getAdFrom());
        model.setAdVersion(video.getAdVersion());
        return model;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
    /**
     * Set to 1 by setIsDisLike. No method here sets it back to 0, so the flag only goes one way.
     */
    private int isDisLike;

    public boolean isDisLike() {
        return isDisLike == 1;
    }

    public void setIsDisLike() {
        this.isDisLike = 1;
    }



    /**
     * Client-side flag with no server key; it starts false and only changes through its setter.
     */
    private boolean hadInsert;

    public boolean isHadInsert() {
        return hadInsert;
    }

    public void setHadInsert(boolean hadInsert) {
        this.hadInsert = hadInsert;
    }

    /**
     * Separate client-side flag from hadInsert; the two are set independently and neither setter
     * touches the other.
     */
    private boolean isInsert;

    public boolean isInsert() {
        return isInsert;
    }

    public void setInsert(boolean insert) {
        isInsert = insert;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public VideoMaskModel getVideoMask() {
        return videoMask;
    }

    /**
     * Builds a new model on each call from the title and downloadUrl fields. Either value may be
     * null, and later changes to it are not reflected in a model that was already returned.
     */
    public VideoDownloadModel getDownloadModel() {
        VideoDownloadModel model = new VideoDownloadModel();
        model.setTitle(this.title);
        model.setUrl(this.downloadUrl);
        return model;
    }

    public String getAlbumSubTitle() {
        // Null-safe delegation. Each of the four album helpers returns null when no album is
        // attached.
        return album != null ? album.getSubTitle() : null;
    }

    public String getAlbumMark() {
        return album != null ? album.getCornerMarker() : null;
    }

    public String getAlbumRecLanguage() {
        return album != null ? album.getRecommendedLanguage() : null;
    }

    public String getAlbumCoverImage() {
        return album != null ? album.getCoverImage() : null;
    }

    /**
     * The hobby list is returned as stored, so changes made through the returned list affect this
     * item.
     */
    public List<HobbyItemModel.HobbyListContent> getHobbyList() {
        return hobbyList;
    }

    public String getHobbyTitle() {
        return hobbyTitle;
    }

    public String getHobbyHint() {
        return hobbyHint;
    }

    public String getHobbyType() {
        return hobbyType;
    }

    public void setHobbyList(List<HobbyItemModel.HobbyListContent> hobbyList) {
        this.hobbyList = hobbyList;
    }

    public void setHobbyTitle(String hobbyTitle) {
        this.hobbyTitle = hobbyTitle;
    }

    public void setHobbyHint(String hobbyHint) {
        this.hobbyHint = hobbyHint;
    }

    public void setHobbyType(String hobbyType) {
        this.hobbyType = hobbyType;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

}
