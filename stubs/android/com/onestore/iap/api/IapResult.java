// Stand-in for the ONE store IAP SDK v17 (API version 5 surface this SDK calls); not the real library.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED(1),
    RESULT_ITEM_ALREADY_OWNED(7),
    RESULT_ITEM_NOT_OWNED(8),
    RESULT_NEED_LOGIN(10);

    private final int code;

    IapResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
