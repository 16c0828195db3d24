/*
 * Plain response model made only of public fields for a verification record: identity documents,
 * phones, up to three contacts, bank card and other account data, plus a status and two
 * timestamps.
 */
package com.zaldavia.lequ.network.response;

/**
 * Description : 获取认证信息
 */

public class AuthInfoResponse {

    /**
     * The int fields default to 0 when never set, which cannot be told apart from a real 0.
     */
    public int id;
    public int userId;
    public String userName;
    public String identityNum;
    /**
     * Fields typed Object hold any value, so callers must inspect or cast them before use.
     */
    public Object user;
    public String phone;
    public Object phoneAge;
    public String bankPhone;
    public Object phoneOperator;
    public String contactsPhoneFirst;
    public String taskIdPhone;
    public String contactsNameFirst;
    public String contactsRelationFirst;
    public String contactsFirstCallNum;
    public String contactsPhoneSecond;
    public String contactsNameSecond;
    public String contactsRelationSecond;
    public String contactsSecondCallNum;
    public Object contactsPhoneThird;
    public Object contactsNameThird;
    public Object contactsRelationThird;
    public String contactsThirdCallNum;
    public Object zfbAssetsBalance;
    public Object zfbAssetsYuEBao;
    public Object jiebeiQuota;
    public Object zhimaScore;
    public String marriage;
    public String diploma;
    public String faceUrl;
    public String address;
    public String identityFront;
    public String identityBack;
    public Object zfbIdentityCode;
    public Object zfbRealName;
    public int status;
    public String bankNum;
    public String bankName;
    public String bankCode;
    public Object taskIdZfb;
    public String taskIdTaobao;
    public Object taobaoBalance;
    public Object taobaoUseBalance;
    public String protocolNo;
    /**
     * Timestamps are kept as raw strings and never parsed here.
     */
    public String gmtDatetime;
    public String uptDatetime;
}
