/*
 * Stand-in for the Qu open SDK's result types that the host app answers the SDK with (the SDK is not served by
 * any registry): code 0 is success, 1 failure with errorInfo.
 */
package com.norvarel.qu.open.api.model;

public class ApiResponse {

    public static class ErrorInfo {
        public String errorMsg;
        public int errorCode;
    }

    public static class LoginInfo {
        public int code;
        public ErrorInfo errorInfo;
    }

    public static class BindPhoneInfo {
        public int code;
        public ErrorInfo errorInfo;
    }

    public static class WxInfo {
        public ErrorInfo errorInfo;
        public String openId;
        public String unionId;
        public String sex;
        public String headImgUrl;
        public String wxAppId;
        public String nickName;
    }
}
