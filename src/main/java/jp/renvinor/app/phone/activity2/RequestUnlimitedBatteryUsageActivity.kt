/*
 * Shows a screen asking the user to exempt this app from battery optimization, and tells the
 * application each time the screen is created. The settings button opens the system's exemption
 * request for this package, and the result returns through onActivityResult. There the app itself
 * is asked whether the exemption is now in effect, and the screen closes only if it is.
 * createIntent builds the intent other code uses to open this screen.
 */
package jp.renvinor.app.phone.activity2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.ActivityBatteryBinding
import jp.renvinor.app.phone.RenvinorApplication

class RequestUnlimitedBatteryUsageActivity : AppCompatActivity() {
    /** layout binding */
    private lateinit var binding: ActivityBatteryBinding

    /** 設定ボタンイベント */
    @Suppress("UNUSED_PARAMETER")
    private fun openBatterySettings(view: View?) {
        // 設定画面に遷移
        val intent = Intent()
        // The system exemption request acts on the package named in this URI, so it must be this
        // app's own package.
        intent.data = Uri.parse("package:${packageName}")
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        // The request code lets onActivityResult tell this result apart; resultCode is not used
        // there, because the granted state is read from the app instead.
        startActivityForResult(intent, REQUEST_ACCEPT_BATTERY_SETTING)
    }

    /** 閉じるボタンイベント */
    @Suppress("UNUSED_PARAMETER")
    private fun closeActivity(view: View?) {
        finish()
    }

    @SuppressLint("BatteryLife")
override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as? RenvinorApplication)?.onBatteryUsageRequestShown()

        // レイアウトを設定
        binding = ActivityBatteryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.settingsButton.setOnClickListener {
            openBatterySettings(it)
        }
        binding.closeButton.setOnClickListener {
            closeActivity(it)
        }
    }

override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // バッテリの待機状態解除設定の結果
            REQUEST_ACCEPT_BATTERY_SETTING -> {
                // 設定済かチェックする
                val app = application as RenvinorApplication
                // If the user declined or backed out, the screen stays open so they can try again
                // or press close.
                if (app.isIgnoringBatteryOptimizations()) {
                    // 設定済であれば画面を閲じる
                    finish()
                }
            }
        }
        // Called for every request code, so results this screen does not handle still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /** 結果コード：バッテリの待機状態解除設定 */
        private const val REQUEST_ACCEPT_BATTERY_SETTING = 1

        /** インテントを生成 */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, RequestUnlimitedBatteryUsageActivity::class.java)
            // If this screen is already in the task, the activities above it are cleared rather
            // than a second copy being stacked on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
