package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入源 用于读取或生成输入流
 */
public interface InputSource extends Releasable {
	
	/**
	 * 打开输入流
	 */
	InputStream openInput() throws IOException;
	
	/**
	 * 打开二进制输入流
	 */
	DataInputStream openDataInput() throws IOException;
}
