/*
 * Mutable text template record; Int fields default to 0 and strings to null.
 */
package com.zaldavia.lequ.network.response

class TextTemplateResponse {
    var id: Int = 0
    var type: Int = 0
    var title: String? = null
    var text: String? = null
    var status: Int = 0
}
