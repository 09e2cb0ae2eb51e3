/*
 * Holds an instance id and an optional token and renders them as a JSON string. Construction goes
 * only through create.
 */
package app.model

import org.json.JSONObject

class InstanceToken private constructor(
    private val instance: String,
    private val token: String?
) {
    /**
     * Instance "a" with token "b" gives an object with instance_id "a" and firebase_token "b"; a
     * null token leaves that key out.
     */
    override fun toString(): String {
        val j = JSONObject()
        j.put("instance_id", instance)
        if (token != null) {
            j.put("firebase_token", token)
        }
        return j.toString()
    }

    companion object {

        fun create(instanceId: String, firebaseToken: String): InstanceToken {
            return InstanceToken(instanceId, firebaseToken)
        }
    }
}
