/*
 * Base Response carrying the data object as RandomOpenModel, which getData hands out.
 */
package com.selvirel.sdk.plan.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /act/random/open.
 */
public class RandomOpenResponse extends Response {

    private RandomOpenModel data;

    public RandomOpenModel getData() {
        return data;
    }
}
