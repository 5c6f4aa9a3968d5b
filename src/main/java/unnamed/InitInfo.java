package unnamed;

/**
 * What the game gives GameSdk.init: its game id, cp id and default server id.
 */
public interface InitInfo {
    int getGameId();

    int getCpId();

    int getServerId();
}
