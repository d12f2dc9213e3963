package com.dalmero.live.clocks;

public final class R {
    public static final class array {
        public static final int listArray=0x7f050000;
        public static final int listArray1=0x7f050002;
        public static final int listArray2=0x7f050004;
        public static final int listArray3=0x7f050006;
        public static final int listArray4=0x7f050008;
        public static final int listValues=0x7f050001;
        public static final int listValues1=0x7f050003;
        public static final int listValues2=0x7f050005;
        public static final int listValues3=0x7f050007;
        public static final int listValues4=0x7f050009;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int minutestr=0x7f020001;
        public static final int minutestr2=0x7f020002;
        public static final int minutestr3=0x7f020003;
        public static final int simple1=0x7f020004;
        public static final int simple2=0x7f020005;
        public static final int simple3=0x7f020006;
        public static final int simple4=0x7f020007;
        public static final int variant1=0x7f020008;
        public static final int variant2=0x7f020009;
        public static final int variant3=0x7f02000a;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int set_name=0x7f060004;
        public static final int star_settings=0x7f060003;
        public static final int wallp_name=0x7f060002;
    }
    public static final class xml {
        public static final int star_fields=0x7f040000;
        public static final int star_settings=0x7f040001;
    }
}
