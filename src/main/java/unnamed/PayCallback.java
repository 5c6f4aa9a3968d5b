package unnamed;

/**
 * The callback of one SDK server request (AsyncRequestTask): parseResponse reads the reply body,
 * then onSuccess or onFailure gets the status it returned, chosen by StatusInfo.isSuccess().
 * tag is the request id the caller gave the task.
 */
public interface PayCallback {
    StatusInfo parseResponse(int tag, String response);

    void onSuccess(int tag, StatusInfo status);

    void onFailure(int tag, StatusInfo status);
}
