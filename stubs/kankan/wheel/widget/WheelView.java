// Stand-in for kankan.wheel.widget.WheelView from the Android Wheel library (kankan.wheel), which
// no registry serves. Not a spinning wheel: a plain vertical list of the adapter's items in which
// a tap chooses the current item, shown with a light background.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends ListView {

	private WheelViewAdapter viewAdapter;
	private BaseAdapter listAdapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	/**
	 * Keeps the current item.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		listAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return viewAdapter.getItemsCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = viewAdapter.getItem(position, convertView, parent);
				view.setBackgroundColor(position == currentItem ? 0x200000F0 : 0);
				return view;
			}
		};
		setAdapter(listAdapter);
		showCurrentItem();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is ignored. Listeners are told only of a change, after
	 * currentItem holds the new index.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showCurrentItem();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showCurrentItem() {
		// Scrolls only when the item is out of sight, e.g. before the first layout; either way
		// the rows are bound again, with the new highlight.
		if (currentItem < getFirstVisiblePosition() || currentItem > getLastVisiblePosition()) {
			setSelection(currentItem);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}
}
