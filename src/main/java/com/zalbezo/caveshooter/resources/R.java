package com.zalbezo.caveshooter.resources;

public final class R {
    private R() {}

    public static final class xml {
        public static final int eyou_backup_rules = 0x7f110001;

        private xml() {}
    }
}
