/*
 * One rate option from selectRate; money stays 0 when it is absent.
 */
package com.zaldavia.lequ.network.response

/**
 * Here money is an Int, unlike the string amounts in other responses.
 */
class SelectRateResponse {
    var title: String? = null
    var money: Int = 0
}
