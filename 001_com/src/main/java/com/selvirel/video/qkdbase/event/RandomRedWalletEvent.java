package com.selvirel.video.qkdbase.event;

/**
 * Posted when the cold-start config carries a valid random red wallet activity, so the main screen can offer it.
 */
public class RandomRedWalletEvent {
}
