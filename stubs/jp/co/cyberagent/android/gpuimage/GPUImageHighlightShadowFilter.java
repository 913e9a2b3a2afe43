// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Highlights and shadows: shadows, from 0, lift the dark tones; highlights, below 1, darken the light ones.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows = 0f;
    private float highlights = 1f;

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        for (int i = 0; i < r.length; i++) {
            float luminance = clamp(0.299f * r[i] + 0.587f * g[i] + 0.114f * b[i], 0, 1);
            if (luminance == 0) {
                continue;
            }
            float dark = 1 - luminance;
            float factor = (luminance + shadows * 0.5f * dark * dark - (1 - highlights) * 0.5f * luminance * luminance) / luminance;
            r[i] *= factor;
            g[i] *= factor;
            b[i] *= factor;
        }
    }
}
