/*
 * Lets the user choose an avatar from the camera or the gallery, crop it to a square and enter a
 * nickname, then submits both through an account presenter. Picking goes through a choice dialog
 * and a runtime permission check. If permissions are missing, onRequestPermissionsResult resumes
 * the flow. The capture or gallery result then goes through a crop activity, and only a successful
 * crop in onActivityResult sets avatarFile. Saving either sends a nickname-only modifyUserInfo, or
 * uploads the avatar first; the upload callback then builds the update from the returned URL and
 * the current nickname. Callbacks check fragmentRef, which onDestroy clears, before touching the
 * UI.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import statistic.report.ReportUtil;

public class SetNicknameAndAvatarFragment extends BaseFragment {

    @BindView(R2.id.sdv_avatar)
    SimpleDraweeView mSdvAvatar;

    @BindView(R2.id.etwc_nickname)
    EditTextWithClear mEtwcNickname;

    @BindView(R2.id.bt_save)
    Button mBtSave;

    @BindView(R2.id.v_line)
    View mVLine;
    /**
     * Set to the file PhoneUtils.captureImage will write into; handleCameraImage may swap it for a
     * rotated copy before cropping.
     */
    private File cameraFile;
    /**
     * Assigned only when a crop returns RESULT_OK. While it is null, saveProfile takes the
     * nickname-only branch.
     */
    private File avatarFile;
    private File cropFile;
    /**
     * Set to this in initView and passed to PhoneUtils, so capture, gallery and crop results come
     * back to this fragment's onActivityResult.
     */
    private Fragment hostFragment;
    /**
     * onDestroy clears this reference. Every account callback checks get() and skips UI work once
     * it returns null.
     */
    private SoftReference<Fragment> fragmentRef;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Used to delay finishing the activity after a successful save; onDestroy removes pending
     * posts and nulls it.
     */
    private WeakHandler handler=new WeakHandler();

    /**
     * These constant-initialised final fields are constant expressions, which lets them serve as
     * switch case labels. 9998 and 9999 are matched in onRequestPermissionsResult; the other three
     * are matched in onActivityResult, so codes must stay distinct within each switch.
     */
    private final int requestCodeCamera=9998;
    private final int requestCodeStorage=9999;
    private final int requestCodeCapture=10001;
    private final int requestCodeGallery=10002;
    private final int requestCodeCrop=10000;
    /**
     * The minimum is checked on trimmed text in saveProfile; the maximum is enforced both by a
     * LengthFilter and by truncation in the TextWatcher.
     */
    public final int minNicknameLength=2;
    public final int maxNicknameLength=20;
    public final int maxInputLength=100;
    private final int typeAvatarOnly=1;
    private final int typeNicknameOnly=2;
    private final int typeBoth=3;

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_nickname_avatar;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Created before accountView because every callback below tests it.
        fragmentRef = new SoftReference<>(this);
        accountView=new AccountViewWrapper(this){

            @Override
            public void uploadAvatarSuccess(UploadImageModel model) {
                super.uploadAvatarSuccess(model);
                // If the fragment is gone or the upload returned no model, only the loading
                // indicator is dismissed and no profile update follows.
                if(fragmentRef==null || fragmentRef.get() ==null || model==null){
                    hideLoading();
                    return;
                }
                // Second step after upload: "nickname" goes in only for a non-empty trimmed field,
                // and "avatar" only for a non-empty URL. A nickname "ab" plus a URL sends both
                // keys; the empty-nickname confirm path sends the avatar alone. With neither, no
                // request is made, so loading is hidden here.
                Map<String, String> map = new HashMap<>();
                String nickname = mEtwcNickname.getText().toString().trim();
                if (!TextUtils.isEmpty(nickname)) {
                    map.put("nickname", nickname);
                }
                String url = model.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    map.put("avatar", url);
                }
                if (!map.isEmpty()) {
                    accountPresenter.modifyUserInfo(map);
                }else{
                    hideLoading();
                }

            }

            @Override
            public void uploadAvatarFailed(int code, String message) {
                super.uploadAvatarFailed(code, message);
                // Loading is hidden before the guard so it is dismissed even after destroy. Code
                // 500 shows a generic network-error string; any other code shows the server
                // message as a warning.
                hideLoading();
                if(fragmentRef==null || fragmentRef.get()==null){
                    return;
                }
                if (code == 500) {
                    MsgUtilsWrapper.showToast(mContext, mContext.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else {
                    MsgUtilsWrapper.showToast(mContext,message, MsgUtilsWrapper.Type.WARNING);
                }
            }

            @Override
            public void setAvatarAndNicknameSuccess(Response response) {
                super.setAvatarAndNicknameSuccess(response);
                if(fragmentRef==null || fragmentRef.get()==null){
                    hideLoading();
                    return;
                }
                MsgUtilsWrapper.showToast(mContext,"信息设置成功", MsgUtilsWrapper.Type.SUCCESS);
                // Loading stays up for 800 ms while the success toast shows, then the host
                // activity finishes.
                handler.postDelayed(() -> {
                    hideLoading();
                    activityRef.get().finish();
                },800);
            }

            @Override
            public void setAvatarAndNicknameFailed(int code, String messge) {
                super.setAvatarAndNicknameFailed(code, messge);
                // Dismissed before the guard, as in uploadAvatarFailed; the server message is
                // shown as a warning.
                hideLoading();
                if(fragmentRef==null || fragmentRef.get()==null){
                    return;
                }
                MsgUtilsWrapper.showToast(mContext, messge, MsgUtilsWrapper.Type.WARNING);
            }
        };
        // The presenter takes the view, so it must be built after accountView.
        accountPresenter = new AccountPresenter(accountView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, fragmentRef.get() returns null, so any presenter callback that arrives later
        // exits at its guard.
        fragmentRef.clear();
        if (handler != null) {
            // A null token removes every pending post, including the delayed finish from
            // setAvatarAndNicknameSuccess.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void initView(View view) {
        hostFragment = this;

        // Runs before any capture or crop writes into Constants.tempDir.
        prepareCacheDir();

        mEtwcNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the changed range. At 21 characters, the text
                // is cut to the first 20, the cursor moves to the end and a toast shows. The
                // setText call re-enters this watcher once with 20 characters, and that pass
                // truncates nothing.
                String nickname = mEtwcNickname.getText().toString();
                if (nickname.length() > maxNicknameLength) {
                    mEtwcNickname.setText(nickname.substring(0, maxNicknameLength));
                    mEtwcNickname.setSelection(maxNicknameLength);
                    MsgUtilsWrapper.showToast(getContext(), String.format("用户名最多输入%d个字符", maxNicknameLength));
                }
                // Uses the untrimmed text, so spaces alone enable the button; saveProfile then
                // rejects them by trimmed length.
                mBtSave.setEnabled(avatarFile != null || !TextUtils.isEmpty(nickname));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The underline view mirrors the field's focus through its selected state.
        mEtwcNickname.setOnFocusChangeListener((v, hasFocus) -> {
            if (mVLine != null) {
                mVLine.setSelected(hasFocus);
            }
        });

        initNicknameInput();
        // Comes after initNicknameInput, whose setText can fire the watcher and enable the button,
        // so the screen always starts disabled.
        mBtSave.setEnabled(false);
    }

    private void prepareCacheDir() {
        // mkdir creates only the last directory level. When the directory already exists, it is
        // only marked for deletion at VM exit and mkdir returns false.
        File cacheFD = new File(Constants.tempDir);
        if (cacheFD.exists()) {
            cacheFD.deleteOnExit();
        }
        cacheFD.mkdir();
    }

    @Override
    protected void reportPageShow() {
        // The page view reports action "0"; the submit paths in saveProfile report "2", "3" and
        // "4".
        ReportUtil.reportSetNicknameAndAvatar(new ReportInfo().setAction("0"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R2.id.sdv_avatar, R2.id.bt_save, R2.id.tv_upload_avatar_tip})
    public void onClick(View v) {

        int id = v.getId();
        // Both the avatar image and the tip text open the same picker.
        if (id == R.id.sdv_avatar || id == R.id.tv_upload_avatar_tip) {
            showPickDialog();
        } else if (id == R.id.bt_save) {
            saveProfile();
        }
    }

    private void showPickDialog() {
        final String[] items = {"拍照", "从相册获取"};
        // No dialog is built without a live, non-finishing activity to host it.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        new AlertDialog.Builder(activityRef.get()).setTitle("选择方式").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The activity may be gone by the time an item is tapped.
                if (activityRef.get() == null) {
                    return;
                }

                if (which == 0) {
                    // On API 23 and above, the camera path needs camera, read-storage and
                    // write-storage permission. If any one is missing, all three are requested
                    // under requestCodeCamera and capture resumes in onRequestPermissionsResult.
                    // Below 23, capture starts directly.
                    if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(activityRef.get(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat
                            .checkSelfPermission(activityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                            .PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission
                                .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },requestCodeCamera);
                    } else {
                        // The returned file is where the photo will land; handleCameraImage reads
                        // it after RESULT_OK.
                        cameraFile = PhoneUtils.captureImage(hostFragment, requestCodeCapture);
                    }
                } else if (which == 1) {
                    // The gallery path needs only the two storage permissions, requested under
                    // requestCodeStorage.
                    if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(activityRef.get(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                                .permission.WRITE_EXTERNAL_STORAGE},requestCodeStorage);
                    } else {
                        PhoneUtils.pickImage(hostFragment, requestCodeGallery );
                    }
                }
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case requestCodeCamera:
                // Android returns empty arrays when the permission request is interrupted, so
                // length is checked before isAllGranted. The flow continues only if every
                // permission was granted.
                if (grantResults.length > 0 && isAllGranted(grantResults)) {
                    cameraFile = PhoneUtils.captureImage(hostFragment, requestCodeCapture);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "拍照或存储权限被拒绝！", MsgUtilsWrapper.Type
                            .ERROR);
                }
                break;
            case requestCodeStorage:
                if (grantResults.length > 0 && isAllGranted(grantResults)) {
                    PhoneUtils.pickImage(hostFragment, requestCodeGallery);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;
            default:
                // Other request codes go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true for an empty array, which is why callers check length first.
     */
    private boolean isAllGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void handleCameraImage() {

        // Without mounted external storage the photo cannot be used, so the flow stops with an
        // error toast.
        if (!PhoneUtils.isExternalStorageMounted()) {
            MsgUtilsWrapper.showToast(this.getContext(), "未找到SD卡，无法存储照片", MsgUtilsWrapper.Type
                    .ERROR);
            return;
        }

        // If capture produced no file, nothing happens and no message is shown.
        if (cameraFile != null && cameraFile.exists()) {
            // A non-zero EXIF rotation is baked into a new image, and cameraFile switches to that
            // path so the crop starts from an upright copy.
            int degree = ImageUtil.getImageDegree(cameraFile.getAbsolutePath());
            if (degree != 0) {
                String adjustImagePath = ImageUtil.rotateImage(cameraFile.getAbsolutePath());
                cameraFile = new File(adjustImagePath);
            }
            Uri imageUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activityRef.get(),
                    "" + activityRef.get().getPackageName() + ".fileprovider", cameraFile) : Uri.fromFile(cameraFile);
            startCrop(imageUri);
        }
    }

    private void handleGalleryResult(Intent data) {
        try {
            // The picked URI is resolved to a file path. A null path, or any exception (which is
            // only printed), leaves the avatar unchanged and starts no crop.
            if (data != null && data.getData() != null) {
                String selectedImagePath = PhoneUtils.getImagePath(data.getData(), activityRef.get());
                if (selectedImagePath != null) {
                    File file = new File(selectedImagePath);
                    Uri imageUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activityRef.get(),
                            "" + activityRef.get().getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                    startCrop(imageUri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCrop(Uri uri) {
        // cropFile holds the pending output, and avatarFile takes it only when the crop succeeds.
        // The timestamp name gives each crop its own output file.
        cropFile = new File(Constants.tempDir, "temp_crop_" + System.currentTimeMillis() + ".jpg");
        // Requests a 1:1 crop scaled to 480×480, with the result returned under requestCodeCrop.
        PhoneUtils.cropImage(hostFragment, uri, cropFile,  1, 1, 480, 480, requestCodeCrop);
    }

    private void initNicknameInput() {
        // The field takes focus and the keyboard opens as soon as the view is set up.
        setInputFocus(true);
        final String nickname = mEtwcNickname.getText().toString();
        // Accepts characters matching isChineseChar, plus any letter or digit per Character, '-'
        // and '_'. Everything else is rejected.
        InputFilter filterOnlyChinese = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int
                    dend) {
                String inputText = null;
                // Every inserted char is tested, and one forbidden char drops the whole inserted
                // range: pasting "a!" or "!a" is dropped whole. A deletion
                // has start == end and returns null, so the edit stands.
                for (int i = start; i < end; i++) {
                    char charInput = source.charAt(i);
                    if (isChineseChar(charInput) || Character.isDigit(charInput) || Character.isLetter(charInput)
                            || charInput == '-' || charInput == '_') {
                        inputText = null;//允许输入中文、英文字符、数字、-、_
                    } else {
                        inputText = "";//禁止输入其他字符
                        break;
                    }
                }
                return inputText;
            }
        };

        // The LengthFilter caps the text at 20 characters before the character filter runs.
        // setFilters replaces any filters the view already had.
        InputFilter[] mFilters = {new InputFilter.LengthFilter(maxNicknameLength), filterOnlyChinese};
        mEtwcNickname.setFilters(mFilters);
        // setText passes the existing text back through the new filters, so earlier content is
        // filtered as well.
        mEtwcNickname.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
    }

    /**
     * Classifies by Unicode block and also accepts general punctuation, CJK punctuation and
     * full-width forms, so it is broader than isChineseChar.
     */
    public boolean isCjkChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||  //基本汉字
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||//基本汉字补充
                unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION || //常用
                unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || //标点符号(中文)
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)  //全角字符
        {
            return true;
        }
        return false;
    }

    public boolean isChineseChar(char charInput) {
        // Matches one character in the range U+4E00–U+9FA5; characters outside it, such as CJK
        // punctuation, fail here.
        Pattern patten = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = patten.matcher(String.valueOf(charInput));
        return matcher.find();
    }

    /**
     * There are three cases. With no avatar, the nickname length is checked and a confirm dialog
     * leads to a nickname-only update.
     * With an avatar and an empty nickname, a confirm dialog leads to an upload, and the follow-up
     * update then carries only the avatar. With both, the nickname length is checked and the
     * upload follows. Each submit reports its own action code: "3", "2" or "4".
     */
    private void saveProfile() {
        // Trimmed, so " ab " counts as 2 characters and spaces alone count as empty.
        final String nickname = mEtwcNickname.getText().toString().trim();

        if (avatarFile == null) {
            // A one-character name like "a" is rejected with a toast before any dialog opens.
            if (nickname.length() < minNicknameLength) {
                MsgUtilsWrapper.showToast(mContext, "用户名不能小于2位");
                return;
            }
            //没有选择头像
            new DialogHelper.Builder().setContext(activityRef.get()).setTitleText(getString(R.string.str_tip))
                    .setContentText("您尚未选择头像，确认使用默认的头像吗？").setConfirmText(getString(R.string.str_confirm))
                    .setCancelText(getString(R.string.str_cancel))
                    .setCancelListener(dialog -> {

                    }).setOnCancelListener(dialog -> {

            }).setConfirmListener(dialog -> {
                    //执行提交
                    showLoading();
                    // Sends only the nickname; the result arrives in setAvatarAndNicknameSuccess
                    // or setAvatarAndNicknameFailed.
                    Map<String, String> map = new HashMap<>();
                    map.put("nickname", nickname);
                    accountPresenter.modifyUserInfo(map);
                    ReportUtil.reportSetNicknameAndAvatar(new ReportInfo().setAction("3"));
            }).create().show();
        } else {
            if (TextUtils.isEmpty(nickname)) {
                //有头像没有用户名
                new DialogHelper.Builder().setContext(activityRef.get()).setTitleText(getString(R.string.str_tip))
                        .setContentText("确认使用默认的用户名吗？").setConfirmText(getString(R.string.str_confirm))
                        .setCancelText(getString(R.string.str_cancel))
                        .setCancelListener(dialog -> {

                        }).setOnCancelListener(dialog -> {

                }).setConfirmListener(dialog -> {
                        //执行提交
                        showLoading();
                        // Only the upload starts here; uploadAvatarSuccess then sends an update
                        // containing the avatar alone.
                        accountPresenter.uploadAvatar(avatarFile);
                        ReportUtil.reportSetNicknameAndAvatar(new ReportInfo().setAction("2"));
                }).create().show();
            } else {
                // With both an avatar and a nickname there is no confirm dialog. After the length
                // check, the upload starts at once.
                if(nickname.length()<minNicknameLength){
                    MsgUtilsWrapper.showToast(mContext, "用户名不能小于2位");
                }else{
                    showLoading();
                    accountPresenter.uploadAvatar(avatarFile);
                    ReportUtil.reportSetNicknameAndAvatar(new ReportInfo().setAction("4"));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive while the fragment has no context are ignored.
        if (getContext() == null) {
            return;
        }

        switch (requestCode) {
            case requestCodeCrop:
                if (resultCode == Activity.RESULT_OK) {
                    // cropFile becomes the avatar only on RESULT_OK, so a cancelled crop keeps the
                    // previous avatar. The null case arises only if no crop was started.
                    avatarFile = cropFile;
                    if (avatarFile != null) {
                        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activityRef.get(),
                                "" + activityRef.get().getPackageName() + ".fileprovider", avatarFile) : Uri.fromFile(avatarFile);
                        mSdvAvatar.setImageURI(uri);
                        mBtSave.setEnabled(true);
                    } else {
                        // Without read permission the toast reports the missing permission;
                        // otherwise it reports that the photo was not found.
                        if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            MsgUtilsWrapper.showToast(getContext(), "没有读取照片权限", MsgUtilsWrapper.Type.WARNING);
                            break;
                        }
                        MsgUtilsWrapper.showToast(getContext(), "找不到照片", MsgUtilsWrapper.Type.WARNING);
                    }
                }
                break;
            case requestCodeCapture:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful capture goes on to rotation and cropping.
                    handleCameraImage();
                }
                break;
            case requestCodeGallery:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful pick goes on to path lookup and cropping.
                    handleGalleryResult(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing false only hides the keyboard; focus stays on the field.
     */
    public void setInputFocus(boolean focus) {
        if (focus) {
            mEtwcNickname.setFocusable(true);
            mEtwcNickname.setFocusableInTouchMode(true);
            mEtwcNickname.requestFocus();
            KeyboardUtil.showKeyboard(mEtwcNickname);
        } else {
            KeyboardUtil.hideKeyboard(mEtwcNickname);
        }
    }
}
