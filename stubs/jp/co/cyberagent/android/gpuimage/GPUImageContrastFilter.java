// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Contrast: spreads each channel away from the middle grey by the contrast factor.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void apply(float[] red, float[] g, float[] b, int width, int height) {
        for (int i = 0; i < red.length; i++) {
            red[i] = (red[i] - 0.5f) * contrast + 0.5f;
            g[i] = (g[i] - 0.5f) * contrast + 0.5f;
            b[i] = (b[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
