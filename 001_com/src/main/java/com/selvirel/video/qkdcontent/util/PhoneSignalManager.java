/*
 * Reports the connection type and a signal level to one listener. startListening registers this
 * object with EventBus and branches on the current network type: Wi-Fi triggers a single RSSI
 * reading, no network reports NONE, 2G/3G/4G subscribes to telephony signal-strength callbacks,
 * and anything else reports UNKNOWN. Network change events later switch between these paths on the
 * main thread, stopping the cellular subscription whenever they leave it. Cellular readings are
 * graded with thresholds chosen by the operator code the device reports.
 */
package com.selvirel.video.qkdcontent.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneSignalManager {

    /**
     * Each startListening call replaces this; the telephony callback reads it at delivery time, so
     * clearing it in stopListening silences late callbacks.
     */
    private OnPhoneStateChangeListener stateChangeListener;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Compared with TelephonyManager.getNetworkOperator(); they form three groups that the
     * callback and mapSignalStrength treat alike, and a code outside them falls through to the
     * GREAT default.
     */
    private static final String OPERATOR_46000 = "46000";
    private static final String OPERATOR_46002 = "46002";
    private static final String OPERATOR_46007 = "46007";
    private static final String OPERATOR_46003 = "46003";
    private static final String OPERATOR_46005 = "46005";
    private static final String OPERATOR_46011 = "46011";
    private static final String OPERATOR_46001 = "46001";
    private static final String OPERATOR_46006 = "46006";

    /**
     * NONE and UNKNOWN are always reported with a null state, so listeners must accept a null
     * second argument; TRAFFIC comes only from the cellular callback.
     */
    public enum Type {
        WIFI,
        TRAFFIC,
        NONE,
        UNKNOWN
    }

    public enum State {
        SIGNAL_STRENGTH_GREAT(5),
        SIGNAL_STRENGTH_GOOD(4),
        SIGNAL_STRENGTH_MODERATE(3),
        SIGNAL_STRENGTH_POOR(2),
        SIGNAL_STRENGTH_BAD(1),

        SIGNAL_STRENGTH_NONE_OR_UNKNOWN(0);

        State(int value) {
            this.value = value;
        }

        int value;
    }

    public interface OnPhoneStateChangeListener {
        void onPhoneStateChanged(Type type, State state);
    }

    public void startListening(OnPhoneStateChangeListener stateChangeListener) {
        // Returns before registering anything when there is no context or listener, so nothing is
        // ever reported in that case.
        if (ContextUtil.getContext() == null || stateChangeListener == null)
            return;
        // The check keeps a repeated startListening call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.stateChangeListener = stateChangeListener;
        String networkType = NetworkUtil.getNetworkType(ContextUtil.getContext()).toString();
        if (TextUtils.equals(networkType, NetworkType.NETWORK_WIFI.toString())) {
            notifyWifiSignal();
        } else if (TextUtils.equals(networkType, NetworkType.NETWORK_NO.toString())) {
            stateChangeListener.onPhoneStateChanged(Type.NONE, null);
        } else if (TextUtils.equals(networkType, NetworkType.NETWORK_4G.toString())
        || TextUtils.equals(networkType, NetworkType.NETWORK_3G.toString())
        || TextUtils.equals(networkType, NetworkType.NETWORK_2G.toString())) {
            listenTrafficSignal();
        } else {
            stateChangeListener.onPhoneStateChanged(Type.UNKNOWN, null);
        }
    }

    /**
     * Unregisters from EventBus, drops the listener so queued callbacks report nothing, and
     * unsubscribes the telephony listener before dropping both references.
     */
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        stateChangeListener = null;
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        telephonyManager = null;
        phoneStateListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Handled by effect: 1002 stops the cellular subscription and reports NONE, 1003 restarts
        // it, 1001 stops it and reads Wi-Fi once; any other code is ignored.
        if (event.getState() == 1002) {
            stopTrafficSignal();
            if (stateChangeListener != null) {
                stateChangeListener.onPhoneStateChanged(Type.NONE, null);
            }
        } else if (event.getState() == 1003) {
            listenTrafficSignal();
        } else if (event.getState() == 1001) {
            stopTrafficSignal();
            notifyWifiSignal();
        }
    }

    /**
     * Unlike stopListening this keeps the telephonyManager reference; listenTrafficSignal fetches
     * it again anyway.
     */
    private void stopTrafficSignal() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    @SuppressLint("MissingPermission")
    private void notifyWifiSignal() {
        Context context = ContextUtil.getContext();
        if (context == null || stateChangeListener == null) {
            return;
        }
        // 1 is the value left when the manager lookup or the RSSI read throws, and it leads to an
        // UNKNOWN report.
        int signal = 1;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            signal = wifiManager.getConnectionInfo().getRssi();
        } catch (Throwable e) {

        }
        // RSSI is in dBm: [-60, 0) is GREAT, [-70, -60) GOOD, [-80, -70) MODERATE, [-90, -80)
        // POOR, and the BAD test only catches what remains, [-100, -90); so -65 gives GOOD and -95
        // gives BAD. Below -100, or 0 and above other than 1, gives NONE_OR_UNKNOWN.
        if (signal >= -60 && signal < 0) {
            stateChangeListener.onPhoneStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_GREAT);
        } else if (signal >= -70 && signal < -60) {
            stateChangeListener.onPhoneStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_GOOD);
        } else if (signal >= -80 && signal < -70) {
            stateChangeListener.onPhoneStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_MODERATE);
        } else if (signal >= -90 && signal < -80) {
            stateChangeListener.onPhoneStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_POOR);
        } else if (signal >= -100 && signal < -80) {
            stateChangeListener.onPhoneStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_BAD);
        } else if (signal == 1) {
            stateChangeListener.onPhoneStateChanged(Type.UNKNOWN, null);
        } else {
            stateChangeListener.onPhoneStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN);
        }
    }

    /**
     * Each call replaces any earlier listener with a fresh one for signal strength changes. A level is only reported
     * when the system delivers a callback.
     */
    private void listenTrafficSignal() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        // Unsubscribes any earlier callback so only one subscription is active at a time.
        stopTrafficSignal();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneStateListener = new PhoneStateListener() {

                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    // Some readings come from splitting the SignalStrength text on spaces and
                    // reading a fixed index; a short or non-numeric field leaves the branch
                    // default in place.
                    String[] parts = signalStrength.toString().split(" ");
                    // stopListening may null the shared field while a callback is queued, so it is
                    // looked up again before use.
                    if (telephonyManager == null) {
                        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    }
                    if (telephonyManager == null) {
                        return;
                    }

                    // Stays GREAT when the operator code matches no case.
                    State state = State.SIGNAL_STRENGTH_GREAT;
                    String networkOperator = telephonyManager.getNetworkOperator();
                    switch (networkOperator) {
                        case OPERATOR_46000:
                        case OPERATOR_46002:
                        case OPERATOR_46007:
                            // Default 12 grades as GREAT if the LTE field cannot be parsed;
                            // outside LTE the GSM value in ASU (0 to 31, 99 for unknown) is used
                            // directly.
                            int asu = 12;
                            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                                try {
                                    asu = Integer.parseInt(parts[11]);
                                } catch (Throwable e) {
                                }
                            } else {
                                asu = signalStrength.getGsmSignalStrength();
                            }
                            state = mapSignalStrength(networkOperator, asu);
                            break;
                        case OPERATOR_46001:
                        case OPERATOR_46006:
                            // Default -1 grades as GREAT if the LTE field cannot be parsed.
                            int asu2 = -1;
                            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                                try {
                                    asu2 = Integer.parseInt(parts[9]);
                                } catch (Throwable e) {
                                }
                            } else {
                                int gsm = signalStrength.getGsmSignalStrength();
                                // Converts GSM ASU to dBm as 2 * asu - 113: 20 gives -73 and
                                // GREAT, 15 gives -83 and MODERATE; 99 becomes Integer.MIN_VALUE
                                // so it grades as NONE_OR_UNKNOWN.
                                asu2 = gsm == 99 ? Integer.MIN_VALUE : gsm * 2 -113;
                            }
                            state = mapSignalStrength(networkOperator, asu2);
                            break;
                        case OPERATOR_46003:
                        case OPERATOR_46005:
                        case OPERATOR_46011:
                            int asu3 = signalStrength.getCdmaDbm();
                            state = mapSignalStrength(networkOperator, asu3);
                            break;
                    }
                    if (stateChangeListener != null) {
                        stateChangeListener.onPhoneStateChanged(Type.TRAFFIC, state);
                    }
                    super.onSignalStrengthsChanged(signalStrength);
                }

            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * The first group reads ASU: 12 and up GREAT, 10–11 GOOD, 8–9 MODERATE, 5–7 POOR, 3–4 BAD, and
     * 2 or less or 99 NONE_OR_UNKNOWN. The other two read dBm with lower bounds
     * -65/-75/-85/-95/-105 and -75/-80/-85/-95/-100: -90 is POOR in both, while -102 is BAD in the
     * first and NONE_OR_UNKNOWN in the second. Unmatched codes return GREAT.
     */
    private State mapSignalStrength(String networkOperator, int signalStrength) {
        State state = State.SIGNAL_STRENGTH_GREAT;
        switch (networkOperator) {
            case OPERATOR_46000:
            case OPERATOR_46002:
            case OPERATOR_46007:
                if (signalStrength > 2 && signalStrength != 99) {
                    if (signalStrength >= 12) {
                        state = State.SIGNAL_STRENGTH_GREAT;
                    } else if (signalStrength >= 10) {
                        state = State.SIGNAL_STRENGTH_GOOD;
                    } else if (signalStrength >= 8) {
                        state = State.SIGNAL_STRENGTH_MODERATE;
                    } else if (signalStrength >= 5) {
                        state = State.SIGNAL_STRENGTH_POOR;
                    } else {
                        state = State.SIGNAL_STRENGTH_BAD;
                    }
                } else {
                    state = State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                }
                break;
            case OPERATOR_46003:
            case OPERATOR_46005:
            case OPERATOR_46011:
                // cdma
                if (signalStrength >= -65) {
                    state = State.SIGNAL_STRENGTH_GREAT;
                } else if (signalStrength >= -75) {
                    state = State.SIGNAL_STRENGTH_GOOD;
                } else if (signalStrength >= -85) {
                    state = State.SIGNAL_STRENGTH_MODERATE;
                } else if (signalStrength >= -95) {
                    state = State.SIGNAL_STRENGTH_POOR;
                } else if (signalStrength >= -105) {
                    state = State.SIGNAL_STRENGTH_BAD;
                } else {
                    state = State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                }
                break;

            case OPERATOR_46001:
            case OPERATOR_46006:
                if (signalStrength >= -75) {
                    state = State.SIGNAL_STRENGTH_GREAT;
                } else if (signalStrength >= -80) {
                    state = State.SIGNAL_STRENGTH_GOOD;
                } else if (signalStrength >= -85) {
                    state = State.SIGNAL_STRENGTH_MODERATE;
                } else if (signalStrength >= -95) {
                    state = State.SIGNAL_STRENGTH_POOR;
                } else if (signalStrength >= -100) {
                    state = State.SIGNAL_STRENGTH_BAD;
                } else {
                    state = State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                }
        }
         return state;
    }
}
