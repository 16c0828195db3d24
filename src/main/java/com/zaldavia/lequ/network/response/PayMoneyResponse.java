/*
 * Response model carrying a single public string field, trans_id.
 */
package com.zaldavia.lequ.network.response;

/**
 * Description : 支付跳转返回
 */

public class PayMoneyResponse {

    public String trans_id;
}
