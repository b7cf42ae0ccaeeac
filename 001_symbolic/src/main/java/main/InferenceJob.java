package main;

import auxiliary.TimeTracker;

import exception.KException;
import exception.SingletonException;

import inference.Axiom;
import inference.AxiomFamily;
import inference.Specification;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Timer;

import main.languages.CheckCoverageHypothesis;

import parsing.KReader;
import parsing.languages.KernelCReader;

import shared.ShowInterface;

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
            specification.getContract().addConstraintsToPrecondition(axiom.getLeftHandSide());
            for (StatePattern state : axiom.getAssociatedFinalStates()) {
                specification.getContract().joinLocations(state.getLocations());
            }
        }
        specification.setCandidateAxioms(candidateAxioms);
        for (int i = 0; i < candidateAxioms.size(); i++) {
            INTERFACE.addCandidateTableRow(i + 1, candidateAxioms.get(i).toString());
        }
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
