// Stand-in for the app's API server: the content catalogue (channels, albums, videos, menus and
// config) read once from the data file stubs/server/catalog.json on the class path.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only content loaded from the data file. Paths in the file that start with "/" are relative
 * to this server and are made absolute per request with {@link #abs(String, String)}.
 */
final class Catalog {
    /** Channel ids with a meaning of their own in the app. */
    static final int CHANNEL_RECOMMEND = 255;
    static final int CHANNEL_ALBUM = 2001;
    static final int CHANNEL_SMALL = 5000;
    /** Content types: 1 long video, 2 album episode, 3 small video. */
    static final int TYPE_LONG = 1;
    static final int TYPE_ALBUM = 2;
    static final int TYPE_SMALL = 3;
    /** Asked for (with the small-video channel) by the small-video detail pager: small videos. */
    static final int TYPE_SMALL_PAGER = 4;

    final JsonObject root;
    final List<JsonObject> channels = new ArrayList<>();
    final Map<String, JsonObject> authors = new LinkedHashMap<>();
    final Map<String, JsonObject> albums = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();

    Catalog() {
        try (Reader reader = new InputStreamReader(
                Catalog.class.getResourceAsStream("/stubs/server/catalog.json"), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/server/catalog.json", e);
        }
        for (JsonElement e : root.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("authors")) {
            authors.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("albums")) {
            albums.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("videos")) {
            videos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    JsonObject video(String id) {
        return id == null ? null : videos.get(id);
    }

    /** The videos a channel shows, in file order. The recommend channel holds every long video. */
    List<JsonObject> videosOf(int channelId, int contentType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            int type = v.get("content_type").getAsInt();
            int category = v.get("category").getAsInt();
            boolean small = contentType == TYPE_SMALL || contentType == TYPE_SMALL_PAGER || channelId == CHANNEL_SMALL;
            if (small) {
                if (type == TYPE_SMALL) {
                    list.add(v);
                }
            } else if (channelId == CHANNEL_ALBUM || contentType == TYPE_ALBUM) {
                // An album channel lists each album once, by its first episode.
                if (type == TYPE_ALBUM && "1".equals(str(v, "episode"))) {
                    list.add(v);
                }
            } else if (channelId == CHANNEL_RECOMMEND || channelId <= 0) {
                if (type == TYPE_LONG) {
                    list.add(v);
                }
            } else if (category == channelId) {
                list.add(v);
            }
        }
        return list;
    }

    List<JsonObject> episodes(String albumId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (albumId != null && albumId.equals(str(v, "album_id"))) {
                list.add(v);
            }
        }
        return list;
    }

    /** Makes a server-relative path absolute against the base URL the client used. */
    static String abs(String base, String path) {
        if (path == null || path.isEmpty() || !path.startsWith("/")) {
            return path;
        }
        return base + path;
    }

    /** A copy of a JSON tree with every server-relative string value made absolute. */
    static JsonElement absAll(String base, JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), absAll(base, en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(absAll(base, x));
            }
            return out;
        }
        if (e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new com.google.gson.JsonPrimitive(abs(base, e.getAsString()));
        }
        return e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
