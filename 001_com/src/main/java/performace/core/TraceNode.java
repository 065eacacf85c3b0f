/*
 * Tree of named values built on LinkedHashMap. Dotted names like "a.b.c" address nested child
 * nodes, and a trailing "[]" appends to a list instead of replacing a value. trace,
 * getValueByName, findTraceTreeByName, removeTraceNode and review each split the name at its first
 * dot with traceDelivery and recurse into the child named by the head. Non-strict nodes create
 * missing children on write, while strict subclasses refuse. A plain value found where a child
 * node is needed raises TraceException.
 */
package performace.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TraceNode extends LinkedHashMap<String, Object> {

    public static final String ARRAY_TOKEN = "[]";
    public static final String SPLIT_TOKEN =
            ".";

    @Expose
    protected TraceNode parent;
    protected final long createTime;
    protected final String prefix;

    public TraceNode(TraceNode parent) {
        this.parent = parent;
        this.createTime = System.currentTimeMillis();
        this.prefix = "";
    }

    /**
     * prefix is the key under which attchParent registers this node in its parent, and it is the
     * segment pwd appends.
     */
    public TraceNode(TraceNode parent, String prefix) {
        this.parent = parent;
        this.createTime = System.currentTimeMillis();
        this.prefix = prefix;
    }

    /**
     * The new parent must be non-null. An empty prefix is never removed from the old parent,
     * because removeTraceNode ignores empty names, and the new parent merges this map's entries
     * instead of storing the node.
     */
    public void attchParent(TraceNode parent) {
        if(this.parent != null){
            this.parent.removeTraceNode(prefix);
        }
        this.parent = parent;
        this.parent.trace(prefix,this);
    }

    public boolean trace(String name, Object value) {
        // An empty name with a Map value merges its entries at this level. Null keys or values and
        // empty key strings are skipped, and keys are stored as given with no dot splitting. An
        // empty map changes nothing.
        if (TextUtils.isEmpty(name) && Map.class.isInstance(value)) {
            Map mapNode = (Map) value;
            if(mapNode.isEmpty()){
                return true;
            }
            Set entrierSets = mapNode.entrySet();

            for (Object o : entrierSets) {
                Map.Entry e = (Map.Entry) o;
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (TextUtils.isEmpty(e.getKey().toString())) {
                    continue;
                }
                super.put(e.getKey().toString(), e.getValue());
            }
            return true;
        }

        TraceState state = traceDelivery(name);

        String key = state.getHead();

        String subName = state.getTail();

        // Example: trace("a.b", 1) splits into head "a" and tail "b", creates child "a" if it is
        // missing, then calls child.trace("b", 1).
        if (subName != null && subName.length() > 0) {
            Object optTarget = get(key);

            if (optTarget == null) {
                if (strictMode()) {
                    return false;
                } else {
                    // The new child's prefix is its key, e.g. "a.b.c" creates a child
                    // under "a" with prefix "a".
                    optTarget = new TraceNode(this, key);
                    put(key, optTarget);
                }
            }

            // A plain value already stored under the head blocks the path.
            if (!TraceNode.class.isInstance(optTarget)) {
                throw TraceException.wrap(new IllegalArgumentException(""));
            }

            TraceNode node = (TraceNode) optTarget;

            return node.trace(subName, value);
        } else {
            // isList is asked only here, where the name has no dot; the dotted state throws on
            // isList. Example: "tags[]" appends to the list under "tags", creating the list first.
            if (state.isList()) {
                Object obj = get(key);

                if (obj == null) {
                    obj = newEmptyList();
                    put(key, obj);
                }

                // An existing non-list value under the same key cannot take appended items.
                if (!List.class.isInstance(obj)) {
                    throw TraceException.wrap(new IllegalArgumentException(""));
                }

                List list = (List<?>) obj;
                list.add(value);
                return true;
            } else {
                // A plain name overwrites any earlier value, including a child node.
                put(key, value);
                return true;
            }
        }
    }

    /**
     * Used by reads only: a trailing "[]" is cut at its first occurrence, so "tags[]" becomes
     * "tags" and "a[]b[]" becomes "a". An empty name or a bare "[]" throws.
     */
    private static String checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw TraceException.wrap(new IllegalArgumentException(""));
        }

        String realName = name;

        if (realName.endsWith(ARRAY_TOKEN)) {
            realName = realName.substring(0, realName.indexOf(ARRAY_TOKEN));

            if (TextUtils.isEmpty(realName)) {
                throw TraceException.wrap(new IllegalArgumentException(""));
            }
        }

        return realName;
    }

    public Object getValueByName(String name) {

        name = checkName(name);

        TraceState state = traceDelivery(name);

        String currName = state.getHead();
        String subName = state.getTail();

        if (subName != null && subName.length() > 0) {
            Object target = get(currName);
            return !TraceNode.class.isInstance(target) ? null :
                    ((TraceNode) target).getValueByName(subName);
        } else {
            return get(name);
        }
    }

    public TraceNode findTraceTreeByName(String name) {
        name = checkName(name);

        TraceState state = traceDelivery(name);

        String currName = state.getHead();
        String subName = state.getTail();

        if (subName != null && subName.length() > 0) {
            Object target = get(currName);

            if (target == null) {
                // Missing or non-node paths return the shared BLACK_HOLE_TRACE instead of null, so
                // results can be chained; writes into it are ignored.
                return BLACK_HOLE_TRACE;
            } else if (!TraceNode.class.isInstance(target)) {
                return BLACK_HOLE_TRACE;
            } else {
                return ((TraceNode) target).findTraceTreeByName(subName);
            }
        } else {
            Object target = get(name);
            return !TraceNode.class.isInstance(target) ? BLACK_HOLE_TRACE : (TraceNode) target;
        }
    }

    /**
     * Subclasses return true to stop trace from creating missing children.
     */
    protected boolean strictMode() {
        return false;
    }

    /**
     * Unlike reads, a trailing "[]" is not stripped here, so the key is removed exactly as given;
     * an empty name removes nothing.
     */
    public Object removeTraceNode(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        TraceState state = traceDelivery(name);

        String currName = state.getHead();
        String subName = state.getTail();

        if (subName == null || subName.length() <= 0) {
            return super.remove(name);
        } else {
            Object target = get(currName);

            if (target == null) {
                return null;
            } else if (!TraceNode.class.isInstance(target)) {
                // A plain value on the path throws here, while getValueByName returns null for the
                // same case.
                throw TraceException.wrap(new IllegalArgumentException(""));
            } else {
                return ((TraceNode) target).removeTraceNode(subName);
            }
        }
    }

    /**
     * The visitor gets the node holding the last segment, not the child it names: review("a.b", r)
     * visits child "a", and a dotless name visits this node. A missing intermediate node visits
     * nothing.
     */
    public void review(String name, TraceRefactor refactor) {
        TraceState state = traceDelivery(name);

        String currName = state.getHead();
        String subName = state.getTail();

        if (subName == null || subName.length() <= 0) {
            refactor.visit(this);
        } else {
            Object o = get(currName);

            if (o == null) {
                return;
            } else if (!TraceNode.class.isInstance(o)) {
                throw TraceException.wrap(new IllegalArgumentException(""));
            } else {
                ((TraceNode) o).review(subName, refactor);
            }
        }
    }

    public TraceNode getParent() {
        return parent;
    }

    public String getPrefix() {
        return prefix;
    }

    public String pwd() {
        // Example: a child "x" under a parentless node with prefix "root" yields "root.x".
        return parent == null ? prefix : parent.pwd() + SPLIT_TOKEN + prefix;
    }

    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        // Static and protected fields, which include parent, createTime and prefix, are left out
        // of the output.
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.PROTECTED);
        Gson gson = builder.create();
        String json = gson.toJson(this);

        return json;
    }

    private static List<?> newEmptyList() {
        return new ArrayList<Object>();
    }

    /**
     * The head is the segment before the first dot, and the tail is the rest or null. isList is
     * valid only for dotless names.
     */
    private interface TraceState {
        String getHead();

        String getTail();

        boolean isList();
    }

    /**
     * Splits at the first dot only: "a.b.c" gives head "a" and tail "b.c", and a dotted head keeps
     * any "[]", as in "a[].b" giving "a[]". A null name throws NullPointerException at contains.
     */
    private static TraceState traceDelivery(final String name) {
        TraceState state;

        if (name.contains(SPLIT_TOKEN)) {
            final int split = name.indexOf(SPLIT_TOKEN);
            state = new TraceState() {
                @Override
                public String getHead() {
                    return name.substring(0, split);
                }

                @Override
                public String getTail() {
                    return name.substring(split + 1);
                }

                @Override
                public boolean isList() {
                    throw TraceException.wrap(new UnsupportedOperationException(""));
                }
            };
        } else {
            state = new TraceState() {
                @Override
                public String getHead() {
                    return isList() ? name.substring(0, name.length() - 2) : name;
                }

                @Override
                public String getTail() {
                    return null;
                }

                @Override
                public boolean isList() {
                    return name.endsWith(ARRAY_TOKEN);
                }
            };
        }

        return state;
    }

    /**
     * Shared sink for failed lookups: trace ignores writes and returns true. Inherited reads see
     * an empty map, so getValueByName on it returns null.
     */
    public static final TraceNode BLACK_HOLE_TRACE = new TraceNode(null) {
        @Override
        public boolean trace(String name, Object value) {
            return true;
        }

        @Override
        public TraceNode getParent() {
            return null;
        }

        @Override
        public String pwd() {
            return "null";
        }

        @Override
        public String toJson() {
            return "null";
        }
    };
}
