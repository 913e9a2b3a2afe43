// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Haze: removes (or, negative, adds) a white haze of strength distance plus slope times the row's height.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
    /**
     * Distance starts at 0 here; GPUImage's default is 0.2.
     */
    private float distance = 0f;
    private float slope = 0f;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSlope(float slope) {
        this.slope = slope;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        for (int y = 0; y < height; y++) {
            float d = (height > 1 ? (float) y / (height - 1) : 0) * slope + distance;
            for (int i = y * width; i < (y + 1) * width; i++) {
                r[i] = (r[i] - d) / (1 - d);
                g[i] = (g[i] - d) / (1 - d);
                b[i] = (b[i] - d) / (1 - d);
            }
        }
    }
}
