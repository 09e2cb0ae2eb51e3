/*
 * Shows a thank-you screen, filling two text views from intent extras, colouring a card by the
 * rating passed in, and then loading an ad. The toolbar offers no up navigation, and its close
 * action ends the whole task.
 */
package jp.renvinor.app.phone.activity2

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.RelativeAdBinding
import rating.RatingLevel
import jp.renvinor.app.phone.R

class SmsCommentCompleteActivity : AbstractBillingActivity()
{
    private lateinit var binding: RelativeAdBinding

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = RelativeAdBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setTitle(R.string.Thanks)

        // A missing string extra yields null, which the text views show as empty.
        val name = intent.getStringExtra(EXTRA_NAME)
        val address = intent.getStringExtra(EXTRA_DISMISS_OVERLAY)
        // Without the rating extra, NEUTRAL's value is passed to fromValue.
        val rating = RatingLevel.fromValue(intent.getIntExtra(EXTRA_RATING_VALUE, RatingLevel.NEUTRAL.value))

        binding.textView2.text = name
        binding.textView3.text = address

        // SAFE, NEUTRAL and DANGER map to colorCardSms1, colorCardSms2 and colorCardSms0; any
        // other level keeps layout3's background from the layout.
        when (rating)
        {
            RatingLevel.SAFE ->
            {
                binding.layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCardSms1))
            }
            RatingLevel.NEUTRAL ->
            {
                binding.layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCardSms2))
            }
            RatingLevel.DANGER ->
            {
                binding.layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCardSms0))
            }
            else ->
            {
            }
        }

        // Hidden on every start, leaving the toolbar title Thanks as the heading.
        binding.titleView.visibility = View.GONE

        loadGoogleAd()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean
    {
        menuInflater.inflate(R.menu.home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.action_close ->
            {
                // Also removes the task from the recents list, so no earlier screen in this task
                // is returned to.
                finishAndRemoveTask()
                return true
            }
        }
        // Any other item is handled by the superclass.
        return super.onOptionsItemSelected(item)
    }

    // Static

    companion object
    {
        // The keys carry the full class name to keep them distinct from other extras in the same
        // intent.
        const val EXTRA_NAME = "jp.renvinor.app.phone.activity2.SmsCommentCompleteActivity.EXTRA_NAME"
        const val EXTRA_DISMISS_OVERLAY = "jp.renvinor.app.phone.activity2.SmsCommentCompleteActivity.EXTRA_DISMISS_OVERLAY"
        const val EXTRA_RATING_VALUE = "jp.renvinor.app.phone.activity2.SmsCommentCompleteActivity.EXTRA_RATING_VALUE"
    }

}
