package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's Task. TODO(social issue).
 */
public class Task<T> {

    public boolean isSuccessful() {
        return false;
    }

    public T getResult() {
        return null;
    }

    public Exception getException() {
        return new Exception("no result");
    }
}
