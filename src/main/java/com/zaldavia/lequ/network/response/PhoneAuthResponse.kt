/*
 * Read-only phone auth values, initialized to null with no Kotlin way to assign them.
 */
package com.zaldavia.lequ.network.response

class PhoneAuthResponse {
    val code: String? = null
    val nextStage: String? = null
    val message: String? = null
    val authCode: String? = null
    val taskId: String? = null
}
