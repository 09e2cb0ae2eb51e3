/*
 * Hosts a form for writing and sending a comment, with a summary field, a body field with a
 * 2000-character counter, and rating and expanded values held in SmsCommentInputViewModel, which
 * decides whether sending is allowed. Each text change, and each change of the observed expanded
 * value, feeds back into viewModel.updateCanSubmit(), and several of these also close the
 * keyboard. Voice input stores the target field's ID in pendingTargetViewId before launching the
 * recognizer, and the launcher callback later uses that ID to splice the recognized text into that
 * field. Submission runs in the view model, and each value it emits on events opens the completion
 * screen and finishes this one.
 */
package jp.renvinor.app.phone.activity2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.SmsCommentInputBinding
import com.google.android.material.color.MaterialColors
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.viewmodel.SmsCommentInputViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SmsCommentInputActivity : SmsCommentInputBaseActivity() {

    private val viewModel: SmsCommentInputViewModel by viewModels()
    private lateinit var binding: SmsCommentInputBinding

    // 音声入力の結果を挿入するEditTextのID
    private var pendingTargetViewId: Int? = null

    // 音声入力用のランチャー
    private val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // Acts only on a successful result that has data and a remembered target. If no view
            // with that ID is in the current layout, the result is dropped.
            pendingTargetViewId?.let { targetId ->
                val editText = findViewById<EditText?>(targetId) ?: return@registerForActivityResult

                val results = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if (!results.isNullOrEmpty()) {
                    // Only the first candidate in the returned list is inserted, and any others
                    // are ignored.
                    val recognizedText = results[0]

                    // 選択範囲を取得
                    val selStart = editText.selectionStart
                    val selEnd = editText.selectionEnd
                    // The selection ends are reversed when the user selected backwards, so they
                    // are ordered first. For example, start 7 and end 3 become 3..7, and a
                    // 3-character result then leaves the cursor at 6. With no selection both ends
                    // equal the cursor, so the text is simply inserted there.
                    val start = minOf(selStart, selEnd)
                    val end = maxOf(selStart, selEnd)

                    // 選択範囲を認識テキストと置換
                    editText.text.replace(start, end, recognizedText, 0, recognizedText.length)

                    // カーソルを挿入した文字の末尾へ
                    editText.setSelection(start + recognizedText.length)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 必須の値が空の場合はアクティビティを終了
        if (viewModel.token.isEmpty()) { finish(); return }

        // バインディングの初期化
        binding = SmsCommentInputBinding.inflate(layoutInflater).apply {
            // Setting the lifecycle owner lets LiveData expressions in the layout refresh while
            // this activity is active. This point is reached only when the token is non-empty,
            // because the early return after finish() skips all setup below.
            lifecycleOwner = this@SmsCommentInputActivity
            bindViewModel(viewModel)
        }
        setContentView(binding.root)

        // ToolbarをActionBarとして設定
        setSupportActionBar(binding.materialToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        supportActionBar?.setTitle(R.string.sms_comments_write_title)

        // 文字数カウンターの上限
        binding.inputLayout.counterMaxLength = 1000

        // キーボードの確定操作でフォーカスを外しキーボードを隠す
        binding.inputEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {

                // Returning true consumes Done, Search, Next or a hardware Enter key-down, so the
                // default IME handling does not run. Any other action returns false and keeps the
                // default handling.
                binding.inputLayout.clearFocus()
                hideSoftInputFromBinding()
                true
            } else {
                false
            }
        }

        // 概要入力の変更を監視
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only afterTextChanged does work here, because TextWatcher requires the other two
            // callbacks.
            override fun afterTextChanged(s: Editable?) {
                // 送信ボタン状態の更新
                viewModel.updateCanSubmit()
            }
        })

        // This is the body limit shown by the counter, which reads 0 of 2000 before anything is
        // typed.
        val maxSubjectLength = 2000
        binding.textView7.text = getString(R.string.format_body_counter, 0, maxSubjectLength)

        // 本文入力の変更を監視し文字数カウンターを更新
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateCanSubmit()

                // A null Editable counts as zero characters.
                val length = s?.length ?: 0
                // 文字数表示
                binding.textView7.text = getString(R.string.format_body_counter, length, maxSubjectLength)

                // 範囲外の場合にエラー・強調表示を行う
                if (length > maxSubjectLength) {
                    // 文字数カウンターが制限を超えた時のテーマ色を適用
                    val errorColor = MaterialColors.getColor(
                        this@SmsCommentInputActivity,
                        com.google.android.material.R.attr.colorError,
                        Color.RED
                    )
                    // The check is strictly greater than, so 2000 characters keeps normal colors
                    // while 2001 switches the counter to the theme's colorError (red if the theme
                    // lacks it) and the body field to the error background. Typing past the limit
                    // is not blocked here.
                    binding.textView7.setTextColor(errorColor)
                    binding.editText.background = AppCompatResources.getDrawable(
                        this@SmsCommentInputActivity,
                        R.drawable.edittext_background_error)
                } else {
                    // 範囲内の場合は通常の色に戻す
                    val textColorSecondary = TypedValue()
                    // textColorSecondary is resolved through the current theme to a color resource
                    // ID, which ContextCompat turns into a color. This restores the counter color
                    // and the normal background whenever the length is back within the limit.
                    theme.resolveAttribute(android.R.attr.textColorSecondary, textColorSecondary, true)
                    val secondaryColor = ContextCompat.getColor(
                        this@SmsCommentInputActivity, textColorSecondary.resourceId)
                    binding.textView7.setTextColor(secondaryColor)
                    binding.editText.background = AppCompatResources.getDrawable(
                        this@SmsCommentInputActivity,
                        R.drawable.edittext_background)
                }
            }
        })

        // 音声入力設定
        binding.inputLayout.setEndIconOnClickListener {
            // The end icon of inputLayout starts voice input that targets R.id.editText, the body
            // field.
            startSpeechRecognition(R.id.editText, "メッセージの内容を話してください")
        }

        // 評価入力値の変更を監視
        viewModel.selectedRatingId.observe(this) {
            // Any change of the selected rating only closes the keyboard, and the value itself is
            // not read.
            hideSoftInputFromBinding()
        }

        // 状態の変化時に送信可否を更新しキーボードを隠す
        viewModel.expanded.observe(this) {
            viewModel.updateCanSubmit()
            hideSoftInputFromBinding()
        }

        // 送信ボタンのクリックリスナー設定
        binding.button.setDebouncedClickListener { viewModel.submit() }

        // 完了イベントの監視
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and restarted on the next start, so the completion screen is launched only from a
            // started activity.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect {
                    // Each emitted event, whatever its value, leads to the completion screen.
                    startCompleteActivity()
                }
            }
        }

        // 状態復元
        pendingTargetViewId =
            if (savedInstanceState != null)
                // Restores the voice-input target written by onSaveInstanceState, so a recognizer
                // result that arrives after the activity is recreated can still find its field.
                savedInstanceState.getInt("PENDING_TARGET_VIEW_ID")
            else null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_sms_comment_input, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)

        // 新しい Intent を ViewModel へ受け渡す
        newIntent?.let { intent ->
            viewModel.onNewIntent(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Close ends this activity and removes its whole task, including its entry in the
            // recents list.
            R.id.menu_sms_closeButton -> {
                // タスクごと終了
                finishAndRemoveTask()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only while a voice-input target is pending.
        pendingTargetViewId?.let { outState.putInt("PENDING_TARGET_VIEW_ID", it) }
    }

    /**
     * キーボードを隠す
     */
    private fun hideSoftInputFromBinding() {
        // HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly forced it open. The root
        // view's window token identifies this window.
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 音声入力を開始
     */
    private fun startSpeechRecognition(targetEditTextId: Int, prompt: String) {
        // The ID is recorded before launching so the result callback knows which field to fill. It
        // stays set even if the launch fails.
        pendingTargetViewId = targetEditTextId
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            // Recognition is free-form, uses the device default language as a BCP 47 tag such as
            // "ja-JP", and shows the given prompt.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
        }
        try {
            // ActivityNotFoundException means no app handles speech recognition. Any other
            // exception shows a generic failure toast instead.
            speechLauncher.launch(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, "音声入力がサポートされていません", Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {
            Toast.makeText(this, "音声入力の開始に失敗しました", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 完了画面へ遷移
     */
    private suspend fun startCompleteActivity() = withContext(Dispatchers.Main) {
        // Switches to the main thread to start the completion screen, passing the sender name,
        // display address and rating value from the view model (each may be null) plus a fixed
        // true flag. finish() then removes this form from the back stack.
        val intent = Intent(this@SmsCommentInputActivity, SmsCommentCompleteActivity::class.java).apply {
            putExtra("jp.renvinor.app.phone.activity2.SmsCommentCompleteActivity.EXTRA_NAME", viewModel.senderName?.value)
            putExtra("jp.renvinor.app.phone.activity2.SmsCommentCompleteActivity.EXTRA_DISMISS_OVERLAY", viewModel.displayAddress?.value)
            putExtra("jp.renvinor.app.phone.activity2.SmsCommentCompleteActivity.EXTRA_RATING_VALUE", viewModel.rating.value?.value)
            putExtra("EXTRA_SUPPRESS_ADDITIONAL_NOTICE", true)
        }
        startActivity(intent)
        finish()
    }
}
