// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Brightness: adds the brightness, from -1 to 1, to each channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        for (int i = 0; i < r.length; i++) {
            r[i] += brightness;
            g[i] += brightness;
            b[i] += brightness;
        }
    }
}
