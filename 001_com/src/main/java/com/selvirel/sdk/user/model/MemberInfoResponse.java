/*
 * Wraps the member-info reply: the common Response fields plus the member profile in data.
 */
package com.selvirel.sdk.user.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /member/getMemberInfo and /member/getGuestInfo.
 */
public class MemberInfoResponse extends Response {

    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }
}
