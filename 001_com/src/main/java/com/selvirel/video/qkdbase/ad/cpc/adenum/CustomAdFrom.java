/*
 * Enum with the single constant CPC, naming a custom ad source.
 */
package com.selvirel.video.qkdbase.ad.cpc.adenum;

public enum CustomAdFrom {

    CPC,
}
