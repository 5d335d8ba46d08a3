/*
 * Groups the integer result codes and matching message strings that bind-or-switch flows hand to
 * their callbacks. 200 means plain success, -600 to -603 are local failures, and 1 to 3 describe
 * the outcome of a Google Games bind or account switch.
 */
package com.evrania.sdk.r2api.config;

/**
 * 第三方账号绑定或切换后服务端返回码
 *
 */
public class ResponseCode {

    public static final int SUCCESS_CODE = 200;                  //成功

    /**
     * Local failure codes are negative, so they never collide with 200 or with the positive
     * outcome codes below.
     */
    public static final int OPERATION_CANCEL_CODE = -600;        //取消本次操作
    public static final int NETWORK_PROPLEM_CODE = -601;         //网络错误
    public static final int GET_GG_UID_ERROR = -602;             //获取谷歌uid失败
    public static final int UNKNOWN_ERROR = -603;                //未定义错误

    /**
     * Each code pairs with the message constant of the same name and is passed as the msg argument
     * alongside it.
     */
    public static final int BOUND_SUCCESS = 1;                   //绑定成功
    public static final int SWITCH_TO_NEW_ACCOUNT = 2;           //切换至新账号或新创建
    public static final int SWITCH_TO_OLD_ACCOUNT = 3;           //切换至老账号

    //返回消息
    public static final String SUCCESS_MSG = "success";
    public static final String OPERATION_CANCEL_MSG = "operation cancel";
    public static final String NETWORK_PROPLEM_MSG = "network proplem";
    public static final String GET_GG_UID_ERROR_MSG = "get google games uid error";
    public static final String UNKNOWN_ERROR_MSG = "unknown error";

    public static final String BOUND_SUCCESS_MSG = "bound success";
    public static final String SWITCH_TO_NEW_ACCOUNT_MSG = "switch_to_new_account";
    public static final String SWITCH_TO_OLD_ACCOUNT_MSG = "switch_to_old_account";

}
