package cn.brivovia.aegissdk;

public final class R {

    public static final class drawable {
        public static final int ng_toolbar_back_icon = 2131231981;
        public static final int ng_toolbar_back_icon_dark = 2131231982;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689501;

        private string() {
        }
    }

    public static final class style {
        public static final int fullScreenDialog = 2131756044;

        private style() {
        }
    }

    private R() {
    }
}
