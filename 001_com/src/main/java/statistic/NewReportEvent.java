package statistic;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One statistic event: a JSON object holding the cmd, the caller's fields and the common fields
 * of StatisticsUtil.fillCommonParams. Events read back from the statistic table keep their row id
 * (dbId) so they can be deleted after upload; new events have dbId -1.
 */
public class NewReportEvent {

    private final int dbId;
    private final JSONObject data;

    public NewReportEvent(int dbId, String json) {
        this.dbId = dbId;
        JSONObject parsed;
        try {
            parsed = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            // A damaged row still gets uploaded and deleted, as an empty object.
            parsed = new JSONObject();
        }
        this.data = parsed;
    }

    private NewReportEvent() {
        this.dbId = -1;
        this.data = new JSONObject();
    }

    /**
     * Builds an event for cmd from the given maps (later maps overwrite earlier keys, null maps
     * are skipped) and adds the common fields.
     */
    @SafeVarargs
    public static NewReportEvent make(int cmd, Map<String, Object>... bodies) {
        NewReportEvent event = new NewReportEvent();
        if (bodies != null) {
            for (Map<String, Object> body : bodies) {
                if (body == null) {
                    continue;
                }
                for (Map.Entry<String, Object> entry : body.entrySet()) {
                    event.put(entry.getKey(), entry.getValue());
                }
            }
        }
        event.put(EventConstants.CMD, cmd);
        return StatisticsUtil.fillCommonParams(event);
    }

    public int getDbId() {
        return dbId;
    }

    /**
     * Puts value under key; nested maps and lists become JSON objects and arrays. A null key or
     * value is ignored.
     */
    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        try {
            data.put(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJson() throws JSONException {
        return data.toString();
    }
}
