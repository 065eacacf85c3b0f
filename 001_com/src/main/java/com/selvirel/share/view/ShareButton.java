/*
 * Builds a share button from an inflated icon, label and circular progress ring, and reads the
 * label and icon from styled attributes. Clicks reach only the icon. Once setDownload supplies a
 * key, the button registers on the default EventBus. It then turns matching download events into
 * changes of label, progress and enabled state, and it unregisters on detach. showViewInAlbum
 * jumps straight to the finished state.
 */
package com.selvirel.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.config.DownloadEvent;
import com.selvirel.share.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareButton extends LinearLayout {

    private Drawable icon;
    private String title;

    private ImageView iconView;
    private TextView titleView;
    private CircleProgressView progressView;
    private String downloadKey;

    public ShareButton(Context context) {
        this(context, null);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The title is read from index 0 and the icon from index 1 of the ShareButton styleable,
        // so those positions must match the attribute order declared there.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareButton, defStyleAttr, 0);
        title = a.getString(0);
        icon = a.getDrawable(1);
        // Inflating with no parent drops the root's own layout_ attributes; addView then gives it
        // this LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_btn_share, null);
        iconView = view.findViewById(R.id.view_btn_share_iv);
        titleView = view.findViewById(R.id.view_btn_share_tv);
        progressView = view.findViewById(R.id.view_progress);
        progressView.setProgress(0);
        titleView.setText(title);
        iconView.setImageDrawable(icon);
        addView(view);
        a.recycle();
    }

    public void setIconImage(Drawable drawable) {
        if (null != drawable) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setDesText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * Only the icon gets the listener, so taps on the label or the surrounding layout do nothing,
     * and disabling the icon also stops the listener from firing.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    public void showViewInAlbum() {
        if (iconView.isEnabled()) {
            iconView.setEnabled(false);
        }
        progressView.setProgress(100);
        progressView.setVisibility(View.VISIBLE);
        setDesText("相册中查看");
    }

    /**
     * The isRegistered check keeps registration single; a repeat call only replaces the key. After
     * detach unregisters, events are ignored until setDownload is called again.
     */
    public void setDownload(String key) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        downloadKey = key;
    }

    /**
     * POSTING runs this method on the poster's thread, and the body touches views, so events must
     * be posted from the main thread. An event applies only when its content equals downloadKey;
     * an empty key ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDownloadEvent(DownloadEvent event) {
        if (null == event || TextUtils.isEmpty(downloadKey) || !TextUtils.equals(event.content, downloadKey)) {
            return;
        }
        switch (event.type) {
            // Type 1 shows the ring at 5 so progress is visible before the first update, and
            // disables the icon so further taps are blocked.
            case 1:
                setDesText("下载中");
                progressView.setProgress(5);
                iconView.setEnabled(false);
                if (progressView.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (iconView.isEnabled()) {
                    iconView.setEnabled(false);
                }
                if (progressView.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // event.count goes straight to the ring, on the same scale where showViewInAlbum
                // uses 100 for done; e.g. 42 shows 42.
                progressView.setProgress(event.count);
                break;
            case 3:
                setDesText(event.success ? "相册中查看" : "下载失败");
                // A failure re-enables the icon so its click listener fires again. On success the
                // icon stays disabled and the ring keeps its last progress.
                if (!event.success) {
                    iconView.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

}
