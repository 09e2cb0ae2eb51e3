/*
 * Shows this installation's ID and adds two tap actions to the page. Creating
 * InstallationIdProvider registers a callback that starts PostInstallIDIntentService with a POST
 * action and the generated ID as an extra. The title shows the value returned by
 * getInstallationId. Tapping the content frame shows a toast with a fixed build time. Tapping the
 * content layout counts toward opening SettingsAdvancedActivity.
 */
package jp.renvinor.app.phone.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import app.binding.CoordinatorBinding;
import app.permissions.DeviceCompat;
import jp.renvinor.app.phone.service.PostInstallIDIntentService;
import app.model.InstallationIdProvider;

public class CheckInstallationIdActivity extends AbstractBillingActivity {
	private int tapCount = 0;

	private void showBuildDate(View view) {
		Instant buildInstant = Instant.ofEpochSecond(1676387100L);
		DateTimeFormatter df = DateTimeFormatter.ofPattern("uu.M.d.Hmm").withZone(ZoneId.of("Asia/Tokyo"));
		String formattedBuildTime = "PU: " + df.format(buildInstant);
		Toast.makeText(this, formattedBuildTime, Toast.LENGTH_SHORT).show();
	}

	private void onSecretTap(View v) {
		// The tap count lives as long as the activity. The fifth tap (count 5 > 4) opens advanced
		// settings only if checkManufacturer returns true, and only then is the count reset. If
		// the check fails, the count keeps growing, so every later tap tries again.
		++tapCount;
		if (tapCount > 4 && DeviceCompat.INSTANCE.checkManufacturer()) {
			tapCount = 0;
			Intent intent = new Intent(this, SettingsAdvancedActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoordinatorBinding coordinatorBinding = CoordinatorBinding.inflate(getLayoutInflater());
		setContentView(coordinatorBinding.getRoot());
		// The callback only forwards a generated ID to the posting service, under the action and
		// extra key set below.
		InstallationIdProvider idProvider = new InstallationIdProvider(this, new InstallationIdProvider.InstallationListener() {
			@Override
			public void onIdGenerated(String id) {
				Intent intent = new Intent(CheckInstallationIdActivity.this, PostInstallIDIntentService.class);
				intent.setAction("jp.renvinor.app.phone.service.action.POST");
				intent.putExtra("jp.renvinor.app.phone.service.extra.INSTALL_ID", id);
				startService(intent);
			}
		});
		String txt = idProvider.getInstallationId();
		TextView txtView = coordinatorBinding.titleText;
		txtView.setText(txt);

		setSupportActionBar(coordinatorBinding.toolbar);
		ActionBar actionBar = getSupportActionBar();
		// The action bar is set up only when one exists; the title text and Up buttons are skipped
		// otherwise.
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("電話帳ナビ: インストールID");
		}
		coordinatorBinding.contentFrame.setOnClickListener(this::showBuildDate);
		coordinatorBinding.contentLayout.setOnClickListener(this::onSecretTap);
	}
}
