/*
 * Draws a horizontal bar split into colored rectangles whose widths follow each segment's share of
 * the total weight. Callers clear the gauge and then add segments; totalWeight grows with each
 * addSegment and resets only in clear. Segment bounds are recomputed on every size change and
 * before every draw.
 */
package jp.renvinor.app.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import jp.renvinor.app.phone.R;

public class GaugeView extends View {
	/**
	 * A single colored slice of the gauge; layoutSegments rewrites its bounds on each pass.
	 */
	public class Segment {

		final String label;
		final int weight;
		final Paint paint;
		final Rect bounds;
		
		public Segment(String label, int weight, int color) {
			this.label = label;
			this.weight = weight;
			Paint p = new Paint();
			p.setColor(color);
			paint = p;
			bounds = new Rect();
		}
	}
	

	/**
	 * Sum of all segment weights, used as the divisor in layoutSegments.
	 */
	protected int totalWeight;
	protected ArrayList<Segment> segments;

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		totalWeight = 0;
		segments = new ArrayList<Segment>();
	}

	/**
	 * Does not trigger a redraw; the new segment appears on the next draw.
	 */
	public void addSegment(String label, int weight, int color) {
		segments.add(new Segment(label, weight, color));
		totalWeight += weight;
	}

	// Splits the width among the segments in proportion to their weights, one pixel apart.
	protected void layoutSegments(int w, int h) {
		int left = 0;
		for (Iterator<Segment> iterator = segments.iterator(); iterator.hasNext();) {
			Segment segment = iterator.next();
			
			segment.bounds.top = 0;
			segment.bounds.bottom = h;
			segment.bounds.left = left;
			// A zero-weight segment gets zero width and does not move left, so no gap is added
			// after it.
			if (segment.weight == 0) {
				segment.bounds.right = left;
			} else {
				// With w=300 and weights 2 and 1, the first segment spans 0 to 200, and the second
				// starts at 201 and ends at 301.
				segment.bounds.right = left + ((segment.weight * w) / totalWeight);
				left = segment.bounds.right + 1;
			}
		}

	}

	public void clear() {
		segments.clear();
		totalWeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In the layout editor, an empty gauge gets three equal sample segments for preview.
		if (isInEditMode() && (segments.size() == 0)) {
			addSegment("1", 10, ContextCompat.getColor(getContext(), R.color.gauge_safe));
			addSegment("2", 10, ContextCompat.getColor(getContext(), R.color.gauge_neutral));
			addSegment("3", 10, ContextCompat.getColor(getContext(), R.color.gauge_abuse));
		}
		// Bounds are recomputed here because adding segments does not call onSizeChanged.
		layoutSegments(getWidth(), getHeight());
		for (Iterator<Segment> iterator = segments.iterator(); iterator.hasNext();) {
			Segment segment = iterator.next();
			canvas.drawRect(segment.bounds, segment.paint);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutSegments(w, h);
	}
}
