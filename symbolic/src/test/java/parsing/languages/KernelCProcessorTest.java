package parsing.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import symbolic.FunctionProfile;

/**
 * Reading the cells of K's output.
 */
public class KernelCProcessorTest {

    private final KernelCProcessor processor = new KernelCProcessor();

    @Test
    public void aFunctionWithoutArgumentsIsRead() {
        assertTrue(processor.parseModifierProfile("count()").getArguments().isEmpty());

        List<FunctionProfile> functions = processor.parseFunctionRepository("count |-> functionBody ( int , { ... } )");

        assertEquals("count", functions.get(0).getName());
        assertTrue(functions.get(0).getArguments().isEmpty());
        assertEquals("int", functions.get(0).getReturnType());
    }

    @Test
    public void valuesKeepTheirNestedObjectsAndTheirSymbolsInPlace() {
        // An object held in a field stays an object
        assertEquals("tv(struct pair, objectValues(inner => tv(struct cell, objectValues(value => tv(int, 1)))))",
                processor.parseReturnValue("tv ( struct pair , objectValues ( inner |-> tv ( struct cell , "
                        + "objectValues ( value |-> tv ( int , 1 ) ) ) ) )").toString());
        // A symbol whose name holds an operator stays where it is, before one that the cleaning takes
        assertEquals("tv(int, ?n+1 + ?m)",
                processor.parseReturnValue("tv ( int , #symInt ( n+1 ) +Int #symInt ( m ) )").toString());
    }
}
