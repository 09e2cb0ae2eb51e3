/*
 * Draws a bitmap icon to the left of a button's text and shifts the pair so they are centred
 * together. The constructor calls readAttributes, which reads the padding, icon size and icon from
 * XML attributes. It turns the icon into a Bitmap and creates the Paint and source rectangle only
 * when an icon is present. onDraw moves the canvas right by half of iconSize plus padding, lets
 * Button draw its text, then scales the icon into an iconSize square that ends padding pixels left
 * of the text.
 */
package jp.renvinor.app.phone.view;

import jp.renvinor.app.phone.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableCenterButton extends Button {

    /**
     * Gap in pixels between the icon and the text; 0 when the attribute is absent.
     */
    private int padding;
    /**
     * Side in pixels of the square the icon is scaled into; 0 when the attribute is absent.
     */
    private int iconSize;
    private Bitmap icon;
    private Paint paint;
    /**
     * Source rectangle covering the whole icon bitmap; onDraw scales it into a destination
     * rectangle.
     */
    private Rect iconBounds;

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
     * size onto a new ARGB_8888 bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bmp;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterButton);

        // styleable indices: 0 = padding, 1 = icon size, 2 = icon drawable
        int attrIndex;
        // Only attributes actually set in XML are visited, so missing ones leave padding and
        // iconSize at 0 and icon at null.
        for (int i = 0, cnt = a.getIndexCount(); i < cnt; i++) {
            attrIndex = a.getIndex(i);
            switch (attrIndex) {
                case R.styleable.DrawableCenterButton_drawableCenterPadding:
                    padding = a.getDimensionPixelSize(attrIndex, 0);
                    break;

                case R.styleable.DrawableCenterButton_drawableCenterIcon:
                    icon = toBitmap(a.getDrawable(attrIndex));
                    break;

                case R.styleable.DrawableCenterButton_drawableCenterIconSize:
                    iconSize = a.getDimensionPixelSize(attrIndex, 0);
                    break;
            }
        }

        a.recycle();

        // Without an icon, paint and iconBounds stay null; onDraw checks icon before it touches
        // either.
        if (icon != null) {
            paint = new Paint();
            iconBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // shift the content so that icon and text are centred together
        int xOffset = (iconSize + padding) / 2;
        canvas.save();
        canvas.translate(xOffset, 0);

        super.onDraw(canvas);

        if (icon != null) {
            CharSequence tx = getText();
            String text = tx != null ? tx.toString() : null;
            float textSize = getPaint().measureText(text);

            // With width 400, text 100px wide, iconSize 48 and padding 8, left = 200 - 50 - 48 - 8
            // = 94. The icon then spans 94 to 142, ending 8px before x = 150, where text of that
            // width would start if centred; the translation then shifts both by 28.
            int left = (int) (getWidth() / 2f - textSize / 2f - iconSize - padding);
            int top = getHeight() / 2 - iconSize / 2;
            // This local rectangle is the destination; this.iconBounds, the field, is the source
            // passed alongside it.
            Rect iconBounds = new Rect(left, top, left + iconSize, top + iconSize);
            canvas.drawBitmap(icon, this.iconBounds, iconBounds, paint);
        }

        // Undoes the translation so nothing drawn afterwards is shifted.
        canvas.restore();
    }
}
