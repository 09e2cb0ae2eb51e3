/*
 * Entry that reports through isLocal whether it is local.
 */
package jp.renvinor.app.phone.model

interface ILocalEntry : IEntry {

    val isLocal: Boolean
}
