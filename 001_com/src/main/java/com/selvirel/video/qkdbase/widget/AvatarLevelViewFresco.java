/*
 * Shows an avatar loaded through Fresco, clipped to a circle by default, with a small level image
 * view pinned to the bottom-right corner. The constructors copy XML attributes into fields, and
 * init then builds both children from those fields, so fields must be set before init runs.
 * Several setters store a value and call init again, which replaces both children. Images go
 * through loadAvatar, which keeps the last requested URL in the avatar view's tag to skip repeated
 * loads; reset clears that tag.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;

/**
 * Fresco图片架构 的头像框
 */
public class AvatarLevelViewFresco extends FrameLayout{


    /**
     * These are fallbacks for getDimensionPixelSize, so they are raw pixels, not dp.
     */
    private static final int DEFAULT_LEVEL_WIDTH = 20;
    private static final int DEFAULT_LEVEL_HEIGHT = 20;
    /**
     * -1 marks the border width and color as unset; init only passes them to the rounding params
     * when they differ from -1.
     */
    private static final int DEFAULT_BORDER_COLOR = -1;
    private static final int DEFAULT_FILL_COLOR = -1;
    private static final int DEFAULT_BORDER_WIDTH = -1;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    private int mDefaultPressedImg = R.color.avatar_press_img;
    private int mDefaultImage = R.drawable.icon_avatar_default;
    private String mAvatarUrl;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;
    private boolean mBorderOverlay;
    private int mFillColor = DEFAULT_FILL_COLOR;

    /**
     * -1 equals LayoutParams.MATCH_PARENT, so with the one-argument constructor the level view
     * spans the full width and is 20 px tall until a size setter runs.
     */
    private int mLevelWidth = -1;
    private int mLevelHeight = DEFAULT_LEVEL_HEIGHT;

    private SimpleDraweeView mAvatarView;
    private ImageView mLevelView;
    private RoundingParams roundingParams;

    public AvatarLevelViewFresco(Context context) {
        super(context);

        init(context);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every attribute is read into a field and the array is recycled before init, because init
        // builds the children from these fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyleAttr, 0);
        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width,
                DEFAULT_BORDER_WIDTH);
        mBorderColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_border_color, DEFAULT_BORDER_COLOR);
        mBorderOverlay = typedArray.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, DEFAULT_BORDER_OVERLAY);
        mFillColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_fill_color, DEFAULT_FILL_COLOR);

        mLevelWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_WIDTH);
        mLevelHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_HEIGHT);

        mDefaultImage = typedArray.getResourceId(R.styleable.AvatarLevelView_avatar_default_view, R.drawable.icon_avatar_default);
        mDefaultPressedImg = typedArray.getResourceId(R.styleable.AvatarLevelView_avatar_pressed_view, R.drawable.avatar_press_default);
        typedArray.recycle();

        init(context);
    }

    /**
     * 移除所有状态,重置
     */
    public void reset() {
        // Clearing the tag makes loadAvatar treat the next URL as new, so even the URL shown
        // before the reset loads again.
        if(mAvatarView != null){
            mAvatarView.setTag(null);
            setAvatarRes(R.drawable.icon_avatar_default);
        }
    }

    /**
     * The URI uses the res scheme with the resource id as its path, so Fresco loads a local
     * drawable. The tag is not touched, so loadAvatar still compares against the last URL.
     */
    public void setAvatarRes(int res) {
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(res))
                .build();
        mAvatarView.setImageURI(uri);
    }

    public void setAvatarUrl(String avatarUrl) {
        // Null or empty URLs are ignored and the current image stays. Unlike setSmallAvatarUrl,
        // this also resets the placeholder to the default icon before loading.
        if (!TextUtils.isEmpty(avatarUrl)){
            mAvatarUrl = avatarUrl;
            if (mAvatarView.getHierarchy() != null) {
                mAvatarView.getHierarchy().setPlaceholderImage(R.drawable.icon_avatar_default);
            }
            loadAvatar();
        }
    }



    public void setSmallAvatarUrl(String smallAvatarUrl){
        if (!TextUtils.isEmpty(smallAvatarUrl)){
            mAvatarUrl = smallAvatarUrl;
            loadAvatar();
        }
    }

    /**
     * A request is made only when the URL differs from the tag. For example, calling setAvatarUrl
     * twice with the same URL loads once. The tag is cast to String, so nothing else may store
     * another type there.
     */
    private void loadAvatar(){

        String oldUrl = "";
        Object tag = mAvatarView.getTag();
        if (tag != null) {
            oldUrl = (String) tag;
        }

        if (mAvatarUrl.compareTo(oldUrl)!=0){
            mAvatarView.setTag(mAvatarUrl);
            mAvatarView.setImageURI(Uri.parse(mAvatarUrl));
        }
    }

    public void setLevel(int level) {
        mLevelView.setVisibility(VISIBLE);
    }

    public void setLevelInvisible() {
        mLevelView.setVisibility(GONE);
    }

    /**
     * Gives a square badge in pixels. mLevelWidth and mLevelHeight are not updated, so
     * setmLevelWidth, setmLevelHeight or a rebuild by init brings back the stored sizes.
     */
    public void setLevelSize(int levelSizePx) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(levelSizePx, levelSizePx);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);
    }

    /**
     * Takes pixels and edits the shared rounding params in place, then hands them back to the
     * hierarchy so the change is drawn. mBorderWidth is not updated, so a rebuild by init restores
     * the stored width.
     */
    public void setBorderWidth(int width){
        if (roundingParams!=null) {
            roundingParams.setBorderWidth(width);
            mAvatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Same in-place update as setBorderWidth. mBorderColor is kept, so a later init restores it.
     */
    public void setBorderColor(@ColorInt int color){
        if (roundingParams!=null) {
            roundingParams.setBorderColor(color);
            mAvatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 切换为圆角方形样式
     */
    public void setBorderStyleSquare() {
        // roundingParams is never null here because every constructor reaches init. The radius of
        // 5 is in pixels.
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadius(5);
        mAvatarView.getHierarchy().setRoundingParams(roundingParams);
        invalidate();
    }

    private void init(Context context) {
        // Each call replaces the children with a new avatar and level view, and repoints the
        // fields and roundingParams at the new ones.
        removeAllViews();
        mAvatarView = new SimpleDraweeView(context);
        //构建圆形参数, 可以设置边框
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);


        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        // With the field default, mDefaultPressedImg is a color resource, and
        // ContextCompat.getDrawable turns it into a drawable shown over the avatar while pressed.
        builder.setPressedStateOverlay(ContextCompat.getDrawable(getContext(),mDefaultPressedImg));
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(mDefaultImage);
        hierarchy.setRoundingParams(roundingParams);
        mAvatarView.setHierarchy(hierarchy);

        mAvatarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (mBorderWidth!=DEFAULT_BORDER_WIDTH) {
            roundingParams.setBorderWidth(mBorderWidth);
        }
        if (mBorderColor!=DEFAULT_BORDER_COLOR) {
            roundingParams.setBorderColor(mBorderColor);
        }

        mLevelView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mLevelWidth, mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);

        // The avatar is added first so the level view draws on top of it.
        addView(mAvatarView);
        addView(mLevelView);

        invalidate();

    }



    /**
     * Rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
     * becomes 5.
     */
    private int dp2px(float dp) {
        final float scale = ContextUtil.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int getmLevelWidth() {
        return mLevelWidth;
    }

    public void setmLevelWidth(int mLevelWidth) {
        // The argument is in dp and stored in pixels, e.g. 16 dp at density 2.0 is 32. The height
        // keeps its stored pixel value.
        this.mLevelWidth = dp2px(mLevelWidth);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.mLevelWidth, mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmLevelHeight() {
        return mLevelHeight;
    }

    public void setmLevelHeight(int mLevelHeight) {
        this.mLevelHeight = dp2px(mLevelHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mLevelWidth,this.mLevelHeight );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmFillColor() {
        return mFillColor;
    }

    public void setmFillColor(int mFillColor) {
        // The rebuild uses the ContextUtil context. It drops the loaded image, the URL tag, level
        // visibility and any changes from setLevelSize, setBorderStyleSquare or setBorderWidth, so
        // setAvatarUrl must be called again afterwards.
        this.mFillColor = mFillColor;
        init(ContextUtil.getContext());

    }

    public int getmDefaultImage() {
        return mDefaultImage;
    }

    public void setmDefaultImage(int mDefaultImage) {
        // The stored id becomes the placeholder the next time init rebuilds the children, for
        // example after setmBorderColor.
        this.mDefaultImage = mDefaultImage;
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(ContextUtil.getContext().getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(mDefaultImage);
        invalidate();
    }

    public int getmBorderWidth() {
        return mBorderWidth;
    }

    public void setmBorderWidth(int mBorderWidth) {
        // The dp value is converted first, so init hands pixels to the rounding params.
        this.mBorderWidth = dp2px(mBorderWidth);
        init(ContextUtil.getContext());
    }

    public boolean ismBorderOverlay() {
        return mBorderOverlay;
    }

    public void setmBorderOverlay(boolean mBorderOverlay) {
        this.mBorderOverlay = mBorderOverlay;
        init(ContextUtil.getContext());
    }

    public int getmBorderColor() {
        return mBorderColor;
    }

    public void setmBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
        init(ContextUtil.getContext());
    }
}
