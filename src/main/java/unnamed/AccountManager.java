package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved login accounts, newest login first: type 0 holds ucid accounts (AccountTable), type 1
 * the game's own accounts (UserTable, per game id).
 */
public final class AccountManager {
    private final Context context;
    private UserRecordStore store;
    private List<PayOrder> accounts = new ArrayList<PayOrder>();

    public AccountManager(Context context, int type) {
        this.context = context;
        reloadAccounts(type);
    }

    public List<PayOrder> getAccounts() {
        return this.accounts;
    }

    public void reloadAccounts(int type) {
        if (type == 1) {
            this.store = new UserTable(this.context, SdkConfig.getInstance().getGameId(this.context));
        } else {
            this.store = new AccountTable(this.context);
        }
        this.accounts = this.store.getAll();
    }

    private PayOrder find(String name) {
        for (PayOrder order : this.accounts) {
            if (order.getOrderNo().equals(name)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Updates the account's row when it is saved already, else adds one; either way it becomes the
     * latest login.
     */
    public void saveAccount(PayOrder order, int type) {
        reloadAccounts(type);
        try {
            if (find(order.getOrderNo()) == null) {
                this.store.insert(order);
            } else {
                this.store.update(order);
            }
        } catch (RuntimeException e) {
            // UserTable's password cipher has no keys (the first commit leaves its key tables
            // blank), so a game account is not kept.
            Logger.warn("AccountManager", e.toString());
        }
        this.accounts = this.store.getAll();
    }

    public void add(PayOrder order, int type) {
        saveAccount(order, type);
    }

    public void saveAccount(String name, boolean autoLogin) {
        setAutoLogin(name, autoLogin);
    }

    public void setAutoLogin(String name, boolean autoLogin) {
        // Another AccountManager (the password page's) may have changed the row since this one read it.
        this.accounts = this.store.getAll();
        PayOrder order = find(name);
        if (order != null) {
            order.setPayType(autoLogin ? 1 : 0);
            this.store.update(order);
            this.accounts = this.store.getAll();
        }
    }

    public boolean isAutoLoginAccount(String name) {
        PayOrder order = find(name);
        return order != null && order.getPayType() == 1;
    }

    /**
     * An account that a game-account login bound to this ucid, whose password was not changed yet.
     */
    public boolean isPendingAccount(String ucid) {
        for (PayOrder order : this.accounts) {
            if (ucid.equals(order.getGameName()) && order.getAmount() == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean removeAccount(String name, int type) {
        reloadAccounts(type);
        return delete(name);
    }

    public boolean delete(String name) {
        PayOrder order = find(name);
        if (order == null || !this.store.deleteById(order.getCode())) {
            return false;
        }
        this.accounts = this.store.getAll();
        return true;
    }
}
