/*
 * Registers an asset-based loader for org.threeten.bp zone rules once per process, before any zone
 * lookup needs the rules.
 */
package assets.loader;

import android.content.Context;

import org.threeten.bp.zone.ZoneRulesInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Points org.threeten.bp at the time-zone rules shipped as an asset by threetenabp. Only the
 * first call sets the loader; the rules are read on first use.
 */
public final class AppInitializer {

    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(Context context) {
        // getAndSet makes the check and the mark one atomic step, so calls from several threads
        // still register the loader only once.
        if (initialized.getAndSet(true)) {
            return;
        }
        ZoneRulesInitializer.setInitializer(new AssetInputLoader(context, "org/threeten/bp/TZDB.dat"));
    }
}
