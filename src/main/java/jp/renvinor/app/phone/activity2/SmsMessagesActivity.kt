/*
 * Shows SMS messages in a tabbed pager along with a banner ad. The pager adapter gets three tab
 * titles, but the tabs, swiping and the body layout are enabled only when SmsSettings reports SMS
 * filtering as enabled; otherwise the pager is held on the first page. A reflection helper raises
 * the pager's drag threshold. A lifecycle observer closes the screen when any permission from
 * AbstractBillingActivity.getPermissions() is not granted.
 */
package jp.renvinor.app.phone.activity2

import app.core.Logger
import T3.SmsMessagesPagerAdapter
import app.binding.TabbedAdBinding
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import app.blocking.SmsSettings
import jp.renvinor.app.phone.R

class SmsMessagesActivity : SmsMessagesBaseActivity() {
	private lateinit var binding : TabbedAdBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = TabbedAdBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle(R.string.sms_messages_title)

		// 視覚的配置
		val tabTitles = listOf(getString(R.string.tab_sms_none), getString(R.string.tab_sms_general), getString(R.string.tab_sms_spam))
		binding.viewPager.let { viewPager ->
			viewPager.adapter = SmsMessagesPagerAdapter(this@SmsMessagesActivity, tabTitles)
			binding.tabLayout.let { tabLayout ->
				val smsSettings = SmsSettings.getInstance(this@SmsMessagesActivity)
				val isRegistered = smsSettings.isSmsFilteringEnabled
				// With filtering off, swiping is disabled, no mediator links the tabs, the body is
				// hidden, and page 0 is selected without animation, so only the first page can be
				// reached.
				viewPager.isUserInputEnabled = isRegistered
				if (isRegistered) {
					TabLayoutMediator(tabLayout, viewPager) { tab, position ->
						tab.setText(tabTitles[position])
					}.attach()
					binding.bodyLayout.visibility = View.VISIBLE
				} else {
					binding.bodyLayout.visibility = View.GONE
					viewPager.setCurrentItem(0, false)
				}
			}
		}
		setFlingScale(binding.viewPager)

		// The ad load and the view setup run before the permission observer is added, so they
		// happen even when the screen then finishes.
		loadGoogleAd()

		// When the observer fires, every permission in AbstractBillingActivity.getPermissions() must
		// be granted; if any is not, the screen logs and finishes.
		lifecycle
			.addObserver(object : DefaultLifecycleObserver {
				override fun onCreate(owner: LifecycleOwner) {
					val permissions = AbstractBillingActivity.getPermissions()
					val context = this@SmsMessagesActivity
					if (!permissions.all { permission ->
							ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED
						}) {
						Logger.verbose("SmsMessagesActivity", "Permission denied")
						this@SmsMessagesActivity.finish()
					}
				}
			})

	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// finish() is called here, but the return value still comes from the superclass.
			android.R.id.home -> {
				finish()
			}
		}
		return super.onOptionsItemSelected(item)
	}

	// Multiplies the touch slop of the pager's inner RecyclerView via reflection
	private fun setFlingScale(viewPager: ViewPager2, scale: Int = 4) {
		// getDeclaredField throws NoSuchFieldException if ViewPager2 or RecyclerView has no field
		// of that exact name.
		val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
		recyclerViewField.isAccessible = true
		val recyclerView = recyclerViewField[viewPager] as RecyclerView
		val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
		touchSlopField.isAccessible = true
		// The stored slop is multiplied in place. For example, 8 with the default scale of 4
		// becomes 32, so a drag must travel four times as far before the inner RecyclerView starts
		// scrolling.
		val touchSlop = touchSlopField[recyclerView] as Int
		touchSlopField[recyclerView] = touchSlop * scale
	}

}
