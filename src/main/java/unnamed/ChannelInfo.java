package unnamed;

import java.io.Serializable;

/**
 * The channel's text that the feedback page shows (SdkConfig.getChannelInfo).
 */
public final class ChannelInfo implements Serializable {
    private String info;

    public final String getInfo() {
        return this.info;
    }
}
