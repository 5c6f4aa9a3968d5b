package unnamed;

/**
 * Marks a handler that the game's screens call back (FindWaysController).
 */
public interface Callback
{
}
