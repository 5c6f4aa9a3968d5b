package unnamed;

/** A record store file system failed; errorCode says how (1: the store could not be closed). */
public class FileSystemException extends Exception {
    public int errorCode;

    public FileSystemException(int errorCode) {
        super("file system error " + errorCode);
        this.errorCode = errorCode;
    }

    public FileSystemException(Throwable cause) {
        super(cause.toString());
        this.errorCode = -2;
    }
}
