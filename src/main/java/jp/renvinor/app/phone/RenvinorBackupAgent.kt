/*
 * Registers one file backup helper and runs the platform's backup and restore passes under
 * RenvinorApplication.backupLock, so the two passes never overlap. After a restore it asks the
 * application to import the restored data, if the context is a RenvinorApplication.
 */
package jp.renvinor.app.phone

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.FileBackupHelper
import android.os.ParcelFileDescriptor
import java.io.IOException

class RenvinorBackupAgent : BackupAgentHelper() {
    companion object {
        private const val FILE_BACK_UP_KEY = "RENVINOR_BACKUP_FILE_KEY"
    }

    override fun onCreate() {
        // Backup entities are stored under this helper key, so a restore only reaches this helper
        // when the key matches the one used at backup time.
        addHelper(FILE_BACK_UP_KEY, FileBackupHelper(this, "renvinor_backup.export"))
    }

    @Throws(IOException::class)
    override fun onBackup(
        oldState: ParcelFileDescriptor,
        data: BackupDataOutput,
        newState: ParcelFileDescriptor
    ) {
        // バックアップ処理とリストア処理を排他制御する
        synchronized(RenvinorApplication.backupLock) {
            super.onBackup(oldState, data, newState)
        }
    }

    @Throws(IOException::class)
    override fun onRestore(
        data: BackupDataInput,
        appVersionCode: Int,
        newState: ParcelFileDescriptor
    ) {
        // バックアップ処理とリストア処理を排他制御する
        synchronized(RenvinorApplication.backupLock) {
            // The import call below runs after this block ends, so it happens outside the lock.
            super.onRestore(data, appVersionCode, newState)
        }
        // The restored file is read back into the deny list and the keyword filters.
        (applicationContext as? RenvinorApplication)?.importBackup()
    }
}
