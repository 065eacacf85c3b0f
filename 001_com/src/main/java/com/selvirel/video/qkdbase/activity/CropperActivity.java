/*
 * Lets the user crop an image whose Uri arrives in the MediaStore.EXTRA_OUTPUT extra, then hands
 * back the result. initData stores that Uri. initView uses it to decode the image in two passes,
 * first bounds and then a possibly downsampled bitmap, and shows it in the crop view; it closes
 * the screen when there is no Uri or the stream cannot be opened. The confirm button saves the
 * cropped bitmap as a timestamped JPEG and returns its file Uri under "uri" with RESULT_OK. If
 * cropping yields no bitmap, the input Uri is returned instead; on an exception a warning toast is
 * shown and the screen stays open.
 */
package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.ImageUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CropperActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropView;
    /**
     * Source image Uri taken from the launch intent; null means the screen closes in initView.
     */
    private Uri inputUri;
    /**
     * Uri delivered as the result: the saved crop's file Uri, or inputUri when no crop bitmap was
     * produced.
     */
    private Uri outputUri;
    private File croppedFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_header_cropper;
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra(MediaStore.EXTRA_OUTPUT)) {
            inputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
    }

    @Override
    public void initView() {
        cropView = (CropImageView) findViewById(R.id.acropper_cropview);
        if (inputUri != null) {
            try {
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inPreferredConfig = Bitmap.Config.RGB_565;
                // The first pass only fills outWidth and outHeight without allocating pixels, and
                // it consumes the stream, so a fresh stream is opened for the real decode.
                ops.inJustDecodeBounds = true;
                InputStream boundsIn = getContentResolver().openInputStream(inputUri);
                BitmapFactory.decodeStream(boundsIn, null, ops);
                FileUtil.close(boundsIn);
                // 宽度超过1024时按比例缩小采样
                if (ops.outWidth > 1024) {
                    // Example: a width of 3000 gives ceil(3000 / 1024) = 3, and a width of 1025
                    // gives 2; widths up to 1024 keep the default sample size.
                    ops.inSampleSize = (int) Math.ceil((1.0 * ops.outWidth) / 1024);
                }
                ops.inJustDecodeBounds = false;
                InputStream bitmapIn = getContentResolver().openInputStream(inputUri);
                Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, ops);
                FileUtil.close(bitmapIn);
                cropView.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                finish();
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_acropper) {
            cropAndSave();
        } else if (id == R.id.acropper_back_btn) {
            finish();
        }
    }

    private void cropAndSave() {
        try {
            Bitmap cropped = cropView.getCroppedImage();
            if (cropped != null) {
                // The millisecond timestamp gives each save its own file name.
                String fileName = System.currentTimeMillis() + ".jpg";
                croppedFile = ImageUtil.saveBitmap(cropped, fileName);
                outputUri = Uri.fromFile(croppedFile);
            } else {
                outputUri = inputUri;
            }
        } catch (Exception e) {
            // The early return keeps the activity open so the user can try again; the reset
            // outputUri is not delivered.
            outputUri = inputUri;
            MsgUtilsWrapper.showToast(getApplicationContext(), "裁剪发生错误", MsgUtilsWrapper.Type.WARNING);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("uri", outputUri);
        setResult(RESULT_OK, intent);
        finish();
        cropView.setImageBitmap(null);
    }


    @Override
    public void initTitle() {
        setTitleText("");
    }
}
