package unnamed;

import java.net.SocketException;

/**
 * 支持设置TCP选项的连接
 */
public interface SocketConfig extends DuplexStream {

	/**
	 * 设置TCP连接选项
	 * 
	 * @param option
	 *            要进行设置的TCP选项参数
	 * @param value
	 *            要设置的参数值
	 * @throws SocketException 如果出现错误将抛出此异常
	 */
	public void setSocketOption (byte option, int value) throws SocketException;
}
