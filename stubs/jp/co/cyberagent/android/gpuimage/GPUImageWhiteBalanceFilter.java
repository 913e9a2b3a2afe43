// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// White balance: a colour temperature above 5000 K warms the image, below cools it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        float warmth = (temperature - 5000f) / 10000f;
        for (int i = 0; i < r.length; i++) {
            r[i] *= 1 + warmth;
            b[i] *= 1 - warmth;
        }
    }
}
