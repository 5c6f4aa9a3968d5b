package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * HTTP连接支持接口
 */
public interface HttpConnection extends Connection {
	
    /**
     * 返回响应头中指定字段的值
     * @param field 要获取值的指定字段
     * @return 返回指定字段的值
     */
    public String getHeader (String field);
    
    
    /**
     * 为请求头中的字段赋值
     * @param key 
     * @param value 
     * @throws IOException  在连接过程中出现错误时将抛出此异常
     * 
     */
    public void setHeader (String key, String value) throws IOException;

    /**
     * 指定HTTP请求的类型
     * @param method 请求方法
     * @exception ProtocolException
     */
    public void setRequestMethod(String method) throws ProtocolException;

    /**
     * 返回响应的状态码
     * @return int HTTP响应的状态码
     * @throws IOException 当连接时出现错误时将抛出此异常
     */
    public  int getResponseCode() throws IOException;
    
}
