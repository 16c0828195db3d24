/*
 * Minimal result holder: a nullable code and message, both null until set.
 */
package com.zaldavia.lequ.network.response

class CardPayQueryResponse {
    var code: String? = null
    var message: String? = null
}
