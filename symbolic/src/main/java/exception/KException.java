package exception;

/**
 * Raised when the text printed by K reports an error or cannot be read.
 */
public class KException extends Exception {

    private static final long serialVersionUID = 1L;

    public KException(String message) {
        super(message);
    }
}
