package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView, whose native decoder cannot load under
 * Robolectric: a plain ImageView, so a GIF shows as its first frame without animating.
 */
public class GifImageView extends ImageView
{
    public GifImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
