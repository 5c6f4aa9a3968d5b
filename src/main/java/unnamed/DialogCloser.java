/*
 * Holds one page reference; DialogForm calls close() right after switching back to its root scene.
 */
package unnamed;

/**
 * 弹出面板返回时，用于解除所属页面的忙碌状态。
 */
public final class DialogCloser {
    private BasePage owner;

    DialogCloser(BasePage owner) {
        this.owner = owner;
    }

    /**
     * 清除所属页面的忙碌标志。
     */
    public final void close() {
        owner.busy = false;
    }
}
