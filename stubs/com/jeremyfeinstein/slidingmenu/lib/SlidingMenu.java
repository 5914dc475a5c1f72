// Stand-in for jfeinstein's SlidingMenu (not served): a menu sliding in beside the content, built on
// androidx DrawerLayout. attachToActivity moves the activity's content into the drawer, setMenu
// inflates the menu pane, showMenu/showContent open and close it, and the OnClosedListener fires
// once the menu has closed.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

public class SlidingMenu extends DrawerLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private int gravity = Gravity.START;
    private View menu;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        gravity = mode == RIGHT ? Gravity.END : Gravity.START;
    }

    /** DrawerLayout opens by a swipe from the screen's edge; that is the touch mode it has. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** Puts the activity's content views into this layout and this layout in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout content = new FrameLayout(activity);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            contentParent.removeViewAt(0);
            content.addView(child, params);
        }
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setClickable(true);
        addView(menu, new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, gravity));
    }

    /** The shadow drawable's own width is used. */
    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
        setDrawerShadow(resId, gravity);
    }

    /** How much of the content stays in view beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (menu != null) {
            menu.getLayoutParams().width = menuWidth();
            menu.requestLayout();
        }
    }

    private int menuWidth() {
        return behindOffset > 0 ? getResources().getDisplayMetrics().widthPixels - behindOffset
                : LayoutParams.MATCH_PARENT;
    }

    public void setSlidingEnabled(boolean enabled) {
        setDrawerLockMode(enabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }

    public void setOnClosedListener(final OnClosedListener listener) {
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                listener.onClosed();
            }
        });
    }

    public void showMenu() {
        openDrawer(gravity);
    }

    public void showContent() {
        closeDrawer(gravity);
    }

    public boolean isMenuShowing() {
        return isDrawerOpen(gravity);
    }
}
