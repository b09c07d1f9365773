package cn.drabevex.easyandroid.http.entity;

/**
 * A server answer's code (0 = success) and message.
 */
public class BaseResponseInfo {
    public int code;
    public String message;

    public BaseResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
