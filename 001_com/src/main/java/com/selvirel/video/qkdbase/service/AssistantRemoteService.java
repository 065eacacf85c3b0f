package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selvirel.video.qkdbase.AssistantRemoteConnection;

/**
 * Guard service in its own process (":assistant"). KeepAppLiveStrategyManager binds it from the
 * app process, and it binds PermanentNotificationService back, so each side keeps the other alive:
 * when the app process dies the binding is lost and is made again, which restarts the service.
 */
public class AssistantRemoteService extends Service {

    private static final String LOG_TAG = "--ARS--";

    private final AssistantRemoteConnection.Stub binder = new AssistantRemoteConnection.Stub() {
        @Override
        public String getServiceName() {
            return "AssistantRemoteService";
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(LOG_TAG, "bound to PermanentNotificationService");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(LOG_TAG, "PermanentNotificationService gone, binding again");
            bindPermanentService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindPermanentService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    private void bindPermanentService() {
        bindService(new Intent(this, PermanentNotificationService.class), connection, Context.BIND_AUTO_CREATE);
    }
}
