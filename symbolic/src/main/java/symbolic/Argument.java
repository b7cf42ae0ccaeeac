package symbolic;

import java.io.Serializable;
import java.util.Objects;

/**
 * A typed name: a function's argument or, through Field, a structure's field.
 */
public class Argument implements Serializable {

    private static final long serialVersionUID = 1022L;

    private final String type;
    private final String name;

    public Argument(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Pointers and structures are references; every other type is a primitive.
     */
    public boolean isPrimitive() {
        return !type.contains("*") && !type.startsWith("struct");
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Argument other = (Argument) obj;
        return Objects.equals(type, other.type) && Objects.equals(name, other.name);
    }
}
