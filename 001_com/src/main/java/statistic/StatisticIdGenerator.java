package statistic;

import java.util.UUID;

/**
 * Makes the ids that tell single events apart: the log id of every statistic event and the id of
 * a share.
 */
public class StatisticIdGenerator {

    /**
     * A random UUID as 32 hex characters, e.g. "3f2a9c0e5b7d4e1f8a6b2c4d9e0f1a2b".
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
