package com.norvarel.framework.push.support.model;

import java.util.List;

/**
 * One channel the app registers with, plus the channels that are registered along with it as its
 * fallbacks (null for none).
 */
public class PushType {

    private final ChannelType channelType;
    private final List<ChannelType> fallbackChannels;

    public PushType(ChannelType channelType, List<ChannelType> fallbackChannels) {
        this.channelType = channelType;
        this.fallbackChannels = fallbackChannels;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public List<ChannelType> getFallbackChannels() {
        return fallbackChannels;
    }
}
