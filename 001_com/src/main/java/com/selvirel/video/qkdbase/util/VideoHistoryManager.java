/*
 * Buffers watch-history entries in memory and has a background thread write them to the database.
 * Producers add entries while holding the lock. For entries with a real album id (not empty and
 * not "0"), the album's stored rows and one earlier pending entry are dropped first, so the album
 * keeps only its newest entry. Reaching 10 pending entries, or a call to notifySync, wakes the
 * worker. The worker is started once by the private constructor of the holder-created instance. It
 * holds the lock except while awaiting, so adds block while it sleeps or writes.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.util.Log;

import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoHistoryManager {

    /**
     * Synchronized, and also only changed while holding lock, so producer changes and the worker's
     * write-then-clear cannot interleave.
     */
    private List<VideoHistoryEntity> pendingEntries = Collections.synchronizedList(new ArrayList<VideoHistoryEntity>());
    /**
     * Number of pending entries at which producers wake the worker.
     */
    private final int batchSize = 10;
    /**
     * Checked by the worker at the start of each loop pass.
     */
    private boolean running = true;
    private Lock lock = new ReentrantLock();
    /**
     * Awaited by the worker only when the list is empty; a signal sent while it is not waiting is
     * dropped, which is harmless because it rechecks the list on each pass.
     */
    private Condition syncCondition = lock.newCondition();


    private VideoHistoryManager() {
        new HistoryWorkingThread().start();
    }

    public static VideoHistoryManager getInstance() {
        return VideoHistoryManagerHolder.instance;
    }

    public void notifySync() {
        try {
            lock.lock();
            if (syncCondition != null) {
                syncCondition.signalAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "syncToDB video history");
    }

    public void addVideoHistory(VideoItemModel model) {
        try {
            lock.lock();
            // Empty or "0" album ids mean no album, so those entries are never deduplicated and
            // repeated plays all stay queued.
            if (!TextUtils.isEmpty(model.getAlbumId())&&!model.getAlbumId().equals("0")) {
                // Removes the album's stored rows before queuing, so after the next write the
                // database holds one row for that album.
                QkdDBApi.getHistoryRepository().deleteHistoryByAlbumId(model.getAlbumId());
                removeDuplicateByAlbum(model);
            }
            pendingEntries.add(VideoHistoryEntity.generateFromModel(model));
            // Below the threshold an idle worker is not woken, e.g. 3 entries wait for notifySync
            // or for 7 more adds.
            if (pendingEntries.size() >= batchSize) {
                syncCondition.signalAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "add video history");
    }

    private void removeDuplicateByAlbum(VideoItemModel model) {
        if (ListUtils.isEmpty(pendingEntries)) return;
        int size = pendingEntries.size();
        // Breaking right after the first removal keeps the index within the list even though size
        // was read before the loop; at most one match is removed.
        for (int i = 0; i < size; i++) {
            VideoHistoryEntity entity = pendingEntries.get(i);
            if(!TextUtils.isEmpty(entity.getAlbumId())&&!entity.getAlbumId().equals("0")&&TextUtils.equals(model.getAlbumId(),entity.getAlbumId())){
                pendingEntries.remove(i);
                break;
            }
        }
    }
    /**
     * Same matching rule as removeDuplicateByAlbum, but for an entity that is already built.
     */
    private void removeDuplicateEntity(VideoHistoryEntity model) {
        if (ListUtils.isEmpty(pendingEntries)) return;
        int size = pendingEntries.size();
        for (int i = 0; i < size; i++) {
            VideoHistoryEntity entity = pendingEntries.get(i);
            if(!TextUtils.isEmpty(entity.getAlbumId())&&!entity.getAlbumId().equals("0")&&TextUtils.equals(model.getAlbumId(),entity.getAlbumId())){
                pendingEntries.remove(i);
                break;
            }
        }
    }

    public void addHistoryEntity(VideoHistoryEntity model) {
        try {
            lock.lock();
            if (!TextUtils.isEmpty(model.getAlbumId())&&!model.getAlbumId().equals("0")) {
                QkdDBApi.getHistoryRepository().deleteHistoryByAlbumId(model.getAlbumId());
                removeDuplicateEntity(model);
            }
            pendingEntries.add(model);
            if (pendingEntries.size() >= batchSize) {
                syncCondition.signalAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            lock.unlock();
        }
        Log.e("--show--", "add video history");
    }

    public void addHistoryList(List<HistoryVideoModel> listInfo) {
        try {
            lock.lock();
            // Bulk adds skip album deduplication and append the converted list as it is.
            pendingEntries.addAll(VideoHistoryEntity.transformModelList2EntryList(listInfo));
            if (pendingEntries.size() >= batchSize) {
                syncCondition.signalAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "add video history list");
    }

    public void stop() {
        // The worker stops only after it finishes its current pass; if it is awaiting, it stays
        // there until a signal arrives.
        running = false;
    }

    private static class VideoHistoryManagerHolder {
        private static final VideoHistoryManager instance = new VideoHistoryManager();
    }

    // Waits until entries are pending or a sync is requested, then writes them to the database.
    private class HistoryWorkingThread extends Thread {
        @Override
        public void run() {
            try {
                // The lock is held through the sleep and the database write and released only
                // inside await. An exception, interruption included, is printed, the failed batch is
                // dropped so the worker waits again instead of retrying it with the lock held, and
                // the loop goes on.
                lock.lock();
                while (running) {
                    try {
                    Log.e("--show--", "store video history begin");
                    // Runs with the lock held, so entries added just before are gathered into one
                    // write.
                    Thread.sleep(100);
                    if (pendingEntries.isEmpty()) {
                        Log.e("--show--", "store video history pause");
                        // After waking, execution falls through to the write even when the list is
                        // still empty, e.g. after notifySync with nothing pending.
                        syncCondition.await();
                    }
                    QkdDBApi.getHistoryRepository().saveHistoryList(pendingEntries);
                    // Cleared while still holding the lock, so nothing added after the save can be
                    // lost by this clear.
                    pendingEntries.clear();
                    Log.e("--show--", "store video history end");
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingEntries.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }
}
