/*
 * Holds thirteen nullable string fields, all null by default, whose snake_case names differ from
 * the camelCase used by the other response classes.
 */
package com.zaldavia.lequ.network.response

class AuthBankInfoResponse {
    var bank_name: String? = null
    var txn_type: String? = null
    var resp_code: String? = null
    var member_id: String? = null
    var msg_id: String? = null
    var terminal_id: String? = null
    var biz_resp_code: String? = null
    var protocol_no: String? = null
    var send_time: String? = null
    var biz_resp_msg: String? = null
    var dgtl_envlp: String? = null
    var bank_code: String? = null
    var version: String? = null
}
