/*
 * Supplies ThreeTenBP's time-zone rules from a TZDB file in the app's assets: when the library
 * asks this initializer for providers, the file at assetPath is opened, parsed into a
 * TzdbZoneRulesProvider and registered.
 */
package assets.loader;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

final class AssetInputLoader extends ZoneRulesInitializer {

    private final Context context;

    private final String assetPath;

    AssetInputLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    protected void initializeProviders() {
        TzdbZoneRulesProvider source = null;
        InputStream inputStream = null;

        try
        {
            inputStream = context.getAssets().open(assetPath);
            source = new TzdbZoneRulesProvider(inputStream);
        }
        catch (IOException e)
        {
            // A missing or unreadable asset becomes an unchecked exception naming the path, since
            // initializeProviders cannot throw IOException.
            throw new IllegalStateException(assetPath + " missing from assets", e);
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException closeFailure)
                {
                    // ignored
                }
            }
        }
        // Registering after the stream is closed works because the provider has read its data
        // while being constructed.
        ZoneRulesProvider.registerProvider(source);
    }
}
