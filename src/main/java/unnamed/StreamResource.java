package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 标准资源接口，用来表示可访问和读取的资源，以Stream的方式进行访问
 */
public interface StreamResource extends Releasable {

	/**
	 * 打开该资源连接
	 * 
	 * @throws IOException
	 *             如果出现IO错误将抛出此异常
	 */
	public void open() throws IOException;

	/**
	 * 判断该资源文件是否可用
	 * 
	 * @return 返回该资源的合法性
	 */
	public boolean isValid();

	/**
	 * 返回此资源文件的长度
	 * 
	 * @return 返回此资源文件的长度
	 */
	public long getLength();

	/**
	 * 释放此资源文件
	 */
	public void release();

	/**
	 * 得到此资源的输入流
	 * 
	 * @return 一个包含此资源的输入流
	 * @throws IOException
	 *             如果出现IO错误将抛出此异常
	 */
	public InputStream openInput() throws IOException;

	/**
	 * 得到此资源的输出流
	 * 
	 * @return 一个包含此资源的输出流
	 * @throws FileNotFoundException
	 *             如果无法获取输出流时将抛出此异常
	 */
	public OutputStream openOutput() throws FileNotFoundException;

	/**
	 * 删除该资源
	 */
	public void clear();
}
