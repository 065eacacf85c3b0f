/*
 * Response subclass that adds no fields or methods of its own.
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;

public class EmptyResponse extends Response {
}
