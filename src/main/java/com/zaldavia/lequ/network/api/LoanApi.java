/*
 * Retrofit interface for the loan flow, whose relative paths resolve under the path of the base
 * URL. Every call returns the BaseResponse envelope. Where its type argument is Void, the answer
 * is only the success flag and msg, which some calls use to carry a code or a string. Form calls
 * send their fields URL-encoded, and Retrofit leaves out any field or query whose value is null.
 */
package com.zaldavia.lequ.network.api;

import com.zaldavia.baselibrary.network.BaseResponse;
import com.zaldavia.lequ.module.BasicInfoBean;
import com.zaldavia.lequ.network.response.ApplyLoanResponse;
import com.zaldavia.lequ.network.response.AuthBankInfoResponse;
import com.zaldavia.lequ.network.response.AuthInfoResponse;
import com.zaldavia.lequ.network.response.AuthStatusResponse;
import com.zaldavia.lequ.network.response.CardPayQueryResponse;
import com.zaldavia.lequ.network.response.IndexDetailResponse;
import com.zaldavia.lequ.network.response.PayMoneyResponse;
import com.zaldavia.lequ.network.response.PhoneAuthResponse;
import com.zaldavia.lequ.network.response.SelectRateResponse;
import com.zaldavia.lequ.network.response.YiBaoPayResponse;
import com.zaldavia.qianbao.network.response.RenewalDataResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's loan, authentication and payment calls.
 */
public interface LoanApi {
    /** Sends a code to the card's phone; msg is the binding's unique code. */
    @FormUrlEncoded
    @POST("auth/bank")
    Call<BaseResponse<Void>> bankcardAuth(@Field("name") String name, @Field("card") String card, @Field("idNumber") String idNumber, @Field("phone") String phone);

    @GET("auth/info")
    Call<BaseResponse<AuthInfoResponse>> getAuthInfo();

    /**
     * Finishes the check that bankcardAuth began: code is what the phone received, and uniqueCode
     * is the msg that bankcardAuth returned.
     */
    @FormUrlEncoded
    @POST("auth/bank/verify")
    Call<BaseResponse<AuthBankInfoResponse>> bankcardAuth2(@Field("code") String code, @Field("uniqueCode") String uniqueCode);

    @FormUrlEncoded
    @POST("auth/bank/bind")
    Call<BaseResponse<CardPayQueryResponse>> bankcardAuth3(@Field("phone") String phone, @Field("bankcardno") String bankcardno, @Field("bankCode") String bankCode, @Field("bankName") String bankName, @Field("protocolNo") String protocolNo);

    @GET("auth/status")
    Call<BaseResponse<AuthStatusResponse>> getAuthStatus();

    /**
     * The bean goes as a JSON body through the Gson converter, not as form fields.
     */
    @POST("auth/basic")
    Call<BaseResponse<Void>> submitBasicInfo(@Body BasicInfoBean info);

    /** The identity check's result, as the identity service reported it. */
    @FormUrlEncoded
    @POST("auth/identity")
    Call<BaseResponse<Void>> submitIdentity(@Field("orderNo") String orderNo, @Field("result") String result);

    /**
     * The payload is Void, so only success and msg report the order's state.
     */
    @GET("order/status")
    Call<BaseResponse<Void>> getOrderStatus();

    @GET("index/detail")
    Call<BaseResponse<IndexDetailResponse>> getIndexDetailByMoney();

    @FormUrlEncoded
    @POST("order/apply")
    Call<BaseResponse<ApplyLoanResponse>> applyLoan(@Field("borrowMoney") String borrowMoney, @Field("limitDays") String limitDays);

    /**
     * orderId is an int here, while most other calls take it as a String.
     */
    @GET("order/rates")
    Call<BaseResponse<List<SelectRateResponse>>> selectRate(@Query("orderId") int orderId);

    @GET("order/renewal")
    Call<BaseResponse<RenewalDataResponse>> getRenewalData(@Query("orderId") String orderId, @Query("days") String days);

    /** The order string of a repayment through Alipay, as msg. */
    @FormUrlEncoded
    @POST("pay/alipay")
    Call<BaseResponse<Void>> getAlipayData(@Field("orderId") String orderId);

    /**
     * Same endpoint as the one-argument overload, with money and limitDays added.
     */
    @FormUrlEncoded
    @POST("pay/alipay")
    Call<BaseResponse<Void>> getAlipayData(@Field("orderId") String orderId, @Field("money") String money, @Field("limitDays") String limitDays);

    /** Pays by bank card: type 1 repayment, 2 renewal, 3 member fee. */
    @FormUrlEncoded
    @POST("pay/card")
    Call<BaseResponse<PayMoneyResponse>> payMoney(@Field("money") String money, @Field("orderId") String orderId, @Field("type") int type, @Field("code") String code);

    /**
     * Same endpoint as the payMoney above, with limitDays added between type and code.
     */
    @FormUrlEncoded
    @POST("pay/card")
    Call<BaseResponse<PayMoneyResponse>> payMoney(@Field("money") String money, @Field("orderId") String orderId, @Field("type") int type, @Field("limitDays") String limitDays, @Field("code") String code);

    @GET("pay/state")
    Call<BaseResponse<CardPayQueryResponse>> checkOrderPayState(@Query("transId") String transId);

    @FormUrlEncoded
    @POST("auth/phone")
    Call<BaseResponse<PhoneAuthResponse>> phoneAuthOne(@Field("phone") String phone, @Field("password") String password);

    /**
     * Sends the same phone and password fields as phoneAuthOne, plus taskId, nextStage, code and
     * txt.
     */
    @FormUrlEncoded
    @POST("auth/phone/next")
    Call<BaseResponse<PhoneAuthResponse>> phoneAuthTwo(@Field("phone") String phone, @Field("password") String password, @Field("taskId") String taskId, @Field("nextStage") String nextStage, @Field("code") String code, @Field("txt") String txt);

    /**
     * Only the amount is sent, and the result has the same YiBaoPayResponse type as
     * submitYiBaoPayCode's.
     */
    @FormUrlEncoded
    @POST("pay/yibao/code")
    Call<BaseResponse<YiBaoPayResponse>> sendYiBaoPayCode(@Field("money") String money);

    /**
     * Every field goes as a string here, including type, unlike the int type of payMoney.
     */
    @FormUrlEncoded
    @POST("pay/yibao/submit")
    Call<BaseResponse<YiBaoPayResponse>> submitYiBaoPayCode(@Field("code") String code, @Field("requestno") String requestno, @Field("orderId") String orderId, @Field("money") String money, @Field("type") String type);
}
