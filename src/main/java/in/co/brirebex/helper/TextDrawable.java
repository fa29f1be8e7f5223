/*
 * Keeps a TextPaint and a StaticLayout built from the current text. Each setter that can change
 * the text's size or shape (text, size, alignment, typeface) rebuilds the layout through update,
 * so the intrinsic width and height match the latest settings. A colour change only triggers a
 * repaint. draw shifts the canvas to the drawable's bounds and draws the layout there.
 */
package in.co.brirebex.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable that draws a line of text, such as an icon-font glyph for the action bar's up
 * indicator.
 */
public class TextDrawable extends Drawable {

    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private CharSequence text = "";
    /**
     * This stays null until the first setter runs. Because the intrinsic size and draw both read
     * it, text, size, alignment or typeface must be set before the drawable is measured or drawn.
     */
    private StaticLayout layout;

    public TextDrawable(Context context) {
        this.context = context;
    }

    public void setText(CharSequence text) {
        this.text = text;
        update();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        update();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        update();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        update();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        // Colour does not affect measurement, so the layout is only invalidated, not rebuilt.
        invalidateSelf();
    }

    private void update() {
        // Uses the text's desired single-line width rounded up, so it does not wrap; for example,
        // 23.4 px gives a layout 24 px wide.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // A spacing multiplier of 1 and an extra of 0 keep the font's own line height, and
        // includepad false leaves the font's extra top and bottom padding out of the height.
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return layout.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The layout draws from its own origin, so the canvas is moved to the bounds' top-left
        // first and restored afterwards.
        canvas.translate(getBounds().left, getBounds().top);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // The new alpha is stored on the paint and takes effect at the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
