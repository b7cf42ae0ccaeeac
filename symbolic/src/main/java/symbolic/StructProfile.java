package symbolic;

import java.io.Serializable;
import java.util.List;

/**
 * A structure declared in the program, with its fields.
 */
public class StructProfile implements Serializable {

    private static final long serialVersionUID = 1021L;

    private final String name;
    private final List<Field> fields;

    public StructProfile(String name, List<Field> fields) {
        this.name = name;
        this.fields = fields;
    }
}
