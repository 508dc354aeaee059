/*
 * Drives a FloatingActionButton in a CoordinatorLayout from nested scrolling. It accepts only
 * vertical scrolls, shows the button when content scrolls with a positive dy, and hides it when no
 * vertical distance was consumed.
 */
package com.raldatra.videostatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollFabBehaviour extends FloatingActionButton.Behavior {

    /**
     * The (Context, AttributeSet) constructor lets this behavior be declared on a view in layout
     * XML.
     */
    public ScrollFabBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A single | evaluates both tests. A negative dyConsumed matches neither branch and leaves
        // the visibility as it is.
        if (dyConsumed > 0 | dyUnconsumed > 0) {
            child.setVisibility(View.VISIBLE);
        }else if (dyConsumed == 0) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes, int type) {
        // The test is strict equality, so a scroll that reports both axes at once is refused.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
