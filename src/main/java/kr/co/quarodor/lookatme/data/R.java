package kr.co.quarodor.lookatme.data;

public final class R {
    public static final class raw {
        public static final int ormlite_config = 0x7f060003;
    }
    public static final class string {
        public static final int data_test_app_name = 0x7f070000;
    }
}
