package com.selvirel.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Staged start-up of the app in three levels. HIGH is what the first screen needs, MIDDLE and LOW
 * can follow once it shows. Each level has a progress value that starts at 10 and is 100 when the
 * level is done; the subclass advances it step by step, marking a step before it runs it so that
 * two threads never run the same step. The subclass creates the single instance (its own
 * getInstance) when the application starts; everybody else reaches it through {@link #getInstance()}.
 */
public abstract class AppInitializeHelper {
    protected static AppInitializeHelper instance;

    protected final AtomicInteger highLevelProgress = new AtomicInteger(10);
    protected final AtomicInteger middleLevelProgress = new AtomicInteger(10);
    protected final AtomicInteger lowLevelProgress = new AtomicInteger(10);

    /**
     * The step of each level that was last claimed by a thread.
     */
    protected final AtomicInteger highLevelStep = new AtomicInteger(0);
    protected final AtomicInteger middleLevelStep = new AtomicInteger(0);
    protected final AtomicInteger lowLevelStep = new AtomicInteger(0);

    /**
     * While true a level's background loop keeps running steps; a blocking run clears it and
     * finishes the level on its own thread.
     */
    protected final AtomicBoolean highLevelEnabled = new AtomicBoolean(true);
    protected final AtomicBoolean middleLevelEnabled = new AtomicBoolean(true);
    protected final AtomicBoolean lowLevelEnabled = new AtomicBoolean(true);

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean delayInitialized = new AtomicBoolean(false);

    /**
     * The instance the application created at start (null before that).
     */
    public static AppInitializeHelper getInstance() {
        return instance;
    }

    /**
     * True once any start routine (initialize, lazyInitialize, initAll) has been started.
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * True once the middle and low levels have been started.
     */
    public boolean isDelayInitialized() {
        return delayInitialized.get();
    }

    /**
     * Start from the main screen: runs the given step on the calling thread, then the middle level
     * (the image pipeline the first screen draws with, built on that step's HTTP client), then the
     * rest of the high level in the background.
     */
    public void initialize(int step) {
        initialized.set(true);
        initStepDefault(step);
        runMiddleLevelSync();
        startHighLevelAsync();
    }

    /**
     * Runs every level to the end on the calling thread, for callers that use the SDKs right
     * after (share, push landing, QQ result).
     */
    public void initialize() {
        initialized.set(true);
        delayInitialized.set(true);
        runHighLevelSync();
        runMiddleLevelSync();
        runLowLevelSync();
    }

    /**
     * The part after the first screen: middle (when not done yet) and low levels in the background.
     * Runs once.
     */
    public void delayInitialize() {
        if (delayInitialized.compareAndSet(false, true)) {
            startMiddleLevelAsync();
            startLowLevelAsync();
        }
    }

    /**
     * For pages that need only the high level (web pages): starts it in the background and leaves
     * the rest to a later delayInitialize.
     */
    public void lazyInitialize() {
        initialized.set(true);
        startHighLevelAsync();
    }

    /**
     * Start from a page other than the main screen (detail pages opened from outside): the same
     * as the main screen's start, with the middle and low levels started at once. The first high
     * step runs inline, so the HTTP client exists before the middle level builds Fresco on it.
     */
    public void initAll() {
        initialize(1);
        delayInitialize();
    }

    public abstract void startHighLevelAsync();

    public abstract void runHighLevelSync();

    public abstract void startMiddleLevelAsync();

    public abstract void runMiddleLevelSync();

    public abstract void startLowLevelAsync();

    public abstract void runLowLevelSync();

    /**
     * Runs one numbered step of the high level on the calling thread.
     */
    public abstract void initStepDefault(int step);
}
