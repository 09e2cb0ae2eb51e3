/*
 * Turns RadioGroup's single-listener callback into a call on one shared handler, tagged with the
 * source id fixed at construction. This lets one handler serve many radio groups and tell them
 * apart by that number.
 */
package callback;

import android.widget.RadioGroup;

/**
 * Radio-group listener of a data-binding layout: forwards each change to the binding with the id
 * of its source.
 */
public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final CheckedHandler handler;
    final int sourceId;

    public CheckedChangeListener(CheckedHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        handler.onCheckedChanged(sourceId, group, checkedId);
    }

    public interface CheckedHandler {
        void onCheckedChanged(int sourceId, RadioGroup group, int checkedId);
    }
}
