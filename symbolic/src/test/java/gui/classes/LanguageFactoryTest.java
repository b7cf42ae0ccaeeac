/*
 * Picks a language from a path's extension, then uses that language's function pattern to map each
 * function header in a program's text to the function's name. The tests fix the key's form: return
 * type, name, and argument types without argument names, joined by a comma and a space, with a
 * pointer star written right after its type. Headers inside comments are left out, and tabs or
 * line breaks inside a header are read like spaces.
 */
package gui.classes;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import main.data.Language;

import org.junit.Test;

public class LanguageFactoryTest {

    /**
     * Only the extension of "program.c" matters; the program text is passed separately.
     */
    private static Map<String, String> functionsOf(String program) {
        Language language = LanguageFactory.guessProgramLanguage("program.c");
        return LanguageFactory.getFunctionPattern(language).parseProgramFunctions(program);
    }

    @Test
    public void theExampleListsItsSignaturesWithPointerAndStructTypes() throws Exception {
        // The path is relative to the working directory; the example holds four function headers.
        String program = new String(Files.readAllBytes(Paths.get("../examples/list.c")));

        assertEquals(Map.of(
                "int length(struct list*)", "length",
                "int first(struct list*)", "first",
                "int push(struct list*, int)", "push",
                "void pop(struct list*)", "pop"), functionsOf(program));
    }

    @Test
    public void commentedOutFunctionsAreLeftOut() {
        // One header sits inside a block comment and one behind a line comment; neither may appear
        // in the map.
        String program = "/* int hidden(int a) {\n return a;\n} */\n"
                + "// int alsoHidden(int b) {\n"
                + "struct node * next(struct node * n, int steps) {\n\treturn n;\n}\n";

        // "struct node * next(struct node * n, int steps)" becomes "struct node* next(struct
        // node*, int)": the space before each star and the argument names are dropped.
        assertEquals(Map.of("struct node* next(struct node*, int)", "next"), functionsOf(program));
    }

    @Test
    public void aHeaderWithATabOrALineBreakIsRead() {
        // A tab separates int from count, and a line break separates "struct node *" from last; an
        // empty argument list stays "()".
        String program = "int\tcount(){\n\treturn 0;\n}\n" + "struct node *\nlast(struct node *\tn) {\n\treturn n;\n}\n";

        assertEquals(Map.of("int count()", "count", "struct node* last(struct node*)", "last"), functionsOf(program));
    }

    @Test
    public void aPathWithoutExtensionHasNoLanguage() {
        // With no extension the result is null, so a caller has to check for null before asking
        // for a function pattern.
        assertEquals(null, LanguageFactory.guessProgramLanguage("examples/list"));
    }
}
