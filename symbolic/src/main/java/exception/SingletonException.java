package exception;

/**
 * Raised when data that may be provided only once is provided again.
 */
public class SingletonException extends Exception {

    private static final long serialVersionUID = 1L;

    public SingletonException(String message) {
        super(message);
    }
}
