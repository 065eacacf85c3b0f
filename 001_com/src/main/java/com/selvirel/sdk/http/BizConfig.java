package com.selvirel.sdk.http;

/**
 * Business settings of the HTTP layer shared by the request builders and the H5 bridge: the key
 * handed to the security library to encrypt request data. The key is a placeholder.
 */
public class BizConfig {

    private static final BizConfig INSTANCE = new BizConfig();

    public final Config config = new Config();

    public static BizConfig getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public String encryptKey = "ENCRYPT_KEY_PLACEHOLDER";
    }
}
