package com.selvirel.video;

import android.media.MediaPlayer;

import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The application Robolectric runs the tests in (it picks "Test" + the manifest's application class): the app's
 * own QkdApplication, with host shims first, since a JVM has no native libraries and no media decoder: Fresco's
 * native loader is put in test mode (its memory chunks are plain buffers, see ShadowImagePipelineConfig), and
 * Robolectric's media player learns a media file's length (a local file or an http URL) from the file's movie header.
 */
public class TestQkdApplication extends QkdApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShadowMediaPlayer.setMediaInfoProvider(TestQkdApplication::mediaInfo);
        super.onCreate();
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String url = (String) field.get(source);
            if (url == null) {
                return null;
            }
            InputStream in;
            if (url.startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            int header = text.indexOf("mvhd");
            if (header < 0) {
                return null;
            }
            ByteBuffer movie = ByteBuffer.wrap(out.toByteArray());
            long timescale = movie.getInt(header + 16);
            long duration = movie.getInt(header + 20);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (duration * 1000 / timescale), 100);
            info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
