/*
 * FrameLayout subclass whose media-content and image-scale-type setters accept their arguments and
 * do nothing.
 */
package nativead;

import ads.MediaContent;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent con) {

    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {

    }
}
