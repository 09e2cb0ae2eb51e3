package jp.renvinor.app.phone.activity2

import N3.Logger
import T3.SmsMessagesPagerAdapter
import V3.TabbedAdBinding
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.d_2
import androidx.lifecycle.p_2
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.c_2
import app.blocking.SmsSettings

class SmsMessagesActivity : SmsMessagesBaseActivity() {
	private lateinit var binding : TabbedAdBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = TabbedAdBinding.inflate(layoutInflater)
		setContentView(binding.root)
		v1(binding.toolbar)
		n1()?.r(true)
		n1()?.v(2131755362)

		// 視覚的配置
		val tabTitles = listOf(getString(2131755572), getString(2131755573), getString(2131755574))
		binding.viewPager.let { viewPager ->
			viewPager.adapter = SmsMessagesPagerAdapter(this@SmsMessagesActivity, tabTitles)
			binding.tabLayout.let { tabLayout ->
				val smsSettings = SmsSettings.getInstance(this@SmsMessagesActivity)
				val isRegistered = smsSettings.isRegistered()
				// Swiping between tabs is allowed only when registered, the same condition that
				// links the tabs to the pager below.
				viewPager.isUserInputEnabled = isRegistered
				if (isRegistered) {
					c_2(tabLayout, viewPager) { tab, position ->
						tab.p(tabTitles[position])
					}.a()
					binding.bodyLayout.visibility = View.VISIBLE
				} else {
					binding.bodyLayout.visibility = View.GONE
					viewPager.j(0, false)
				}
			}
		}
		setFlingScale(binding.viewPager)

		onContentViewReady()

		// When the observer fires, every permission in AbstractBillingActivity.permissions() must
		// check as 0; if any does not, the screen logs and finishes.
		D0()
			.a(object : d_2 {
				override fun a(owner: p_2) {
					val permissions = AbstractBillingActivity.permissions()
					val context = this@SmsMessagesActivity
					if (!permissions.all { permission ->
							B.a_2.a(context.getApplicationContext(), permission) == 0
						}) {
						Logger.verbose("SmsMessagesActivity", "Permission denied")
						this@SmsMessagesActivity.finish()
					}
				}
			})

	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			16908332 -> {
				finish()
			}
		}
		return super.onOptionsItemSelected(item)
	}

	// Multiplies the touch slop of the pager's inner RecyclerView via reflection
	private fun setFlingScale(viewPager: ViewPager2, scale: Int = 4) {
		val nativeRecyclerView = ViewPager2::class.java.getDeclaredField("n")
		nativeRecyclerView.isAccessible = true
		val recyclerView = nativeRecyclerView[viewPager] as RecyclerView
		val mTouchSlop = RecyclerView::class.java.getDeclaredField("b0")
		mTouchSlop.isAccessible = true
		val touchSlop = mTouchSlop[recyclerView] as Int
		mTouchSlop[recyclerView] = touchSlop * scale
	}

}
