package jp.renvinor.app.phone.view;

import android.animation.Animator;

/**
 * Runs after the fling-out animation: clears the animator and removes the popup via hide(). A
 * cancelled animation does neither.
 */
class HideAnimatorListener implements Animator.AnimatorListener {
    final DragTouchListener dragTouchListener;

    HideAnimatorListener(DragTouchListener dragTouchListener) {
        this.dragTouchListener = dragTouchListener;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dragTouchListener.slideAnimator = null;
        dragTouchListener.layout.hide();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
