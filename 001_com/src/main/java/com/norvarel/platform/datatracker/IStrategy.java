package com.norvarel.platform.datatracker;

/**
 * Upload strategy of a data tracker product, made by IDataTrackerProvider.createStrategy().
 */
public interface IStrategy {
}
