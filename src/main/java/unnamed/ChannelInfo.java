package unnamed;

/**
 * The channel's text shown in the user centre (SdkConfig.getChannelInfo).
 */
public interface ChannelInfo {
    String getInfo();
}
