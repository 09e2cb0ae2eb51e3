/*
 * Runs a one-time preference migration keyed on the app's version code. checkConfigRevision
 * compares the revision stored under _config_revision with the installed version code. When the
 * stored revision is below 19 it calls migratePreferences. It then records the running version, so
 * the check does nothing until the version code changes. Both methods use the default shared
 * preferences of the given context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

public class ConfigMigrator
{
	private Context context;

	public ConfigMigrator(Context context)
	{
		super();
		this.context = context;
	}

	private int getVersionCode()
	{
		try
		{
			PackageInfo packageInfo;
			// If the package lookup fails the method falls back to 1, and that value is then
			// stored as the revision.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			return packageInfo.versionCode;
		}
		catch(NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	// Maps the old pair of settings onto the incoming-number search setting.
	private void migratePreferences()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		boolean disableApplication = pref.getBoolean("disable_application", false);
		boolean searchOutgoing = pref.getBoolean("search_for_outgoing_number", true);

		// Worked mapping of disable/search: true/true becomes false/false, true/false and
		// false/true stay as they are, and false/false becomes false/true.
		if( disableApplication == true && searchOutgoing == true )
		{
			disableApplication = false;
			searchOutgoing = false;
		}
		else if( disableApplication == true && searchOutgoing == false )
		{
			disableApplication = true;
			searchOutgoing = false;
		}
		else if( disableApplication == false && searchOutgoing == true )
		{
			disableApplication = false;
			searchOutgoing = true;
		}
		else if( disableApplication == false && searchOutgoing == false )
		{
			disableApplication = false;
			searchOutgoing = true;
		}

		SharedPreferences.Editor editor = pref.edit();

		// A later put on the same key in this editor replaces this one, so disableApplication is
		// what gets stored.
		editor.putBoolean("disable_application", false);
		editor.putBoolean("search_for_incoming_number", searchOutgoing);
		editor.putBoolean("disable_application", disableApplication);

		editor.commit();
	}

	public void checkConfigRevision()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// An absent revision reads as 18, so an install with no stored revision counts as older
		// than 19 and is migrated.
		int versionInPreferences = prefs.getInt("_config_revision", 18);
		int runningVersion = getVersionCode();

		if (versionInPreferences == runningVersion)
		{
			return;
		}

		if( versionInPreferences < 19 )
		{
			migratePreferences();
		}

		SharedPreferences.Editor editor = prefs.edit();
		// Also written when the stored revision is higher than the running one, so it follows a
		// version code that goes down too.
		editor.putInt("_config_revision", runningVersion);
		editor.commit();
	}
}
