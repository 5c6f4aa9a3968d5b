package unnamed;

/**
 * The game's own account, handed to GameSdk.loginWithAuth for a game-account (type 1) login.
 */
public interface Account {
}
