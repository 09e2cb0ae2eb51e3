package app.core;

import jp.renvinor.app.phone.RenvinorApplication;

/**
 * HiltApplicationBase implements this. It injects the application instance.
 */
public interface AppInitializer
{
	void inject(final RenvinorApplication app);
}
