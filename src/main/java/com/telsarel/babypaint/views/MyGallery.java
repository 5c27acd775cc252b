/*
 * Lays adapter views out in one horizontal row and moves them by drag, by fling and by scrolls
 * over a set distance. Only the items in sight are children; the rest are recycled. Every move
 * goes through trackMotionScroll, which stops the row at both ends, and then offsetRow, which
 * shifts the children, fills in new ones and trims those out of sight. FlingRunnable drives flings
 * and scrolls over a set distance one frame at a time. When a move ends, scrollIntoSlots lines up
 * the nearest item with the left margin and then posts resetRunnable. The activity's two arrows
 * are shown or hidden to tell whether items lie beyond either edge.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.ImageView;

import com.telsarel.babypaint.BabyPaintAty;

import java.util.ArrayList;

/**
 * A horizontal row of the adapter's views, laid out left to right from the left margin. A drag
 * scrolls it, a fling runs on through FlingRunnable, and a tap on an item tells the item click
 * listener. Only the items in sight are children; the others are made as they scroll in, from the
 * views that scrolled out.
 */
public class MyGallery extends MyAdapterView implements GestureDetector.OnGestureListener {

	/**
	 * Length in milliseconds of a scroll by a set distance, such as open, close or settling.
	 */
	int animationDuration = 400;
	/**
	 * Set when a scroll is held back at either end of the row, which ends a fling there.
	 */
	boolean shouldStopFling = false;
	/**
	 * Adapter position of the item the touch went down on, or INVALID_POSITION.
	 */
	int downTouchPosition = INVALID_POSITION;
	/**
	 * While set, the selection is reported only once the row has stopped moving.
	 */
	boolean suppressSelectionChanged = false;

	private int leftMargin = 0;
	/**
	 * Kept from the last onMeasure so that items added later, during layout or scrolling, are
	 * measured against the same height limit; it starts out UNSPECIFIED.
	 */
	private int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	/**
	 * Holds views taken out of the row, which are passed back to adapter.getView for reuse;
	 * takeRecycledView hands out the one added last.
	 */
	private final ArrayList<View> recycledViews = new ArrayList<View>();
	/**
	 * Reused by pointToPosition, so a touch does not allocate a new Rect.
	 */
	private final Rect hitRect = new Rect();
	private final GestureDetector gestureDetector;
	private final FlingRunnable flingRunnable;
	private final GalleryUnpressRunnable unpressRunnable;
	private final GalleryResetRunnable resetRunnable;

	public MyGallery(Context context) {
		this(context, null);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
		// A finger held still is still a tap.
		gestureDetector.setIsLongpressEnabled(false);
		flingRunnable = new FlingRunnable(this);
		unpressRunnable = new GalleryUnpressRunnable(this);
		resetRunnable = new GalleryResetRunnable(this);
	}

	/**
	 * Shows the adapter's items from the first one on, and follows its data changes through an
	 * AdapterDataObserver.
	 */
	public void bindAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// The old adapter must stop notifying this gallery once it has been replaced.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		// A running fling would otherwise keep moving views that belong to the old adapter.
		flingRunnable.stop(false);
		recycleChildren();
		// Views made by the old adapter may not suit the new one, so they are dropped instead of
		// reused.
		recycledViews.clear();

		this.adapter = adapter;
		firstPosition = 0;
		needSync = false;
		oldItemCount = itemCount;
		itemCount = adapter == null ? 0 : adapter.getCount();
		// Clears any selection; checkSelectionChanged reports this only if a selection was set
		// before.
		selectPosition(INVALID_POSITION);
		if (adapter != null) {
			dataObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		checkFocus();
		requestLayout();
	}

	/**
	 * Space in pixels before the first item, inside the padding.
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		requestLayout();
	}

	/**
	 * Moves the row one width back towards its first item.
	 */
	public void open() {
		// A positive distance moves the row right, bringing earlier items in. With a width of 800
		// and 20 pixels of padding on each side, the row moves 760 pixels.
		flingRunnable.scrollBy(getWidth() - getPaddingLeft() - getPaddingRight());
	}

	/**
	 * Moves the row one width on towards its last item.
	 */
	public void close() {
		flingRunnable.scrollBy(-(getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	/**
	 * FlingRunnable posts itself for every step of a movement. The steps go with the display's
	 * frames, so that the scroller's clock has moved on between two of them.
	 */
	@Override
	public boolean post(Runnable action) {
		if (action == flingRunnable) {
			postOnAnimation(action);
			return true;
		}
		return super.post(action);
	}

	/**
	 * Takes the width it is given, and the height of its tallest item. With no children yet, the
	 * first item is made to be measured, and kept for the layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.heightMeasureSpec = heightMeasureSpec;
		// UNSPECIFIED gives no size to keep to, so the suggested minimum width is used instead.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int tallest = 0;
		// An EXACTLY height is used as given, and the items are not measured for it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			if (getChildCount() == 0 && itemCount > 0) {
				// firstPosition is clamped because itemCount may have shrunk. The view is then
				// kept in recycledViews, so the first addItem in the layout takes it back instead
				// of making another.
				View item = adapter.getView(Math.min(firstPosition, itemCount - 1), takeRecycledView(), this);
				measureItem(item);
				recycledViews.add(item);
				tallest = item.getMeasuredHeight();
			}
			for (int i = 0; i < getChildCount(); i++) {
				tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
			}
		}
		// resolveSize fits tallest plus padding within the spec. Items 120 high with 10 pixels of
		// padding above and below, under AT_MOST 200, give 140.
		setMeasuredDimension(width,
				resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/**
	 * Makes the children again from the adapter, keeping the row where it was: the first item
	 * shown stays at its left edge, unless the data has shrunk so much that the row must move back.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With children, the row stays where it is; with none, it starts at the margin. A pending
		// sync overrides both.
		int left = getChildCount() > 0 ? getChildAt(0).getLeft() : startX();
		if (needSync) {
			needSync = false;
			firstPosition = syncPosition;
			left = syncLeft;
		}
		// Every child goes back to recycledViews and is made again, which is how new adapter data
		// reaches the screen.
		recycleChildren();
		// This is cleared before the selection check below, so a report goes out now instead of
		// waiting.
		dataChanged = false;

		if (itemCount > 0) {
			// If the data has shrunk below the first shown position, the row starts at the last
			// item, and settleRow then pulls it back to reach the right edge.
			firstPosition = Math.min(firstPosition, itemCount - 1);
			addItem(firstPosition, left, true);
			// Moving by nothing fills the rest of the row.
			offsetRow(0);
			settleRow();
		} else {
			firstPosition = 0;
		}

		// A selection past the new count is cleared, for example position 7 in a list that now has
		// 5 items.
		if (selectedPosition >= itemCount) {
			selectPosition(INVALID_POSITION);
		} else {
			checkSelectionChanged();
		}
		updateArrows();
	}

	/**
	 * Moves the row delta pixels, to the right when positive, but only as far as its ends allow:
	 * the first item stops at the left margin and the last one at the right edge. Being held back
	 * sets shouldStopFling.
	 */
	void trackMotionScroll(int delta) {
		if (getChildCount() == 0) {
			return;
		}
		// allowed is delta cut down so that the first item's left edge never moves past startX and
		// the last item's right edge never moves inside endX.
		int allowed = delta;
		if (delta > 0) {
			// Makes the items that move in first, so that it is known where the first item is
			fillBefore(startX() - delta);
			if (firstPosition == 0) {
				// For example, with startX 20, the first item's left at 5 and delta 30, allowed is
				// min(30, 15) = 15. A first item already at 20 allows 0.
				allowed = Math.min(delta, Math.max(0, startX() - getChildAt(0).getLeft()));
			}
		} else if (delta < 0) {
			// Items are added until the row reaches endX - delta, which is where endX will be once
			// the row has moved.
			fillAfter(endX() - delta);
			if (firstPosition + getChildCount() == itemCount) {
				int lastRight = getChildAt(getChildCount() - 1).getRight();
				// The mirror case: endX 780, last right edge 790 and delta -30 give max(-30, -10)
				// = -10.
				allowed = Math.max(delta, Math.min(0, endX() - lastRight));
			}
		}
		if (allowed != delta) {
			shouldStopFling = true;
		}
		offsetRow(allowed);
	}

	/**
	 * Ends a movement by bringing the left edge of the nearest item to the margin, unless the row
	 * rests against its last item. Once the row is still, the selection is reported again.
	 */
	void scrollIntoSlots() {
		// Zero covers both a row that is already aligned and one that rests at its end; in either
		// case no further scroll runs.
		int delta = slotDelta();
		if (delta != 0) {
			flingRunnable.scrollBy(delta);
		} else {
			// There is nothing to animate, so the work for the end of the movement is posted at
			// once.
			post(resetRunnable);
		}
	}

	void dispatchUnpress() {
		// Clears the pressed look that onDown set on the touched child, and on the gallery itself.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}

	@Override
	void selectionChanged() {
		// A dropped report is lost, not queued, because checkSelectionChanged records the new pair
		// as reported either way.
		if (!suppressSelectionChanged) {
			super.selectionChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first, so onDown, onScroll, onFling and onSingleTapUp
		// run before the handling of the up event below.
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector has already passed this up event to onFling, so a fling it started is
		// running by the time the scroller is checked.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A fling settles the row when it runs out; anything else settles it now.
			if (flingRunnable.scroller.isFinished()) {
				scrollIntoSlots();
			}
			// A tapped item shows pressed for a moment.
			postDelayed(unpressRunnable, ViewConfiguration.getPressedStateDuration());
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A touch stops a fling where it is.
		flingRunnable.stop(false);
		suppressSelectionChanged = true;
		// The child index is the position minus firstPosition; position 6 with firstPosition 4 is
		// child 2.
		downTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
		if (downTouchPosition != INVALID_POSITION) {
			getChildAt(downTouchPosition - firstPosition).setPressed(true);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps a parent that scrolls from taking over the drag.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		dispatchUnpress();
		// distanceX is the old finger x minus the new one. A finger moving right gives a negative
		// distanceX, and so a positive move of the row.
		trackMotionScroll(-(int) distanceX);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (positive velocity) brings the first items back.
		flingRunnable.fling(-(int) velocityX);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap that did not go down on an item does nothing, and the event is reported as not
		// handled.
		if (downTouchPosition == INVALID_POSITION) {
			return false;
		}
		View child = getChildAt(downTouchPosition - firstPosition);
		// The row may have scrolled since onDown, leaving that position with no child.
		if (child == null) {
			return false;
		}
		// The selection is set before the listener runs, so the listener sees the tapped item as
		// selected.
		selectPosition(downTouchPosition);
		performItemClick(child, downTouchPosition);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	private int startX() {
		// The left edge where the first item comes to rest.
		return getPaddingLeft() + leftMargin;
	}

	private int endX() {
		// The right edge past which the last item may not be pulled inward.
		return getWidth() - getPaddingRight();
	}

	/**
	 * Adapter position of the child under the point, or INVALID_POSITION.
	 */
	private int pointToPosition(int x, int y) {
		// Runs from the last child to the first, so where children overlap, the one drawn on top
		// wins.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			child.getHitRect(hitRect);
			// Children that are not visible are skipped, so they never take a tap.
			if (child.getVisibility() == VISIBLE && hitRect.contains(x, y)) {
				return firstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	private View takeRecycledView() {
		// Removing from the end of the list means no elements have to shift.
		return recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
	}

	private void measureItem(View item) {
		LayoutParams params = item.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		// The width is left unconstrained so an item takes its own width; the height follows the
		// gallery's spec minus the vertical padding.
		item.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
	}

	/**
	 * Adds the view of the item at the position either as the last child, its left edge at edge,
	 * or as the first child, its right edge at edge.
	 */
	private View addItem(int position, int edge, boolean last) {
		View child = adapter.getView(position, takeRecycledView(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		// addViewInLayout does not ask for another layout while the row is being built or
		// scrolled.
		addViewInLayout(child, last ? -1 : 0, params, true);
		// A child made after a selection change gets its mark here, because fireOnSelected only
		// marks the children that exist at that time.
		child.setSelected(position == selectedPosition);
		measureItem(child);
		// When an item is put in front, it ends at edge; an edge of 200 and a width of 150 give a
		// left of 50.
		int left = last ? edge : edge - child.getMeasuredWidth();
		child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
				getPaddingTop() + child.getMeasuredHeight());
		return child;
	}

	/**
	 * Adds items before the first child until its left edge is at or before edge.
	 */
	private void fillBefore(int edge) {
		View first = getChildAt(0);
		// Stops at position 0 even if a gap remains; trackMotionScroll and settleRow deal with
		// that gap.
		while (firstPosition > 0 && first.getLeft() > edge) {
			firstPosition--;
			// Each new item is put in front, ending at the left edge of the current first item.
			first = addItem(firstPosition, first.getLeft(), false);
		}
	}

	/**
	 * Adds items after the last child until its right edge is at or after edge.
	 */
	private void fillAfter(int edge) {
		View last = getChildAt(getChildCount() - 1);
		// Stops at the last adapter item even if there is still space on the right.
		while (firstPosition + getChildCount() < itemCount && last.getRight() < edge) {
			last = addItem(firstPosition + getChildCount(), last.getRight(), true);
		}
	}

	private void recycleChild(int index) {
		View child = getChildAt(index);
		// A recycled view must not come back looking pressed.
		child.setPressed(false);
		removeViewInLayout(child);
		recycledViews.add(child);
	}

	private void recycleChildren() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycleChild(i);
		}
	}

	/**
	 * Moves every child delta pixels, then adds the items that came into sight and takes away
	 * those that went out of it, keeping at least one child to mark the place.
	 */
	private void offsetRow(int delta) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(delta);
		}
		// Fills up to the padding edge rather than the margin, so an item partly under the margin
		// is still shown.
		fillBefore(getPaddingLeft());
		fillAfter(endX());
		// Drops children that lie wholly left of the padding edge and moves firstPosition on to
		// match.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= getPaddingLeft()) {
			recycleChild(0);
			firstPosition++;
		}
		// Does the same on the right for children that start at or after endX.
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= endX()) {
			recycleChild(getChildCount() - 1);
		}
		updateArrows();
		invalidate();
	}

	/**
	 * Closes the gaps that a data change or a new margin can leave: the first item starts no
	 * further right than the margin, and while items are hidden on the left, the last item
	 * reaches the right edge.
	 */
	private void settleRow() {
		View first = getChildAt(0);
		// A data change or a new margin can leave the first item to the right of the margin; it is
		// moved back.
		if (firstPosition == 0 && first.getLeft() > startX()) {
			offsetRow(startX() - first.getLeft());
		}
		View last = getChildAt(getChildCount() - 1);
		if (firstPosition + getChildCount() == itemCount && last.getRight() < endX()) {
			// Goes through trackMotionScroll so the shift stops when the first item reaches the
			// margin. With a last right edge of 700 and endX 780, the row moves up to 80 to the
			// right.
			trackMotionScroll(endX() - last.getRight());
		}
	}

	/**
	 * The distance that brings the left edge of the item nearest the margin to it, or 0 when the
	 * row rests against its last item.
	 */
	private int slotDelta() {
		int count = getChildCount();
		// At the end of the row, lining up the first item would pull the last one away from the
		// right edge, so the row stays where it is.
		if (count == 0 || (firstPosition + count == itemCount && getChildAt(count - 1).getRight() <= endX())) {
			return 0;
		}
		int delta = startX() - getChildAt(0).getLeft();
		// Picks the child whose left edge is nearest startX, and the earlier child wins a tie.
		// With startX 20 and left edges -100 and 60, the distances are 120 and -40, so the result
		// is -40.
		for (int i = 1; i < count; i++) {
			int distance = startX() - getChildAt(i).getLeft();
			if (Math.abs(distance) < Math.abs(delta)) {
				delta = distance;
			}
		}
		return delta;
	}

	/**
	 * Shows the activity's left arrow only while items are hidden on the left, and the right one
	 * only while items are hidden on the right. The arrows are the download centre's, so only the
	 * gallery in the same view tree as they are drives them.
	 */
	private void updateArrows() {
		// In any other context there are no arrows to drive.
		if (!(getContext() instanceof BabyPaintAty)) {
			return;
		}
		BabyPaintAty activity = (BabyPaintAty) getContext();
		int count = getChildCount();
		// A first item whose left edge lies before startX also counts as something hidden on the
		// left.
		boolean moreBefore = count > 0 && (firstPosition > 0 || getChildAt(0).getLeft() < startX());
		boolean moreAfter = count > 0
				&& (firstPosition + count < itemCount || getChildAt(count - 1).getRight() > endX());
		showArrow(activity.getLeftArrow(), moreBefore);
		showArrow(activity.getRightArrow(), moreAfter);
	}

	private void showArrow(ImageView arrow, boolean show) {
		// Compares root views, so an arrow in another view tree, such as a dialog, is left alone.
		if (arrow != null && arrow.getRootView() == getRootView()) {
			arrow.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}
}
