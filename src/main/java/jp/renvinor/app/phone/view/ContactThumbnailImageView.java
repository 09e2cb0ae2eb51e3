/*
 * Turns a downloaded picture into a round contact thumbnail. Picasso delivers the bitmap to this
 * view as a Target. It is made mutable if needed, its centre square is cut out and drawn as an
 * anti-aliased circle on a new transparent bitmap, and that bitmap is shown. The placeholder and
 * failure callbacks do nothing, so the view keeps whatever image it already had.
 */
package jp.renvinor.app.phone.view;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import app.core.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ContactThumbnailImageView extends ImageView implements Target {
    public ContactThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Logger.verbose("ContactThumbnailImageView", "onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)");
        // An immutable bitmap is replaced by a mutable ARGB_8888 copy before it is cropped.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        setImageBitmap(cropToCircle(bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    /**
     * Crops the centre square of the bitmap and masks it to a circle.
     */
    public Bitmap cropToCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap cropped;
        // For a 300x200 bitmap, leftoffset is 150 - 100 = 50, so the 200x200 square starting at x
        // = 50 is taken. A 200x300 bitmap takes the square starting at y = 50 instead.
        if (width > height) {
            int leftoffset = width / 2 - height / 2;
            cropped = Bitmap.createBitmap(bitmap, leftoffset, 0, height, height);
        } else {
            int topoffset = height / 2 - width / 2;
            cropped = Bitmap.createBitmap(bitmap, 0, topoffset, width, width);
        }

        BitmapShader shader = new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        int shortSide = cropped.getHeight();
        int longSide = cropped.getWidth();
        // The cropped bitmap is square, so shortSide equals longSide. The new bitmap starts fully
        // transparent, which leaves the corners outside the circle see-through.
        Bitmap fullSize = Bitmap.createBitmap(longSide, shortSide, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fullSize);

        int radius = longSide / 2;
        // For a 200px square, the circle is centred at (100, 100) with radius 100 and touches all
        // four edges.
        canvas.drawCircle(radius, shortSide / 2, radius, paint);

        return fullSize;
    }
}
