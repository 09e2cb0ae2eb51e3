/*
 * Holds one view id from the generated R class as a constant.
 */
package app.res;

import jp.renvinor.app.phone.R;

/**
 * Abstract, so it cannot be instantiated directly.
 */
public abstract class ResourceIds {

    public static final int resourceId = R.id.info;
}
