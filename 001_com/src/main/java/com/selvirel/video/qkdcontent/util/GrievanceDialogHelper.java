/*
 * Shows a non-cancelable dialog, titled with the member's name, for an account under the
 * restriction described by forbidden, and reports each step through ReportUtil with type "2" and
 * the restriction term as time. The action code is "0" once the dialog is shown, "1" from the
 * cancel button or a cancel event, and "2" on confirm, which then opens the grievance route
 * carrying the restriction's type, term and their display names.
 */
package com.selvirel.video.qkdcontent.util;

import android.content.Context;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;

import statistic.report.ReportUtil;

public class GrievanceDialogHelper {

    /**
     * forbidden must not be null, since the report after show and every listener read its term.
     */
    public static void showForbiddenDialog(CommentInfo.Forbidden forbidden, String memberName, Context context) {
        SweetAlertDialog dialog = new DialogHelper.Builder()
                .setContext(context)
                .setTitleText(memberName)
                .setContentText(ContextUtil.getStringById(R.string.str_account_forbidden_dialog_content))
                .setConfirmText(ContextUtil.getStringById(R.string.str_account_forbidden_dialog_confirm))
                .setCancelText(ContextUtil.getStringById(R.string.str_account_forbidden_dialog_cancel))
                .setCancelListener(sweetAlertDialog -> ReportUtil.reportForbiddenDialog(new ReportInfo().setType("2").setAction("1").setTime(forbidden.getTerm() + "")))
                .setOnCancelListener(dialog1 -> ReportUtil.reportForbiddenDialog(new ReportInfo().setType("2").setAction("1").setTime(forbidden.getTerm() + "")))
                .setConfirmListener(sweetAlertDialog -> {
                    ReportUtil.reportForbiddenDialog(new ReportInfo().setType("2").setAction("2").setTime(forbidden.getTerm() + ""));
                    Router.build("qkan://app/grievance")
                            .with("extra_user_punishment_type", forbidden.getType())
                            .with("extra_user_influence_time", forbidden.getTerm())
                            .with("extra_user_punishment_type_name", forbidden.getTypeName())
                            .with("extra_user_influence_time_name", forbidden.getTermName())
                            .go(context);
                })
                .setCancelable(false)
                .create();
        dialog.show();
        // Sent right after show, so this report always precedes any click report from the same
        // dialog.
        ReportUtil.reportForbiddenDialog(new ReportInfo().setType("2").setAction("0").setTime(forbidden.getTerm() + ""));
    }

}
