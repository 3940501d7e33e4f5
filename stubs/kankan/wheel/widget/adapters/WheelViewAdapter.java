// Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter from the Android Wheel library
// (kankan.wheel), which no registry serves.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
