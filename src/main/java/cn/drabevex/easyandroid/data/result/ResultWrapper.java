/*
 * Carries a result's code and message in public, mutable fields. list starts empty rather than
 * null until a caller fills or replaces it.
 */
package cn.drabevex.easyandroid.data.result;

import java.util.ArrayList;
import java.util.List;

/**
 * A server answer as a list: code 0 is success, any other code a failure with its message.
 */
public class ResultWrapper<T> {
    public int code;
    public String message;
    public List<T> list = new ArrayList<>();

    public ResultWrapper(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
