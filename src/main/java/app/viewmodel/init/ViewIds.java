/*
 * Exposes the R.id.info view id as a constant assigned once in the static initializer.
 */
package app.viewmodel.init;

import jp.renvinor.app.phone.R;

public abstract class ViewIds {
    public static final int viewId;

    static {
        viewId = R.id.info;
    }
}
