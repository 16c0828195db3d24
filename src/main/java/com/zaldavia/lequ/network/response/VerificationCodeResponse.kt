/*
 * Read-only pair of nullable strings, left null unless set reflectively.
 */
package com.zaldavia.lequ.network.response

class VerificationCodeResponse {
    val base64: String? = null
    val marked: String? = null
}
