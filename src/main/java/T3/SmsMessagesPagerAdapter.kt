package T3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.sms.filter.MessageKind
import jp.renvinor.app.phone.activity2.fragment.SmsMessageListFragment

/**
 * One SMS list per tab; tab n lists the messages of the n-th MessageKind.
 */
class SmsMessagesPagerAdapter(activity: FragmentActivity, private val titles: List<String>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = titles.size

    override fun createFragment(position: Int): Fragment =
        SmsMessageListFragment.newInstance(MessageKind.values()[position])
}
