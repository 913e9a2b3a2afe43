// Stand-in for GPUImage's GPUImageView (which renders with OpenGL, not available here): shows its
// image with the filter applied on the CPU, and renders the filtered image at full size on request.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /**
     * Renders the preview again, at no more than the view's size.
     */
    public void requestRender() {
        if (image == null) {
            return;
        }
        int side = Math.max(getWidth(), getHeight());
        float scale = side == 0 ? 1 : Math.min(1f, (float) side / Math.max(image.getWidth(), image.getHeight()));
        setImageBitmap(render(Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true)));
    }

    /**
     * The filtered image at its full size.
     */
    public Bitmap capture() throws InterruptedException {
        // Full image size here; GPUImage's capture gives the view's rendered size.
        return render(image);
    }

    /**
     * The filtered image at the given size.
     */
    public Bitmap capture(int width, int height) throws InterruptedException {
        // No main-thread check, unlike GPUImage, which throws IllegalStateException there.
        return Bitmap.createScaledBitmap(capture(), width, height, true);
    }

    private Bitmap render(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            float[] r = new float[pixels.length], g = new float[pixels.length], b = new float[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                r[i] = ((pixels[i] >> 16) & 0xff) / 255f;
                g[i] = ((pixels[i] >> 8) & 0xff) / 255f;
                b[i] = (pixels[i] & 0xff) / 255f;
            }
            filter.apply(r, g, b, width, height);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (pixels[i] & 0xff000000) | channel(r[i]) << 16 | channel(g[i]) << 8 | channel(b[i]);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int channel(float value) {
        return Math.round(GPUImageFilter.clamp(value, 0, 1) * 255);
    }
}
