/*
 * Shows a full-width bottom dialog for writing a comment by keyboard or, when recording is
 * enabled, by a SpeechLayout voice panel that inserts recognised text into the same field.
 * inputMode tracks keyboard, voice or hidden input, and showInput and toggleInputMode switch
 * between them. A global layout listener on the content view detects the soft keyboard opening and
 * closing from how far the visible frame falls short of the screen height. Record permission comes
 * through the caller's OnSpeechPermissionListener. Sending needs a logged-in account: the text
 * goes to OnSendClickListener and the dialog closes, otherwise the login screen is opened.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.SpeechLayout;
import com.renlenor.slog.SLog;

/**
 * Built fully in the constructor, so setHint, clearText and the setters work before the dialog is
 * first shown.
 */
public class CommentDialog extends Dialog {

    public static final int MODE_TEXT = 0;
    public static final int MODE_VOICE = MODE_TEXT + 1;

    // 输入状态
    private static final int STATE_HIDDEN = 1; // 键盘/语音框
    private static final int STATE_KEYBOARD = STATE_HIDDEN + 1; // 键盘输入
    private static final int STATE_VOICE = STATE_KEYBOARD + 1; // 语音输入

    private SpeechLayout speechLayout;
    private boolean hasRecordPermission;
    /**
     * Starts in keyboard mode; STATE_HIDDEN is entered only when the keyboard closes outside voice
     * mode.
     */
    private int inputMode = STATE_KEYBOARD;
    private ImageView recordIcon;
    private EditTextWithClear editText;
    /**
     * Mirror of the edit field's text, updated on every change and sent as it is.
     */
    private String content;
    private boolean recordEnabled;
    /**
     * Only the most recent successful speech result is kept; it decides whether a sent comment is
     * tagged as spoken.
     */
    private String lastSpeechText;

    /**
     * Passed as "from" to the login route when a user who is not logged in taps send.
     */
    private String loginFrom = "8";
    private KeyboardOnGlobalChangeListener keyboardListener;
    private OnSendClickListener sendListener;
    private boolean userInteracted = false;
    private boolean layoutListenerAdded = false;
    private OnSpeechPermissionListener speechPermissionListener;

    public CommentDialog(@NonNull Context context, boolean recordEnabled) {
        super(context, R.style.CommentDialog);
        initView(recordEnabled);
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window resizes above the keyboard from the first
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    public void setSpeechPermissionListener(OnSpeechPermissionListener listener) {
        speechPermissionListener = listener;
    }

    public void showKeyboardInput() {
        showInput(false);
    }

    /**
     * With voiceRecord true, nothing happens unless a permission listener is set; on denial only a
     * tip is shown and the dialog is not opened.
     */
    public void showInput(boolean voiceRecord) {
        if (!voiceRecord) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Re-registering the keyboard listener gives this showing a fresh listener whose
            // keyboardVisible starts false.
            inputMode = STATE_KEYBOARD;
            userInteracted = false;
            attachKeyboardListener();
            show();
        } else {
            if (speechPermissionListener != null) {
                speechPermissionListener.requestPermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        hasRecordPermission = true;
                        if (speechLayout != null) {
                            speechLayout.setHasRecordPromission(hasRecordPermission);
                        }
                        // Keeps the keyboard down for voice input: soft input starts hidden and
                        // the field loses focusability until onShow restores it after show().
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        inputMode = STATE_VOICE;
                        userInteracted = false;
                        if (editText != null) {
                            editText.setFocusable(false);
                            KeyboardUtil.hideKeyboard(editText);
                        }
                        recordIcon.setImageResource(R.drawable.icon_keyboard);
                        speechLayout.setVisibility(View.VISIBLE);

                        attachKeyboardListener();
                        show();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.showRecordAudioTip(getContext());
                    }
                });
            }
        }
    }

    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Runs from the constructor, so the content view, window attributes and listeners exist before
     * show or onCreate.
     */
    private void initView(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
        userInteracted = false;

        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_dialog, null);
        setContentView(content);
        // The content was just set, so android.R.id.content now has the inflated layout as the
        // first child the listener attaches to.
        attachKeyboardListener();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchored to the bottom at full width with no dimming behind it.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1.0f; // 透明度
        layoutParams.dimAmount = 0.0f; // 黑暗度
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        recordIcon = content.findViewById(R.id.iv_comment_record);
        recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtil reports as repeated within 500 ms are dropped.
                if (ClickUtil.isFastDoubleClick(-1, 500)) {
                    return;
                }
                // Permission is asked for only until it is granted once; after that the icon
                // toggles the mode directly.
                if (hasRecordPermission) {
                    toggleInputMode();
                } else {
                    if (speechPermissionListener != null) {
                        speechPermissionListener.requestPermission(new PermissionManager.OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                hasRecordPermission = true;
                                if (speechLayout != null) {
                                    speechLayout.setHasRecordPromission(hasRecordPermission);
                                }
                                toggleInputMode();
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.showRecordAudioTip(getContext());
                            }
                        });
                    }
                }

            }
        });
        if (recordEnabled) {
            recordIcon.setVisibility(View.VISIBLE);
        } else {
            recordIcon.setVisibility(View.GONE);
        }

        speechLayout = content.findViewById(R.id.layout_speech);
        speechLayout.setSpeechListener(new SpeechLayout.OnSpeechResultListener() {
            @Override
            public void onSpeechResult(boolean succ, String result) {
                if (succ && !TextUtils.isEmpty(result)) {
                    // Inserts at the cursor instead of appending, then moves the cursor to the
                    // end; "ab" with the cursor after "a" and the result "X" becomes "aXb".
                    int curPosition = editText.getSelectionStart();
                    editText.getText().insert(curPosition, result);
                    lastSpeechText = result;
                    if (!TextUtils.isEmpty(editText.getText())) {
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onClose() {
                toggleInputMode();
            }

            @Override
            public void onRecordingChanged(boolean recoding) {
                if (sendListener != null) {
                    sendListener.onRecordingChanged(recoding);
                }
            }
        });

        editText = content.findViewById(R.id.dialog_comment_edt);
        final TextView submitView = content.findViewById(R.id.dialog_comment_submit_tv);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!userInteracted) {
                    userInteracted = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only for non-empty text, and whitespace-only text counts as
                // non-empty.
                CommentDialog.this.content = s.toString();
                if (TextUtils.isEmpty(CommentDialog.this.content)) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setActionListener(new EditTextWithClear.OnActionClickListener() {
            @Override
            public void onEditClear() {
                // Clearing the field in voice mode closes the speech panel and brings the keyboard
                // back at once, without the 300 ms delay that toggleInputMode uses.
                if (inputMode == STATE_VOICE) {
                    inputMode = STATE_KEYBOARD;
                    speechLayout.setVisibility(View.GONE);
                    if (editText != null) {
                        editText.requestFocus();
                        editText.findFocus();
                        KeyboardUtil.showKeyboard(editText);
                    }
                    recordIcon.setImageResource(R.drawable.icon_micro_phone_gray);
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the text and the dialog stay while the login screen is
                // opened with loginFrom.
                if (AccountUtil.getInstance().isLogin()) {
                    if (sendListener != null) {
                        // Example: speech gave "nice video" and the text sent is "nice video!!",
                        // so the type is 1. If the user had edited it to "nice vid", the type
                        // would be 0, as it always is when recording is disabled.
                        boolean fromSpeech = recordEnabled
                                && !TextUtils.isEmpty(CommentDialog.this.content)
                                && !TextUtils.isEmpty(lastSpeechText)
                                && CommentDialog.this.content.contains(lastSpeechText);
                        sendListener.onSend(CommentDialog.this.content, fromSpeech ? 1 : 0);
                        if (editText != null) {
                            editText.setText("");
                        }
                    }
                    // Dismisses even when no send listener is set, in which case the text is kept.
                    dismiss();
                } else {
                    Router.build("qkan://app/account_login")
                            .with("from", loginFrom)
                            .go(ContextUtil.getContext());
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Restores the focusability that the voice path of showInput removes.
                if (editText != null) {
                    editText.setEnabled(true);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch counts as user interaction, just as any text change does.
        if (!userInteracted) {
            userInteracted = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes the previous listener before adding a new one, so only one stays registered, and
     * attaches nothing while the content view has no child. The removal method was renamed in API
     * 16, hence the version check.
     */
    private void attachKeyboardListener() {
        View rootView = findViewById(android.R.id.content);
        if (rootView instanceof ViewGroup
                && ((ViewGroup) rootView).getChildCount() > 0) {
            View listenerView = ((ViewGroup) rootView).getChildAt(0);
            if (listenerView != null && listenerView.getViewTreeObserver() != null) {
                if (keyboardListener != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        listenerView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                    } else {
                        listenerView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
                    }
                }
                keyboardListener = new KeyboardOnGlobalChangeListener(listenerView);
                listenerView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            }
        }
    }

    /**
     * Switching to voice hides the keyboard and shows the panel 300 ms later while
     * layoutListenerAdded is false. Switching to keyboard hides the panel at once and asks for
     * focus and the keyboard 300 ms later.
     */
    private void toggleInputMode() {
        SLog.e("AudioMangaer", "onKeyboardClick mInputStatus:" + inputMode + " mIsAddLayoutListenerSuccess:" + layoutListenerAdded);
        if (inputMode != STATE_VOICE) {
            inputMode = STATE_VOICE;
            if (editText != null) {
                KeyboardUtil.hideKeyboard(editText);
            }
            recordIcon.setImageResource(R.drawable.icon_keyboard);
            if (!layoutListenerAdded) {
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (speechLayout != null) {
                            speechLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
            }
        } else {
            inputMode = STATE_KEYBOARD;
            speechLayout.setVisibility(View.GONE);
            new WeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        editText.requestFocus();
                        editText.findFocus();
                        KeyboardUtil.showKeyboard(editText);
                    }
                }
            }, 300);
            recordIcon.setImageResource(R.drawable.icon_micro_phone_gray);
        }
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    @Override
    public void dismiss() {
        // With recording enabled, the next showing starts in keyboard mode with the panel hidden
        // and the microphone icon back.
        if (recordEnabled) {
            inputMode = STATE_KEYBOARD;
            speechLayout.setVisibility(View.GONE);
            recordIcon.setImageResource(R.drawable.icon_micro_phone_gray);
        }
        if (editText != null) {
            KeyboardUtil.hideKeyboard(editText);
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (recordEnabled) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After this, every call that checks editText for null leaves the field alone.
     */
    public void detachEditText() {
        editText = null;
    }

    /**
     * Only a keyboard close is acted on: in voice mode the speech panel is made visible, otherwise
     * the mode becomes STATE_HIDDEN; a keyboard opening changes nothing.
     */
    private void onKeyboardStateChanged(boolean active) {
        SLog.e("AudioMangaer", "onKeyboardStateChanged isActive:" + active + " mInputStatus:" + inputMode);
        if (!active) {
            if (inputMode == STATE_VOICE) {
                speechLayout.setVisibility(View.VISIBLE);
            } else {
                inputMode = STATE_HIDDEN;
            }
        }
    }

    /**
     * Counts the keyboard as open when the visible frame's bottom sits more than a fifth of the
     * screen height above the screen bottom, and reports only changes.
     */
    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View rootView;
        Rect visibleFrame = new Rect();
        /**
         * The screen height is read once, when the listener is created.
         */
        int screenHeight = DensityUtil.getScreenHeight(ContextUtil.getContext());
        boolean keyboardVisible = false; // 键盘打开/隐藏

        public KeyboardOnGlobalChangeListener(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onGlobalLayout() {
            if (rootView != null) {
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                // Example: on a 2000 px screen, a visible bottom of 1200 gives 800, which is above
                // 400, so the keyboard counts as open; a bottom of 1900 gives 100 and counts as
                // closed.
                int heightDiff = screenHeight - visibleFrame.bottom;
                boolean visible = Math.abs(heightDiff) > (screenHeight / 5); // 键盘打开
                if (visible != keyboardVisible) {
                    if (!userInteracted && !layoutListenerAdded) {
                    }
                    keyboardVisible = visible;
                    onKeyboardStateChanged(visible);
                }
            }
        }
    }

    public void setSendClickListener(OnSendClickListener clickListener) {
        this.sendListener = clickListener;
    }

    public interface OnSendClickListener {
        /**
         * inputType is 1 when recording is enabled and the text contains the last speech result,
         * otherwise 0.
         */
        void onSend(String content, int inputType);

        void onRecordingChanged(boolean recording);
    }

    public interface OnSpeechPermissionListener {
        /**
         * The caller makes the record permission request and answers through the given listener.
         */
        void requestPermission(PermissionManager.OnPermissionListener listener);
    }

}
