// Stand-in for pl.droidsonroids.gif:android-gif-drawable's GifImageView: the real one builds its
// GifDrawable through the library's native decoder, which can't be loaded on the JVM under
// Robolectric. This one is an ImageView that, when its android:src is a GIF resource, shows it as
// this package's GifDrawable (decoded in Java); any other src is shown as ImageView shows it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            try {
                setImageDrawable(new GifDrawable(getResources(), src));
            } catch (IOException notAGif) {
                // Keeps the drawable ImageView made from the resource.
            }
        }
    }
}
