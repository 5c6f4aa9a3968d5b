package unnamed;

/**
 * The background half of a cmwap charge whose phone number the SDK server does not know yet: notes
 * the start (ApiCmwapTask starts none again within 15 minutes), logs in at the gateway, which finds
 * the number, and charges. The result page has already told the user it takes a while.
 */
final class PayTask implements Runnable {
    private final ApiCmwapTask task;
    private final ChargeManager manager;

    PayTask(ApiCmwapTask task, ChargeManager manager) {
        this.task = task;
        this.manager = manager;
    }

    @Override
    public void run() {
        SdkPrefs.setCmwapDownloadAuthentication(task.context, System.currentTimeMillis());
        if (manager.fetchRemoteConfig() == -1) {
            manager.saveConfig();
            manager.charge(task.amount, task.listener);
        }
    }
}
