/*
 * A trace node tagged with an integer cmd, which the constructors record under the key "cmd".
 * format hands the node to an optional TraceRefactor and does nothing when none is set.
 */
package performace.core;

import android.os.SystemClock;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 用于追踪某个任务的时间节点，cmd 只作为标识符。
 */
public class QkTrace extends TraceNode {

    private static final AtomicLong ID = new AtomicLong(0);
    private static final Random RANDOM = new Random(SystemClock.elapsedRealtime());
    /**
     * One shared instance with no parent and an empty prefix, returned by QkTraceMounter when no
     * trace id exists; it is a regular node, so values traced into it collect there.
     */
    static QkTrace BLACK_HOLE = new QkTrace(0, null, "");
    private final int cmd;
    private TraceRefactor formater;

    public QkTrace(int cmd, TraceNode parent, String name) {
        super(parent, name);
        this.cmd = cmd;
        trace("cmd", cmd);
    }

    public QkTrace(int cmd, TraceNode parent) {
        super(parent);
        this.cmd = cmd;
        trace("cmd", cmd);
    }

    public int getCmd() {
        return cmd;
    }

    public void setTraceFormater(TraceRefactor formater) {
        this.formater = formater;
    }

    public void format() {
        if (formater != null) {
            formater.visit(this);
        }
    }

    /**
     * The trace has no parent and an empty prefix.
     */
    public static QkTrace makeAnonymousTrace(int cmd) {
        return new QkTrace(cmd, null);
    }
}
