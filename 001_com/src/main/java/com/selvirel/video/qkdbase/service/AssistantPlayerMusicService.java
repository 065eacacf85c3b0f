/*
 * Runs a started, unbound service that loops the raw resource named silent through a MediaPlayer.
 * onCreate prepares the player, each start command starts playback on a new thread, and onDestroy
 * stops and releases the player and then starts the service again.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selvirel.video.qkdbase.R;

public class AssistantPlayerMusicService extends Service {

    private MediaPlayer mediaPlayer;
    private static final String LOG_TAG = "--APMS--";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.d(LOG_TAG, "--APMS------>onCreate,启动服务");
            // MediaPlayer.create returns null when it cannot prepare the resource; the next line
            // then throws, the catch swallows it, and mediaPlayer stays null, so later start and
            // stop calls do nothing.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
            mediaPlayer.setLooping(true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //在onStartCommand 中启动后台播放音乐
                startPlayback();
            }
        }).start();
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again.
        return START_STICKY;
    }

    private void startPlayback(){
        try {
            if (mediaPlayer != null){
                Log.d(LOG_TAG, "启动后台播放音乐");
                mediaPlayer.start();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void stopPlayback(){
        try{
            if (mediaPlayer != null){
                Log.d(LOG_TAG, "关闭后台播放音乐");
                mediaPlayer.stop();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopPlayback();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Log.d(LOG_TAG, "--APMS------>onCreate,停止服务");
            // Starts a fresh instance right after this one is torn down, so stopping the service
            // leads to a new onCreate and, with it, a new player.
            Intent serviceIntent = new Intent(getApplicationContext(), AssistantPlayerMusicService.class);
            startService(serviceIntent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
