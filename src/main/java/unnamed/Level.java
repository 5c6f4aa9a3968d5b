/*
 * Five distinct Level constants with no fields, told apart only by object identity.
 */
package unnamed;

public final class Level {

	public static final Level NORMAL = new Level();

	public static final Level WARNING = new Level();

	public static final Level ERROR = new Level();

	public static final Level DEBUG = new Level();

	public static final Level INFO = new Level();

	protected Level() {
	}

}
