/*
 * Holds renewal money values and a time value, all nullable strings, plus an optional nested cost
 * breakdown.
 */
package com.zaldavia.qianbao.network.response

class RenewalDataResponse {

    var needPayMoney: String? = null
    var extendMoney: String? = null
    var allWasteMoney: String? = null
    var overdueMoney: String? = null
    var interestMoney: String? = null
    var limitPayTime: String? = null

    /**
     * Stays null unless set, so callers must check for null before reading its fields.
     */
    var orderCost: OrderCostBean? = null


    class OrderCostBean {
        var interestMoney: String? = null
        var placeServeMoney: String? = null
        var riskServeMoney: String? = null
        var wateMoney: String? = null
        var riskPlanMoney: String? = null
        var msgAuthMoney: String? = null
    }
}
