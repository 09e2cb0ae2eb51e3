/*
 * Turns touches on the popup's root view into drags. The first move of at least 10 pixels decides
 * whether the gesture is horizontal or vertical, and that choice holds until the finger lifts. A
 * horizontal drag shifts the body view sideways. On release it either snaps back or flies off and
 * hides the popup, depending on the speed between stored samples. A vertical drag moves the whole
 * window and saves the new top as a percentage in the default shared preferences, which
 * PopupLayout reads back when placing the window; both sides share topOffset.
 */
package jp.renvinor.app.phone.view;

import app.core.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {
    final PopupLayout layout;
    final View rootView;
    final View bodyView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every move and release is measured as an
     * offset from them.
     */
    int[] downPosition = new int[2];
    WindowManager windowManager;
    /**
     * Height in pixels of the system status bar, or 0 when the platform resource cannot be found;
     * computed once here.
     */
    final int statusBarHeight;

    /**
     * Null until a drag passes the 10-pixel threshold, and reset to null on ACTION_UP.
     */
    PopupLayout.SlideDirection direction;

    /**
     * Animator of the current snap-back or fly-off; kept so a new release can cancel one that is
     * still running.
     */
    ViewPropertyAnimator slideAnimator;

    /**
     * The two newest distinct samples of event time and raw X; the release speed is measured
     * against prev.
     */
    long prevEventTime, lastEventTime;
    float prevRawX, lastRawX;

    DragTouchListener(PopupLayout popupLayout, View rootView, View bodyView) {
        this.layout = popupLayout;
        this.rootView = rootView;
        this.bodyView = bodyView;
        windowManager = (WindowManager)popupLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        direction = null;

        // getIdentifier returns 0 when no resource has that name, which selects the 0 fallback
        // below.
        int resourceId = popupLayout.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resourceId > 0 ?
                popupLayout.getResources().getDimensionPixelSize(resourceId) : 0;
    }


    void handleMove(final MotionEvent event) {

        final int x = ((int)(event.getRawX())) - downPosition[0];
        final int y = ((int)(event.getRawY())) - downPosition[1];

        if (direction == null) {
            final int absX = Math.abs(x);
            final int absY = Math.abs(y);
            // The squared distance avoids a square root: x = 6 and y = 8 give 36 + 64 = 100, just
            // enough to pass, so the threshold is a 10-pixel radius.
            if (absX * absX + absY * absY < 100) {
                // moving info is not enough.
                return;
            }
            // Ties go to VERTICAL, e.g. x = 8 and y = 8.
            direction = (absX > absY) ? PopupLayout.SlideDirection.HORIZONTAL : PopupLayout.SlideDirection.VERTICAL;
        }

        switch (direction)
        {
        case HORIZONTAL: {
            final View slideTarget = bodyView;
            if (slideTarget != null) {
                slideTarget.setTranslationX(x);
            }
            break;
        }

        case VERTICAL: {
            final WindowManager.LayoutParams params = PopupLayout.getLayoutParams(layout);
            params.x = 0;
            // topOffset holds the window top from before the drag, so adding the running offset
            // makes the window follow the finger; the sum is only folded into topOffset on
            // release.
            params.y = layout.topOffset + y;
            windowManager.updateViewLayout(rootView, params);
            break;
        }
        }
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        // One editor serves the whole event and is committed once at the end, whatever the action.
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(layout.getContext()).edit();
        Logger.verbose("MOVE", String.format("move: %f @%d", event.getRawX(), event.getEventTime()));

        // Any touch sets the remaining count to 0, so the next show() hides the
        // button_has_been_show_repeatedly view.
        edit.putInt("show_popup_usage_limit", 0);

        switch (event.getAction()) {

        // touch down code
        case MotionEvent.ACTION_DOWN:
            Logger.verbose("MOVE", "ACTION_DOWN");
            Logger.verbose("MOVE", rootView.getClass().getCanonicalName());
            downPosition[0] = (int) event.getRawX();
            downPosition[1] = (int) event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:

            Logger.verbose("MOVE", "ACTION_MOVE (VERTICAL)");
            handleMove(event);
            break;

            // When it is stopped
        case MotionEvent.ACTION_UP:
            int y = ((int) event.getRawY()) - downPosition[1];
            if (direction != null) {

                switch (direction) {
                case HORIZONTAL:

                    final View slideTarget = bodyView;
                    if (slideTarget == null) {
                        break;
                    }

                    final int downX = downPosition[0];

                    // Pixels per millisecond from the stored prev sample to this release, e.g. 30
                    // px over 10 ms gives 3.0.
                    final float speed =
                            Math.abs(event.getRawX() - prevRawX)
                            / (float)(event.getEventTime() - prevEventTime);

                    if (slideAnimator != null) {
                        slideAnimator.cancel();
                    }
                    slideAnimator = slideTarget.animate();


                    Logger.verbose("MOVE",
                            String.format("event: %f(@%d), prev: %f(@%d)",
                                    (float)event.getRawX(), event.getEventTime(),
                                    prevRawX, prevEventTime));

                    Logger.verbose("MOVE", "slide rate: " + speed);

                    // Below 0.1 px/ms (e.g. 5 px over 100 ms = 0.05), the body slides back to 0
                    // over 200 ms. Otherwise it moves a full root-view width toward the last
                    // movement, and the popup is hidden when that ends.
                    if (speed < 0.1) {
                        slideAnimator.translationX(0).setDuration(200).setListener(new ResetAnimatorListener(DragTouchListener.this)).start();
                    }
                    else {
                        int length = rootView.getWidth();
                        final boolean slideRight = event.getRawX() - prevRawX > 0f;
                        slideAnimator.translationX(slideRight ? length : -length).setDuration(200).setListener(new HideAnimatorListener(DragTouchListener.this)).start();

                    }
                    break;

                case VERTICAL:

                    // Folds the drag into the stored top, so the next drag starts from here.
                    layout.topOffset += y;

                    int totalDistance = windowManager.getDefaultDisplay().getHeight() - v.getHeight();

                    // Integer percent, e.g. topOffset 300 over totalDistance 1200 gives 25;
                    // PopupLayout turns this back into a pixel top.
                    final int percent = 100 * layout.topOffset / totalDistance;

                    // y = top_offset_y * 100 / (screen_height - height)
                    edit.putInt("display_position", percent);
                    break;
                }

            }

            // Ends the gesture so the next one picks its direction anew; this also runs when a
            // move never passed the threshold.
            direction = null;
            break;
        }
        // Keep the previous sample for the slide speed.
        if(event.getEventTime() != lastEventTime && event.getRawX() != lastRawX) {
            Logger.verbose("MOVE", "update previous data");
            prevRawX = lastRawX;
            prevEventTime = lastEventTime;
            lastRawX = event.getRawX();
            lastEventTime = event.getEventTime();
        }
        edit.commit();
        // Returning false leaves the event unconsumed by this listener, so the view's own touch
        // handling still runs.
        return false;
    }
}
