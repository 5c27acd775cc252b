/*
 * Keeps a MyAdapterView in step with its adapter's data. onChanged refreshes the item counts, then
 * either restores saved state or records the current selection for syncing. onInvalidated saves
 * the view's state when ids are stable, zeroes the count and clears every selection field. Both
 * end with checkFocus and requestLayout, so the view re-lays out against the new data.
 */
package com.telsarel.babypaint.views;

import android.database.DataSetObserver;
import android.os.Parcelable;

class AdapterDataObserver extends DataSetObserver {
    /**
     * Set by onInvalidated only for stable-id adapters. The first onChanged that sees the count
     * rise from 0 uses it once and then clears it.
     */
    private Parcelable savedState = null;
    final MyAdapterView adapterView;

    AdapterDataObserver(MyAdapterView view) {
        super();
        this.adapterView = view;
    }

    @Override
    public void onChanged() {
        adapterView.dataChanged = true;
        // oldItemCount must be copied before itemCount is overwritten, because the restore test
        // below reads both.
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = adapterView.getAdapter().getCount();

        // Example: invalidation leaves itemCount at 0, and the next onChanged finds 5 items, so
        // old 0 and new 5 restore the saved state once. Any other change falls through to
        // rememberSyncState.
        if (adapterView.getAdapter().hasStableIds() && savedState != null &&
                adapterView.oldItemCount == 0 && adapterView.itemCount > 0) {
            adapterView.onRestoreInstanceState(savedState);
            savedState = null;
        } else {
            adapterView.rememberSyncState();
        }

        adapterView.checkFocus();
        adapterView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        adapterView.dataChanged = true;

        if (adapterView.getAdapter().hasStableIds()) {
            // Remember the current state so it can be restored once data returns
            savedState = adapterView.onSaveInstanceState();
        }

        // Data is invalid so we should reset our state
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = 0;
        adapterView.selectedPosition = MyAdapterView.INVALID_POSITION;
        adapterView.selectedRowId = MyAdapterView.INVALID_ROW_ID;
        adapterView.nextSelectedPosition = MyAdapterView.INVALID_POSITION;
        adapterView.nextSelectedRowId = MyAdapterView.INVALID_ROW_ID;
        adapterView.needSync = false;

        adapterView.checkSelectionChanged();
        adapterView.checkFocus();
        adapterView.requestLayout();
    }
}
