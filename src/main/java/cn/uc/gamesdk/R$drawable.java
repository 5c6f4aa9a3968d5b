/*
 * Android drawable resource ids, one static final int per drawable, resolved by value at run time.
 * Java copies each compile-time constant into the classes that use it, so a changed value takes
 * effect only after those classes are rebuilt. The 60 constants cover every value from 2130837504
 * to 2130837563 exactly once, so no two names refer to the same drawable.
 */
package cn.uc.gamesdk;

public final class R$drawable {
    public static final int ic_launcher = 2130837504;
    public static final int icon = 2130837505;
    /**
     * A drawable named skip sits beside a view id and a string id of the same name in R$id and
     * R$string. Those are separate constants with different values, so each must be read from its
     * own class.
     */
    public static final int skip = 2130837506;
    /**
     * Holds the highest value in the class even though its name sorts between skip and
     * uc_arrow_right, so value order and name order cannot be assumed to match.
     */
    public static final int translucent_background = 2130837563;
    public static final int uc_arrow_right = 2130837507;
    public static final int uc_arrowbottom = 2130837508;
    public static final int uc_back_btn = 2130837509;
    public static final int uc_btnexitselector = 2130837510;
    public static final int uc_btnnormal = 2130837511;
    public static final int uc_btnselected = 2130837512;
    public static final int uc_btnselector = 2130837513;
    public static final int uc_cb_checked = 2130837514;
    public static final int uc_cb_unchecked = 2130837515;
    public static final int uc_charge_bg = 2130837516;
    public static final int uc_charge_button = 2130837517;
    public static final int uc_charge_button_green = 2130837518;
    public static final int uc_charge_button_selected = 2130837519;
    public static final int uc_charge_dotline = 2130837520;
    public static final int uc_charge_exit = 2130837521;
    public static final int uc_chargearea_bg = 2130837522;
    public static final int uc_chargebtnbg1 = 2130837523;
    public static final int uc_chargeitembg = 2130837524;
    public static final int uc_chargeitembgselected = 2130837525;
    public static final int uc_chargespinnerbg = 2130837526;
    public static final int uc_chargespinnerbglayer = 2130837527;
    public static final int uc_chargespinnerbgselected = 2130837528;
    public static final int uc_chargespinnerbgselectedlayer = 2130837529;
    public static final int uc_chargespinnerdropdownbg = 2130837530;
    public static final int uc_chargetitle = 2130837531;
    public static final int uc_checkbox_style = 2130837532;
    public static final int uc_delete = 2130837533;
    public static final int uc_edittextchargeitemselector = 2130837534;
    public static final int uc_edittextselector = 2130837535;
    public static final int uc_inputbg = 2130837536;
    public static final int uc_inputbgon = 2130837537;
    /**
     * The nine uc_loading constants rise in steps of one, from 2130837538 for uc_loading1 to
     * 2130837546 for uc_loading9.
     */
    public static final int uc_loading1 = 2130837538;
    public static final int uc_loading2 = 2130837539;
    public static final int uc_loading3 = 2130837540;
    public static final int uc_loading4 = 2130837541;
    public static final int uc_loading5 = 2130837542;
    public static final int uc_loading6 = 2130837543;
    public static final int uc_loading7 = 2130837544;
    public static final int uc_loading8 = 2130837545;
    public static final int uc_loading9 = 2130837546;
    public static final int uc_login_bg = 2130837547;
    public static final int uc_loginusertypebglayer = 2130837548;
    public static final int uc_loginusertypebglayerfull = 2130837549;
    public static final int uc_logo = 2130837550;
    public static final int uc_more = 2130837551;
    public static final int uc_notification = 2130837552;
    public static final int uc_progressdialogbg = 2130837553;
    public static final int uc_progressdialogbgbtnpress = 2130837554;
    public static final int uc_progressdialogbtnbg = 2130837555;
    public static final int uc_solid_line = 2130837556;
    public static final int uc_spinnerchargeselector = 2130837557;
    public static final int uc_spinnerdown = 2130837558;
    public static final int uc_titleicon = 2130837559;
    public static final int uc_toast_welcome_bg = 2130837560;
    public static final int uc_usrmgr_button_green = 2130837561;
    public static final int uc_usrmgr_button_grey = 2130837562;
}
