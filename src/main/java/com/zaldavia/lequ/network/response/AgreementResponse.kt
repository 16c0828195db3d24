/*
 * Mutable holder for one agreement record; every field starts null or zero.
 */
package com.zaldavia.lequ.network.response

class AgreementResponse {
    var id: Int = 0
    var content: String? = null
    var type: Int = 0
    var picUrl: Any? = null
    var status: String? = null
}
