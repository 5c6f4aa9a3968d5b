package unnamed;

/**
 * Service error raised by I/O operations.
 */
final public class IoException extends ServiceException {}
