/*
 * Mutable fields with no logic; nullable strings default to null and Int codes to 0, so an unset
 * code reads as 0.
 */
package com.zaldavia.lequ.network.response

import java.math.BigDecimal

class IndexDetailResponse {
    var borrowMoney: String? = null
    var gmtDatetime: String? = null
    var isPay: String? = null
    var jzqStatus: Int = 0
    var jzqUrl: String? = null
    var limitPayTime: String? = null
    var maxMoney: String? = null
    var memberStatus: Int = 0
    var minMoney: String? = null
    var needPayMoney: String? = null
    var orderId: Int = 0
    var status: Int =0
    /**
     * The only BigDecimal field here.
     */
    var wateMoney: BigDecimal? = null
}
