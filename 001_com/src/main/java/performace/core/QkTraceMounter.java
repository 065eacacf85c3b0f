/*
 * Keeps a static strict root node whose keys are trace ids taken from an intent through
 * TraceTools. Traces are created with emptyNode as parent, mounted under their id, filled with
 * dotted paths like "id.name", and later detached by the same id. When the id is empty, create and
 * detach return the shared QkTrace.BLACK_HOLE.
 */
package performace.core;

import android.content.Intent;
import android.text.TextUtils;

import performace.TraceTools;

public class QkTraceMounter {

    /**
     * Strict mode makes a dotted write such as "id.name" fail, returning false, when "id" has not
     * been mounted; the root never creates missing children.
     */
    private static final TraceNode rootNode = new TraceNode(null, "root") {
        @Override
        protected boolean strictMode() {
            return true;
        }

        @Override
        public TraceNode getParent() {
            return null;
        }

        @Override
        public String pwd() {
            return "root";
        }
    };

    /**
     * Used as the parent of named traces: writes and removals are ignored, lookups return null or
     * itself, and pwd returns "". A trace with id "x" therefore has pwd ".x".
     */
    public static final TraceNode emptyNode = new TraceNode(null,"") {
        @Override
        public boolean trace(String name, Object value) {
            return true;
        }

        @Override
        public Object getValueByName(String name) {
            return null;
        }

        @Override
        public TraceNode findTraceTreeByName(String name) {
            return emptyNode;
        }

        @Override
        protected boolean strictMode() {
            return true;
        }

        @Override
        public Object removeTraceNode(String name) {
            return null;
        }

        @Override
        public void review(String name, TraceRefactor refactor) {

        }

        @Override
        public TraceNode getParent() {
            return super.getParent();
        }

        @Override
        public String pwd() {
            return "";
        }

        @Override
        public String toJson() {
            return "";
        }
    };

    public static QkTrace createTrace(int cmd, Intent intent) {
        String traceId = TraceTools.getTraceId(cmd, intent);

        if(TextUtils.isEmpty(traceId)){
            return QkTrace.BLACK_HOLE;
        }else{
            return createNamedTrace(cmd,traceId);
        }
    }

    /*package*/ static QkTrace createNamedTrace(int cmd, String traceId){
        return new QkTrace(cmd, emptyNode, traceId);
    }

    public static QkTrace createAndMountTrace(int cmd, Intent intent) {
        QkTrace t = createTrace(cmd, intent);

        mountTrace(t);

        return t;

    }

    public static void mountTrace(QkTrace trace) {
        // QkTrace is a Map, so an empty prefix (as in BLACK_HOLE) makes trace merge the node's
        // entries into the root rather than store the node; a prefix containing a dot is treated
        // as a path.
        rootNode.trace(trace.getPrefix(), trace);
    }

    public static QkTrace detachTraceFromIntent(int cmd, Intent intent) {
        String traceId = TraceTools.getTraceId(cmd, intent);

        if(TextUtils.isEmpty(traceId)){
            return QkTrace.BLACK_HOLE;
        }else{
            return detachTrace(traceId);
        }
    }

    public static QkTrace detachTrace(String traceId) {
        Object fragment = rootNode.removeTraceNode(traceId);
        // Returns null when nothing is stored under the id or the stored value is not a QkTrace.
        return QkTrace.class.isInstance(fragment) ? (QkTrace) fragment : null;

    }

    public static void putTraceValue(int cmd, Intent intent, String name, Object value) {

        String traceId = TraceTools.getTraceId(cmd, intent);

        // If the trace id was never mounted, the strict root rejects the write and the value is
        // dropped; the boolean result is ignored.
        rootNode.trace(traceId + "." + name, value);
    }
}
