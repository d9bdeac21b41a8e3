/*
 * Gives a FrameLayout side-drawer calls. Any child whose layout params carry a gravity counts as a
 * drawer. Drawers are hidden once inflation ends. openDrawer shows the child with that exact
 * gravity and raises it over the content, closeDrawer hides it, and isDrawerOpen reports its
 * visibility.
 */
package com.evrafen.noteme.v2.lib.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout, which comes only as AARs that Maven puts on
 * no class path, with the calls the app makes. Side menu: the child laid out with a gravity such
 * as start is the drawer. It is shown over the content while open and hidden while closed.
 */
public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// Content children keep the unspecified gravity, so they stay visible.
			if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
				getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	private View drawer(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			// The gravity must match exactly, so a child laid out with start is not found by a
			// call with left. With several matches, the first child wins.
			if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) {
				return getChildAt(i);
			}
		}
		return null;
	}

	public void openDrawer(int gravity) {
		View v = drawer(gravity);
		// An unknown gravity makes open and close do nothing, and makes isDrawerOpen return false.
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.bringToFront();
		}
	}

	public void closeDrawer(int gravity) {
		View v = drawer(gravity);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public boolean isDrawerOpen(int gravity) {
		View v = drawer(gravity);
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
