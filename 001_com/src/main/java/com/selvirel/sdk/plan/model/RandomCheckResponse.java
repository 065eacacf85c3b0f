/*
 * Base Response whose data object Gson parses into RandomCheckModel.
 */
package com.selvirel.sdk.plan.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /act/random/check.
 */
public class RandomCheckResponse extends Response {

    private RandomCheckModel data;
}
