/*
 * Holds a loan application record as mutable properties, with a nested cost breakdown in
 * OrderCostBean. Money appears as BigDecimal or Double, and many fields are typed Any?, so they
 * accept any assigned value and callers must check the type before use. Every field starts null or
 * zero.
 */
package com.zaldavia.lequ.network.response

import java.math.BigDecimal

class ApplyLoanResponse {
    var admin: Any? = null
    var adminId: Any? = null
    var agreementTwoUrl: Any? = null
    var agreementUrl: String? = null
    var applyNo: String? = null
    var auditSucceedTime: Any? = null
    var bankName: String? = null
    var bankNumber: String? = null
    /**
     * BigDecimal, like needPayMoney, while realMoney is a Double, so mixing them needs an explicit
     * conversion.
     */
    var borrowMoney: BigDecimal? = null
    var channelProfit: Any? = null
    var collectionMsg: Any? = null
    var giveTime: Any? = null
    var gmtDatetime: String? = null
    var id: Int = 0
    var lianPayNumber: Any? = null
    var limitDays: Int = 0
    var limitPayTime: String? = null
    var memberStatus: Int = 0
    var needPayMoney: BigDecimal? = null
    var orderCost: OrderCostBean? = null
    var orderNo: Any? = null
    var overdueMoney: Any? = null
    var paramSetting: Any? = null
    var paramSettingId: Int = 0
    var payStatus: Any? = null
    var realMoney: Double = 0.0
    var realPayMoney: Any? = null
    var realPayTime: Any? = null
    var renewalNum: Any? = null
    var renewalStatus: Any? = null
    var riskItems: Any? = null
    var saveMoney: Any? = null
    var status: Int = 0
    var tdScore: Any? = null
    var transId: Any? = null
    var transRemark: Any? = null
    var uptDatetime: String? = null
    var user: Any? = null
    var userCouponId: Any? = null
    var userId: Int = 0


    /**
     * Fee breakdown: interestMoney and wateMoney are Double, and the other four amounts are Int,
     * so they hold whole numbers only.
     */
    class OrderCostBean {
        var interestMoney: Double = 0.0
        var msgAuthMoney: Int = 0
        var placeServeMoney: Int = 0
        var riskPlanMoney: Int = 0
        var riskServeMoney: Int = 0
        var wateMoney: Double = 0.0

    }
}
