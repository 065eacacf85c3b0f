/*
 * Declares an empty receiver class with no fields or methods.
 */
package com.selvirel.video.qkdbase.receiver;

public class MyPushReceiver {
}
