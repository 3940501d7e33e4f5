// Stand-in for kankan.wheel.widget.OnWheelChangedListener from the Android Wheel library
// (kankan.wheel), which no registry serves.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/**
	 * Called after the wheel's current item has changed, so getCurrentItem() already gives
	 * newValue.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
