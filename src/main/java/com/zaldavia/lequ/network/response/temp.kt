/*
 * Holds a message, code and success flag around a nested DataBean of snake_case string fields, all
 * mutable, nullable and without logic.
 */
package com.zaldavia.lequ.network.response

class temp {

    var msg: String? = null
    var data: DataBean? = null
    var code: String? = null
    /**
     * Unlike LoginResponse, this flag is plain success, so its accessors are getSuccess and
     * setSuccess.
     */
    var success: Boolean = false

    class DataBean {
        var dgtl_envlp: String? = null
        var version: String? = null
        var send_time: String? = null
        var bank_code: String? = null
        var member_id: String? = null
        var protocol_no: String? = null
        var msg_id: String? = null
        var resp_code: String? = null
        var txn_type: String? = null
        var bank_name: String? = null
        var biz_resp_code: String? = null
        var terminal_id: String? = null
        var biz_resp_msg: String? = null
    }
}
