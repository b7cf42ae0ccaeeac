package symbolic;

/**
 * This class represent a general field. The fields are essentially arguments
 * that are inside a struct so they are implemented using the Argument class.
 *
 */
public class Field extends Argument {

    private static final long serialVersionUID = 1023L;

    /**
     * Adds no state of its own; type and name are held by Argument.
     */
    public Field(String type, String name) {
        super(type, name);
    }
}
