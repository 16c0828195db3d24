/*
 * Result holder with three read-only val fields, each null by default.
 */
package com.zaldavia.lequ.network.response

class CheckYiPaoPayResponse {
    val errorcode: String? = null
    val errormsg: String? = null
    val requestno: String? = null

}
