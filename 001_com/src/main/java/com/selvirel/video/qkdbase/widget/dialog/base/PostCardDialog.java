package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.model.CardModel;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;

import statistic.report.ReportUtil;

/**
 * Post card: the picture of the card's first item, already downloaded by PostCardManager at the
 * given size. A tap on the picture opens the item's link (an app route, a qkd:// launch link or a
 * web page); the close button, back and a tap beside the picture close it. Each way out is
 * reported with the card's place.
 */
public class PostCardDialog extends BaseDialog {

    private Activity mActivity;
    private SimpleDraweeView mCardImg;
    private CardModel mCardModel;
    private String mCardId;
    private String mPlace;

    public PostCardDialog(@NonNull Activity activity) {
        super(activity, R.style.DialogTransparent);
        mActivity = activity;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_post_card, null);
        mCardImg = rootView.findViewById(R.id.iv_card);
        mCardImg.setOnClickListener(v -> onCardClick());
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> onClose("2"));
        rootView.setOnClickListener(v -> onClose("3"));
        setContentView(rootView, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenHeight(activity)));
        // Back closes the card like the close button.
        setOnCancelListener(dialog -> reportClick("2"));
    }

    /**
     * The picture is shown at the size of resizeOptions, the size it was downloaded at. A body
     * without items leaves the dialog empty.
     */
    public void setData(CardResponseBody body, ResizeOptions resizeOptions, String place) {
        mPlace = place;
        if (body == null || ListUtils.isEmpty(body.getItems())) {
            return;
        }
        mCardId = body.getId();
        mCardModel = body.getItems().get(0);
        if (resizeOptions != null) {
            ViewGroup.LayoutParams params = mCardImg.getLayoutParams();
            params.width = resizeOptions.width;
            params.height = resizeOptions.height;
            mCardImg.setLayoutParams(params);
        }
        LoadImageUtil.loadImage(mCardImg, LoadImageUtil.getUri(mCardModel.getImg()), 0, resizeOptions,
                ScalingUtils.ScaleType.FIT_CENTER, 0, null);
    }

    private void onCardClick() {
        reportClick("1");
        String url = mCardModel == null ? null : mCardModel.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(RouterUtil.LAUNCHER_SCHEME + "://")) {
                RouterUtil.openSpecifiedPage(mActivity, Uri.parse(url));
            } else if (url.startsWith("qkan://")) {
                Router.build(url).go(mActivity);
            } else {
                Router.build("qkan://app/web_activity").with("extra_web_url", url).go(mActivity);
            }
        }
        dismiss();
    }

    private void onClose(String action) {
        reportClick(action);
        dismiss();
    }

    /**
     * Actions: "1" card click, "2" close button or back, "3" tap beside the picture.
     */
    private void reportClick(String action) {
        ReportUtil.reportPostCardClick(new ReportInfo().setPlace(mPlace).setCardId(mCardId).setAction(action));
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 257;
    }
}
