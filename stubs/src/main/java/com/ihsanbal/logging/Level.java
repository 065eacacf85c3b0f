/*
 * Stand-in for the HTTP logging interceptor library's Level (the library is not served by any registry).
 */
package com.ihsanbal.logging;

public enum Level {
    /** nothing is logged */
    NONE,
    /** request and response lines */
    BASIC,
    /** lines and headers */
    HEADERS,
    /** lines, headers and bodies */
    BODY
}
