package com.example.teraspinisi_dev;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int slide_in_right = 2130772012;
        public static int slide_in_up = 2130772013;
        public static int slide_out_down = 2130772014;
        public static int slide_out_left = 2130772015;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int brown_100 = 2131034152;
        public static int brown_1000 = 2131034153;
        public static int brown_200 = 2131034154;
        public static int brown_300 = 2131034155;
        public static int brown_400 = 2131034156;
        public static int brown_50 = 2131034157;
        public static int brown_500 = 2131034158;
        public static int brown_600 = 2131034159;
        public static int brown_700 = 2131034160;
        public static int brown_800 = 2131034161;
        public static int brown_900 = 2131034162;
        public static int purple_200 = 2131034852;
        public static int purple_500 = 2131034853;
        public static int purple_700 = 2131034854;
        public static int teal_200 = 2131034867;
        public static int teal_700 = 2131034868;
        public static int white = 2131034871;

        private color() {
        }
    }

    public static final class drawable {
        public static int apk_logo = 2131165304;
        public static int badge_success = 2131165307;
        public static int bg_button_primary = 2131165308;
        public static int bg_button_secondary = 2131165309;
        public static int bg_card = 2131165310;
        public static int bg_card_rounded = 2131165311;
        public static int bg_dialog = 2131165312;
        public static int bg_gradient_cafe = 2131165313;
        public static int bg_logo_circle = 2131165314;
        public static int bg_overlay_gradient = 2131165315;
        public static int bg_pill_button = 2131165316;
        public static int bg_points_badge = 2131165317;
        public static int bg_points_card = 2131165318;
        public static int bg_points_gradient = 2131165319;
        public static int bg_points_header = 2131165320;
        public static int bg_qr_border = 2131165321;
        public static int cake = 2131165330;
        public static int cappuccino = 2131165331;
        public static int croissant = 2131165332;
        public static int espresso = 2131165338;
        public static int fries = 2131165339;
        public static int ic_city = 2131165347;
        public static int ic_email = 2131165350;
        public static int ic_exchange = 2131165351;
        public static int ic_launcher_background = 2131165353;
        public static int ic_launcher_foreground = 2131165354;
        public static int ic_location = 2131165355;
        public static int ic_lock = 2131165356;
        public static int ic_logo_cafe = 2131165357;
        public static int ic_logo_white = 2131165358;
        public static int ic_logout = 2131165359;
        public static int ic_notification = 2131165367;
        public static int ic_person = 2131165368;
        public static int ic_phone = 2131165369;
        public static int ic_user_profile = 2131165371;
        public static int imgloading = 2131165372;
        public static int latte = 2131165373;
        public static int poin = 2131165446;
        public static int sandwich = 2131165447;
        public static int splash_background = 2131165448;
        public static int stars = 2131165449;
        public static int steak_image = 2131165450;
        public static int trophy = 2131165454;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnLater = 2131230818;
        public static int btnLogin = 2131230819;
        public static int btnLogout = 2131230820;
        public static int btnNotifications = 2131230821;
        public static int btnRedeem = 2131230822;
        public static int btnRegister = 2131230823;
        public static int btnShare = 2131230824;
        public static int btnSubmit = 2131230825;
        public static int btnUpdate = 2131230826;
        public static int editTextAlamat = 2131230900;
        public static int editTextEmail = 2131230901;
        public static int editTextHP = 2131230902;
        public static int editTextKota = 2131230903;
        public static int editTextNama = 2131230904;
        public static int editTextPassword = 2131230905;
        public static int headerContainer = 2131230943;
        public static int imageView = 2131230957;
        public static int ivBarcode = 2131230966;
        public static int ivProduct = 2131230967;
        public static int ivQrCode = 2131230968;
        public static int ivVoucher = 2131230969;
        public static int progressBar = 2131231081;
        public static int rvHistory = 2131231095;
        public static int rvProducts = 2131231096;
        public static int statusBarPadding = 2131231167;
        public static int steakBackground = 2131231168;
        public static int tvChangelog = 2131231220;
        public static int tvCustomerId = 2131231221;
        public static int tvCustomerName = 2131231222;
        public static int tvCustomerPoints = 2131231223;
        public static int tvDate = 2131231224;
        public static int tvGetFreePoints = 2131231225;
        public static int tvPoin = 2131231226;
        public static int tvPoints = 2131231227;
        public static int tvPointsRequired = 2131231228;
        public static int tvPointsUsed = 2131231229;
        public static int tvProductName = 2131231230;
        public static int tvProductPoints = 2131231231;
        public static int tvProductPrice = 2131231232;
        public static int tvShareInfo = 2131231233;
        public static int tvTanggal = 2131231234;
        public static int tvTitle = 2131231235;
        public static int tvVoucherName = 2131231236;
        public static int viewPagerSlider = 2131231243;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_dashboard = 2131427356;
        public static int activity_free_points = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_qr_code = 2131427360;
        public static int activity_register = 2131427361;
        public static int dialog_update = 2131427378;
        public static int item_history = 2131427381;
        public static int item_product = 2131427382;
        public static int item_slider_image = 2131427383;
        public static int item_transaction = 2131427384;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Teraspinisi_dev = 2131820658;
        public static int Theme_Teraspinisi_dev = 2131821161;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        public static int network_security_config = 2131951619;

        private xml() {
        }
    }
}
