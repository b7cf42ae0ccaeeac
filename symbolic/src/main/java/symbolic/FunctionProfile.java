package symbolic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The header of a program function: name, arguments and, when K prints it, return type.
 */
public class FunctionProfile implements Serializable {

    private static final long serialVersionUID = 1020L;

    private final String name;
    private final List<Argument> arguments;
    private final String returnType;

    /**
     * A profile read from a function call, which carries no return type.
     */
    public FunctionProfile(String name, List<Argument> arguments) {
        this(name, arguments, null);
    }

    public FunctionProfile(String name, List<Argument> arguments, String returnType) {
        this.name = name;
        this.arguments = arguments;
        this.returnType = returnType;
    }

    public String getName() {
        return name;
    }

    public List<Argument> getArguments() {
        return arguments;
    }

    public List<String> getArgumentTypes() {
        List<String> types = new ArrayList<>(arguments.size());
        for (Argument argument : arguments) {
            types.add(argument.getType());
        }
        return types;
    }

    public List<String> getArgumentNames() {
        List<String> names = new ArrayList<>(arguments.size());
        for (Argument argument : arguments) {
            names.add(argument.getName());
        }
        return names;
    }

    public String getReturnType() {
        return returnType;
    }

    /**
     * Name and arguments identify a function; the return type is left out, so a call's profile
     * equals the function's entry in the program.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, arguments);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FunctionProfile other = (FunctionProfile) obj;
        return Objects.equals(name, other.name) && Objects.equals(arguments, other.arguments);
    }
}
