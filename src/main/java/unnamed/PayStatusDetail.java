/*
 * PayStatus with an extra free text that no constructor sets. It stays null until setText is
 * called, and each constructor passes straight to the matching PayStatus one.
 */
package unnamed;

import android.content.Context;

public final class PayStatusDetail extends PayStatus {
    private String text;

    public PayStatusDetail(Context context) {
        super(context);
    }

    public PayStatusDetail(int code) {
        super(code);
    }

    public PayStatusDetail(String tip) {
        super(tip);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

}
