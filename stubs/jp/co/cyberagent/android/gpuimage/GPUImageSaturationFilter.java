// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Saturation: mixes each pixel's grey with its colour, 0 grey, 1 unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        for (int i = 0; i < r.length; i++) {
            float grey = 0.2125f * r[i] + 0.7154f * g[i] + 0.0721f * b[i];
            r[i] = grey + (r[i] - grey) * saturation;
            g[i] = grey + (g[i] - grey) * saturation;
            b[i] = grey + (b[i] - grey) * saturation;
        }
    }
}
