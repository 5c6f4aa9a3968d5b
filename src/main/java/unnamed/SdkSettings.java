package unnamed;

/**
 * Plain holder of SDK options; enabled defaults to true and the strings to null.
 */
public final class SdkSettings {

	public boolean enabled = true;

	public String serverUrl = null;

	public String appKey = null;

	public String channel = null;

	public String userId = null;

}
