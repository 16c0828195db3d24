/*
 * Holds one help-center entry: title, content, type and raw timestamp strings.
 */
package com.zaldavia.lequ.network.response

class HelpCenterResponse {
    var content: String? = null
    var gmtDatetime: String? = null
    var id: Int = 0
    var title: String? = null
    var type: Int = 0
    var uptDatetime: String? = null
}
