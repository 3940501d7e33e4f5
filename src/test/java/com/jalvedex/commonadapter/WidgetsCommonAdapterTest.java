/*
 * One Robolectric test gives CommonAdapter the NameHolder class and a built-in one-line layout,
 * then asks for two rows. It checks that the second request reuses the first row's view and that
 * the holder's fill writes the position and text into it.
 */
package com.jalvedex.commonadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** CommonAdapter builds each row's holder by reflection, lets it fill the row, and reuses it through the row's tag. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsCommonAdapterTest {

	static class NameHolder extends CommonViewHolder<String> {
		NameHolder(Context context, ViewGroup parent, int layoutId) {
			super(context, parent, layoutId);
		}

		/**
		 * Writes "position:data" into text1, for example 0:milk for the first row.
		 */
		@Override
		public void fill(String data, int position) {
			((TextView) getConvertView().findViewById(android.R.id.text1)).setText(position + ":" + data);
		}
	}

	@Test
	public void holderFillsAndIsReused() {
		Context context = RuntimeEnvironment.getApplication();
		CommonAdapter<String, NameHolder> adapter = new CommonAdapter<String, NameHolder>(context,
				Arrays.asList("milk", "bread"), NameHolder.class, android.R.layout.simple_list_item_1) {
			@Override
			public boolean fill(NameHolder holder, String data) {
				// The row texts asserted below come from NameHolder.fill, so this adapter-level
				// override returning false does not stop the holder from filling.
				return false;
			}
		};
		ListView parent = new ListView(context);
		View row = adapter.getView(0, null, parent);
		assertEquals("0:milk", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// Passing the first row as convertView must return that same view, now showing the second
		// item.
		View reused = adapter.getView(1, row, parent);
		assertSame(row, reused);
		assertEquals("1:bread", ((TextView) reused.findViewById(android.R.id.text1)).getText().toString());
	}
}
