/*
 * Visitor that receives a node from TraceNode.review or QkTrace.format.
 */
package performace.core;

public interface TraceRefactor {
    public void visit(TraceNode node);
}
