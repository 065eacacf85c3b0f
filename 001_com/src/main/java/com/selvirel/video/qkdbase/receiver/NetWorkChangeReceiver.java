/*
 * Reacts to connectivity broadcasts by classifying the current network as Wi-Fi, none, mobile or
 * unrecognized. For the first three cases it does the same three things: it tells the
 * QkmPlayerView player about the change, records the type and Wi-Fi flag in NetworkUtil's stored
 * state, and posts a NetWorkChangeEvent on the default EventBus. The unrecognized case only logs
 * connectivity details and leaves the stored state, player and subscribers unchanged.
 * notifyPlayerNetworkChanged converts the app's NetworkType into the player's own network enum.
 */
package com.selvirel.video.qkdbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 网络状态改变广播监听类
 *
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

        /**
         * The checks run in a fixed order, and the first match wins. Wi-Fi is tested before
         * connectivity, so a connected Wi-Fi network never reaches the no-network branch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
                if(NetworkUtil.isWifi((ContextWrapper) context)) {
                        Log.e("NetWorkChangeReceiver", "当前网络为WIFI ");
                        notifyPlayerNetworkChanged(NetworkType.NETWORK_WIFI);
                        NetworkUtil.setNetworkType(NetworkType.NETWORK_WIFI.toString());
                        NetworkUtil.setWifiConnected(true);
                        // Each branch posts its own event code: 1001 for Wi-Fi, 1002 for no
                        // network and 1003 for mobile. Subscribers tell the cases apart by this
                        // number.
                        EventBus.getDefault().post(new NetWorkChangeEvent(1001));

                } else if(!NetworkUtil.isNetworkConnected(context)) {
                        Log.e("NetWorkChangeReceiver", "当前无网络");
                        notifyPlayerNetworkChanged(NetworkType.NETWORK_NO);
                        NetworkUtil.setNetworkType(NetworkType.NETWORK_NO.toString());
                        NetworkUtil.setWifiConnected(false);
                        EventBus.getDefault().post(new NetWorkChangeEvent(1002));

                } else if (NetworkUtil.isMobileNetwork((ContextWrapper) context)) {
                        Log.e("NetWorkChangeReceiver", "当前网络为流量");
                        NetworkType networkType = NetworkUtil.getNetworkType(context);
                        notifyPlayerNetworkChanged(networkType);
                        NetworkUtil.setNetworkType(networkType.toString());
                        NetworkUtil.setWifiConnected(false);
                        EventBus.getDefault().post(new NetWorkChangeEvent(1003));
                } else {
                        // Fallback for a connected network that is neither Wi-Fi nor mobile. It
                        // only logs why the network could not be classified, and any exception is
                        // caught and logged.
                        try {
                                ConnectivityManager cm =
                                        (ConnectivityManager) context
                                                .getSystemService(Context.CONNECTIVITY_SERVICE);

                                if (cm == null) {
                                        Log.e("CydaRex", "\nER001 \n未知的网络 cm==null");
                                } else {
                                        final NetworkInfo info = cm.getActiveNetworkInfo();
                                        if (info == null) {
                                                Log.e("CydaRex", "\nER001 \n未知的网络 info==null");
                                        } else {

                                                String detail = "网络类型：" + info.getType() + "  isAvailable：" + info.isAvailable() + "  isConnectedOrConnecting:" + info.isConnectedOrConnecting();
                                                Log.e("CydaRex", "\nER001 \n未知的网络:" + detail);
                                        }
                                }
                        } catch (Exception e) {
                                Log.e("CydaRex", "\nER001 \n未知的网络发生catch:" + e);
                        }
                }
        }


        /**
         * Every NetworkType the switch does not list, including any value getNetworkType may
         * return beyond these five, is reported to the player as NetworkTypeUNKNOW.
         */
        private void notifyPlayerNetworkChanged(NetworkType type) {
                switch (type) {
                        case NETWORK_NO:
                                QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkTypeNO);
                                break;
                        case NETWORK_WIFI:
                                QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkTypeWIFI);
                                break;
                        case NETWORK_2G:
                                QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkType2G);
                                break;
                        case NETWORK_3G:
                                QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkType3G);
                                break;
                        case NETWORK_4G:
                                QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkType4G);
                                break;
                        default:
                                QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkTypeUNKNOW);
                                break;
                }
        }
}
