/*
 * Holds a phone number and feedback text as one immutable request.
 */
package com.zaldavia.qianbao.network.request

class FeedbackRequest(

        // 用户手机号
        val userPhone: String,
        // 意见反馈内容
        val text: String
)
