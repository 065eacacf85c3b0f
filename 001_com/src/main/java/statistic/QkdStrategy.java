package statistic;

import com.norvarel.platform.datatracker.IStrategy;

/**
 * The app's upload strategy for the data tracker, handed out by QkdDataTrackerProvider.
 */
class QkdStrategy implements IStrategy {
}
