/*
 * Stand-in for the in-house CPC ad library's bus message com.elvenor.advlib.__remote__.ui.incite.EventMsg (its
 * SDK part is not in the tree): the message's code.
 */
package com.elvenor.advlib.__remote__.ui.incite;

public class EventMsg {

    public int what;
}
