// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Filter group: applies its filters in the order they were added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(r, g, b, width, height);
        }
    }
}
