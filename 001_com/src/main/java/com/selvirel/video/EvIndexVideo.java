/*
 * Supplies greenrobot EventBus with a prebuilt table of subscriber methods, so registering one of
 * the listed classes needs no reflective scan for its handlers. The static initializer runs once
 * when the class loads. It builds one SimpleSubscriberInfo per subscriber class and stores each
 * through registerSubscriberInfo in the shared map. During registration EventBus calls
 * getSubscriberInfo with the subscriber's class and reads each entry's method name, event type and
 * thread mode. Every entry's name and parameter type must match a real method on that class,
 * because EventBus resolves the method from these values when it builds the subscription.
 */
package com.selvirel.video;

import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EvIndexVideo implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is filled only during class initialization through
     * registerSubscriberInfo and only read afterwards by getSubscriberInfo, so any lookup made
     * after loading sees the complete table.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // The true argument tells EventBus to go on to the superclass of PlayerViewManager and
        // look that up as well. Entries given ThreadMode.MAIN are delivered on the Android main
        // thread, whichever thread posted the event.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.video.PlayerViewManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        // The onSocialEvent entry names no thread mode, so the two-argument SubscriberMethodInfo
        // constructor gives it ThreadMode.POSTING and it runs on the thread that posted the
        // SocialEvent. onCommentEvent, by contrast, is switched to the main thread.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.CommentPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onCommentEvent", CommentEvent.class, ThreadMode.MAIN),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // Three handlers, each for a different event type. EventBus matches a delivery by the
        // posted event's class, so a posted LoginClosedEvent reaches onLoginClosedEvent here and
        // not the other two.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        // onCheckAttentionStatus is the only entry here without ThreadMode.MAIN. It runs on
        // whatever thread posts the FollowAuthorEvent, which may be a background thread.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.SmallVideoPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.util.PhoneSignalManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.CommentDetailPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // VideoEvent is listed under four method names, so one posted VideoEvent invokes all four
        // on a registered VideoPresenter. The last entry reuses the name onVideoEvent with
        // SocialEvent, which works because the method is looked up by name together with parameter
        // type and so resolves to a separate overload.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onInsertVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onVideoEvent", SocialEvent.class),
        }));

        // None of these six entries names a thread mode, so every handler here runs on the posting
        // thread.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoDetailPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendContinueEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentEvent", CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentAddEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
        }));

        // All of these eleven handlers except onReloadChannelList are delivered on the main
        // thread. onEventMainThread is an ordinary method name in this table: its thread comes
        // from the ThreadMode.MAIN argument, not from the name.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotificationDialogEvent", NotificationDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDealwithAdEvent", AdManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighLightEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReloadChannelList", ReloadChannelListEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelEvent", ChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListDetailSwitchEvent", ListDetailSwitchEvent.class, ThreadMode.MAIN),
        }));

        // Two names appear twice with different event types: onThumbsEvent for ThumbsEvent and
        // SmallVideoThumbsEvent, and onCollectEvent for CollectEvent and SmallVideoCollectEvent.
        // Each pair therefore maps to two overloads sharing one name.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCollectEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
        }));

        // Fourteen handlers. onPlayerRemovedEvent and onAdClickEvent name no thread mode and run
        // on the posting thread, while the other twelve run on the main thread.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.VideoFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
        }));

        // Any object type can subscribe. Once a PlayerTouchListener instance is passed to
        // register, its onSystemVolumeEvent receives SystemVolumeEvent on the main thread.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.util.PlayerTouchListener.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSystemVolumeEvent", SystemVolumeEvent.class, ThreadMode.MAIN),
        }));

        // HighLightEvent is routed to onAdapterDataChangeEvent here, so a method name need not
        // mention its event type. Only the parameter class in the entry decides what the method
        // receives.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdapterDataChangeEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.AuthorVideoPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // AuthorHomePagePresenter gets its own entry even though it matches
        // AuthorVideoPresenter's, because the map is keyed by the exact class.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.AuthorHomePagePresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.weight.SpeechLayout.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        // onVideoEvent uses the posting thread while onHighLightEvent is moved to the main thread,
        // so two handlers of the same presenter can run on different threads.
        registerSubscriberInfo(new SimpleSubscriberInfo(com.selvirel.video.qkdcontent.presenter.impl.VideoMenuPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onHighLightEvent", HighLightEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores each info under its subscriber class. A second call for the same class would replace
     * the earlier entry, and no class is repeated across the twenty-two registrations above.
     */
    private static void registerSubscriberInfo(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for a subscriber class and, since every entry sets the superclass flag,
     * again for each superclass. On a miss it returns null, and EventBus then finds that class's
     * methods by reflection instead. Because the key is the exact class, a subclass of a listed
     * class does not match its parent's entry.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
