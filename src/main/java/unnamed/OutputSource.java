package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 输出源 用于读取或生成输出流
 */
public interface OutputSource extends Releasable {
	
	/**
	 * 打开输出流
	 */
	OutputStream openOutput() throws IOException;
	
	/**
	 * 打开二进制输出流
	 */
	DataOutputStream openDataOutput() throws IOException;
}
