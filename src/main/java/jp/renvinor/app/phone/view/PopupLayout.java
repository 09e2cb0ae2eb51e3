/*
 * Hosts the call popup as an overlay window. show() adds the root view to the WindowManager, makes
 * the answer and reject buttons hide it, and attaches a DragTouchListener for moving or flinging
 * it. A global layout listener places the window from the "display_position" percentage each time
 * the root height changes, recording the pixel top in topOffset; the drag listener then adjusts
 * that value and saves it back. If adding the window fails with a permission or token error, a
 * notification that opens a permission screen is posted instead. Entry data and handlers go to the
 * child EntryItemPopupLayout.
 */
package jp.renvinor.app.phone.view;

import app.core.Logger;
import app.model.CallDirection;
import app.model.PresentationType;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.GiveMePermissionActivity;
import jp.renvinor.app.phone.model.IEntryPopup;

public class PopupLayout extends LinearLayout {

    public enum PopupMode {
        CALLING, DEFAULT;

        /**
         * Both modes use TYPE_APPLICATION_OVERLAY when isBackupSupported is true. Otherwise
         * CALLING falls back to TYPE_SYSTEM_ERROR and DEFAULT to TYPE_SYSTEM_ALERT.
         */
        public int getWindowType(Context context) {

            switch (this) {

            case CALLING :
                if(RenvinorApplication.isBackupSupported(context)) {
                    return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

            default :
                if(RenvinorApplication.isBackupSupported(context)) {
                    return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
    }

    /**
     * DragTouchListener picks one from the first move that passes its threshold.
     */
    enum SlideDirection { VERTICAL, HORIZONTAL }


    /**
     *
     * 動作設定
     *
     */

    private PopupMode displayMode = PopupMode.CALLING;


    /**
     *
     * event handler;
     *
     */

    public interface PopupEventHandler {

        void onEndCall();

        public void onCallNumber();
        public void onAnswerCall();
        public void onOpenWebPage();
        public void onClose();
        public void onDenyNumber();

        public void onAddContact();
    }


    /**
     *
     * Factories
     *
     */

    // Lets the drag touch listener build the window parameters.
    static WindowManager.LayoutParams getLayoutParams(PopupLayout layout) {
        return layout.createLayoutParams();
    }

    /**
     * Builds a full-width, content-high window pinned to the top, made anew on each call so
     * callers set x and y. The flags keep it from taking focus, pass touches outside it to windows
     * below, and let it appear over the lock screen.
     */
    private WindowManager.LayoutParams createLayoutParams() {

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                displayMode.getWindowType(getContext()),
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;
        return layoutParams;
    }


    /**
     *
     * Global Layout
     *
     */

    final PopupLayoutLayoutListener layoutListener = new PopupLayoutLayoutListener();
    /**
     * Set once the layout listener is added, so repeat show() calls register it only once.
     */
    private boolean listening = false;
    private final class PopupLayoutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Root height at the last placement; -1 forces the next call to place the window.
         */
        private int lastHeight = -1;

        private void updatePosition() {

            Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), "PopupLayoutGlobalLayoutListener.doProcess()");
            final View rootView = getRootView();
            // Skipped while the window is not shown, so updateViewLayout is only called on an
            // added window.
            if (!rootView.isShown()) {
                Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), " --> root view is not shown");
                return;
            }

            Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), " --> root view is shown");

            // Global layout fires on many passes; only a change in height calls for a new
            // position.
            if (lastHeight == rootView.getHeight()) {
                Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), " --> nothing to do.");
                return;
            }

            lastHeight = rootView.getHeight();

            final WindowManager.LayoutParams params = getLayoutParams(PopupLayout.this);
            final WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            int totalDistance = windowManager.getDefaultDisplay().getHeight() - rootView.getHeight();

            // The default is 25 percent. For example, a 2000-pixel display and a 400-pixel root
            // give totalDistance 1600 and y = 1600 * 25 / 100 = 400. Multiplying before dividing
            // keeps integer precision.
            params.y = totalDistance * prefs.getInt("display_position", 25) / 100;

            Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), "Screen Height: " + totalDistance);
            Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), "  View Height: " + rootView.getHeight());
            Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), "          Top: " + params.y);

            // Shared with DragTouchListener, which adds its vertical drag offset to this value.
            topOffset = params.y;
            windowManager.updateViewLayout(rootView, params);
        }
        /**
         * Clears the cached height so placement runs even when the height matches the last one.
         */
        public void resetAndUpdate() {
            lastHeight = -1;
            updatePosition();
        }

        @Override
        public void onGlobalLayout() {
            Logger.verbose(PopupLayoutLayoutListener.class.getSimpleName(), "PopupLayoutGlobalLayoutListener.onGlobalLayout()");
            updatePosition();
        }
    }

    private void registerLayoutListener() {
        if (listening) {
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listening = true;
    }


    /**
     *
     * Methods
     *
     */

    private void removeFromWindow() {
        // Only a shown view is removed, so hiding an already hidden popup does nothing.
        if (!isShown()) {
            return;
        }
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(getRootView());
    }

    public void showConnectedLayout() {
        ((EntryItemPopupLayout) findViewById(R.id.entry_item)).showConnectedLayout();
    }

    public void hideEntryLayouts() {
        ((EntryItemPopupLayout) findViewById(R.id.entry_item)).hideLayouts();
    }

    /**
     * Called by the answer and reject buttons and by HideAnimatorListener after a fly-off.
     */
    public void hide() {
        Logger.info(getClass().getSimpleName(), "hide()");
        removeFromWindow();
    }

    public void setEntry(IEntryPopup entry, PresentationType presentationType, CallDirection direction) {
        ((EntryItemPopupLayout) findViewById(R.id.entry_item)).setEntry(entry, presentationType, direction);
    }

    /**
     * Popupを表示する(見えなければ)
     */
    public void show() {

        // Buttons whose click hides the popup; any of them missing from the layout is skipped.
        int[] btnViewIds = new int[]{
                R.id.answer_btn,
                R.id.reject_btn
        };

        Logger.info(getClass().getSimpleName(), "show()");
        if (isShown()) {
            return;
        }

        // Registered before addView, so layout passes after adding can position the window.
        registerLayoutListener();

        final WindowManager.LayoutParams params = createLayoutParams();
        final WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        final View rootView = getRootView();
        // May be null when no draggable view exists; DragTouchListener then skips horizontal
        // slides.
        final View slideTarget = rootView.findViewById(R.id.draggable);

        for (int id : btnViewIds) {
            View v = findViewById(id);
            if(v != null) {
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });
            }
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Counts down from 5 on each show where the view exists, and the view stays visible while
        // the stored value is above 0. For example, the first five shows read 5 to 1. A touch on
        // the popup sets it to 0.
        int rest = prefs.getInt("show_popup_usage_limit", 5);
        View view = findViewById(R.id.button_has_been_show_repeatedly);
        if(view != null) {
            view.setVisibility(rest > 0 ? VISIBLE : GONE);
            prefs.edit().putInt("show_popup_usage_limit", rest - 1).apply();
        }

        try {
            windowManager.addView(rootView, params);

        } catch (final SecurityException | WindowManager.BadTokenException e) {
            Logger.info("PopupLayout", e.getMessage());

            // Instead of the popup, posts a notification whose tap opens GiveMePermissionActivity
            // with the overlay-permission action, through a one-shot immutable PendingIntent.
            final Intent intent = new Intent(getContext(), GiveMePermissionActivity.class);
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    getContext(), 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            final NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // With the fixed id 1101, a repeated failure replaces the earlier notification rather
            // than adding another.
            notificationManager.notify(1101, new Notification.Builder(getContext(),
                    RenvinorApplication.createNotificationChannel(getContext()))
                    .setSmallIcon(R.drawable.phone_green_icg)
                    .setContentTitle("アプリの権限エラー")
                    .setContentText("通知の表示するために権限を設定してください")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build());
            // Leaves without a drag listener, since no window was added.
            return;
        }

        // registerLayoutListener above has set this, so placement is forced now, even when the
        // height equals the last one.
        if (listening) {

            // レイアウトを更新する
            layoutListener.resetAndUpdate();
        }

        Logger.verbose(this, "Initialize Drag");
        // A new listener on each show, so direction and samples start fresh; the draggable view is
        // its horizontal slide target.
        rootView.setOnTouchListener(new DragTouchListener(this, rootView, slideTarget));
    }


    /**
     * Does nothing when the entry_item child is absent.
     */
    public void setEventHandler(PopupEventHandler handler) {

        final EntryItemPopupLayout entryItem = (EntryItemPopupLayout) findViewById(R.id.entry_item);
        if (entryItem == null) {
            return;
        }
        entryItem.setEventHandler(handler);


    }


    public PopupLayout(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    /**
     * Window top in pixels, set by the layout listener and changed by DragTouchListener when a
     * vertical drag is released.
     */
    int topOffset;
}
