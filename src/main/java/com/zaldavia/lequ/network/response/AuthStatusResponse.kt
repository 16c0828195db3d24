/*
 * Holds several authentication flags as Int fields, each defaulting to 0, plus timestamps kept as
 * raw strings and an optional remark.
 */
package com.zaldavia.lequ.network.response

class AuthStatusResponse {
    var authStatus: Int = 0
    var bankAuth: Int = 0

    var baiscAuth: Int = 0

    var gmtDatetime: String? = null
    var id: Int = 0

    var identityAuth: Int = 0
    var phoneAuth: Int = 0

    var remark: String? = null
    var status: Int = 0

    var taobaoAuth: Int = 0
    var uptDatetime: String? = null

    var userId: Int = 0

    var zfbAuth: Int = 0
}
