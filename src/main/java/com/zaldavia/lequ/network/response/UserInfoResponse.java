package com.zaldavia.lequ.network.response;

/**
 * Description : 获取用户信息
 */

public class UserInfoResponse {

    /**
     * id : 5
     * userName : 手机号
     * userPhone : null
     * userType : 0
     * role : null
     * roleId : null
     * channelId : 0
     * channel : null
     * money : 0.000000
     * gmtDatetime : 2018-06-04 10:48:31
     * uptDatetime : 2018-06-04 10:48:31
     * status : 0
     * isPay : 0
     * isOldUser : 0
     * authStatus : null
     * refuseReason : null
     * password : null
     * payPassword : null
     */
    public String token;//	请求秘钥
    /**
     * Unset ints read 0. money is a String (0.000000 in the sample above), so parse it before
     * doing arithmetic.
     */
    public int id;
    public String userName;
    public String userPhone;
    public int userType;
    public Object role;
    public Object roleId;
    public int channelId;
    /**
     * channelName is absent from the sample above; it reads null unless set.
     */
    public String channelName;
    public Object channel;
    public String money;
    public String gmtDatetime;
    public String uptDatetime;
    public int status;
    public int isPay;
    public int isOldUser;
    public Object authStatus;
    public String refuseReason;
    public String password;
    public Object payPassword;
}
