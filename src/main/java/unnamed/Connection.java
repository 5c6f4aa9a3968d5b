package unnamed;

/**
 * 统一的连接接口
 */
public interface Connection extends DuplexStream {

}
