package com.selvirel.sdk;

import java.io.Serializable;

/**
 * Base of the Gson-mapped request and data bodies exchanged with the app API.
 */
public class BaseBody implements Serializable {
}
