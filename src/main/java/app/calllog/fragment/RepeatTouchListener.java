package app.calllog.fragment;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Held for 500 ms, the click fires, then repeats every 100 ms until ACTION_UP or ACTION_CANCEL. A non-null handler
 * marks a press in progress, so a repeated ACTION_DOWN is consumed. Returning false keeps the
 * normal single click on a tap.
 */
class RepeatTouchListener implements View.OnTouchListener {

    private Handler handler;
    RepeatRunnable repeater;
    final View.OnClickListener clickListener;
    final KeypadController keypad;

    RepeatTouchListener(KeypadController keypadController, View.OnClickListener clickListener) {
        keypad = keypadController;
        this.clickListener = clickListener;
        repeater = new RepeatRunnable();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        repeater.setView(v);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (handler != null) {
                    return true;
                }
                handler = new Handler();
                handler.postDelayed(repeater, 500);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler == null) {
                    return true;
                }
                handler.removeCallbacks(repeater);
                handler = null;
                break;
        }
        return false;
    }

    class RepeatRunnable implements Runnable {
        public View view;

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            clickListener.onClick(view);
            handler.postDelayed(this, 100);
        }
    }

}
