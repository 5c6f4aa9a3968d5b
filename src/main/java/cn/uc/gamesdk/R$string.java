/*
 * Android string resource ids. The 33 constants together use every value from 2131099648
 * (app_name) to 2131099680 (strqueryprocessing) once each, though not in declaration order, so a
 * caller must refer to them by name rather than by position.
 */
package cn.uc.gamesdk;

public final class R$string {
    public static final int about = 2131099652;
    public static final int about_dialog = 2131099663;
    public static final int aboutinfo = 2131099671;
    public static final int alert = 2131099657;
    public static final int app_name = 2131099648;
    public static final int cancel = 2131099665;
    public static final int confirm = 2131099666;
    /**
     * Shares its name with R$raw.device but has its own value; the compiler accepts either one
     * wherever an int is expected, so only the class prefix decides which resource is read.
     */
    public static final int device = 2131099654;
    public static final int disable_smooth_scale = 2131099667;
    public static final int enable_smooth_scale = 2131099656;
    public static final int exit = 2131099659;
    public static final int exit_dialog = 2131099662;
    public static final int feedbackcontenthint = 2131099673;
    public static final int feedbacknumberhint = 2131099672;
    public static final int hello = 2131099668;
    public static final int launcher = 2131099649;
    public static final int loginemptyuseredittexthint = 2131099669;
    public static final int no = 2131099658;
    public static final int no_midlet_found = 2131099651;
    public static final int reject = 2131099664;
    public static final int restart = 2131099650;
    public static final int service_name = 2131099653;
    /**
     * Separate from R$drawable.skip and R$id.skip, which hold different values.
     */
    public static final int skip = 2131099655;
    public static final int smsnotify = 2131099661;
    public static final int spinnerpromt = 2131099670;
    public static final int strconfirm = 2131099674;
    public static final int strnewpwd = 2131099676;
    public static final int stroldpwd = 2131099677;
    public static final int strqueryfail = 2131099679;
    public static final int strqueryprocessing = 2131099680;
    public static final int strquerysuccess = 2131099678;
    public static final int strsubmit = 2131099675;
    public static final int yes = 2131099660;
}
