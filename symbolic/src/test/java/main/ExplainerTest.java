/*
 * Drives Explainer in the order it is used: provideSEResults hands it a SymbolicExecution,
 * filterObservers picks observers from the program's functions, and inferAxioms runs them and
 * builds the axioms. The first test stops after the selection. The others build one final symbolic
 * state by hand, write krun's recorded answers into set.answers beside set.c, and compare the
 * axiom text produced for the modifier set and its observer get.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import inference.Axiom;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import main.data.Abstraction;
import main.data.Language;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parsing.languages.KernelCProcessor;
import parsing.languages.KernelCReader;

import symbolic.Argument;
import symbolic.Expression;
import symbolic.FunctionProfile;
import symbolic.MemoryMapping;
import symbolic.StatePattern;
import symbolic.SymbolicExecution;

public class ExplainerTest {

    /**
     * Holds set.c, its answers file and the kernelc directory that krun is pointed at.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the profile of a program function; the return type comes first here, unlike the
     * FunctionProfile constructor, where it comes last.
     */
    private static FunctionProfile function(String returnType, String name, Argument... arguments) {
        return new FunctionProfile(name, Lists.newArrayList(arguments), returnType);
    }

    @Test
    public void filterObserversKeepsFunctionsWhoseArgumentsTheModifierCanFill() throws Exception {
        Argument a = new Argument("int", "a");
        Argument b = new Argument("int", "b");
        Argument list = new Argument("struct list *", "l");
        SymbolicExecution execution = new SymbolicExecution();
        // The modifier's profile is read from the call, which carries no return type.
        execution.setModifierProfile(new FunctionProfile("insert", Lists.newArrayList(a, b, list)));
        // size, get and between are the functions expected to be kept; insert equals the
        // modifier's profile because equality ignores the return type; sum3 asks for three ints
        // and twoLists for two lists, where the modifier has two ints and one list; clear returns
        // void and new returns a pointer.
        FunctionProfile size = function("int", "size", list);
        FunctionProfile get = function("int", "get", list, new Argument("int", "i"));
        FunctionProfile between = function("int", "between", list, a, b);
        execution.setProgramFunctions(Lists.newArrayList(
                function("int", "insert", a, b, list),
                size, get, between,
                function("int", "sum3", a, b, new Argument("int", "c")),
                function("int", "twoLists", list, new Argument("struct list *", "m")),
                function("void", "clear", list),
                function("struct list *", "new", a)));

        // No execution environment is passed, since this test only selects observers and runs no
        // krun.
        Explainer explainer = new Explainer(null, new KernelCReader(), 100, new AtomicInteger());
        explainer.provideSEResults(execution);
        explainer.filterObservers();

        List<FunctionProfile> expected = Lists.newArrayList(size, get, between);
        // List equality compares in order, so the selection must keep the program's order of
        // functions.
        assertEquals(expected, explainer.getSelectedObservers());
    }

    /**
     * Infers the axioms of a modifier set(int a, int b) with one final state, whose environment
     * is given, and an observer get(int i), whose recorded answers give 1 and 2 before the
     * modifier, 3 and 4 after it; the first answer of get(a) is given.
     */
    private List<List<Axiom>> inferSetAxioms(String environment, String firstAnswer) throws Exception {
        Argument a = new Argument("int", "a");
        Argument b = new Argument("int", "b");
        SymbolicExecution execution = new SymbolicExecution();
        execution.setModifierProfile(new FunctionProfile("set", Lists.newArrayList(a, b)));
        // get is the only program function, so it is the only observer that can be chosen.
        execution.setProgramFunctions(Lists.newArrayList(function("int", "get", new Argument("int", "i"))));
        KernelCProcessor processor = new KernelCProcessor();
        StatePattern state = new StatePattern(1);
        state.setPrimitivePathCondition(new Expression(true));
        // The modifier's return value 0 appears as ret=0 in the axiom.
        state.setReturnValue(processor.parseReturnValue("tv ( int , 0 )"));
        // The environment maps each argument name to a pointer; the last test leaves out b.
        state.setEnvironment(processor.parseVariableMapping(environment));
        state.setInitialHeap(new MemoryMapping());
        // The final heap keeps the symbolic a and b at their pointers, so set changes neither
        // argument.
        state.setFinalHeap(processor.parseVariableMapping(
                "pointer ( a ) |-> tv ( int , #symInt(a) ) pointer ( b ) |-> tv ( int , #symInt(b) )"));
        execution.setFinalStates(Lists.newArrayList(state));
        File program = folder.newFile("set.c");
        // Runs before the modifier carry the empty heap .Map and runs after it carry this final
        // heap; each record is an ARGS line, a heap line and a k cell answer. Traced: get(a) gives
        // firstAnswer, get(b) gives 2 before; get(a) gives 3, get(b) gives 4 after.
        String finalHeap = "@call -cIHEAP=" + state.finalHeapToKILString() + "\n";
        Files.write(folder.newFile("set.answers").toPath(), ("@call -cARGS=tv(int, #symInt(a)), .Arguments\n"
                + "@call -cIHEAP=.Map\n" + firstAnswer
                + "@call -cARGS=tv(int, #symInt(b)), .Arguments\n@call -cIHEAP=.Map\n<k>\ntv ( int , 2 )\n</k>\n"
                + "@call -cARGS=tv(int, #symInt(a)), .Arguments\n" + finalHeap + "<k>\ntv ( int , 3 )\n</k>\n"
                + "@call -cARGS=tv(int, #symInt(b)), .Arguments\n" + finalHeap + "<k>\ntv ( int , 4 )\n</k>\n").getBytes());
        // krun is pointed at the temporary root, which needs a kernelc directory.
        new File(folder.getRoot(), "kernelc").mkdir();
        ExecutionEnvironment executionEnvironment = new ExecutionEnvironment(program.getPath(), Language.KERNELC, "set",
                false, false, Abstraction.NONE, "", "../stubs/krun", folder.getRoot().getPath(), false);

        Explainer explainer = new Explainer(executionEnvironment, new KernelCReader(), 100, new AtomicInteger());
        explainer.provideSEResults(execution);
        explainer.filterObservers();
        // inferAxioms returns null when a state cannot be explained, as the last test expects.
        return explainer.inferAxioms();
    }

    /**
     * Maps both modifier arguments, so get can be called with a and with b.
     */
    private static final String BOTH_ARGUMENTS =
            "a |-> tv ( int * , pointer ( a ) ) b |-> tv ( int * , pointer ( b ) )";

    @Test
    public void inferAxiomsCallsAnObserverWithEachModifierArgumentOfItsType() throws Exception {
        // get is called with a and with b
        List<List<Axiom>> axioms = inferSetAxioms(BOTH_ARGUMENTS, "<k>\ntv ( int , 1 )\n</k>\n");

        // The antecedent holds the two answers from before the modifier, the consequent the two
        // from after it plus ret; the list at index 1 is expected to be empty.
        assertEquals("[(get(a)=1 ^ get(b)=2) => (get(a)=3 ^ get(b)=4 ^ ret=0)]", axioms.get(0).toString());
        assertTrue(axioms.get(1).isEmpty());
    }

    @Test(timeout = 60000)
    public void anObserverWhoseFirstRunGivesNoValueAddsNoEquation() throws Exception {
        // The first k cell holds the call get(#symInt(a)) left unevaluated, and the value 1 comes
        // after it; the expected antecedent has no get(a), so that later 1 is not taken as its
        // answer.
        List<List<Axiom>> axioms = inferSetAxioms(BOTH_ARGUMENTS,
                "<k>\nget ( #symInt(a) )\n</k>\n<k>\ntv ( int , 1 )\n</k>\n");

        assertEquals("[(get(b)=2) => (get(a)=3 ^ get(b)=4 ^ ret=0)]", axioms.get(0).toString());
    }

    /**
     * The timeout fails the test after 60 seconds rather than letting it wait.
     */
    @Test(timeout = 60000)
    public void aStateThatCannotBeExplainedEndsTheInferenceWithoutAxioms() throws Exception {
        // b has no place in the state's environment
        assertNull(inferSetAxioms("a |-> tv ( int * , pointer ( a ) )", "<k>\ntv ( int , 1 )\n</k>\n"));
    }
}
