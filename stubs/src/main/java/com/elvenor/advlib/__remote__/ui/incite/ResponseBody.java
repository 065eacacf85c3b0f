/*
 * Stand-in for the in-house CPC ad library's answer model com.elvenor.advlib.__remote__.ui.incite.ResponseBody
 * (its SDK part is not in the tree): the JSON answer's "code" (for coin grants: 1 granted, 2 already granted).
 */
package com.elvenor.advlib.__remote__.ui.incite;

public class ResponseBody {

    private int code;

    public int getCode() {
        return code;
    }
}
