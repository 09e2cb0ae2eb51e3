package app.core;

import jp.renvinor.app.phone.RenvinorApplication;

/**
 * HiltViewModelBase implements this. It receives the application instance.
 */
public interface AppInitializer
{
	void initialize(final RenvinorApplication app);
}
