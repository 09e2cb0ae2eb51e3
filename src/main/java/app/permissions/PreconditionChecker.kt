/*
 * Decides whether the app holds the permissions, overlay allowance and call-screening role a
 * feature needs. isSatisfied maps each Precondition to one runtime check; checkPreconditions
 * collects every unsatisfied one into a Denied result, and checkRequirements adds the any-of mode
 * of FeatureRequirements before delegating. Nothing is cached, so each call reflects the grant
 * state at that moment.
 */
package app.permissions

import android.Manifest
import android.app.role.RoleManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import jp.renvinor.app.phone.RenvinorApplication

object PreconditionChecker {
    
    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasRole(context: Context, role: String): Boolean {
        // A missing RoleManager service makes the role count as not held instead of throwing.
        val roleManager = context.getSystemService(Context.ROLE_SERVICE) as? RoleManager
        return roleManager?.isRoleHeld(role) == true
    }
    
    fun isSatisfied(context: Context, precondition: Precondition): Boolean {
        return when (precondition) {
            Precondition.READ_PHONE_STATE -> hasPermission(context, Manifest.permission.READ_PHONE_STATE)
            Precondition.CALL_PHONE -> hasPermission(context, Manifest.permission.CALL_PHONE)
            Precondition.RECEIVE_SMS -> hasPermission(context, Manifest.permission.RECEIVE_SMS)
            Precondition.READ_SMS -> hasPermission(context, Manifest.permission.READ_SMS)
            Precondition.READ_CONTACTS -> hasPermission(context, Manifest.permission.READ_CONTACTS)
            Precondition.READ_CALL_LOG -> hasPermission(context, Manifest.permission.READ_CALL_LOG)
            Precondition.WRITE_CONTACTS -> hasPermission(context, Manifest.permission.WRITE_CONTACTS)
            Precondition.ANSWER_PHONE_CALLS -> hasPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
            Precondition.PROCESS_OUTGOING_CALLS -> hasPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS)
            Precondition.DRAW_OVERLAYS -> Settings.canDrawOverlays(context)
            Precondition.ROLE_CALL_SCREENING -> {
                // The call-screening role is demanded only while
                // RenvinorApplication.isCallerIdEnabled returns true; otherwise it is reported as
                // satisfied.
                if (RenvinorApplication.isCallerIdEnabled(context)) {
                    hasRole(context, RoleManager.ROLE_CALL_SCREENING)
                } else {
                    true
                }
            }
        }
    }

    fun checkPreconditions(context: Context, vararg preconditions: Precondition): PreconditionResult {
        // A set, so a precondition passed twice is reported once; every argument is checked rather
        // than stopping at the first failure.
        val missing = mutableSetOf<Precondition>()
        for (p in preconditions) {
            if (!isSatisfied(context, p)) {
                missing.add(p)
            }
        }
        
        if (missing.isNotEmpty()) {
            return PreconditionResult.Denied(missing)
        }
        return PreconditionResult.Granted
    }

    fun checkRequirements(context: Context, requirements: FeatureRequirements): PreconditionResult {
        // An empty preconditions list yields Granted. Without requireAll one satisfied precondition
        // is enough.
        if (!requirements.requireAll && requirements.preconditions.any { isSatisfied(context, it) }) {
            return PreconditionResult.Granted
        }
        // Reached when requireAll is true or nothing was satisfied; in the latter case every
        // precondition is evaluated again and all of them end up in Denied.
        return checkPreconditions(context, *requirements.preconditions.toTypedArray())
    }
}
