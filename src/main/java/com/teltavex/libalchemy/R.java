package com.teltavex.libalchemy;

/** 
 * Automatically generated file. DO NOT MODIFY
 * */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int libAlchemy_valcourGreen=0x7f050042;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f0d001d;
        public static final int gamehelper_app_misconfigured=0x7f0d0034;
        public static final int gamehelper_license_failed=0x7f0d0035;
        public static final int gamehelper_sign_in_failed=0x7f0d0036;
        public static final int gamehelper_unknown_error=0x7f0d0037;
        public static final int libAlchemy_DeviceDPI=0x7f0d0039;
        public static final int libAlchemy_DeviceScreenSize=0x7f0d003a;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme=0x7f0e0005;
        public static final int AppTheme=0x7f0e0006;
    }
}
