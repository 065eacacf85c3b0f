package com.selvirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image loading through Fresco: showing images in SimpleDraweeViews (placeholder, scale type,
 * rounded corners, decode size), prefetching, downloading a Bitmap, and the image-server URL forms
 * (the image server resizes on the fly with "?imageView2/1/w/&lt;w&gt;/h/&lt;h&gt;").
 */
public final class LoadImageUtil {

    /**
     * Told the outcome of downloadImage, on the main thread. The bitmap is the caller's own copy.
     */
    public interface ImageDownloadStatusListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    private LoadImageUtil() {
    }

    /**
     * The Uri of an image URL; null for an empty URL, which clears the view it is set on.
     */
    public static Uri getUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(buildImageUrl(url));
    }

    /**
     * A full image URL: a protocol-relative "//host/a.jpg" gets https, anything else stays as it
     * is; null becomes "".
     */
    public static String buildImageUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }

    /**
     * The URL of the image scaled and cropped by the image server to width x height. URLs that
     * already carry a query (already processed, or not the image server's) are left alone.
     */
    public static String getResizedUrl(String url, int width, int height) {
        String full = buildImageUrl(url);
        if (TextUtils.isEmpty(full) || full.contains("?") || width <= 0 || height <= 0) {
            return full;
        }
        return full + "?imageView2/1/w/" + width + "/h/" + height;
    }

    /**
     * A 16:9 cover at the full screen width, for the large player.
     */
    public static String getLargeUrl(String url) {
        int width = ScreenUtil.getScreenWidth();
        return getResizedUrl(url, width, width * 9 / 16);
    }

    /**
     * A 16:9 cover at half the screen width, for the small (floating) player.
     */
    public static String getSmallUrl(String url) {
        int width = ScreenUtil.getScreenWidth() / 2;
        return getResizedUrl(url, width, width * 9 / 16);
    }

    /**
     * Shows the image with the given placeholder (0 for none), scale type, corner radius in px
     * (0 for square corners) and decode size (null for the image's own size). GIFs play.
     */
    public static void loadImage(SimpleDraweeView view, Uri uri, @DrawableRes int placeholderRes,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType,
                                 int radius, ControllerListener listener) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (placeholderRes != 0) {
            hierarchy.setPlaceholderImage(placeholderRes);
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        hierarchy.setRoundingParams(radius > 0 ? RoundingParams.fromCornersRadius(radius) : null);
        setController(view, uri, resizeOptions, listener);
    }

    public static void loadImage(SimpleDraweeView view, Uri uri, @DrawableRes int placeholderRes,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius) {
        loadImage(view, uri, placeholderRes, resizeOptions, scaleType, radius, null);
    }

    public static void loadImage(SimpleDraweeView view, String url, @DrawableRes int placeholderRes,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius) {
        loadImage(view, getUri(url), placeholderRes, resizeOptions, scaleType, radius, null);
    }

    /**
     * Shows the image decoded at about the given width in px (0 for its own size), keeping the
     * view's placeholder and scale type.
     */
    public static void loadImage(SimpleDraweeView view, Uri uri, int resizeWidth) {
        if (view != null) {
            setController(view, uri, toResizeOptions(resizeWidth), null);
        }
    }

    public static void loadImage(SimpleDraweeView view, String url, int resizeWidth) {
        loadImage(view, getUri(url), resizeWidth);
    }

    public static void loadImage(SimpleDraweeView view, String url, @DrawableRes int placeholderRes, int resizeWidth) {
        if (view == null) {
            return;
        }
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        setController(view, getUri(url), toResizeOptions(resizeWidth), null);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        loadImage(view, getUri(url), 0);
    }

    /**
     * Shows the image with rounded corners of the given radius in px.
     */
    public static void loadRoundImage(SimpleDraweeView view, String url, int radius) {
        loadImage(view, getUri(url), 0, null, null, radius, null);
    }

    /**
     * Fetches the image into the caches ahead of showing it: FULL_FETCH decodes it into the
     * memory cache, DISK_CACHE only downloads it to disk.
     */
    public static void prefetchImage(Uri uri, int resizeWidth, ImageRequest.RequestLevel level) {
        if (uri == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(toResizeOptions(resizeWidth))
                .setLowestPermittedRequestLevel(level)
                .build();
        if (level == ImageRequest.RequestLevel.DISK_CACHE) {
            Fresco.getImagePipeline().prefetchToDiskCache(request, null);
        } else {
            Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
        }
    }

    /**
     * Downloads the image at url as a Bitmap. The previous image of a rotation (preUrl, may be
     * empty) is dropped from the memory cache first, since it will not be shown again soon. A
     * null listener only warms the cache.
     */
    public static void downloadImage(Context context, String url, String preUrl, ImageDownloadStatusListener listener) {
        if (!TextUtils.isEmpty(preUrl) && !TextUtils.equals(preUrl, url)) {
            Uri preUri = getUri(preUrl);
            if (preUri != null) {
                Fresco.getImagePipeline().evictFromMemoryCache(preUri);
            }
        }
        Uri uri = getUri(url);
        if (uri == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        downloadImage(ImageRequest.fromUri(uri), listener);
    }

    public static void downloadImage(ImageRequest request, final ImageDownloadStatusListener listener) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    listener.onFailed();
                    return;
                }
                // The pipeline's bitmap is recycled when this callback returns, so the listener
                // gets a copy it may keep.
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                listener.onSuccess(bitmap.copy(config, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private static ResizeOptions toResizeOptions(int width) {
        return width > 0 ? new ResizeOptions(width, width) : null;
    }

    private static void setController(SimpleDraweeView view, Uri uri, ResizeOptions resizeOptions,
                                      ControllerListener listener) {
        ImageRequest request = uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }
}
