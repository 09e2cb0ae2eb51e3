/*
 * Runs after a slow release's snap-back animation and clears the drag listener's slideAnimator; a
 * cancelled animation leaves that field set.
 */
package jp.renvinor.app.phone.view;

import android.animation.Animator;

class ResetAnimatorListener implements Animator.AnimatorListener {
    final DragTouchListener dragTouchListener;

    ResetAnimatorListener(DragTouchListener dragTouchListener) {
        this.dragTouchListener = dragTouchListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dragTouchListener.slideAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
