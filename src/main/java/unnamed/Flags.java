package unnamed;

/** The Boolean answers of Dispatcher and EngineCallback messages. */
public final class Flags {
    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE = Boolean.FALSE;
}
