/*
 * Draws the image inside a clip path chosen by shapeType, then paints a translucent colour over it
 * while the view is pressed. The setters only store values: the shape and radius setters redraw at
 * once, while the press settings take effect on the next draw.
 */
package cn.melvirio.chefutech.weidgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView clipped to a circle (shape 1) or rounded rectangle (shape 2), tinted while pressed. */
public class MyEaseImageView extends ImageView {
	private int shapeType, radius, pressAlpha, pressColor;
	private final Path path = new Path();

	public MyEaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public void setPressAlpha(int pressAlpha) {
		this.pressAlpha = pressAlpha;
	}

	public void setPressColor(int pressColor) {
		this.pressColor = pressColor;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redrawing on every state change is what makes the press tint appear and disappear.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shapeType == 1 || shapeType == 2) {
			// Shape 1 uses half the smaller side as the corner radius, so a 100 x 60 view gets r =
			// 30 and a pill shape. Only a square view becomes a true circle. Any other shapeType
			// value draws unclipped.
			float r = shapeType == 1 ? Math.min(getWidth(), getHeight()) / 2f : radius;
			path.reset();
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
			// The clip is applied before super.onDraw so that the image itself is clipped.
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
		if (isPressed() && pressAlpha > 0) {
			// pressAlpha goes into the top byte: alpha 0x40 with colour 0xFF0000 gives 0x40FF0000.
			canvas.drawColor((pressAlpha << 24) | (pressColor & 0xFFFFFF));
		}
	}
}
