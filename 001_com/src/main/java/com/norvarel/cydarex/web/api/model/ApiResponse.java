/*
 * Four result holders, each with public fields set by its only constructor, so a handler builds
 * one in a single call with every value it hands back.
 */
package com.norvarel.cydarex.web.api.model;

/**
 * The results the JS api gives back to H5 pages (as the data of AbstractApiHandler.getResp).
 */
public class ApiResponse {

    public static class TKResult {
        public String tk;

        public TKResult(String tk) {
            this.tk = tk;
        }
    }

    public static class TokenResult {
        public String token;

        public TokenResult(String token) {
            this.token = token;
        }
    }

    public static class AppVersionResult {
        public String version;

        public AppVersionResult(String version) {
            this.version = version;
        }
    }

    /**
     * The constructor takes both values at once, so hasNew and channel always go back together in
     * one result.
     */
    public static class AppVersionHasNewResult {
        public boolean hasNew;
        public String channel;

        public AppVersionHasNewResult(boolean hasNew, String channel) {
            this.hasNew = hasNew;
            this.channel = channel;
        }
    }
}
