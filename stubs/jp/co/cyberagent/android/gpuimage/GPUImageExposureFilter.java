// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Exposure: multiplies each channel by 2 to the power of the exposure.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        float factor = (float) Math.pow(2, exposure);
        for (int i = 0; i < r.length; i++) {
            r[i] *= factor;
            g[i] *= factor;
            b[i] *= factor;
        }
    }
}
