/*
 * Android view ids as plain ints that code hands to view lookups. The compiler cannot tell these
 * ints from the drawable, layout or string ids in the other resource classes, so passing an id
 * from the wrong class still compiles and fails only when the lookup runs. The 136 constants use
 * every value from 2131165184 (delbtnevent) to 2131165319 (buttonUpdatePwd) exactly once. Each
 * value is a compile-time constant copied into its callers and must match the packaged resources.
 */
package cn.uc.gamesdk;

public final class R$id {
    public static final int PwdrLayout = 2131165254;
    public static final int UcgameTitle = 2131165249;
    public static final int UcgameTitleImage = 2131165263;
    public static final int UserLayout = 2131165252;
    public static final int UserTypeLayout = 2131165250;
    public static final int aboutus = 2131165298;
    public static final int accountname = 2131165292;
    public static final int accounttitle = 2131165302;
    public static final int agreementBtnLinearLayout = 2131165279;
    public static final int agreementCheckBox = 2131165274;
    public static final int agreementDetailTextView = 2131165275;
    public static final int agreementLayout = 2131165276;
    public static final int agreementTextLinearLayout = 2131165277;
    public static final int aliamount = 2131165203;
    public static final int alihint = 2131165225;
    public static final int alphacodetext = 2131165195;
    public static final int amounttitle = 2131165305;
    public static final int amountvalue = 2131165306;
    public static final int btn1 = 2131165193;
    public static final int btn2 = 2131165194;
    public static final int btnContinueCharge = 2131165234;
    public static final int btnGotoAlipay = 2131165233;
    public static final int btnLayout = 2131165260;
    public static final int btnReturn = 2131165235;
    public static final int buttonAgree = 2131165280;
    public static final int buttonBack1 = 2131165240;
    public static final int buttonCancel1 = 2131165238;
    public static final int buttonCharge = 2131165206;
    public static final int buttonDisagree = 2131165281;
    public static final int buttonExit = 2131165264;
    public static final int buttonFeedback = 2131165289;
    public static final int buttonLogin = 2131165262;
    public static final int buttonQueryFail = 2131165300;
    public static final int buttonQueryProcess = 2131165301;
    public static final int buttonQuerySuccess = 2131165299;
    public static final int buttonRegister = 2131165261;
    public static final int buttonReturn = 2131165272;
    public static final int buttonUpdatePwd = 2131165319;
    public static final int channelChargeListBtn = 2131165244;
    public static final int channelList = 2131165201;
    public static final int chargeChannelClickArea = 2131165243;
    public static final int chargeChannelRelativeLayout = 2131165221;
    public static final int chargeFailRelativeLayout = 2131165230;
    public static final int chargeHistoryTextView = 2131165220;
    public static final int chargeMoreActionLayout = 2131165232;
    public static final int chargeSuccessRelativeLayout = 2131165223;
    public static final int chargetimelinearlayout = 2131165311;
    public static final int checkBoxAutoLogin = 2131165258;
    public static final int cmdlist = 2131165186;
    public static final int cmwaphintresulttext = 2131165227;
    public static final int cpinfo = 2131165286;
    public static final int delbtnevent = 2131165184;
    public static final int detailCardNoEditText = 2131165216;
    public static final int detailCardPwdEditText = 2131165217;
    public static final int detailEditText = 2131165242;
    public static final int detailFootHintTextView = 2131165219;
    public static final int detailHeadHintTextView = 2131165214;
    public static final int detailSpinner = 2131165207;
    public static final int detailSpinnerTextView = 2131165215;
    public static final int detailTextView = 2131165241;
    public static final int feedback = 2131165297;
    public static final int feedbackcontent = 2131165287;
    public static final int feedbacknumber = 2131165288;
    public static final int formlayout = 2131165185;
    public static final int gamename = 2131165304;
    public static final int gametitle = 2131165303;
    /**
     * hintText here and hinttext below differ only in case. Java treats them as two fields with
     * different values (2131165205 and 2131165265), so the wrong spelling compiles but reaches a
     * different view.
     */
    public static final int hintText = 2131165205;
    public static final int hinttext = 2131165265;
    public static final int imageDelView1 = 2131165246;
    public static final int imageView1 = 2131165204;
    public static final int introtext = 2131165192;
    public static final int itemlist = 2131165187;
    public static final int lLayoutCustomBuild = 2131165202;
    public static final int lLayoutRoot = 2131165212;
    public static final int licenceLinearLayout = 2131165273;
    public static final int listviewrecord = 2131165307;
    public static final int loadingimage = 2131165266;
    public static final int mainhint = 2131165224;
    public static final int mainid = 2131165210;
    public static final int newpwd = 2131165318;
    public static final int newpwdtitle = 2131165317;
    public static final int nickEditText = 2131165269;
    public static final int nickLinearLayout = 2131165268;
    public static final int oldpwd = 2131165316;
    public static final int oldpwdtitle = 2131165315;
    public static final int orderdate = 2131165312;
    public static final int orderid = 2131165308;
    public static final int orderstatus = 2131165313;
    public static final int payHistory = 2131165295;
    public static final int payamount = 2131165310;
    public static final int payway = 2131165309;
    public static final int pwdEditText = 2131165271;
    public static final int pwdLinearLayout = 2131165270;
    public static final int registerButtonLayout = 2131165283;
    public static final int registerLayout = 2131165267;
    public static final int registerOkLayout = 2131165282;
    public static final int relativeViewTop = 2131165248;
    public static final int root = 2131165247;
    /**
     * Shares its name with R$drawable.skip and R$string.skip but has its own value, 2131165189;
     * using the wrong class prefix yields an unrelated resource.
     */
    public static final int skip = 2131165189;
    public static final int splg_view = 2131165188;
    public static final int stateLayout = 2131165257;
    public static final int subtopnav1 = 2131165237;
    public static final int text = 2131165285;
    public static final int textTitle = 2131165239;
    /**
     * The numeric suffixes carry no ordering: textView1 is 2131165245 and textView2 is 2131165255,
     * ten values apart, with unrelated views in between.
     */
    public static final int textView1 = 2131165245;
    public static final int textView2 = 2131165255;
    public static final int textViewErrorDesc = 2131165231;
    public static final int textViewGame = 2131165199;
    public static final int textViewGameAmount = 2131165228;
    public static final int textViewGameChannel = 2131165229;
    public static final int textViewLostPWD = 2131165259;
    public static final int textViewUid = 2131165198;
    public static final int titleRelativeLayout = 2131165200;
    public static final int titleicon = 2131165190;
    public static final int titletext = 2131165191;
    public static final int toCardChargeBtn = 2131165222;
    public static final int toast_layout_root = 2131165284;
    public static final int topnav = 2131165236;
    public static final int topnavlayout = 2131165211;
    public static final int tv_msg = 2131165314;
    public static final int txtViewFootHint = 2131165218;
    public static final int txtViewHeadHint = 2131165213;
    public static final int typeSpinner = 2131165251;
    public static final int upPwd = 2131165294;
    public static final int upointamount = 2131165209;
    public static final int upointbalance = 2131165208;
    public static final int upointhint = 2131165226;
    public static final int userLinearLayout = 2131165291;
    public static final int userLoginText = 2131165253;
    public static final int userMainMenuRelativeLayout = 2131165293;
    public static final int userPwdText = 2131165256;
    public static final int userRelativeLayout = 2131165290;
    public static final int userSecondMainMenuRelativeLayout = 2131165296;
    public static final int userdetailLinearLayout = 2131165197;
    public static final int userdetailRelativeLayout = 2131165196;
    public static final int webViewAgreement = 2131165278;
}
