package com.norvarel.cydarex.web.api.model;

import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The arguments H5 pages pass to the JS api (read from their JSON by AbstractApiHandler.parseParams),
 * one nested type per call.
 */
public class ApiRequest {

    /**
     * A page to open: the route name after "qkan://app/", its extras, and whether it needs login.
     */
    public static class PageSegue implements Serializable {
        private static final long serialVersionUID = 1L;

        public String destClass;
        public Map<String, Object> params;
        public boolean isNeedLogin;

        /**
         * The "from" extra of the page, or null.
         */
        public String getFrom() {
            return getParam("from");
        }

        /**
         * The "activity_id" extra of the page, or null.
         */
        public String getActivityId() {
            return getParam("activity_id");
        }

        private String getParam(String key) {
            Object value = params != null ? params.get(key) : null;
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return value != null ? String.valueOf(value) : null;
        }
    }

    public static class JsCallLocalPhoto {
        public String callbackName;
    }

    public static class JsCallShare {
        public String policy;
        public String source;
        public String url;
        public String title;
        public String desc;
        public String icon;
    }

    public static class GetSelfMessage {
    }

    public static class SetSelfMessage {
        public List<UserMessageEntity> list;
    }

    public static class JsAddBookShelf {
        public int from;
        public int action;
    }

    public static class CopyToClipboard {
        public String copyText;
    }

    public static class BooleanRequest {
        public boolean value;
    }

    public static class StringRequest {
        public String keyStr;
    }
}
