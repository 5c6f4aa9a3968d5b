package unnamed;

import java.io.Serializable;

/**
 * The payment info the game gives GameSdk.pay; it travels to the pay screens as an intent extra.
 */
public interface ChargeListener extends Serializable {
    String getCallbackInfo();

    String getGrade();

    String getRoleId();

    String getRoleName();

    int getServerId();

    boolean isAllowContinuousPay();
}
