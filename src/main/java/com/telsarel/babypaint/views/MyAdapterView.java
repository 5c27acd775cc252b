/*
 * Holds the adapter state that the gallery shares with AdapterDataObserver and
 * AdapterLayoutRunnable through package-private fields: counts, first position, selection and a
 * saved place. A selection is held as a pair of position and row id, in three copies: current,
 * next and the one reported last. A report goes out only when the current pair differs from the
 * one reported last. While the data is stale, the report is left to the coming layout.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Adapter;

/**
 * A view whose children are the views of an Adapter. It keeps the item count, the selection and
 * the position to go back to after the data changes; AdapterDataObserver keeps them in step with
 * the adapter, and the subclass lays the children out.
 */
public abstract class MyAdapterView extends ViewGroup {

	/**
	 * Called when an item of the view is tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(MyAdapterView parent, View view, int position, long id);
	}

	/**
	 * Position value meaning no item, with its row id counterpart.
	 */
	static final int INVALID_POSITION = -1;
	/**
	 * The adapters shown here use the position as the row id, so Long.MIN_VALUE cannot match a
	 * real item.
	 */
	static final long INVALID_ROW_ID = Long.MIN_VALUE;

	/**
	 * These Bundle keys are shared by save and restore; the two keys for the first item are
	 * written only when there are children.
	 */
	private static final String SUPER_STATE = "superState";
	private static final String FIRST_POSITION = "firstPosition";
	private static final String FIRST_LEFT = "firstLeft";
	private static final String SELECTED_POSITION = "selectedPosition";
	private static final String SELECTED_ROW_ID = "selectedRowId";

	Adapter adapter = null;
	AdapterDataObserver dataObserver = null;
	OnItemClickListener itemClickListener = null;

	/**
	 * Set when the adapter's data has changed and the children have not been laid out again yet.
	 */
	boolean dataChanged = false;
	int itemCount = 0;
	/**
	 * bindAdapter copies itemCount here before it reads the new adapter's count.
	 */
	int oldItemCount = 0;
	/**
	 * Adapter position of the first child.
	 */
	int firstPosition = 0;

	int selectedPosition = INVALID_POSITION;
	long selectedRowId = INVALID_ROW_ID;
	int nextSelectedPosition = INVALID_POSITION;
	long nextSelectedRowId = INVALID_ROW_ID;
	/**
	 * The pair that checkSelectionChanged compares with; it is updated after each report attempt.
	 */
	private int oldSelectedPosition = INVALID_POSITION;
	private long oldSelectedRowId = INVALID_ROW_ID;

	/**
	 * When set, the next layout puts the item at syncPosition back at the left edge syncLeft.
	 */
	boolean needSync = false;
	int syncPosition = 0;
	int syncLeft = 0;

	private AdapterLayoutRunnable selectionNotifier = null;

	public MyAdapterView(Context context) {
		super(context);
	}

	public MyAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Tells the item click listener, if there is one, that the child at the position was tapped.
	 */
	boolean performItemClick(View view, int position) {
		if (itemClickListener == null) {
			return false;
		}
		itemClickListener.onItemClick(this, view, position, adapter.getItemId(position));
		return true;
	}

	/**
	 * Makes the position the selected one, or clears the selection with INVALID_POSITION.
	 */
	void selectPosition(int position) {
		// Asks the adapter for the row id, so any real position needs an adapter. The current and
		// next pairs get the same value, and the change is then reported at most once.
		long rowId = position == INVALID_POSITION ? INVALID_ROW_ID : adapter.getItemId(position);
		nextSelectedPosition = position;
		nextSelectedRowId = rowId;
		selectedPosition = position;
		selectedRowId = rowId;
		checkSelectionChanged();
	}

	/**
	 * Remembers the first child's position and left edge, so the layout after a data change puts
	 * the row back where it was.
	 */
	void rememberSyncState() {
		// With no children there is no edge to keep, and needSync keeps whatever value it had.
		if (getChildCount() > 0) {
			needSync = true;
			syncPosition = firstPosition;
			syncLeft = getChildAt(0).getLeft();
		}
	}

	/**
	 * An empty view cannot take focus.
	 */
	void checkFocus() {
		setFocusable(adapter != null && adapter.getCount() > 0);
	}

	/**
	 * Reports the selection if it differs from the one reported last.
	 */
	void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	/**
	 * Reports the selection now. While the children still show old data, the coming layout marks
	 * them, and only an accessibility service, if one is on, is told once that layout is done.
	 */
	void selectionChanged() {
		// When the data is stale and accessibility is off, nothing is sent now; addItem marks the
		// selected child when the layout makes it again.
		if (!dataChanged) {
			fireOnSelected();
		} else if (((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
			if (selectionNotifier == null) {
				selectionNotifier = new AdapterLayoutRunnable(this);
			}
			// The same runnable object is reused for every later report.
			selectionNotifier.post(selectionNotifier);
		}
	}

	/**
	 * Marks the selected child, and only it, as selected.
	 */
	void fireOnSelected() {
		for (int i = 0; i < getChildCount(); i++) {
			// Child i shows position firstPosition + i. With firstPosition 3 and selectedPosition
			// 5, only child 2 is marked selected.
			getChildAt(i).setSelected(firstPosition + i == selectedPosition);
		}
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}

	/**
	 * Keeps the place in the row and the selection. Also makes the pair callable from
	 * AdapterDataObserver, which keeps this state while the data is invalid.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable(SUPER_STATE, super.onSaveInstanceState());
		// With no children the place is not written, so a restore leaves needSync as it was.
		if (getChildCount() > 0) {
			state.putInt(FIRST_POSITION, firstPosition);
			state.putInt(FIRST_LEFT, getChildAt(0).getLeft());
		}
		state.putInt(SELECTED_POSITION, selectedPosition);
		state.putLong(SELECTED_ROW_ID, selectedRowId);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState; any other Parcelable fails this cast.
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));
		if (bundle.containsKey(FIRST_LEFT)) {
			needSync = true;
			syncPosition = bundle.getInt(FIRST_POSITION);
			syncLeft = bundle.getInt(FIRST_LEFT);
		}
		// The current and next pairs are both set, but the reported pair is not. The next
		// checkSelectionChanged therefore reports this selection if it differs from the last one
		// reported.
		selectedPosition = nextSelectedPosition = bundle.getInt(SELECTED_POSITION);
		selectedRowId = nextSelectedRowId = bundle.getLong(SELECTED_ROW_ID);
		requestLayout();
	}
}
