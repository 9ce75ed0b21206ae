/*
 * Image view whose drawing is clipped to a rounded rectangle inset from its edges. The corner
 * radius defaults to 15dp and can be changed with setRound. The path and rectangle are created
 * once in init and recomputed from the current size on every onDraw.
 */
package ir.allario.keyboard.DIY;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import ir.allario.keyboard.AppUtils;

public class RoundedCornerImageView extends AppCompatImageView {
    private int radius = AppUtils.dpToPx(15);

    public RoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Path clipPath;
    private RectF rectF;

    private void init() {
        clipPath = new Path();
        // Width and height are still 0 in the constructor. onDraw overwrites all four sides before
        // the rectangle is used.
        rectF = new RectF(0, 0, this.getWidth(), this.getHeight());

    }

    public void setRound(int value) {
        // The radius is in pixels and is used the next time the view draws.
        radius = value;
    }


    @Override
    protected void onDraw(Canvas canvas) {


        // clip to a rounded rectangle inset by 5dp on every side
        rectF.right = this.getWidth() - AppUtils.dpToPx(5);
        rectF.bottom = this.getHeight() - AppUtils.dpToPx(5);
        rectF.left = AppUtils.dpToPx(5);
        rectF.top = AppUtils.dpToPx(5);

        // The path is reset first, so each draw adds a single rectangle rather than piling them
        // up. Clipping must happen before super.onDraw so the image is drawn only inside the
        // rounded area.
        clipPath.reset();
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
