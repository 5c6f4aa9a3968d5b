/*
 * Keeps a reference to the LoginForm that creates it in doLogin for non-zero account types.
 */
package unnamed;

final class LoginWaiter {
    private LoginForm owner;

    LoginWaiter(LoginForm form) {
        owner = form;
    }
}
