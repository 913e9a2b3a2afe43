// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Hue: turns each pixel's colour around the grey axis by the given degrees.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        double angle = -Math.toRadians(hue);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        for (int k = 0; k < r.length; k++) {
            float y = 0.299f * r[k] + 0.587f * g[k] + 0.114f * b[k];
            float i = 0.595716f * r[k] - 0.274453f * g[k] - 0.321263f * b[k];
            float q = 0.211456f * r[k] - 0.522591f * g[k] + 0.311135f * b[k];
            float i2 = i * cos - q * sin, q2 = i * sin + q * cos;
            r[k] = y + 0.9563f * i2 + 0.6210f * q2;
            g[k] = y - 0.2721f * i2 - 0.6474f * q2;
            b[k] = y - 1.1070f * i2 + 1.7046f * q2;
        }
    }
}
