package main;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import parsing.languages.KernelCReader;

import symbolic.Argument;
import symbolic.FunctionProfile;
import symbolic.SymbolicExecution;

public class ExplainerTest {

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

        Explainer explainer = new Explainer(null, new KernelCReader(), 100, new AtomicInteger());
        explainer.provideSEResults(execution);
        explainer.filterObservers();

        List<FunctionProfile> expected = Lists.newArrayList(size, get, between);
        assertEquals(expected, explainer.getSelectedObservers());
    }
}
