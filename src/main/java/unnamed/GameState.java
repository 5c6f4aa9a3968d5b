package unnamed;

/**
 * The player: the role record that entering the world loads (schema "role"), and the player's
 * figure on the map. The game files reach the one instance as current, instance, mainState and
 * player.
 */
public class GameState extends MapActor {
    public static GameState current, instance, mainState, player;

    /** True while the player's group is being placed on the map. */
    public boolean loading;

    /** Makes this the player under all four names. */
    public final void makeCurrent() {
        current = instance = mainState = player = this;
    }
}
