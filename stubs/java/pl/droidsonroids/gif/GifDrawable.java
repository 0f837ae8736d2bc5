// Stand-in for pl.droidsonroids.gif:android-gif-drawable's GifDrawable: the real one decodes
// through its native library (libpl_droidsonroids_gif.so), which can't be loaded on the JVM under
// Robolectric. This one decodes the GIF with Glide's pure-Java StandardGifDecoder (gifdecoder, on
// the class path) and animates it frame by frame with the GIF's own delays, drawing the current
// frame into its bounds. Members the app calls: start(), stop(), seekTo(int), plus Animatable.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable, Runnable {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            byte[] data = new byte[in.available()];
            int n = 0;
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) n += r;
            if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
                throw new IOException("not a GIF: " + res.getResourceName(id));
            }
        }
        showNextFrame();
    }

    private void showNextFrame() {
        decoder.advance();
        frame = decoder.getNextFrame();
        invalidateSelf();
    }

    /** Shows the frame that plays at the given time (in ms) from the start of the animation. */
    public void seekTo(int position) {
        decoder.resetFrameIndex();
        showNextFrame();
        for (int elapsed = decoder.getNextDelay(); elapsed <= position && decoder.getCurrentFrameIndex() < decoder.getFrameCount() - 1; elapsed += decoder.getNextDelay()) {
            showNextFrame();
        }
        if (running) {
            unscheduleSelf(this);
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void start() {
        if (!running && decoder.getFrameCount() > 1) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (running) {
            showNextFrame();
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Plain allocation: a new bitmap or array for each request. */
    private static final class BitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
