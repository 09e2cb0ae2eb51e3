/*
 * Aliases the AndroidX activity result contract so app contracts can extend it by this name.
 */
package app.activity.contract

typealias ActivityResultContract<I, O> = androidx.activity.result.contract.ActivityResultContract<I, O>
