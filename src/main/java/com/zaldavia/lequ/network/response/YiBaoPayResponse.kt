/*
 * Two mutable nullable string fields, both null until assigned; no logic.
 */
package com.zaldavia.lequ.network.response

class YiBaoPayResponse {
    var requestno: String? = null
    var yborderid: String? = null
}
