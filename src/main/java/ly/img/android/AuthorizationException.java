package ly.img.android;

/**
 * Thrown for license loading and validation failures; unchecked, so callers of authorize need not
 * declare it.
 */
public class AuthorizationException extends RuntimeException {
    public AuthorizationException(String message) {
        super(message);
    }

    /**
     * @param message the Exception message
     * @param cause   the Exception cause
     */
    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
