/*
 * Subclasses FirebaseMessagingService without overriding anything, so only the base behavior runs.
 */
package jp.renvinor.app.phone.service

import com.google.firebase.messaging.FirebaseMessagingService

class TnFirebaseMessagingService : FirebaseMessagingService()
