/*
 * Checked service exception subtype with no message and no extra state.
 */
package unnamed;

final public class ImageException extends ServiceException {}
