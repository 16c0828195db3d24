/*
 * Holds borrow bounds, a day limit and rate fields, zero by default, plus raw timestamp strings.
 */
package com.zaldavia.lequ.network.response

class IndexDataResponse {
    var gmtDatetime: String? = null
    var id: Int = 0
    /**
     * Only Double rate; the other percentages are Int, so they hold whole numbers only.
     */
    var interestPercent: Double = 0.0
    var limitDays: Int = 0
    var maxBorrowMoney: Int = 0
    var minBorrowMoney: Int = 0
    var msgAuthPercent: Int = 0
    var overduePercent: Int = 0
    var placeServePercent: Int = 0
    var riskPlanPercent: Int = 0
    var riskServePercent: Int = 0
    var status: Int = 0
    var uptDatetime: String? = null
}
