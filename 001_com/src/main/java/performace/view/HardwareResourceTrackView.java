/*
 * Shows three live line charts of sampled hardware data. As a HardwareResourceTrack.Listener, it
 * receives memory, fps and cpu readings in onSample and appends each to its own LineView. Every
 * constructor runs initView, so the charts are found and configured before the object can receive
 * a sample.
 */
package performace.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvirel.sdk.R;

import java.util.LinkedList;
import java.util.List;

import performace.track.HardwareResourceTrack;

public class HardwareResourceTrackView extends FrameLayout implements HardwareResourceTrack.Listener {

    private List<Float> floatValues = new LinkedList<>();
    private List<Integer> intValues = new LinkedList<>();
    private LineView lineChart1;
    private LineView lineChart2;
    private LineView lineChart3;

    public HardwareResourceTrackView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Each chart keeps a 60-point window drawn 3 px apart. The max value sets the reading that
     * reaches the chart's top line: 500000 for memory, 100 for cpu and 60 for fps.
     */
    private void initView() {
        inflate(getContext(), R.layout.runtime_loop, this);
        lineChart1 = (LineView) findViewById(R.id.line_char_1);
        lineChart2 = (LineView) findViewById(R.id.line_char_2);
        lineChart3 = (LineView) findViewById(R.id.line_char_3);
        lineChart1.initWindow(60);
        lineChart1.setPointSpacing(3);
        lineChart1.setMaxValue(500000);
        lineChart2.initWindow(60);
        lineChart2.setPointSpacing(3);
        lineChart2.setMaxValue(100);
        lineChart3.initWindow(60);
        lineChart3.setPointSpacing(3);
        lineChart3.setMaxValue(60);
    }

    @Override
    public void onSample(int memory, int fps, float cpu) {
        lineChart1.addValue(memory);
        // Fps goes to the third chart and cpu to the second, matching the max values set in
        // initView.
        lineChart3.addValue(fps);
        // Cpu is scaled by 100 and truncated to fit the integer chart, so 0.437 becomes 43 on a
        // scale topped at 100.
        lineChart2.addValue((int) (cpu * 100));
    }
}
