/*
 * Mutable fields with no logic, the Int ones defaulting to 0.
 */
package com.zaldavia.lequ.network.response

class wee {
    /**
     * Int here, unlike the String borrowMoney of IndexDetailResponse.
     */
    var borrowMoney: Int = 0
    var gmtDatetime: String? = null
    var isPay: String? = null
    var limitPayTime: String? = null
    var maxMoney: String? = null
    var minMoney: String? = null
    var needPayMoney: Int = 0
    var orderId: Int = 0
    var status: Int = 0
}
