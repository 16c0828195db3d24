/*
 * Retrofit interface for account, text-page, order and feedback calls, each answered in the
 * BaseResponse envelope; calls with a Void result carry only success and msg.
 */
package com.zaldavia.lequ.network.api;

import com.zaldavia.baselibrary.network.BaseResponse;
import com.zaldavia.lequ.network.response.AgreementResponse;
import com.zaldavia.lequ.network.response.CardPayQueryResponse;
import com.zaldavia.lequ.network.response.LoginResponse;
import com.zaldavia.lequ.network.response.MyCurrentLoanResponse;
import com.zaldavia.lequ.network.response.TextTemplateResponse;
import com.zaldavia.lequ.network.response.UserInfoResponse;
import com.zaldavia.lequ.network.response.VerificationCodeResponse;
import com.zaldavia.qianbao.network.request.FeedbackRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's account, text and order calls.
 */
public interface UserApi {
    /** Templates of a type: 1 help, 2 agreements, 4 messages, 5 about us. */
    @GET("text/template")
    Call<BaseResponse<List<TextTemplateResponse>>> getTextTemplate(@Query("type") String type);

    /**
     * Same endpoint as the call above, with a title filter added to the type.
     */
    @GET("text/template")
    Call<BaseResponse<List<TextTemplateResponse>>> getTextTemplate(@Query("type") String type, @Query("title") String title);

    /** The contract page of an order; its URL comes back as msg. */
    @FormUrlEncoded
    @POST("order/contract")
    Call<BaseResponse<Void>> applySure(@Field("orderId") int orderId, @Field("source") String source);

    /**
     * Sends picCode and uuid along with the phone; getVerificationCode takes a uuid of the same
     * name as its query.
     */
    @FormUrlEncoded
    @POST("sms/send")
    Call<BaseResponse<String>> sendPhoneCode(@Field("picCode") String picCode, @Field("phone") String phone, @Field("uuid") String uuid);

    @GET("captcha")
    Call<BaseResponse<VerificationCodeResponse>> getVerificationCode(@Query("uuid") String uuid);

    /**
     * The form fields go URL-encoded in the request body.
     */
    @FormUrlEncoded
    @POST("user/password")
    Call<BaseResponse<Void>> submitForgetPwd(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/register")
    Call<BaseResponse<Void>> submitRegister(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    /**
     * type is a String query here, as in getTextTemplate.
     */
    @GET("agreement")
    Call<BaseResponse<AgreementResponse>> getAgreement(@Query("type") String type);

    @FormUrlEncoded
    @POST("user/login")
    Call<BaseResponse<LoginResponse>> phoneLogin(@Field("phone") String phone, @Field("password") String password, @Field("clientId") String clientId);

    /**
     * orderId is a String here, while applySure takes it as an int.
     */
    @FormUrlEncoded
    @POST("order/confirm")
    Call<BaseResponse<Void>> confirmOrder(@Field("orderId") String orderId, @Field("platform") String platform);

    @GET("order/mine")
    Call<BaseResponse<MyCurrentLoanResponse>> getMyLoan();

    @GET("user/info")
    Call<BaseResponse<UserInfoResponse>> findLoginUser();

    /**
     * A POST with no parameters, so it is not form-encoded.
     */
    @POST("user/logout")
    Call<BaseResponse<Void>> getLogout();

    /** Sends the code that confirms a bank-card payment to the user's phone. */
    @POST("pay/code")
    Call<BaseResponse<TextTemplateResponse>> getPayCode();

    @FormUrlEncoded
    @POST("auth/alipay")
    Call<BaseResponse<CardPayQueryResponse>> uploadAlipayAuth(@Field("taskId") String taskId);

    /**
     * FeedbackRequest goes as a JSON body through the Gson converter.
     */
    @POST("feedback")
    Call<BaseResponse<Void>> submitFeedback(@Body FeedbackRequest request);
}
