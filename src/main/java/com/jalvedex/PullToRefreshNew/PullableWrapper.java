/*
 * Base for wrappers that let a pull-to-refresh container ask a wrapped view whether it sits at its
 * top or bottom edge. The static factory picks a subclass by testing the child's runtime type in a
 * fixed order. Each subclass answers canPullDown and canPullUp from the state of the view it
 * holds. The view is set once in the constructor and read back through getView.
 */
package com.jalvedex.PullToRefreshNew;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 为Pullable控件包裹一层外套，让其具有判别上拉、下拉的能力<br>
 * NOTE：支持的view有ListView、ExpandableListView、GridView、WebView、ScrollView和其他android.view.View， 对于不支持的view不可以进行上拉和下拉<br>
 * 如果要支持更多的view，需继承此类，改写canPullDown和canPullUp的判断逻辑
 */
public abstract class PullableWrapper<T extends View> implements Pullable {
    /**
     * Set once in the constructor; subclasses read it through getView for their edge tests.
     */
    private T view;

    /**
     * 依据当前的view的类型创建一个新的对象
     */
    public static PullableWrapper newInstance(@NonNull View child) {
        // The first matching instanceof wins, so a subclass must be tested before any superclass
        // that maps to a different wrapper.
        if (child instanceof RecyclerView) {
            return new RecyclerViewPullableWrapper((RecyclerView) child);
        } else if (child instanceof ListView) {
            return new ListViewPullableWrapper((ListView) child);
        } else if (child instanceof ScrollView) {
            return new ScrollViewViewPullableWrapper((ScrollView) child);
        } else if (child instanceof TextView) {
            return new NormalViewPullableWrapper(child);
        } else if (child instanceof android.webkit.WebView) {
            return new WebViewPullableWrapper((WebView) child);
        } else if (child instanceof ImageView)
            return new NormalViewPullableWrapper(child);
        else if (child instanceof ExpandableListView) {
            return new ListViewPullableWrapper((ExpandableListView) child);
        } else if (child instanceof GridView) {
            return new ListViewPullableWrapper((GridView) child);
        } else if (child instanceof View) {
            // Any non-null view that matches none of the types above gets
            // NormalViewPullableWrapper.
            return new NormalViewPullableWrapper(child);
        } else
            return new UnPullableWrapper(child);
    }

    protected PullableWrapper(T view) {
        this.view = view;
    }

    /**
     * The covariant return type gives subclasses their concrete view type without casts.
     */
    @Override
    public T getView() {
        return view;
    }

    @Override
    public abstract boolean canPullDown();

    @Override
    public abstract boolean canPullUp();
}
