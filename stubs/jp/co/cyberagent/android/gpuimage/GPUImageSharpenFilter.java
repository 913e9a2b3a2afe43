// Stand-in for GPUImage (which renders with OpenGL, not available here): the filter under the name
// the app calls, applying its own simple per-pixel formula on the CPU.
// Sharpen: weighs each pixel against its four neighbours by the sharpness, from -4 to 4.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    void apply(float[] r, float[] g, float[] b, int width, int height) {
        for (float[] channel : new float[][]{r, g, b}) {
            float[] source = channel.clone();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    float around = source[y * width + Math.max(x - 1, 0)] + source[y * width + Math.min(x + 1, width - 1)]
                            + source[Math.max(y - 1, 0) * width + x] + source[Math.min(y + 1, height - 1) * width + x];
                    channel[i] = source[i] * (1 + 4 * sharpness) - around * sharpness;
                }
            }
        }
    }
}
