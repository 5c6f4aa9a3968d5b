package unnamed;

/**
 * 状态码和状态消息的结构。提供检测是否取消的标记。
 */
public interface StatusInfo {
    public abstract String getMessage();

    public abstract int getCode();

    /**
     * ApiCmwapTask routes cancelled statuses to a separate callback from ordinary results.
     */
    public abstract boolean isCancelled();
}
