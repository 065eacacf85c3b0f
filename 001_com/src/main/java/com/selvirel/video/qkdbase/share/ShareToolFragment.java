/*
 * Shows a share panel with one horizontal list of share platforms and one of tool actions, and
 * hands each tap to a local share, the clipboard or a server request. Platform buttons come from a
 * cached JSON config, or from a built-in default when none is stored. When a content id was passed
 * in, taps first fetch share options from the server through SharePresenter, and otherwise share
 * the ShareItem directly. The static sAvailable flag and the per-instance showing flag allow one
 * panel at a time. show() adds the fragment, dismiss() removes it and reports onClose, and
 * initViews needs the shareButtons that loadArguments fills first.
 */
package com.selvirel.video.qkdbase.share;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountManager;
import com.selvirel.sdk.share.model.GetNewsShareModel;
import com.selvirel.sdk.share.model.ShareBtnItem;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.listener.ItemClickListener;
import com.selvirel.video.qkdbase.callback.ShareConfigCallback;
import com.selvirel.video.qkdbase.common.utils.ClipboardUtils;
import com.selvirel.video.qkdbase.common.utils.SpUtil;
import com.selvirel.video.qkdbase.presenter.impl.SharePresenter;
import com.selvirel.video.qkdbase.share.model.ShareItem;
import com.selvirel.video.qkdbase.widget.MsgUtilsWrapper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ShareToolFragment extends BaseFragment {

    /**
     * Argument keys that newInstance writes into the fragment's Bundle and loadArguments reads
     * back.
     */
    public final static String KEY_SHARE_LIST = "share_list";
    public final static String KEY_SHARE_DEFAULT = "share_default";
    public final static String KEY_HIDE_PLATFORMS = "hide_platforms";
    public final static String KEY_CONTENT_ID = "content_id";

    /**
     * False while a panel is showing. show() clears it and dismiss() or destroying the shown panel
     * sets it again, so a second show() is refused until the first panel is gone.
     */
    public static boolean sAvailable = true;

    /**
     * True only for the instance whose show() got past the sAvailable check, so onDestroy frees
     * the shared flag only for the panel that took it.
     */
    private boolean showing;

    @BindView(com.selvirel.video.R.id.iv_close)
    View mFstViewBackground;
    @BindView(R.id.tv_title)
    LinearLayout mFstLinPanel;
    @BindView(com.selvirel.video.R.id.tv_comfirm)
    RecyclerView mFstRecyclerViewTools;
    @BindView(R.id.tv_content)
    RecyclerView mFstRecyclerViewShares;
    @BindView(R.id.relative_bg_view)
    Button mFstBtnCancel;

    private List<SharePanelToolsAdapter.ToolPanelItem> toolItems;
    private ToolListener listener;
    private List<ShareBtnItem> shareButtons;
    private String contentId;
    private ShareItem shareItem;
    private int shareFrom;
    /**
     * Created in loadArguments and cleared in onDestroy, so the async share-config callbacks skip
     * their work once the fragment is gone.
     */
    private SoftReference<Fragment> fragmentRef;

    /**
     * Maps a tapped row in the platform list to its ShareBtnItem and converts that item's id into
     * a platform code. A position outside the list, such as -1, is ignored.
     */
    private ItemClickListener shareItemListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position < 0 || position >= shareButtons.size()) {
                return;
            }
            ShareBtnItem shareBtnItem = shareButtons.get(position);
            shareToPlatform(ShareUtils.toSharePlatform(shareBtnItem.getId()));
        }
    };

    /**
     * With a content id, rows 0 and 1 ask the server with platform codes 5 and 8. Without one,
     * they copy the link or open the system share locally and then close. Any other row is read
     * modulo four, so row 2 gives Report, row 3 gives Unlike and row 5 wraps to Sys. This needs a
     * ToolListener, because that branch does not check for null.
     */
    private ItemClickListener toolClickListener = new ItemClickListener() {

        Tools[] values = new Tools[]{Tools.Copy, Tools.Sys, Tools.Report, Tools.Unlike};

        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    if (!TextUtils.isEmpty(contentId)) {
                        requestShareByContent(5);
                    } else {
                        copyLinkToClipboard();
                        dismiss();
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(contentId)) {
                        requestShareByContent(8);
                    } else {
                        showShareUrlDialog();
                        dismiss();
                    }
                    break;
                default:
                    listener.onToolSelected(values[position % values.length]);
                    dismiss();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_tools;
    }

    @Override
    protected boolean isTransparentBackground() {
        return false;
    }

    /**
     * The boolean is stored under KEY_HIDE_PLATFORMS, and contentId may be null, which selects the
     * local share paths.
     */
    public static ShareToolFragment newInstance(ShareItem shareParams, boolean hidePlatforms, String contentId) {
        ShareToolFragment fragment = new ShareToolFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SHARE_DEFAULT, shareParams);
        bundle.putBoolean(KEY_HIDE_PLATFORMS, hidePlatforms);
        bundle.putString(KEY_CONTENT_ID, contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when another panel holds sAvailable, so callers must check the result. The
     * back-stack entry lets Back pop the panel, and commitAllowingStateLoss commits even after the
     * activity state is saved.
     */
    public ShareToolFragment show(@IdRes int containerViewId, FragmentManager fragmentManager, String tag) {
        if (!sAvailable) {
            return null;
        }
        sAvailable = false;
        showing = true;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerViewId, this, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        return this;
    }

    /**
     * Acts only while sAvailable is false, so a second call after the first is a no-op. The flags
     * are reset before the fragment manager calls, so the panel slot is freed even when those
     * calls throw. The exception is then sent to analytics, and onClose is skipped.
     */
    public void dismiss() {
        if (!sAvailable) {
            try {
                sAvailable = true;
                showing = false;
                getFragmentManager().popBackStack();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
                if (listener != null) {
                    listener.onClose();
                }
            } catch (Exception e) {
                if (getContext() != null) {
                    MobclickAgent.reportError(getContext(), e);
                }
            }
        }
    }

    /**
     * Without a ShareItem, shareFrom falls back to 3. The "more" button is shown only when the
     * item is direct.
     */
    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle bundle = getArguments();
        shareItem = (ShareItem) bundle.getSerializable(KEY_SHARE_DEFAULT);
        contentId = bundle.getString(KEY_CONTENT_ID);
        shareFrom = shareItem == null ? 3 : shareItem.getFrom();
        shareButtons = loadShareButtons(shareItem != null && shareItem.isDirect());
        fragmentRef = new SoftReference<Fragment>(this);
    }

    /**
     * Covers removal that bypasses dismiss, such as Back popping the stack, so the next show() is
     * not refused. Clearing fragmentRef makes pending server callbacks do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentRef.clear();
        if (showing) {
            showing = false;
            sAvailable = true;
        }
    }

    /**
     * Both lists scroll horizontally. The share adapter uses the list built in loadArguments.
     */
    @Override
    protected void initViews(View sourceView) {
        mFstRecyclerViewShares.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mFstRecyclerViewTools.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter shareAdapter = new ShareAdapter(getContext(), shareButtons);
        shareAdapter.setOnItemClickListener(shareItemListener);
        mFstRecyclerViewShares.setAdapter(shareAdapter);
        toolItems = new ArrayList<>();
        buildToolItems(toolItems);
        SharePanelToolsAdapter toolsAdapter = new SharePanelToolsAdapter(getContext(), toolItems);
        toolsAdapter.setOnItemClickListener(toolClickListener);
        mFstRecyclerViewTools.setAdapter(toolsAdapter);
    }

    private void buildToolItems(List<SharePanelToolsAdapter.ToolPanelItem> items) {
    }

    @Override
    protected void setListeners() {

    }

    /**
     * A content id sends the share through the server config request. Otherwise the ShareItem is
     * shared at once with empty extra content.
     */
    private void shareToPlatform(int from) {
        if (!TextUtils.isEmpty(contentId)) {
            requestShareByContent(from);
        } else {
            shareContent(from, "");
        }
    }

    /**
     * Copy-link keeps the panel open after copying. Every other platform is handed to ShareHelper
     * and the panel closes.
     */
    private void shareContent(int platform, String content) {
        // 5 is the copy-link platform
        if (platform == 5) {
            copyLinkToClipboard();
        } else {
            ShareHelper.share(getContext(), shareItem, platform, content);
            dismiss();
        }
    }

    /**
     * Builds the title, a newline and the content, for example "T" and "C" give "T\nC". When
     * shareFrom is 5, the summary goes between them. With no ShareItem, empty text is passed to
     * the system share sheet.
     */
    private void showShareTextDialog(String content) {
        String shareText = "";
        if (shareItem != null) {
            if (shareItem.getShareTitle() != null) {
                shareText = shareItem.getShareTitle() + "\n" + content;
            }
            if (shareFrom == 5) {
                shareText = shareItem.getShareTitle() + "\n" + shareItem.getShareSummary() + "\n" + content;
            }
        }
        ShareUtils.shareBySystem(getContext(), "分享到", "", shareText, null);
    }

    /**
     * Same layout as showShareTextDialog, but the web URL takes the place of the content. No URL
     * leaves the text empty.
     */
    private void showShareUrlDialog() {
        String shareText = "";
        if (shareItem != null) {
            if (!(shareItem.getShareWebUrl() == null)) {
                shareText = shareItem.getShareWebUrl();
                if (shareItem.getShareTitle() != null) {
                    shareText = shareItem.getShareTitle() + "\n" + shareText;
                }
                if (shareFrom == 5) {
                    shareText = shareItem.getShareTitle() + "\n" + shareItem.getShareSummary() + "\n" + shareItem.getShareWebUrl();
                }
            }
        }
        ShareUtils.shareBySystem(getContext(), "分享到", "", shareText, null);
    }

    /**
     * Sends the member id, content id, platform and source codes as strings to requestNewsShare.
     * On load, a payload with an option is shared through ShareHelper, while a null payload or
     * option shows an error toast, and both cases close the panel. On a config failure, the toast
     * is shown and the panel closes. onResponse and onRequestError leave the panel as it is.
     */
    private void requestShareByContent(int from) {
        String memberId = AccountManager.getInstance().getUser().getMemberId();
        new SharePresenter(new ShareConfigCallback() {
            @Override
            public void onShareConfigLoaded(GetNewsShareModel payload) {
                if (fragmentRef != null && fragmentRef.get() != null && getContext() != null) {
                    if (payload == null || payload.option == null) {
                        MsgUtilsWrapper.showToast(getContext(), "分享配置获取失败，请稍后重试", MsgUtils.Type.ERROR);
                    } else {
                        ShareHelper.shareWithOption(payload.option);
                    }
                    dismiss();
                }
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onShareConfigFailed(int type, String message) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    MsgUtilsWrapper.showToast(getContext(), "分享配置获取失败，请稍后重试", MsgUtils.Type.ERROR);
                    dismiss();
                }
            }

            @Override
            public void onRequestError(int type, String message) {

            }
        }).requestNewsShare("android", memberId, contentId, ShareUtils.getSharePlatformParam(from) + "", ShareUtils.getShareFromParam(shareFrom) + "", "1");
    }

    private void copyLinkToClipboard() {
        String shareText = "";
        if (shareItem != null) {
            if (!(shareItem.getShareWebUrl() == null)) {
                shareText = shareItem.getShareWebUrl();
                if (shareItem.getShareTitle() != null) {
                    shareText = shareItem.getShareTitle() + "\n" + shareText;
                }
            }
        }
        ClipboardUtils.copyText((Context) contextRef.get(), shareText);
        MsgUtilsWrapper.showToast(contextRef.get().getApplicationContext(), "已复制到剪切版");
    }

    /**
     * Reads the platform list cached under "key_share_config". When nothing is stored, seven
     * default buttons with ids 1 to 7 are used, and only the seventh's is_show follows addMore.
     */
    private List<ShareBtnItem> loadShareButtons(boolean addMore) {
        String json = SpUtil.getInstance(getContext()).getString("key_share_config", "");
        if (TextUtils.isEmpty(json)) {
            json =
                    "[{\"id\":1,\"name\":\"微信朋友圈\",\"is_show\":1},"
                            + "{\"id\":2,\"name\":\"微信好友\",\"is_show\":1},"
                            + "{\"id\":3,\"name\":\"QQ好友\",\"is_show\":1},"
                            + "{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1},"
                            + "{\"id\":5,\"name\":\"新浪微博\",\"is_show\":1},"
                            + "{\"id\":6,\"name\":\"复制链接\",\"is_show\":1},"
                            + "{\"id\":7,\"name\":\"更多\",\"is_show\":"
                            + (addMore ? "1" : "0") + "}]";
        }
        return JSONUtils.parseList(json, ShareBtnItem.class);
    }

    /**
     * Tool actions passed to ToolListener.onToolSelected, each with a display label.
     */
    public enum Tools {
        Copy("复制链接"), Sys("系统分享"), Report("投诉"), Like("赞"), Collect("收藏"), Unlike("不喜欢");

        private String value;

        Tools(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Changes the label of the shared enum constant for every user of it in the process.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Returns this for chaining. It must be called before a tool row past index 1 is tapped.
     */
    public ShareToolFragment setToolListener(ToolListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * dismiss calls onClose after removing the panel, and onToolSelected runs just before the
     * panel is dismissed.
     */
    public interface ToolListener {
        void onClose();

        void onToolSelected(Tools tool);
    }
}
