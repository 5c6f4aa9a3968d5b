/*
 * IOException subtype for network failures, with a no-message constructor and one that takes a
 * message.
 */
package unnamed;

import java.io.IOException;

public final class NetworkException extends IOException {
	
	/**
	 * 产生一个没有参数的NetworkException
	 */
	public NetworkException () { 
		super(); 
	}

	/**
	 * 产生一个NetworkException
	 * @param s 异常信息
	 */
	public NetworkException (String s) { 
		super (s); 
	}
}
