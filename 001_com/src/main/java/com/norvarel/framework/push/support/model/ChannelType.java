package com.norvarel.framework.push.support.model;

/**
 * The push channels. The phone makers' own channels have priority 1 and, where one of them can be
 * used, replace the general channels (priority 0) for the whole app.
 */
public enum ChannelType {

    XiaoMi(1),
    HuaWei(1),
    MeiZu(1),
    Oppo(1),
    GeTui(0),
    Umeng(0),
    Self(0);

    private final int priority;

    ChannelType(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
