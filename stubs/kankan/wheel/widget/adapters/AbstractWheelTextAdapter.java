// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter from the Android Wheel
// library (kankan.wheel), which no registry serves. Each item is a TextView, styled in
// configureTextView, which subclasses may extend.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items are TextViews, reused from convertView when possible; unlike the library, which can
 * inflate item layouts from resource ids, this stub has no such constructor.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * In sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setText(getItemText(index));
		configureTextView(textView);
		return textView;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setPadding(0, textSize / 2, 0, textSize / 2);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
}
