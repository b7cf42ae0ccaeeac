package main;

import auxiliary.TimeTracker;

import exception.KException;
import exception.SingletonException;

import gui.classes.ManualFalsificationParameters;

import inference.Axiom;
import inference.AxiomFamily;
import inference.Specification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Timer;

import main.languages.CheckCoverageHypothesis;

import parsing.KReader;
import parsing.languages.KernelCReader;

import shared.ShowInterface;

import symbolic.Argument;
import symbolic.FunctionProfile;
import symbolic.StatePattern;
import symbolic.SymbolicExecution;

/**
 * Runs the inference of a modifier's specification, from its symbolic execution to the contract
 * and candidate axioms, and shows the results through ShowInterface. The window runs it on a
 * background thread.
 */
public class InferenceJob implements Runnable {

    /** Share of the progress bar taken by the state explanations. */
    private static final int EXPLANATION_PERCENTAGE = 80;

    /** Execution environment of the modifier being analysed. */
    private final ExecutionEnvironment ENVIRONMENT;

    /** Results of the last successful inference, null until then. */
    private InferenceData inferenceData;

    public InferenceJob(ExecutionEnvironment environment) {
        this.ENVIRONMENT = environment;
        this.inferenceData = null;
    }

    public InferenceData getInferenceData() {
        return inferenceData;
    }

    @Override
    public void run() {
        final ShowInterface INTERFACE = ShowInterface.getInstance();
        INTERFACE.clearResultConsoles();
        INTERFACE.activatePercentage();
        INTERFACE.printControl("Running the modifier " + ENVIRONMENT.getFunctionName() + " in K...");
        long startTime = System.currentTimeMillis();

        // Symbolic execution of the modifier
        ModifierExecutor modifierExecutor = ExecutorFactory.getModifierExecutor(ENVIRONMENT);
        List<String> resultLines = modifierExecutor.runModifier();
        if (resultLines == null) {
            INTERFACE.printControlError("ERROR: KRUN could not be run on the modifier.");
            return;
        }
        if (ENVIRONMENT.isDebugModeActive()) {
            for (String line : resultLines) {
                INTERFACE.printDebugConsole(line + "\n");
            }
        }
        KReader reader = new KernelCReader();
        SymbolicExecution execution;
        try {
            execution = reader.readModifierResult(resultLines);
        } catch (KException ex) {
            System.err.println(ex.getMessage());
            INTERFACE.printControlError("ERROR: The results of KRUN for the modifier could not be read.");
            return;
        }
        INTERFACE.setBarValue(10);

        // Axioms for every final state, the bar following the explanations
        INTERFACE.printControl("Explaining the final states with the observers...");
        final AtomicInteger PROGRESS = new AtomicInteger(10);
        Explainer explainer = new Explainer(ENVIRONMENT, reader, EXPLANATION_PERCENTAGE, PROGRESS);
        try {
            explainer.provideSEResults(execution);
        } catch (SingletonException ex) {
            System.err.println(ex.getMessage());
            return;
        }
        explainer.filterObservers();
        Timer progressFollower = new Timer(100, event -> INTERFACE.setBarValue(PROGRESS.get()));
        progressFollower.start();
        List<List<Axiom>> pathAxioms = explainer.inferAxioms();
        progressFollower.stop();
        if (pathAxioms == null) {
            INTERFACE.printControlError("ERROR: The explanation of a final state failed.");
            return;
        }
        INTERFACE.setBarValue(10 + EXPLANATION_PERCENTAGE);

        // Refinement and specification
        Refiner refiner = new Refiner();
        List<Axiom> correctAxioms = refiner.removeDuplicates(pathAxioms.get(0));
        List<Axiom> candidateAxioms = refiner.removeCorrectCandidates(correctAxioms,
                refiner.removeDuplicates(pathAxioms.get(1)));
        Specification specification = new Specification();
        specification.getContract().setPostCondition(correctAxioms);
        for (Axiom axiom : correctAxioms) {
            addToPrecondition(specification, axiom);
        }
        specification.setCandidateAxioms(candidateAxioms);
        showCandidateRows(candidateAxioms);
        printHypotheses(ENVIRONMENT, specification);

        // Statistics
        TimeTracker timeTracker = modifierExecutor.getTimeTracker();
        timeTracker.combineTimer(explainer.getTimeTracker());
        INTERFACE.updateStatsTableValues("Modifier", ENVIRONMENT.getFunctionName());
        INTERFACE.updateStatsTableValues("Paths explored", String.valueOf(execution.getFinalStates().size()));
        INTERFACE.updateStatsTableValues("Observers", String.valueOf(explainer.getSelectedObservers().size()));
        INTERFACE.updateStatsTableValues("Path axioms",
                String.valueOf(pathAxioms.get(0).size() + pathAxioms.get(1).size()));
        INTERFACE.updateStatsTableValues("Candidates", String.valueOf(candidateAxioms.size()));
        INTERFACE.updateStatsTableValues("Contract", String.valueOf(correctAxioms.size()));
        INTERFACE.updateStatsTableValues("Inference time", timeTracker.getProcessingTime() + " ms");
        INTERFACE.updateStatsTableValues("K time", timeTracker.getKExecutionTime() + " ms");
        INTERFACE.updateStatsTableValues("Full time", (System.currentTimeMillis() - startTime) + " ms");

        printSpecification(specification);
        inferenceData = new InferenceData(new Date().toString(), ENVIRONMENT, execution,
                explainer.getSelectedObservers(), pathAxioms, specification, INTERFACE.packStatsTable());
        INTERFACE.setBarValue(100);
        INTERFACE.printControl("Inference finished.");
    }

    /**
     * Adds the left-hand side of a postcondition axiom to the precondition, and joins the
     * locations of its final states to the contract's.
     */
    private static void addToPrecondition(Specification specification, Axiom axiom) {
        specification.getContract().addConstraintsToPrecondition(axiom.getLeftHandSide());
        for (StatePattern state : axiom.getAssociatedFinalStates()) {
            specification.getContract().joinLocations(state.getLocations());
        }
    }

    /**
     * Tries a candidate axiom on the concrete instance that the user's code builds: the
     * antecedent first, then, when it holds, the modifier and the consequent. Evidence of falsity
     * removes the candidate; a consequent that holds moves it into the contract.
     *
     * @param data  results of the inference the candidate comes from
     * @param candidateId  number of the candidate's table row
     * @param candidateText  text of the candidate's table row
     * @param parameters  instantiation code and the variables given to the modifier's arguments
     *
     * @return the last answer of the falsification executor
     */
    public static String falsify(InferenceData data, int candidateId, String candidateText,
            ManualFalsificationParameters parameters) {
        final ShowInterface INTERFACE = ShowInterface.getInstance();
        Specification specification = data.getSpecification();
        Axiom candidate = null;
        for (Axiom axiom : specification.getCandidateAxioms()) {
            if (axiom.toString().equals(candidateText)) {
                candidate = axiom;
            }
        }
        FunctionProfile modifier = data.getExecutionInfo().getModifierProfile();
        FalsificationExecutor executor = ExecutorFactory.getFalsificationExecutor(
                data.getExecutionEnvironment(), candidate, modifier, data.getExecutionInfo().getProgramFunctions());
        Map<String, String> parametersToArguments = new HashMap<>();
        Map<String, Argument> argumentsToParameters = new HashMap<>();
        for (int i = 0; i < modifier.getArguments().size(); i++) {
            String variable = parameters.getArgumentNames().get(i);
            parametersToArguments.put(modifier.getArguments().get(i).getName(), variable);
            argumentsToParameters.put(variable, modifier.getArguments().get(i));
        }
        executor.provideArgumentMaps(parametersToArguments, argumentsToParameters);
        String answer;
        try {
            File testFile = File.createTempFile("falsification", ".c");
            testFile.deleteOnExit();
            writeTestProgram(testFile, parameters, executor.prepareFunctionCalls(0));
            answer = executor.runPreconditionTest(testFile);
            System.out.println("C" + candidateId + " precondition: " + answer);
            if (answer.equals("SUCCESS_PRECONDITION")) {
                writeTestProgram(testFile, parameters, executor.prepareFunctionCalls(1));
                answer = executor.runPostconditionTest(testFile);
                System.out.println("C" + candidateId + " postcondition: " + answer);
            }
        } catch (IOException ex) {
            answer = "EXCEPTION : the test program could not be written - " + ex.getMessage();
            System.out.println(answer);
        }
        if (answer.equals("SUCCESS_POSTCONDITION")) {
            specification.getCandidateAxioms().remove(candidate);
            INTERFACE.removeCandidateTableRow(candidateId);
            INTERFACE.printControl("C" + candidateId + " is false: evidence of falsity was found.");
        } else if (answer.equals("FAIL_POSTCONDITION_TRUE")) {
            specification.getCandidateAxioms().remove(candidate);
            specification.getContract().getPostcondition().add(candidate);
            addToPrecondition(specification, candidate);
            INTERFACE.removeCandidateTableRow(candidateId);
            INTERFACE.increaseFinalContractAxioms();
            INTERFACE.printControl("C" + candidateId + " held on the instance and joins the contract.");
            printHypotheses(data.getExecutionEnvironment(), specification);
        } else {
            INTERFACE.printControl("C" + candidateId + " stays a candidate: " + answer);
        }
        return answer;
    }

    /**
     * Writes the program, then a main running the instantiation code followed by the calls.
     */
    private static void writeTestProgram(File testFile, ManualFalsificationParameters parameters,
            String functionCalls) throws IOException {
        String program = "#include <stdio.h>\n"
                + new String(Files.readAllBytes(Paths.get(parameters.getSourceCodePath())))
                + "\nint main(void) {\n" + parameters.getInstantiationCode() + "\n" + functionCalls
                + "\n\treturn 0;\n}\n";
        Files.write(testFile.toPath(), program.getBytes());
    }

    /**
     * Writes an inference's results, with the statistics as they stand now, to a file.
     */
    public static void save(InferenceData data, File file) throws IOException {
        InferenceData current = new InferenceData(data.getInferenceDate(), data.getExecutionEnvironment(),
                data.getExecutionInfo(), data.getObservers(), data.getPathAxioms(), data.getSpecification(),
                ShowInterface.getInstance().packStatsTable());
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
            output.writeObject(current);
        }
    }

    /**
     * Reads an inference's results from a file and shows them as after the inference.
     *
     * @return the results read, or null when the file holds no completely defined inference data
     */
    public static InferenceData load(File file) {
        final ShowInterface INTERFACE = ShowInterface.getInstance();
        Object read;
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            read = input.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            read = null;
        }
        if (!(read instanceof InferenceData) || !((InferenceData) read).isCompletelyDefined()) {
            INTERFACE.printControlError("ERROR: " + file.getName() + " does not hold the results of an inference.");
            return null;
        }
        InferenceData data = (InferenceData) read;
        INTERFACE.clearResultConsoles();
        INTERFACE.loadStatsTableData(data.getStatistics());
        showCandidateRows(data.getSpecification().getCandidateAxioms());
        printSpecification(data.getSpecification());
        INTERFACE.printControl("Loaded the inference of " + data.getInferenceDate() + ".");
        return data;
    }

    /**
     * Groups the contract's axioms into families and prints each family's hypothesis and its
     * coverage.
     */
    private static void printHypotheses(ExecutionEnvironment environment, Specification specification) {
        List<AxiomFamily> families = specification.computeAxiomFamilies();
        for (int i = 0; i < families.size(); i++) {
            Axiom hypothesis = families.get(i).computeHypothesis();
            if (hypothesis == null) {
                System.out.println("Axiom family " + (i + 1) + ": no hypothesis");
            } else {
                boolean covered = new CheckCoverageHypothesis(environment, families.get(i)).check();
                System.out.println("Axiom family " + (i + 1) + ": hypothesis " + hypothesis
                        + ", coverage " + (covered ? "passed" : "failed"));
            }
        }
    }

    /**
     * Shows the candidate axioms as the candidate table's rows C1, C2, ...
     */
    private static void showCandidateRows(List<Axiom> candidateAxioms) {
        for (int i = 0; i < candidateAxioms.size(); i++) {
            ShowInterface.getInstance().addCandidateTableRow(i + 1, candidateAxioms.get(i).toString());
        }
    }

    /**
     * Prints the contract, the candidate axioms and the statistics in the output console.
     */
    private static void printSpecification(Specification specification) {
        final ShowInterface INTERFACE = ShowInterface.getInstance();
        System.out.println("***********************************************");
        System.out.println("CONTRACT");
        System.out.println("***********************************************");
        System.out.println("PRECONDITION:");
        System.out.println(specification.getContract().prettyPrintPrecondition());
        System.out.println("POSTCONDITION:");
        for (Axiom axiom : specification.getContract().getPostcondition()) {
            System.out.println(axiom);
        }
        System.out.println(INTERFACE.printCandidateTableText());
        System.out.println(INTERFACE.printStatsTableText());
    }
}
