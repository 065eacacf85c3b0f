/*
 * Holds the custom payload of a push notification and carries it between Android components as a
 * Parcelable. generateInstanceFromPushMessage parses the JSON message with Gson, then overwrites
 * pushSound from sound and pushPattern from layout. The Parcel constructor and writeToParcel must
 * handle the fields in the same order. The nested PushRecommendVideo is parsed from snake_case
 * JSON keys, travels inside the outer parcel as a typed list, and can be turned into a
 * VideoItemModel with a placeholder Author.
 */
package com.selvirel.video.qkdbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义推送通知模型
 */
public class PushCustomContentModel implements Parcelable {

    // 昵称占位符
    public static final String NICK_NAME_PLACE_HOLDER = "!!nickName!!";

    // 自定义类型
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    /**
     * A layout of 1 makes generateInstanceFromPushMessage set pushPattern to "1"; any other layout
     * value, including the default 0, gives "2".
     */
    public static final int LAYOUT_TYPE_CUSTOM = 1;

    // 配置的通知id错误时的值
    public static final int ILLEGAL_NOTIFY_ID = -1;

    // 红包开关
    public static final int RED_PACKET_OFF = 0;
    /**
     * Values for the hb field, which defaults to RED_PACKET_OFF when the message has no hb key.
     */
    public static final int RED_PACKET_ON = 1;

    // 视频点击时，打开的类型
    public static final int VIDEO_TYPE_VIDEO_DETAIL = 1; // 视频详情页
    public static final int VIDEO_TYPE_SMALL_VIDEO_DETAIL = 3; // 小视频详情页

    // 1: 系统通知, 2: 评论点赞通知, 3: 评论回复通知, 4：提现通知，5: 新人领红包，6: 后台金币反馈,
    // 7: 邀请好友通知，8: 咨询审核完毕, 9: 系统資訊流推送，11: 直播通知
    public static final int PUSH_TYPE_SYSTEM_NOTIFICATION = 1;
    public static final int PUSH_TYPE_COMMENT_THUMB_UP = 2;
    public static final int PUSH_TYPE_COMMENT_REPLY = 3;
    public static final int PUSH_TYPE_WITHDRAW_DEPOSIT = 4;
    public static final int PUSH_TYPE_NEWBIE_TASK = 5;
    public static final int PUSH_TYPE_BACKGROUND_FEEDBACK = 6;
    public static final int PUSH_TYPE_INVITE_FRIEND = 7;
    public static final int PUSH_TYPE_INFORMATION_AUDIT = 8;
    public static final int PUSH_TYPE_NEWS = 9;
    public static final int PUSH_TYPE_LIVE = 11;

    // displayType
    private int displayType;

    // 主id
    private String mainId = "-1";

    // 副id
    private String viceId = "-1";

    // 主副id关联的参数
    private String args = "-1";

    // contentType
    private int contentType;

    // id
    private String id = "-1";

    // pushChannelType
    private String pushChannelType;

    //bigImage
    private String bigImage;

    // title
    private String title;

    // desc
    private String desc;

    // notificationId
    private int notificationId = -1;

    // layout
    private int layout = LAYOUT_TYPE_DEFAULT;

    // sound
    private int sound;

    // albumId
    private String albumId = "-1";

    // 根据sound配置的铃声类型
    private String pushSound = "0";

    // 根据layout配置的震动类型
    private String pushPattern = "2";

    // 红包(1:打开, 0:关闭)
    private int hb = RED_PACKET_OFF;

    // 红包唯一id
    private String hbId;

    // 红包密钥
    private String hbSecret = "-1";

    // 通知的类型
    private String category = "";

    // 播放图标
    private int playIcon = 0;

    // 运营类型
    private int operateType = 1;

    // 通知展示类型
    private String notificationShowType = "0";

    // 推荐视频
    private List<PushRecommendVideo> recommendVideos = new ArrayList<>();

    /**
     * Gson calls this no-arg constructor, so the field initializers run first and keys missing
     * from the JSON keep their defaults, such as "-1" for the ids and "0" for pushSound.
     */
    public PushCustomContentModel() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to or moved
     * in one method must be added or moved at the same position in the other, or every later value
     * is read from the wrong slot.
     */
    public PushCustomContentModel(Parcel in) {
        displayType = in.readInt();
        mainId = in.readString();
        viceId = in.readString();
        args = in.readString();
        contentType = in.readInt();
        id = in.readString();
        pushChannelType = in.readString();
        bigImage = in.readString();
        title = in.readString();
        desc = in.readString();
        notificationId = in.readInt();
        layout = in.readInt();
        sound = in.readInt();
        albumId = in.readString();
        pushSound = in.readString();
        pushPattern = in.readString();
        hb = in.readInt();
        hbId = in.readString();
        hbSecret = in.readString();
        category = in.readString();
        // The field initializer has already run, so the list is non-null here and readTypedList
        // fills it using the nested CREATOR.
        if (recommendVideos != null) {
            in.readTypedList(recommendVideos, PushRecommendVideo.CREATOR);
        }
        // These three fields come after the list on both sides, so their position depends on the
        // list being read in full first.
        playIcon = in.readInt();
        operateType = in.readInt();
        notificationShowType = in.readString();
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor above.
        dest.writeInt(displayType);
        dest.writeString(mainId);
        dest.writeString(viceId);
        dest.writeString(args);
        dest.writeInt(contentType);
        dest.writeString(id);
        dest.writeString(pushChannelType);
        dest.writeString(bigImage);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(notificationId);
        dest.writeInt(layout);
        dest.writeInt(sound);
        dest.writeString(albumId);
        dest.writeString(pushSound);
        dest.writeString(pushPattern);
        dest.writeInt(hb);
        dest.writeString(hbId);
        dest.writeString(hbSecret);
        dest.writeString(category);
        // Writes the element count, then each element through PushRecommendVideo.writeToParcel.
        dest.writeTypedList(recommendVideos);
        dest.writeInt(playIcon);
        dest.writeInt(operateType);
        dest.writeString(notificationShowType);
    }

    public String getNotificationShowType() {
        return notificationShowType;
    }

    public void setNotificationShowType(String notificationShowType) {
        this.notificationShowType = notificationShowType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getViceId() {
        return viceId;
    }

    public void setViceId(String viceId) {
        this.viceId = viceId;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushChannelType() {
        return pushChannelType;
    }

    public void setPushChannelType(String pushChannelType) {
        this.pushChannelType = pushChannelType;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getPushSound() {
        return pushSound;
    }

    public void setPushSound(String pushSound) {
        this.pushSound = pushSound;
    }

    public String getPushPattern() {
        return pushPattern;
    }

    public void setPushPattern(String pushPattern) {
        this.pushPattern = pushPattern;
    }

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public String getHbId() {
        return hbId;
    }

    public void setHbId(String hbId) {
        this.hbId = hbId;
    }

    public String getHbSecret() {
        return hbSecret;
    }

    public void setHbSecret(String hbSecret) {
        this.hbSecret = hbSecret;
    }

    public List<PushRecommendVideo> getRecommendVideos() {
        return recommendVideos;
    }

    public void setRecommendVideos(List<PushRecommendVideo> recommendVideos) {
        this.recommendVideos = recommendVideos;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    /**
     * Android rebuilds parceled instances through this static CREATOR, and each one goes through
     * the Parcel constructor.
     */
    public static final Creator<PushCustomContentModel> CREATOR = new Creator<PushCustomContentModel>() {
        @Override
        public PushCustomContentModel createFromParcel(Parcel in) {
            return new PushCustomContentModel(in);
        }

        @Override
        public PushCustomContentModel[] newArray(int size) {
            return new PushCustomContentModel[size];
        }
    };

    /**
     * 生成实例
     */
    public static PushCustomContentModel generateInstanceFromPushMessage(final String message) {
        // Stays null for a null or empty message, for JSON that Gson parses to null, and for any
        // exception while parsing, so callers must null-check the result.
        PushCustomContentModel model = null;
        try {
            if(!TextUtils.isEmpty(message)) {
                // The outer fields carry no SerializedName, so JSON keys must match the Java field
                // names exactly; elements of recommendVideos use the nested class's snake_case
                // keys instead.
                model = new Gson().fromJson(message, PushCustomContentModel.class);
                // Derives the playback fields and overwrites any pushSound or pushPattern sent in
                // the JSON: a sound of 3 that PushHelper accepts becomes "3", a rejected one
                // becomes "0", and a layout of 1 gives pattern "1", otherwise "2".
                if (model != null) {
                    // 铃声处理
                    model.setPushSound(PushHelper.getInstance().isSoundTypeValid(model.getSound()) ? ("" + model.getSound()) : "0");
                    // 震动模式处理
                    model.setPushPattern(model.getLayout() == LAYOUT_TYPE_CUSTOM ? "1" : "2");
                }
            }
        } catch (Exception e) {
            // The exception is reported to Bugly and printed, and the method then returns null
            // instead of rethrowing.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Builds a semicolon-separated key=value string of most fields; contentType, playIcon,
     * operateType, notificationShowType and recommendVideos are not included.
     */
    @Override
    public String toString() {
        // Null String fields appear as the text "null" through string concatenation.
        StringBuilder sb = new StringBuilder();
        sb.append("id=" + id + ";")
                .append("displayType=" + displayType + ";")
                .append("mainId=" + mainId + ";")
                .append("viceId=" + viceId + ";")
                .append("pushChannelType=" + pushChannelType + ";")
                .append("bigImage=" + bigImage + ";")
                .append("title=" + title + ";")
                .append("desc=" + desc + ";")
                .append("notificationId=" + notificationId + ";")
                .append("layout=" + layout + ";")
                .append("sound=" + sound + ";")
                .append("albumId=" + albumId + ";")
                .append("pushSound=" + pushSound + ";")
                .append("pushPattern=" + pushPattern + ";")
                .append("hb=" + hb + ";")
                .append("hbId=" + hbId + ";")
                .append("hbSecret=" + hbSecret + ";")
                .append("category=" + category + ";")
                .append("args=" + args + ";");
        return sb.toString();
    }

    /**
     * 推荐视频
     */
    public static class PushRecommendVideo implements Parcelable {

        /**
         * These annotations map the snake_case JSON keys of each recommended video to the
         * m-prefixed fields.
         */
        @SerializedName(value = "id")
        private String mId;

        @SerializedName(value = "cover_image")
        private String mCoverImage;

        @SerializedName(value = "duration")
        private String mDuration;

        @SerializedName(value = "title")
        private String mTitle;

        @SerializedName(value = "watch_num")
        private String mWatchNum;

        @SerializedName(value = "nickname")
        private String mNickname;

        @SerializedName(value = "category")
        private String mCategory;

        public PushRecommendVideo() {

        }

        /**
         * Reads the seven strings in the same order writeToParcel writes them.
         */
        public PushRecommendVideo(Parcel in) {
            mId = in.readString();
            mCoverImage = in.readString();
            mDuration = in.readString();
            mTitle = in.readString();
            mWatchNum = in.readString();
            mNickname = in.readString();
            mCategory = in.readString();
        }

        /**
         * Used by the outer class's readTypedList to rebuild each list element.
         */
        public static final Creator<PushRecommendVideo> CREATOR = new Creator<PushRecommendVideo>() {
            @Override
            public PushRecommendVideo createFromParcel(Parcel in) {
                return new PushRecommendVideo(in);
            }

            @Override
            public PushRecommendVideo[] newArray(int size) {
                return new PushRecommendVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the Parcel constructor of this class.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mId);
            dest.writeString(mCoverImage);
            dest.writeString(mDuration);
            dest.writeString(mTitle);
            dest.writeString(mWatchNum);
            dest.writeString(mNickname);
            dest.writeString(mCategory);
        }

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getmCoverImage() {
            return mCoverImage;
        }

        public void setmCoverImage(String mCoverImage) {
            this.mCoverImage = mCoverImage;
        }

        public String getmDuration() {
            return mDuration;
        }

        public void setmDuration(String mDuration) {
            this.mDuration = mDuration;
        }

        public String getmTitle() {
            return mTitle;
        }

        public void setmTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getmWatchNum() {
            return mWatchNum;
        }

        public void setmWatchNum(String mWatchNum) {
            this.mWatchNum = mWatchNum;
        }

        public String getmNickname() {
            return mNickname;
        }

        public void setmNickname(String mNickname) {
            this.mNickname = mNickname;
        }

        public String getmCategory() {
            return mCategory;
        }

        public void setmCategory(String mCategory) {
            this.mCategory = mCategory;
        }

        /**
         * Builds a new VideoItemModel from this recommendation's id, title, duration, category,
         * cover image and watch count, with an Author carrying only the nickname.
         */
        public VideoItemModel generateVideoItemModelFromInstance() {
            VideoItemModel videoItemModel = new VideoItemModel();
            videoItemModel.setId(mId);
            videoItemModel.setTitle(mTitle);
            videoItemModel.setDuration(mDuration);
            try {
                // Integer.valueOf throws for a null or non-numeric category, which falls back to
                // 255: "12" gives 12, while "abc" or a missing key gives 255.
                videoItemModel.setCategory(Integer.valueOf(mCategory));
            } catch (Exception e) {
                videoItemModel.setCategory(255);
            }
            videoItemModel.setCoverImgUrl(mCoverImage);
            videoItemModel.setWatchNum(mWatchNum);
            // The push payload has no author id or avatar, so both are set to empty strings and
            // only the nickname comes from the message.
            Author author = new Author();
            author.setId("");
            author.setAvatar("");
            author.setNickname(mNickname);
            videoItemModel.setAuthor(author);
            return videoItemModel;
        }
    }

}
