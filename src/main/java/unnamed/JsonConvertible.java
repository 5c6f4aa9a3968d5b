package unnamed;

/**
 * A value that writes its own JSON text.
 */
public interface JsonConvertible {
    String toJsonString();
}
