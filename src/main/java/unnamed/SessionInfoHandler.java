/*
 * On success it copies the channel's extra value into the returned PayWayDetail's remark, saves it
 * through PayWayDetailDao and passes on a new success event carrying it; failures pass through
 * unchanged.
 */
package unnamed;

public final class SessionInfoHandler implements ResultCallback {
    private final ResultCallback delegate;
    private final RequestParams2 channelInfo;

    public SessionInfoHandler(ResultCallback delegate, RequestParams2 channelInfo) {
        this.delegate = delegate;
        this.channelInfo = channelInfo;
    }

    @Override
    public final void onResult(SdkEvent event) {
        if (!event.success) {
            delegate.onResult(event);
            return;
        }
        PayWayDetail payWay = (PayWayDetail) event.data;
        payWay.remark = this.channelInfo.extra;
        PayWayDetailDao.updateBean(payWay);
        delegate.onResult(SdkEvent.successEvent(payWay));
    }
}
