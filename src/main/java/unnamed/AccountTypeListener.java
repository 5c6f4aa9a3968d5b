/*
 * Reacts to a change of the account-type choice on a LoginForm. It stores the new index, retitles
 * the account field, then loads the last login for that channel and shows it, all through
 * LoginForm's static accessors.
 */
package unnamed;

final class AccountTypeListener implements WidgetCallback {
    private LoginForm owner;

    AccountTypeListener(LoginForm middle) {
        owner = middle;
    }

    public final void onChanged(Widget widget) {
        // The listener is set on the whole menu, so only changes from the type choice itself are
        // handled.
        if(widget == LoginForm.getAccountTypeChoice(owner)) {
            LoginForm.setAccountType(owner, LoginForm.getAccountTypeChoice(owner).getSelectedIndex());
            LoginForm.getAccountField(owner).setTitle(StrUtil.concat(
                    LoginForm.getAccountTypeChoice(owner).getItem(LoginForm.getAccountType(owner)), ":"));
            // Type 1 also resets the account field's input type to 0; each branch calls
            // setSelected(..., false) on the other of entries 0 and 1.
            if (LoginForm.getAccountType(owner) == 1) {
                LoginForm.getAccountField(owner).setInputType(0);
                LoginForm.getAccountTypeChoice(owner).setSelected(0, false);
            } else {
                LoginForm.getAccountTypeChoice(owner).setSelected(1, false);
            }
            LoginForm.setSelectedAccount(owner, SdkAccount.getLastLoginByChannel(LoginForm.getAccountType(owner)));
            LoginForm.refreshAccountInfo(owner);
        }
    }

}
