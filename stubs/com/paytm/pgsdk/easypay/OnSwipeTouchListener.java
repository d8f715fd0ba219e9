/*
 * Stand-in for the Paytm SDK's easypay OnSwipeTouchListener (not on any registry). A working
 * View.OnTouchListener: a GestureDetector turns a fling of at least 100 px and 100 px/s into one call
 * of onSwipeTop/onSwipeBottom/onSwipeLeft/onSwipeRight (the larger axis wins), which do nothing
 * until overridden. Nothing else of the SDK is here.
 */
package com.paytm.pgsdk.easypay;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;
    private final GestureDetector detector;

    public OnSwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY) return false;
                    if (dx > 0) onSwipeRight(); else onSwipeLeft();
                } else {
                    if (Math.abs(dy) < MIN_DISTANCE || Math.abs(velocityY) < MIN_VELOCITY) return false;
                    if (dy > 0) onSwipeBottom(); else onSwipeTop();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
