/*
 * Runs the whole inference for modifiers of ../examples/list.c through ../stubs/krun and its
 * recorded answers, then checks the specification, the statistics, the falsification of candidate
 * axioms, and saving and loading. ShowInterface is a shared singleton; each test first sets it up
 * on plain Swing components and later reads error messages from the control field and open
 * candidates from the candidates table. infer must come first, because falsify and save take the
 * InferenceData it returns, and it returns null when krun's results cannot be read.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import inference.Axiom;
import inference.AxiomFamily;
import inference.Equation;
import inference.Specification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gui.classes.ManualFalsificationParameters;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import main.data.Abstraction;
import main.data.Language;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import shared.ShowInterface;

import symbolic.Expression;
import symbolic.ExpressionType;
import symbolic.specializations.ExpressionValue;

/**
 * The inference job on the worked example, through the krun stand-in and its recorded answers.
 */
public class InferenceJobTest {

    /**
     * The temporary root is the language root that krun is pointed at, and it also receives the
     * saved inference file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * control receives error messages; candidates has one row per open candidate axiom.
     */
    private JTextField control;
    private JTable candidates;
    private String languageRoot;

    /**
     * Runs before each test so that singleton state from an earlier test does not carry over; the
     * second table, with columns item and value, is the statistics table.
     */
    @Before
    public void showInterfaceOnPlainComponents() throws Exception {
        control = new JTextField();
        candidates = new JTable(new DefaultTableModel(new Object[] { "id", "axiom" }, 0));
        ShowInterface.getInstance().initialize(new JTextArea(), new JTextArea(), new JProgressBar(), control,
                candidates, new JTextArea(),
                new JTable(new DefaultTableModel(new Object[] { "item", "value" }, 0)));
        // Called after initialize, which hands over the tables this fills.
        ShowInterface.getInstance().initializeStatsTable();
        // The compiled language that krun is pointed at
        languageRoot = folder.getRoot().getPath();
        new File(languageRoot, "kernelc").mkdir();
    }

    /**
     * run is called on this thread, so the job has ended when getInferenceData is read.
     */
    static InferenceData infer(String languageRoot, String modifier) {
        ExecutionEnvironment environment = new ExecutionEnvironment("../examples/list.c", Language.KERNELC,
                modifier, false, false, Abstraction.SUMMARY_NODE_LISTS, "", "../stubs/krun", languageRoot, false);
        InferenceJob job = new InferenceJob(environment);
        job.run();
        return job.getInferenceData();
    }

    private static List<String> texts(List<Axiom> axioms) {
        List<String> texts = new ArrayList<>();
        for (Axiom axiom : axioms) {
            texts.add(axiom.toString());
        }
        return texts;
    }

    @Test
    public void pushGivesThreeContractAxiomsAndAnAbstractCandidate() {
        // push has three contract axioms: the empty list, one element, and the case where every
        // answer is a null pointer exception.
        InferenceData data = infer(languageRoot, "push");

        assertTrue(data.isCompletelyDefined());
        Specification specification = data.getSpecification();
        assertEquals(List.of(
                "(length(l)=0 ^ first(l)=(NPE, {21})) => (length(l)=1 ^ first(l)=?x ^ ret=1)",
                "(length(l)=1 ^ first(l)=?v1) => (length(l)=2 ^ first(l)=?x ^ ret=1)",
                "(length(l)=(NPE, {15}) ^ first(l)=(NPE, {21})) => (length(l)=(NPE, {15}) ^ first(l)=(NPE, {21}) ^ ret=(NPE, {14}))"),
                texts(specification.getContract().getPostcondition()));
        // The candidate covers every length of at least 2.
        assertEquals(List.of("(length(l)=?l0 ^ first(l)=?v1 ^ ?l0 >= 2) => (length(l)=?l0 + 1 ^ first(l)=?x ^ ?l0 >= 2 ^ ret=1)"),
                texts(specification.getCandidateAxioms()));
        assertEquals(3, specification.getContract().getPrecondition().size());
        Map<String, String> statistics = data.getStatistics();
        assertEquals("push", statistics.get("Modifier"));
        assertEquals("4", statistics.get("Paths explored"));
        assertEquals("2", statistics.get("Observers"));
        // Worked through: 4 axioms extracted, 1 judged overly general and kept as the candidate,
        // so 4 − 1 = 3 contract axioms, and the precondition also holds 3.
        assertEquals("4", statistics.get("Extracted axioms"));
        assertEquals("1", statistics.get("Overly general axioms"));
        assertEquals("3", statistics.get("Final contract axioms"));
    }

    @Test
    public void popOfAVoidModifierGivesItsContractAndCandidate() {
        InferenceData data = infer(languageRoot, "pop");

        // pop returns void, so ret is null or, on the empty list, a null pointer exception.
        assertEquals(List.of(
                "(length(l)=0 ^ first(l)=(NPE, {21})) => (length(l)=0 ^ first(l)=(NPE, {21}) ^ ret=(NPE, {41}))",
                "(length(l)=1 ^ first(l)=?v1) => (length(l)=0 ^ first(l)=(NPE, {21}) ^ ret=null)"),
                texts(data.getSpecification().getContract().getPostcondition()));
        assertEquals(List.of("(length(l)=?l0 ^ first(l)=?v1 ^ ?l0 >= 2) => (length(l)=?l0 + -1 ^ first(l)=?v2 ^ ?l0 >= 2 ^ ret=null)"),
                texts(data.getSpecification().getCandidateAxioms()));
        // pop has 3 paths, where push has 4.
        assertEquals("3", data.getStatistics().get("Paths explored"));
    }

    @Test
    public void aCallWithNoRecordedAnswerIsReportedWithoutSpecification() {
        // first has no recorded krun answer, so infer returns null and the error appears in the
        // control field.
        assertNull(infer(languageRoot, "first"));
        assertEquals("ERROR: The results of KRUN for the modifier could not be read.", control.getText());
    }

    /** Falsifies push's candidate C1 on a list built by pushing the given values. */
    private String falsifyOnList(InferenceData data, String listVariable, String... values) {
        // Reads the candidate's text from row 0, column 1 (the axiom column) and uses id 1.
        return falsifyOnList(data, 1, candidates.getValueAt(0, 1).toString(), listVariable, values);
    }

    private static String falsifyOnList(InferenceData data, int candidateId, String candidateText,
            String listVariable, String... values) {
        // Builds the calling code: a new list with a NULL head, a variable value of 9, and one
        // push per given value, in order.
        String code = "\tstruct list * list = malloc(sizeof(struct list));\n\tint value = 9;\n\tlist->head = NULL;\n";
        for (String value : values) {
            code += "\tpush(list, " + value + ");\n";
        }
        // The two fields name the variables handed to the modifier in argument order: the list,
        // then value.
        List<JTextField> arguments = List.of(new JTextField(listVariable), new JTextField("value"));
        ManualFalsificationParameters parameters = new ManualFalsificationParameters(null, new JTextArea(code),
                arguments, "../examples/list.c");
        return InferenceJob.falsify(data, candidateId, candidateText, parameters);
    }

    @Test
    public void aCandidateRefutedOnAFullListLeavesTheSpecification() {
        InferenceData data = infer(languageRoot, "push");

        // push refuses a fourth element, which the abstract state does not tell
        assertEquals("SUCCESS_POSTCONDITION", falsifyOnList(data, "list", "1", "2", "3"));

        assertTrue(data.getSpecification().getCandidateAxioms().isEmpty());
        assertEquals(0, candidates.getRowCount());
        assertEquals(3, data.getSpecification().getContract().getPostcondition().size());
    }

    @Test
    public void aCandidateThatHoldsJoinsTheContract() {
        InferenceData data = infer(languageRoot, "push");

        // Two pushes give length 2, which meets ?l0 >= 2; the candidate holds and is not refuted.
        assertEquals("FAIL_POSTCONDITION_TRUE", falsifyOnList(data, "list", "1", "2"));

        assertTrue(data.getSpecification().getCandidateAxioms().isEmpty());
        // The candidate joins the contract: 3 + 1 = 4 postconditions, with 4 preconditions and the
        // statistic updated to 4.
        assertEquals(4, data.getSpecification().getContract().getPostcondition().size());
        assertEquals(4, data.getSpecification().getContract().getPrecondition().size());
        assertEquals("4", ShowInterface.getInstance().packStatsTable().get("Final contract axioms"));
        // The one-element axiom and C1 now generalize into a hypothesis. It claims every length
        // from 1, where the family's concrete axioms show the length 1 alone, so its coverage fails.
        AxiomFamily family = data.getSpecification().getAxiomFamilies().get(1);
        assertEquals("(first(l)=?v1 ^ length(l)=?l0 ^ ?l0 >= 1) => (first(l)=?x ^ length(l)=?l0 + 1 ^ ?l0 >= 1 ^ ret=1)",
                family.getHypothesis().toString());
        assertFalse(family.hypothesisCoverageCheck());
    }

    @Test
    public void aNegativeValueInThePreconditionsModelIsRead() {
        InferenceData data = infer(languageRoot, "push");

        // first(l) = ?v1 is solved by ?v1 = -2
        assertEquals("FAIL_POSTCONDITION_TRUE", falsifyOnList(data, "list", "1", "-2"));
    }

    @Test(timeout = 120000)
    public void aPreconditionWithEndlessSolutionsIsLeftUnknown() {
        InferenceData data = infer(languageRoot, "push");
        // length(l) = ?a + ?b holds for every ?a
        Axiom candidate = new Axiom();
        // The left side length(l) = ?a + ?b has a solution for any ?a, and the axiom sets no right
        // side, only ret=1.
        candidate.addToLeftSide(new Equation(new Expression("length(l)", false), new ExpressionValue(new Expression(
                ExpressionType.ADD_INT, new Expression[] { new Expression("a", true), new Expression("b", true) }))));
        candidate.setReturnValue(new ExpressionValue(new Expression(1)));
        data.getSpecification().getCandidateAxioms().add(candidate);

        // The added candidate is given id 2; an unknown precondition keeps it, so both candidates
        // remain.
        assertEquals("FAIL_PRECONDITION_UNKNOWN", falsifyOnList(data, 2, candidate.toString(), "list", "1"));
        assertEquals(2, data.getSpecification().getCandidateAxioms().size());
    }

    @Test
    public void anEmptyArgumentFieldIsACompilationErrorAndKeepsTheCandidate() {
        InferenceData data = infer(languageRoot, "push");

        // An empty list variable leaves the calling code unable to compile; the result starts with
        // COMPILATION_ERROR_PRECONDITION and carries more text.
        assertTrue(falsifyOnList(data, "", "1", "2").startsWith("COMPILATION_ERROR_PRECONDITION"));

        assertEquals(1, data.getSpecification().getCandidateAxioms().size());
        // The candidate stays both in the specification and in the table.
        assertEquals(1, candidates.getRowCount());
    }

    @Test
    public void savedResultsLoadBackWithTheirFalsification() throws Exception {
        InferenceData data = infer(languageRoot, "push");
        // After this falsification the candidate has joined the contract, so the saved data holds
        // 4 contract axioms and no candidates.
        falsifyOnList(data, "list", "1", "2");
        File saved = folder.newFile("push.inference");
        InferenceJob.save(data, saved);
        // Clearing the consoles first shows that load itself refills the statistics table.
        ShowInterface.getInstance().clearResultConsoles();

        InferenceData loaded = InferenceJob.load(saved);

        assertEquals(texts(data.getSpecification().getContract().getPostcondition()),
                texts(loaded.getSpecification().getContract().getPostcondition()));
        assertEquals(data.getSpecification().getContract().getPrecondition(),
                loaded.getSpecification().getContract().getPrecondition());
        assertTrue(loaded.getSpecification().getCandidateAxioms().isEmpty());
        assertEquals("4", loaded.getStatistics().get("Final contract axioms"));
        assertEquals(loaded.getStatistics(), ShowInterface.getInstance().packStatsTable());
        // Profiles compare by name and arguments only.
        assertEquals(data.getExecutionInfo().getModifierProfile(), loaded.getExecutionInfo().getModifierProfile());
    }

    @Test
    public void aFileWithoutInferenceDataChangesNothing() throws Exception {
        // Inferring pop first leaves one candidate row and Modifier pop, which the failed load
        // must not change.
        infer(languageRoot, "pop");

        // The example program is not an inference file, so load returns null.
        assertNull(InferenceJob.load(new File("../examples/list.c")));

        assertEquals("ERROR: list.c does not hold the results of an inference.", control.getText());
        assertEquals(1, candidates.getRowCount());
        assertEquals("pop", ShowInterface.getInstance().packStatsTable().get("Modifier"));
    }
}
