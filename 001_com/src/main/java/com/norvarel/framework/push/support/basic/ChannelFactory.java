/*
 * Builds the list of push-channel resolvers used for registration. createResolverFor keeps a
 * PushType's main channel only when the device fits it, or always for Umeng, GeTui and Self, and
 * then attaches resolvers for its fallback channels. getResolvers runs this over the config and
 * groups the results by channel priority. It caches the priority-1 group, or the priority-0 group
 * if that is empty, in a shared static list that later calls return unchanged.
 */
package com.norvarel.framework.push.support.basic;

import android.content.Context;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.NullResolver;
import com.norvarel.framework.push.support.model.PushConfig;
import com.norvarel.framework.push.support.model.PushType;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 厂商通道联厂流水线
 */
public class ChannelFactory {

    /**
     * Filled by getResolvers and then returned as is, even for a different config.
     */
    private static List<AbstractPushResolver> resolvers;

    static {
        resolvers = Collections.synchronizedList(new ArrayList<AbstractPushResolver>());
    }

    /**
     * Maps a channel type to a new resolver with no device check; any type not listed gets a
     * NullResolver.
     */
    public static AbstractPushResolver createResolver(ChannelType channel) {
        AbstractPushResolver resolver;
        switch (channel) {
            case GeTui:
                resolver = new com.norvarel.framework.push.getui.ChannelResolver();
                break;
            case Umeng:
                resolver = new com.norvarel.framework.push.umeng.ChannelResolver();
                break;
            case XiaoMi:
                resolver = new com.norvarel.framework.push.xiaomi.ChannelResolver();
                break;
            case MeiZu:
                resolver = new com.norvarel.framework.push.meizu.ChannelResolver();
                break;
            case HuaWei:
                resolver = new com.norvarel.framework.push.huawei.ChannelResolver();
                break;
            case Self:
                resolver = new com.norvarel.framework.push.self.ChannelResolver();
                break;
            default:
                resolver = new NullResolver();
                break;
        }
        return resolver;
    }

//    根据渠道类型工厂方法创建对应渠道通道
    public static AbstractPushResolver createResolverFor(PushType type, Context context) {

        AbstractPushResolver resolver = null;
        ChannelType channel = type.getChannelType();
        List<ChannelType> fallbacks = type.getFallbackChannels();

        // HuaWei also needs an EMUI version that PushUtil.parseVersion reads as at least 4.1. A
        // main channel that does not fit the device yields null, and its fallbacks are then
        // dropped too.
        if (channel == ChannelType.XiaoMi && DeviceUtil.isXiaomi()) {
            resolver = createResolver(channel);
        } else if (channel == ChannelType.HuaWei
                && DeviceUtil.isHuawei()
                && PushUtil.parseVersion(DeviceUtil.getEmuiVersion()) >= 4.1f) {
            resolver = createResolver(channel);
        } else if (channel == ChannelType.MeiZu
                && MzSystemUtils.isBrandMeizu(context)) {
            resolver = createResolver(channel);
        } else if (channel == ChannelType.Umeng
                || channel == ChannelType.GeTui) {
            resolver = createResolver(channel);
        } else if(channel == ChannelType.Self) {
            resolver = createResolver(channel);
        }

        // Fallbacks are built through createResolver, so they get no device check.
        if (resolver != null && fallbacks != null) {
            resolver.fallbackResolvers = new ArrayList<>();
            for (ChannelType ct : fallbacks) {
                resolver.fallbackResolvers.add(createResolver(ct));
            }
        }
        return resolver;
    }

    /**
     * 获取通道注册流水线
     */
    public static List<AbstractPushResolver> getResolvers(PushConfig config, Context context) {

        // Once the list is cached, config and context are ignored; an empty result is not cached,
        // so the next call rebuilds it.
        if (resolvers.size() > 0) {
            return resolvers;
        } else {
            List<AbstractPushResolver> p1resolvers = new ArrayList<>();
            List<AbstractPushResolver> p0resolvers = new ArrayList<>();
            for (PushType type : config.getPushTypes()) {
                AbstractPushResolver resolver = createResolverFor(type, context);
                if (resolver != null) {
                    // Priority comes from the type's main channel, and its fallbacks join the same
                    // group right after it. Priorities other than 0 or 1 drop the resolver.
                    switch (type.getChannelType().getPriority()) {
                        case 0:
                            p0resolvers.add(resolver);
                            if (resolver.fallbackResolvers != null) {
                                p0resolvers.addAll(resolver.fallbackResolvers);
                            }
                            break;
                        case 1:
                            p1resolvers.add(resolver);
                            if (resolver.fallbackResolvers != null) {
                                p1resolvers.addAll(resolver.fallbackResolvers);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // Priority 1 wins outright. For example, one priority-1 and one priority-0 resolver
            // cache only the first, and the priority-0 group is used only when no priority-1
            // resolver exists.
            if (p1resolvers.size() > 0) {
                resolvers.addAll(p1resolvers);
            } else if (p0resolvers.size() > 0) {
                resolvers.addAll(p0resolvers);
            }

            return resolvers;
        }
    }
}
