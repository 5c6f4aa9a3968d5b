/*
 * Opens connections by delegating to the device object held by DeviceLoader. The two shorter entry
 * points fill in default retry settings and pass through openConnectionWithOptions, so every path
 * reaches the same device call.
 */
package unnamed;

import com.ea.android.eadroid.core.DeviceLoader;

import java.io.IOException;

/**
 * 用来建立Connection连接的工厂类
 */
public final class ConnectionFactory {

	public ConnectionFactory() {
	}

	/**
	 * 建立一个标准的Connection连接，由设备实现底层连接
	 * 
	 * @param url
	 *            要求建立链接的URL地址
	 * @return 返回实现Connection接口的一个类对象
	 * @throws IOException
	 *             如果不能建立链接或出现IO异常时将抛出此异常
	 */
	public static Releasable openConnection(String url) throws IOException {

		// Defaults are three retries with socket retry enabled.
		return ConnectionFactory.openConnectionWithOptions(url,
				3, true);
	}

	public static Releasable openConnectionWithRetry(
			String url, int retries) throws IOException {

		return ConnectionFactory.openConnectionWithOptions(url,
				retries, true);
	}

	public static Releasable openConnectionWithOptions(
			String url, int retries, boolean socketRetry)
			throws IOException {

		// The device's result is returned unchanged, and its IOException reaches the caller.
		return DeviceLoader.device.openConnection(url, retries, socketRetry);
	}
}
