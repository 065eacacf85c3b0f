/*
 * Shows a non-cancelable upgrade prompt for the version data passed to bindVersion, and turns user
 * actions into listener calls, analytics reports and stored preference keys. The owner binds a
 * VersionCheckBody and an OnVersionUpdateListener, then feeds download state back through
 * showDownloadStatus and updateProgress. There are two progress bars: the main one under the
 * update button and one in the size row. showingSizeProgress is set by whichever of the two was
 * clicked and decides which bar later progress calls drive. Dismissal calls onDismissed and drops
 * the listener, so clicks do nothing until bindVersion is called again.
 */
package com.selvirel.video.qkdbase.update.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import statistic.report.ReportUtil;

public class UpdateApkDialog extends BaseDialog {

    public static final int PROGRESS_MIN = 0;
    public static final int PROGRESS_MAX = 100;

    TextView versionText;
    TextView contentText;
    TextView updateButton;
    View ignoreButton;
    ProgressBar progressBar;
    ProgressBar sizeProgressBar;
    View sizeLayout;
    TextView sizeOldText;
    TextView sizeNewText;
    private Context context;
    private OnVersionUpdateListener updateListener;
    /**
     * Last percent applied by updateProgress, used as the baseline that throttles updates to steps
     * of at least 5.
     */
    private int progress;
    /**
     * True when the size row started the download, false for the update button; it chooses the bar
     * that progress goes to.
     */
    private boolean showingSizeProgress;
    private VersionCheckBody versionInfo;

    public UpdateApkDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_apk, null);
        versionText = view.findViewById(R.id.text_view_version);
        contentText = view.findViewById(R.id.text_view_content);
        updateButton = view.findViewById(R.id.text_view_update);
        ignoreButton = view.findViewById(R.id.tv_btn_ignore);
        progressBar = view.findViewById(R.id.progress_percent);
        View collapse = view.findViewById(R.id.img_clpse);
        sizeLayout = view.findViewById(R.id.layout_update_size);
        sizeOldText = view.findViewById(R.id.text_view_update_size_old);
        sizeNewText = view.findViewById(R.id.text_view_update_size_new);
        sizeProgressBar = view.findViewById(R.id.progress_percent_update_size);
        //加中划线效果
        Paint textPaint = sizeOldText.getPaint();
        if (textPaint != null) {
            textPaint.setAntiAlias(true);
            textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Only the main bar gets this max; the size-row bar keeps whatever max its layout gives
        // it.
        progressBar.setMax(PROGRESS_MAX);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        sizeLayout.setOnClickListener(v -> onUpdateClicked(true));
        updateButton.setOnClickListener(v -> onUpdateClicked(false));
        collapse.setOnClickListener(v -> dismissWithReport());
        ignoreButton.setOnClickListener(v -> dismissWithReport());
        setContentView(view);
        // Back press and outside touches can't close the dialog, so the collapse and ignore views
        // are the only user exits, and both refuse when the update is forced.
        setCancelable(false);
        // Runs for every dismissal path; nulling the listener limits onDismissed to one call per
        // bind and makes later clicks no-ops.
        setOnDismissListener(dialog -> {
            if (updateListener != null) {
                updateListener.onDismissed();
                updateListener = null;
            }
        });
        // Each show sends report action "0"; dismissal sends "1", the update button "2" and the
        // size row "3".
        setOnShowListener(dialog -> ReportUtil.reportUpdateDialog(new ReportInfo().setAction("0")));
    }

    /**
     * For a forced update this returns early and the dialog stays open. Otherwise it records what
     * the user skipped: a gray release stores its version under key_version_ignore_gray, any other
     * stores the operate count under key_version_ignore_operate. With no bound version it only
     * reports and dismisses.
     */
    private void dismissWithReport() {
        if (versionInfo != null) {
            if (versionInfo.isForce()){
                return;
            }
            if (versionInfo.isVersionGray()) {
                SpUtil.putData("key_version_ignore_gray", versionInfo.getVersion());
            } else {
                SpUtil.putData("key_version_ignore_operate", versionInfo.getOperateCountLong());
            }
        }
        ReportUtil.reportUpdateDialog(new ReportInfo().setAction("1"));
        dismiss();
    }

    /**
     * versionInfo must be non-null. The ignore view is only ever hidden here, so binding a forced
     * update and then an optional one on the same dialog keeps it hidden. downloadStatus is
     * written straight into both bars, while the throttle baseline is reset to 0.
     */
    public void bindVersion(VersionCheckBody versionInfo, int downloadStatus, OnVersionUpdateListener listener) {
        this.versionInfo = versionInfo;
        contentText.setText(versionInfo.getDecodeInfo());
        versionText.setText(versionInfo.getVersionStr());
        if (versionInfo.isForce()) {
            ignoreButton.setVisibility(View.GONE);
        }
        // The size row appears only when both old and new sizes are non-empty; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(versionInfo.getSizeOld()) && !TextUtils.isEmpty(versionInfo.getSizeNew())) {
            sizeOldText.setText(versionInfo.getSizeOld());
            sizeNewText.setText(String.format("%s)", versionInfo.getSizeNew()));
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
        updateButton.setText("立即升级");
        progress = 0;
        sizeProgressBar.setProgress(downloadStatus);
        progressBar.setProgress(downloadStatus);
        this.updateListener = listener;
    }

    /**
     * Resets the baseline to 0 and reveals the bar chosen by the last click; only the
     * update-button path changes the button label to buttonText.
     */
    public void showDownloadStatus(String buttonText) {
        progress = 0;
        if (showingSizeProgress) {
            if (sizeProgressBar.getVisibility() != View.VISIBLE) {
                sizeProgressBar.setVisibility(View.VISIBLE);
            }
            sizeProgressBar.setProgress(progress);
        } else {
            updateButton.setText(buttonText);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    public void updateProgress(int progress) {
        // With this.progress at 10, a call with 13 is dropped and 15 is applied; 100 or more
        // always passes. Once 100 is stored, lower values are dropped until showDownloadStatus or
        // bindVersion resets the baseline.
        if (progress < this.progress + 5 && progress < 100) {
            return;
        }
        // Clamps overshoot, e.g. 120 is stored and shown as 100.
        progress = progress <= 100 ? progress : 100;
        this.progress = progress;
        if (showingSizeProgress) {
            if (sizeProgressBar.getVisibility() != View.VISIBLE) {
                sizeProgressBar.setVisibility(View.VISIBLE);
            }
            sizeProgressBar.setProgress(progress);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            // At 100 the label returns to the idle upgrade text; below that it shows the download
            // text with the percent, e.g. 45 gives the label followed by 45%.
            updateButton.setText(progress >= 100 ? "立即升级" : String.format("下载中%s%%", progress));
        }
    }

    /**
     * The clicked source is recorded before any check, so later progress calls target the matching
     * bar. With no bound version the dialog closes; with no listener (already dismissed) the click
     * does nothing. Otherwise it calls onForceUpdate or onOptionalUpdate per the force flag,
     * reports, and stores the running app's version code under key_version_user_clicked. The
     * dialog stays open after a click.
     */
    private void onUpdateClicked(boolean onSizeClicked) {
        showingSizeProgress = onSizeClicked;
        if (versionInfo == null) {
            dismiss();
            return;
        }
        if (updateListener == null) {
            return;
        }
        if (versionInfo.isForce()) {
            updateListener.onForceUpdate();
        } else {
            updateListener.onOptionalUpdate();
        }
        ReportUtil.reportUpdateDialog(new ReportInfo().setAction(onSizeClicked ? "3" : "2"));
        SpUtil.putData("key_version_user_clicked", AppUtil.getVersionCode());
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView currentView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 65538;
    }

    /**
     * onDismissed comes from the dismiss listener; the two update calls come from a click on the
     * button or the size row.
     */
    public interface OnVersionUpdateListener {
        void onDismissed();

        void onForceUpdate();

        void onOptionalUpdate();
    }
}
