/*
 * Shows dislike reasons in a bottom-sheet dialog and sends the chosen reason to the social API.
 * The type chosen by the caller decides which cached JSON list of reasons is read from SpUtil and
 * which action type string is sent. Tapping a reason sends the unlike request, shows a toast,
 * dismisses the dialog and then notifies the optional OnDislikeClickListener. The private
 * DislikeAdapter turns each reason into a row whose click carries that row's position back to the
 * dialog.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.util.SpUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DislikeDialog extends Dialog {

    public static final int TYPE_LIST = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_FEEDBACK = 3;

    private RecyclerView recyclerView;
    private DislikeAdapter dislikeAdapter;
    private List<UnlikeConfigModel> configList;
    /**
     * The last unlike request sent; onSocialEvent uses its requestId to pick out the reply meant
     * for this dialog.
     */
    private EMRequest request;

    public OnDislikeClickListener dislikeClickListener;

    public DislikeDialog(@NonNull Context context, int type, String pvId, String id) {
        super(context, R.style.DislikeDialog);
        initView(type, pvId, id);
    }

    private void initView(int type, String pvId, String id) {
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dislike_video_dialog, null);
        setContentView(view);

        // The window is pinned to the bottom edge at full width with the content behind it dimmed.
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        recyclerView = view.findViewById(R.id.video_dislike_recycler_view);
        LinearLayoutManager manager = new CrashCatchLinearManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // TYPE_LIST sends "3" and reads the list key. TYPE_DETAIL sends "4" and TYPE_FEEDBACK
        // sends "6", and both read the detail key. Any other type reads nothing, so configList
        // stays null.
        String actionType = "3";
        switch (type) {
            case TYPE_LIST:
                actionType = "3";
                String inf = SpUtil.getData("key_dislike_config_list", "");
                if (!TextUtils.isEmpty(inf)) {
                    configList = JSONUtils.parseList(inf, UnlikeConfigModel.class);
                }
                break;
            case TYPE_DETAIL:
                actionType = "4";
                inf = SpUtil.getData("key_dislike_config_detail", "");
                if (!TextUtils.isEmpty(inf)) {
                    configList = JSONUtils.parseList(inf, UnlikeConfigModel.class);
                }
                break;
            case TYPE_FEEDBACK:
                actionType = "6";
                inf = SpUtil.getData("key_dislike_config_detail", "");
                if (!TextUtils.isEmpty(inf)) {
                    configList = JSONUtils.parseList(inf, UnlikeConfigModel.class);
                }
                break;
            default:
                actionType = "3";
                break;
        }
        // With no cached reasons, which includes an empty stored string or an unknown type, the
        // dialog is dismissed and no adapter is set.
        if (configList == null) {
            dismiss();
        } else {
            dislikeAdapter = new DislikeAdapter(configList);
            recyclerView.setAdapter(dislikeAdapter);
            // The lambda needs an effectively final copy of actionType, which is reassigned in the
            // switch.
            final String finalActionType = actionType;
            dislikeAdapter.setOnItemClickListener((v, position) -> {
                UnlikeConfigModel model = configList.get(position);
                // The request is stored before dismissing so that a later SocialEvent can still be
                // matched to it.
                request = QkdApi.getSocialApi().unlikeItem(finalActionType, pvId, model.getReason(), id);
                MsgUtilsWrapper.showToast(getContext(), getContext().getResources().getString(R.string.dislike_action_success));
                dismiss();
                if (dislikeClickListener != null) {
                    dislikeClickListener.onClick(v);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // Events from other requests, or events that arrive before any request is sent, are
        // ignored.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        int type = event.type;
    }

    public void setOnDislikeClickListener(OnDislikeClickListener listener) {
        dislikeClickListener = listener;
    }

    public interface OnDislikeClickListener {
        void onClick(View v);
    }

    private static class DislikeAdapter extends RecyclerView.Adapter {

        private List<UnlikeConfigModel> data;

        private DislikeAdapter(List<UnlikeConfigModel> data) {
            this.data = data;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new DislikeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dislike_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            // Nothing is bound when the list is null or empty, and the row keeps whatever text it
            // already had.
            if (data != null && data.size() != 0) {
                DislikeViewHolder viewHolder = (DislikeViewHolder) holder;
                viewHolder.reasonView.setText(data.get(i).getReason());
                // A new listener carrying the bound position is attached on each bind, so a
                // recycled row reports its current position and not its old one.
                viewHolder.reasonView.setOnClickListener(new ClickListener(i));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        private void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        private interface OnItemClickListener {
            void onClick(View v, int position);
        }

        private OnItemClickListener itemClickListener;

        class ClickListener implements View.OnClickListener {
            int position;

            ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, position);
                }
            }
        }

        private class DislikeViewHolder extends RecyclerView.ViewHolder {

            private TextView reasonView;

            private DislikeViewHolder(View itemView) {
                super(itemView);
                // reasonView is only set when the inflated row's root is itself a TextView;
                // otherwise it stays null.
                if (itemView instanceof TextView) {
                    reasonView = (TextView) itemView;
                }
            }
        }

    }
}
