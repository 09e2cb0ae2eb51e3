/*
 * Collects a caller's origin, purpose, free comment and a three-way rating for a phone entry
 * passed in the launching intent, then queues a WorkManager job that reports it once a network is
 * connected. onCreate wires the views, reads the entry and binds it, and onNewIntent rebinds when
 * a new entry arrives. The entry field is shared by binding, the report, the contact-insert button
 * and the review prompt. Sending switches the UI to PROCESSING, enqueues the report, opens the
 * completion screen and a custom tab for the entry's web page, then returns to IDLE. Speech input
 * records which EditText asked for it in pendingTargetViewId, which is kept across recreation in
 * the saved instance state.
 */
package jp.renvinor.app.phone.activity2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.ContactsContract
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.core.Logger
import app.core.StatStore
import app.binding.ContactDetailBinding
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.IEntryDisplay
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.worker.AbuseReportWorker
import kotlinx.coroutines.launch
import app.blocking.NetworkChecker
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import loader.AttributeLoader
import app.callscreen.TextUtil
import java.util.Locale
import java.util.concurrent.TimeUnit

class CommentInputActivity : CommentInputBaseActivity() {

    private var logTag = "CommentInputActivity"
    override val tag: String get() = logTag


    lateinit var networkUtil: NetworkChecker


    /**
     * The label is what the report sends as "isAbuse", and the value is what the completion screen
     * receives as "extra_rating"; the values 0, 1 and 2 also match the positions checked in
     * ratingSelectedListener.
     */
    enum class AbuseRating(val label: String, val value: Int) {
        NOT_ABUSE("clean", 0),
        NEUTRAL("neutral", 1),
        ABUSE("abuse", 2);

        companion object {
            /**
             * Any value other than 0, 1 or 2 falls back to NEUTRAL, so for example fromValue(7)
             * gives NEUTRAL instead of throwing.
             */
            @JvmStatic
            fun fromValue(v: Int): AbuseRating =
                when (v) {
                    0 -> NOT_ABUSE
                    1 -> NEUTRAL
                    2 -> ABUSE
                    else -> NEUTRAL
                }
        }
    }



    private lateinit var binding: ContactDetailBinding

    // Views
    private var indicatorView: View? = null
    /**
     * Hidden while the comment field is touched, and shown again by the delayed check in
     * hideKeyboard unless that field was touched again in the meantime.
     */
    private var overlayView: View? = null
    private var avatarView: ImageView? = null
    private var ratingGroup: RadioGroup? = null

    /**
     * Shared between the comment field's touch listener, which sets it, and hideKeyboard, which
     * clears it and reads it 400 ms later to decide the overlay's visibility.
     */
    private var keyboardShown = false

    private var entry: IEntryDisplay? = null
    private var launchIntent: Intent? = null


    /**
     * Id of the EditText waiting for a speech result; set before launching the recognizer so the
     * result callback knows where to insert the text.
     */
    private var pendingTargetViewId: Int? = null

    /**
     * The recognizer uses the device's default locale as a language tag, and the prompt is shown
     * on its screen. If no activity can handle the intent, or launching fails for any other
     * reason, a short toast is shown and pendingTargetViewId keeps the id that was just set.
     */
    private fun startSpeechInput(targetEditTextId: Int, prompt: String) {
        pendingTargetViewId = targetEditTextId
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
        }
        try {
            speechLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "音声入力がサポートされていません", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "音声入力の開始に失敗しました", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The separator is added only when both parts are non-empty: "A" and "B" give "A / B", "A" and
     * "" give "A", and two empty fields give "".
     */
    private fun joinNameAndPurpose(name: Editable, purpose: Editable): CharSequence {
        val nameText = name.toString()
        val purposeText = purpose.toString()
        return if (nameText.isEmpty() || purposeText.isEmpty()) nameText + purposeText else "$nameText / $purposeText"
    }


    /**
     * The overlay update is posted after 400 ms, not applied right away. A touch on the comment
     * field within that time sets keyboardShown again, so the overlay stays hidden.
     */
    protected fun hideKeyboard(view: View) {
        Logger.verbose(CommentInputActivity::class.java.simpleName, "Hiding Keyboard")

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        keyboardShown = false

        if (overlayView != null) {
            Handler().postDelayed({
                val show = !keyboardShown
                overlayView!!.visibility = if (show) View.VISIBLE else View.GONE
            }, 400)
        }
    }

    /**
     * IDLE restores the two-line send label and enables the form. PROCESSING shows the sending
     * text and the progress bar and disables every input, so the form cannot be changed or sent
     * twice while the report is being queued.
     */
    private fun setUiState(state: SendState) {
        when (state) {
            SendState.IDLE -> {

                val okButton = binding.actionSend

                val mainText = getString(R.string.btn_ok)
                val subText = getString(R.string.okButtonSubText)
                // The newline splits the label into a main line at 1.2x and a sub line at 0.8x.
                // With a main text of "OK" (length 2) and a full label "OK\nsub", the spans cover
                // 0..2 and 3..6, and the newline at index 2 keeps its normal size.
                val full = "$mainText\n$subText"

                val span = SpannableString(full).apply {
                    setSpan(
                        RelativeSizeSpan(1.2f),
                        0, mainText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        RelativeSizeSpan(0.8f),
                        mainText.length + 1, full.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                okButton.text = span

                okButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loading_gif, 0)

                binding.progressBar.visibility = View.GONE

                setFormEnabled(true)
            }

            SendState.PROCESSING -> {

                val okButton = binding.actionSend
                okButton.setText(R.string.btn_sending)

                // Clears the drawable that the IDLE state placed on the right side of the button.
                okButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                binding.progressBar.visibility = View.VISIBLE
                setFormEnabled(false)
            }
        }
    }

    /**
     * The same ten views are toggled together, so a view added to the form has to be added to this
     * list to be locked during sending.
     */
    private fun setFormEnabled(enabled: Boolean) {
        listOf(
            binding.commentName,
            binding.commentPurpose,
            binding.comment,
            binding.ratingGood,
            binding.ratingNormal,
            binding.ratingBad,
            binding.micCommentNameButton,
            binding.micCommentPurposeButton,
            binding.micCommentButton,
            binding.actionSend
        ).forEach { it.isEnabled = enabled }
    }

    private enum class SendState { IDLE, PROCESSING }


    private val speechLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // If no target id is pending, the result is dropped.
                val editText = pendingTargetViewId?.let { findViewById<EditText>(it) } ?: return@registerForActivityResult
                val matches =
                    result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                if (!matches.isNullOrEmpty()) {
                    // Only the first recognition candidate is used.
                    val spoken = matches[0]

                    val start = editText.selectionStart
                    val end = editText.selectionEnd
                    // The selection bounds are ordered because a backward selection has start
                    // after end. With text "abcdef" and a selection from 4 back to 1, "bcd" is
                    // replaced by the spoken text and the cursor is placed at 1 plus its length.
                    val actualStart = minOf(start, end)
                    val actualEnd = maxOf(start, end)

                    editText.text.replace(actualStart, actualEnd, spoken, 0, spoken.length)
                    editText.setSelection(actualStart + spoken.length)
                }
            }
        }



    /**
     * Returns without changing the views when no entry is set. The designation view shows the
     * number, and the phone view shows the name or the anonymous string when the name is null. The
     * avatar is filled in when the attribute lookup calls back.
     */
    protected fun bindEntry(intent: Intent) {
        val e = entry ?: return
        Logger.verbose(this, "Found:${e.name}")

        val designation = findViewById<TextView>(R.id.designation)
        val phone = findViewById<TextView>(R.id.phone)

        designation.text = e.phoneNumber
        phone.text = e.name ?: getString(R.string.anonymous)

        AttributeLoader(this, e.address) { map -> loadEntryImage(e, this, map) }.execute()

        if (e is PhoneDirectoryEntry) {
            // Only directory entries with channel info provide the hints for the origin, purpose
            // and comment fields. For any other entry those fields keep their layout hints.
            val chInfo = e.channelInfo ?: return

            val nameEdit = findViewById<EditText>(R.id.nameEdit)
            val emailEdit = findViewById<EditText>(R.id.emailEdit)
            val commentEdit = findViewById<EditText>(R.id.enterComment)

            nameEdit.hint = chInfo.from
            emailEdit.hint = chInfo.purpose
            commentEdit.hint = chInfo.comment
        }
    }

    /**
     * The default avatar is shown first; when the lookup map has a result for the entry's address,
     * its image URL is loaded through Picasso, with the error avatar as placeholder and as
     * fallback.
     */
    private fun loadEntryImage(
        entry: IEntryDisplay,
        activity: CommentInputActivity,
        map: Map<*, *>?,
    ) {
        if (map != null && map.containsKey(entry.address)) {
            activity.avatarView!!.setImageResource(R.drawable.default_user_avatar)
            Picasso.with(activity)
                .load((map[entry.address] as AttributeLoader.LookupResult).imageUrl)
                .placeholder(R.drawable.default_user_avatar_error)
                .error(R.drawable.default_user_avatar_error)
                .into(activity.avatarView as Target)
        } else {
            activity.avatarView!!.setImageResource(R.drawable.default_user_avatar)
        }
    }

    /**
     * Order matters here: binding must be inflated before setUiState touches its views, and entry
     * must be read before bindEntry and maybeShowPromoteReview, which both return early when it is
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = getIntent()
        launchIntent = intent

        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        binding = ContactDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_2)
        setSupportActionBar(toolbar)

        indicatorView = findViewById(R.id.indicator_rating)

        overlayView = findViewById(R.id.overlay)

        avatarView = findViewById<ImageView>(R.id.avatar)

        ratingGroup = findViewById<RadioGroup>(R.id.rating_group)

        ratingGroup!!.setOnCheckedChangeListener(ratingChangeListener)

        // Selecting the first button at startup also runs ratingChangeListener, which sets the
        // neutral indicator colour and hides the keyboard.
        findViewById<RadioButton>(R.id.first_button).isChecked = true

        findViewById<View>(R.id.enterComment).setOnTouchListener { v: View?, event: MotionEvent ->
            keyboardShown = true
            if(overlayView != null) overlayView!!.visibility = View.GONE

            // Returning false lets the EditText handle the touch as usual, so focus and the cursor
            // still work.
            false
        }

        setUiState(SendState.IDLE)

        // NameとPurposeの変更を監視して、結合したテキストをリアルタイムで表示
        val nameEditText = findViewById<EditText>(R.id.nameEdit)
        val purposeEditText = findViewById<EditText>(R.id.emailEdit)

        // The origin or purpose field changing rewrites the combined field with
        // joinNameAndPurpose, so the combined field always reflects the two source fields.
        val updateCombinedText = { _: CharSequence?, _: Int, _: Int, _: Int ->
            val combinedEditText = findViewById<EditText>(R.id.phoneEdit)
            val nameText = nameEditText.text
            val purposeText = purposeEditText.text
            combinedEditText.setText(joinNameAndPurpose(nameText, purposeText), TextView.BufferType.NORMAL)
        }

        nameEditText.doOnTextChanged(updateCombinedText)
        purposeEditText.doOnTextChanged(updateCombinedText)

        // The entry comes from the "PARCELABLE_ENTRY" extra; when that extra is missing it stays
        // null.
        entry = intent.getParcelableExtra("PARCELABLE_ENTRY")
        bindEntry(intent)

        findViewById<View>(R.id.okButton).setOnClickListener(sendClickListener)
        findViewById<View>(R.id.importContactButton).setOnClickListener(addContactClickListener)

        setupCommonViews()

        maybeShowPromoteReview()

        findViewById<View>(R.id.btnMicBottom).setOnClickListener { startSpeechInput(R.id.nameEdit, "どこからの電話だったかを話してください。") }
        findViewById<View>(R.id.btnMicBottom2).setOnClickListener { startSpeechInput(R.id.emailEdit, "電話の目的を話してください。") }
        findViewById<View>(R.id.btnMicBottomBottom).setOnClickListener { startSpeechInput(R.id.enterComment, "追加の情報を話してください。") }

        // Restores the speech target saved in onSaveInstanceState, so a recognizer result that
        // arrives after the activity was recreated still finds its EditText.
        pendingTargetViewId = savedInstanceState?.getInt("PENDING_TARGET_VIEW_ID")
    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_comment_input, menu)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.verbose(CommentInputActivity::class.java.simpleName, "onNewIntent")
        // The new entry replaces the old one for the screen, the report and the completion screen.
        setIntent(intent)
        launchIntent = intent
        entry = intent.getParcelableExtra("PARCELABLE_ENTRY")
        bindEntry(intent)
    }


    /**
     * The report fields are stored under fixed keys for AbuseReportWorker. The origin and purpose
     * are stored only when non-null, and the country code only for directory entries. Because of
     * the connected-network constraint, WorkManager holds the job until a connection exists, so
     * sending works offline.
     */
    private fun enqueueAbuseReport(
        apiIsAbuse: String,
        aesEncrypted: String,
        userContent: String,
        name: String?,
        purpose: String?,
    ) {
        // 1. InputData 생성
        val inputData = Data.Builder().apply {
            putString("isAbuse", apiIsAbuse)
            putString("entry.phone", entry?.phoneNumber?.number)

            // entry 가 PhoneDirectoryEntry 일 때만 국가코드 저장
            (entry as? PhoneDirectoryEntry)?.let { e ->
                putString("entry.countryCode", e.category)
            }

            // AES payload
            putString("aes_encoded", aesEncrypted)

            putString("comment", userContent)

            name?.let { putString("ext.callFrom", it) }
            purpose?.let { putString("ext.callPurpose", it) }
        }.build()


        // 3. 제약조건 - 네트워크 연결 시에만 실행
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // 4. OneTime WorkRequest 생성
        val workRequest =
            OneTimeWorkRequestBuilder<AbuseReportWorker>()
                .setInputData(inputData)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .build()

        // 5. 작업 예약
        WorkManager.getInstance(this).enqueue(workRequest)
    }

    /**
     * Colours the indicator by spinner position, compared with the AbuseRating values 0, 1 and 2.
     * Any other position leaves the colour unchanged.
     */
    private val ratingSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                hideKeyboard(view)


                if (position == AbuseRating.NOT_ABUSE.value) {
                    indicatorView!!.setBackgroundColor(ContextCompat.getColor(this@CommentInputActivity, R.color.ratingNotAbuse))
                } else if (position == AbuseRating.NEUTRAL.value) {
                    indicatorView!!.setBackgroundColor(ContextCompat.getColor(this@CommentInputActivity, R.color.ratingNeutral))
                } else if (position == AbuseRating.ABUSE.value) {
                    indicatorView!!.setBackgroundColor(ContextCompat.getColor(this@CommentInputActivity, R.color.ratingAbuse))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                indicatorView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this@CommentInputActivity,
                        R.color.ratingDefault
                    )
                )
            }
        }

    /**
     * Colours the indicator from the checked button and uses the same button-to-rating mapping as
     * sendClickListener: first is neutral, second is not abuse, third is abuse.
     */
    private val ratingChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->

            hideKeyboard(group)

            when (checkedId) {
                R.id.first_button -> indicatorView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.ratingNeutral
                    )
                )

                R.id.second_button -> indicatorView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.ratingNotAbuse
                    )
                )

                R.id.third_button -> indicatorView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.ratingAbuse
                    )
                )
            }
        }

    /**
     * The rating comes from the checked radio button, and any unknown id counts as NEUTRAL. The
     * origin and purpose pass through TextUtil.nullIfBlank, while the comment is always sent as a
     * string, even when empty.
     */
    private val sendClickListener = View.OnClickListener {
        setUiState(SendState.PROCESSING)
        val keyStore = StatStore(this.getApplicationContext())
        // Without a stored "aes_key" stat the report is sent with an empty payload.
        val aesKey = keyStore.getStat("aes_key")

        val callFromEdit = findViewById<EditText>(R.id.nameEdit)
        val callPurposeEdit = findViewById<EditText>(R.id.emailEdit)
        val commentEdit = findViewById<EditText>(R.id.enterComment)

        val selectedId = ratingGroup!!.getCheckedRadioButtonId()
        val selectedRating = when (selectedId) {
            R.id.first_button -> AbuseRating.NEUTRAL
            R.id.second_button -> AbuseRating.NOT_ABUSE
            R.id.third_button -> AbuseRating.ABUSE
            else -> AbuseRating.NEUTRAL
        }

        enqueueAbuseReport(
            apiIsAbuse = selectedRating.label,
            aesEncrypted = aesKey ?: "",
            userContent = commentEdit.getText().toString(),
            name = TextUtil.nullIfBlank(callFromEdit.getText()),
            purpose = TextUtil.nullIfBlank(callPurposeEdit.getText())
        )



        // Build deep link URL
        val path = String.format(
            "/phone/%s/?utm_source=%s&utm_medium=%s&utm_content=%s&utm_campaign=%s",
            entry?.address,
            "android",
            "mobileapp",
            "evaluation_complete",
            "mobileapp"
        )
        val uri = RenvinorApplication.UrlFactory.websiteUrl(path)

        // The completion screen is started before the custom tab, and both start only after the
        // report has been queued; the form is then usable again for a return to this screen.
        lifecycleScope.launch {
            openCompleteScreen(selectedRating)
            openCustomTab(uri)
            setUiState(SendState.IDLE)
        }
    }

    private val closeClickListener = View.OnClickListener { v: View? ->
        this.finish()
    }

    /**
     * Opens the contacts app's insert-or-edit screen filled with the entry's name and number. The
     * company is added only when it is non-empty. This requires entry to be set, since it is
     * dereferenced with !!.
     */
    private val addContactClickListener = View.OnClickListener { v: View? ->
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)

        intent.putExtra(ContactsContract.Intents.Insert.NAME, entry!!.name)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, entry!!.phoneNumber)

        val companyName = entry!!.companyName
        if (companyName != null && companyName.length > 0) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, companyName)
        }

        startActivity(intent)
    }

    /**
     * Reuses the launching intent with its class changed, so the completion screen receives the
     * original extras, including the entry, plus the rating value 0, 1 or 2 under "extra_rating".
     */
    private fun openCompleteScreen(rating: AbuseRating) {
        launchIntent!!.setClass(
            this@CommentInputActivity,
            CommentCompleteActivity::class.java
        )
        launchIntent!!.putExtra("extra_rating", rating.value)

        startActivity(launchIntent)
    }

    private fun openCustomTab(url: Uri) {
        val builder =
            CustomTabsIntent.Builder()
                .setShowTitle(true)

        val customTabsIntent = builder.build()

        customTabsIntent.launchUrl(this@CommentInputActivity, url)
    }

    /**
     * Every check below must pass before the review screen opens: a found directory entry, no
     * never-show flag, an exhausted countdown and a full day since the stored show time.
     */
    private fun maybeShowPromoteReview() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)

        val pe = entry
        if (pe !is PhoneDirectoryEntry) {
            Logger.verbose(
                tag,
                "PromoteReview NOT SHONW: " + entry?.javaClass?.getCanonicalName()
            )
            return
        }

        if (!pe.isFound) {
            Logger.verbose(tag, "PromoteReview NOT SHONW: detail not found")
            return
        }

        if (pref.getBoolean("PROMOTE_REVIEW_NEVER_SHOW_AGAIN", false)) {
            Logger.verbose(tag, "PromoteReview NOT SHONW: never show flag")
            return
        }

        // Each skipped check decrements the countdown: with a stored value of 3, the next three
        // openings store 2, 1 and 0 and return, and only the fourth goes on to the time check.
        val ttl = pref.getInt("PROMOTE_REVIEW_SHOW_ME_LATER_TTL", 0)
        if (ttl > 0) {
            Logger.verbose(tag, "PromoteReview NOT SHONW: ttl")
            pref.edit().putInt("PROMOTE_REVIEW_SHOW_ME_LATER_TTL", ttl - 1)
                .apply()

            return
        }

        val now = java.util.Date()

        // One day is 86,400,000 ms, so the prompt stays hidden until a day after the stored show
        // time. With no stored time the base is 0, and the prompt is allowed.
        val endTime =
            pref.getLong("PROMOTE_REVIEW_SHOW_TIME", 0) + (1000 * 60 * 60 * 24)

        if (endTime > now.getTime()) {
            Logger.verbose(tag, "PromoteReview NOT SHONW: close time")
            return
        }

        val intent = Intent(this, PleaseReviewActivity::class.java)

        startActivity(intent)
    }

    private fun setupCommonViews() {
        binding.cancelButton.setOnClickListener(closeClickListener)
    }

    /**
     * The id is written only when a speech request is pending.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingTargetViewId?.let { outState.putInt("PENDING_TARGET_VIEW_ID", it) }
    }

    companion object
}
