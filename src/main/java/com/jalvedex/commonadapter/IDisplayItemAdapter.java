/*
 * Declares an adapter contract: setting a header view, loading items with notification, with or
 * without the header, and three display calls.
 */
package com.jalvedex.commonadapter;

import android.view.View;

import java.util.List;

public interface IDisplayItemAdapter<T> {
    public void setHeaderView(View headerView);
    public void loadItemsAndNotify(List<T> items);
    public void loadItemsAndNotifyExceptHeader(List<T> items);
    public void displayOne();
    public void displayFour();
    public void displayNine();
}
