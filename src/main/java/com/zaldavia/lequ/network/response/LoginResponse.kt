/*
 * Holds a login result: a code, message and success flag wrapping a nested DataBean of user
 * account fields, all mutable with no logic.
 */
package com.zaldavia.lequ.network.response

class LoginResponse {

    var code: String? = null
    var data: DataBean? = null
    var msg: String? = null
    /**
     * Kotlin names this property's getter isSuccess and its setter setSuccess.
     */
    var isSuccess: Boolean = false

    class DataBean {
        /**
         * Fields typed Any? need a type check before use.
         */
        var authStatus: Any? = null
        var channel: Any? = null
        var channelId: Any? = null
        var gmtDatetime: String? = null
        var id: Int = 0
        var isPay: Int = 0
        var money: String? = null
        var password: String? = null
        var payPassword: Any? = null
        var role: Any? = null
        var roleId: Any? = null
        var status: Int = 0
        var token: String? = null
        var uptDatetime: String? = null
        var userName: String? = null
        var userPhone: String? = null
        var userType: Int = 0
    }
}
