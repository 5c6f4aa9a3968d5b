package unnamed;

/**
 * 状态码和状态消息的结构。提供检测是否成功的标记。
 */
public interface StatusInfo {
    public abstract String getMessage();

    public abstract int getCode();

    /**
     * A successful status goes to the callback's onSuccess, any other to its onFailure.
     */
    public abstract boolean isSuccess();
}
