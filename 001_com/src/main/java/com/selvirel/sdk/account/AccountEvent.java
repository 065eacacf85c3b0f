package com.selvirel.sdk.account;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of an account API request (login, member info, binding, captcha, avatar ...), posted by AccountApiImpl.
 */
public class AccountEvent extends BaseNetworkEvent {
}
