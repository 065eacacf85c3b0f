/*
 * Declares the two plan calls, each handing back an EMRequest for the call it starts.
 */
package com.selvirel.sdk.plan.api;

import com.selvirel.sdk.network.EMRequest;

public interface IPlanApi {

    EMRequest checkRandom();

    EMRequest openRandom();

}
