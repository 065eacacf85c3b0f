package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.config.model.HeartModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the red dots of the person tab's entries (messages, collections, bookshelf). heartModel
 * always carries a red-spot entity; an entry's dot is raised with addRedDot, reported once per
 * raise with markShown and cleared with markRead.
 */
public class PersonRedDotManager {

    public enum Action {
        MESSAGE, COLLECT, OFFLINE, BOOKSHELF
    }

    public static final HeartModel heartModel = new HeartModel();

    private static final Set<Action> shown = new HashSet<>();

    static {
        heartModel.setRedSpot(new HeartModel.RedSpotEntity());
    }

    public static synchronized void addRedDot(Action action) {
        HeartModel.RedSpotEntity spot = heartModel.getRedSpot();
        switch (action) {
            case MESSAGE:
                spot.setMessage(Math.max(1, spot.getMessage()));
                break;
            case COLLECT:
                spot.setCollect(true);
                break;
            case OFFLINE:
                spot.setOffline(true);
                break;
            case BOOKSHELF:
                spot.setBookshelf(true);
                break;
            default:
                break;
        }
        shown.remove(action);
    }

    /**
     * Records that the entry's dot has been displayed; true the first time after a raise.
     */
    public static synchronized boolean markShown(Action action) {
        return shown.add(action);
    }

    public static synchronized void markRead(Action action) {
        HeartModel.RedSpotEntity spot = heartModel.getRedSpot();
        switch (action) {
            case MESSAGE:
                spot.setMessage(0);
                break;
            case COLLECT:
                spot.setCollect(false);
                break;
            case OFFLINE:
                spot.setOffline(false);
                break;
            case BOOKSHELF:
                spot.setBookshelf(false);
                break;
            default:
                break;
        }
        shown.remove(action);
    }
}
