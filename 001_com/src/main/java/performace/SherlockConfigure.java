package performace;

/**
 * What the performance tracer ("Sherlock") measures: memory (PSS), CPU and frame rate in the 1 s
 * hardware sampler, the same three per page, and whether jank is logged for debugging.
 */
public interface SherlockConfigure {

    boolean isMemoryEnabled();

    boolean isCpuEnabled();

    boolean isFpsEnabled();

    boolean isDebugLogEnabled();

    boolean isPageCpuEnabled();

    boolean isPageFpsEnabled();

    boolean isPagePssEnabled();
}
