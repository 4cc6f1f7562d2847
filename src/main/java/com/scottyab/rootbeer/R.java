package com.scottyab.rootbeer;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0f0057;

        private string() {
        }
    }

    private R() {
    }
}
