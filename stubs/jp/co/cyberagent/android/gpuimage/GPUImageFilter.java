// Stand-in for GPUImage (which renders with OpenGL, not available here): the base of the filters,
// each of which works on the channels of an image, from 0 to 1, on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Abstract, unlike GPUImage's GPUImageFilter, which is a usable pass-through filter.
 */
public abstract class GPUImageFilter {

    abstract void apply(float[] r, float[] g, float[] b, int width, int height);

    static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
