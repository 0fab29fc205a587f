// Stand-in for the ONE store IAP SDK v17 (API version 5 surface this SDK calls); not the real library.
package com.onestore.iap.api;

public final class IapEnum {
    private IapEnum() {
    }

    public enum ProductType {
        IN_APP("inapp"),
        AUTO("auto");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
