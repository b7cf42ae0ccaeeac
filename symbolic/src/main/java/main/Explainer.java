package main;

import auxiliary.AuxiliaryOperations;
import auxiliary.TimeTracker;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import exception.SingletonException;

import inference.Axiom;
import inference.ExplainerCountDown;
import inference.StateExplainer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

import parsing.KReader;

import symbolic.Argument;
import symbolic.FunctionProfile;
import symbolic.SymbolicExecution;

/**
 * Main executor of the inference technique, that computes an equivalent set of axioms
 * that correctly fulfill the behaviour of the target modifier function.
 * 
 */
public class Explainer {

    /** Number of hardware threads available for computations. */
    private static final int NUM_CORES = Runtime.getRuntime().availableProcessors();
    
    /** Execution environment where the modifier is being run. */
    private final ExecutionEnvironment ENVIRONMENT;
    /** Observer runtime executor to generate observer function traces. */
    private final KReader OBSERVER_EXECUTION_READER;
    /** Percentage value used to report the progress of the explanations. */
    private final int EXPLANATION_PERCENTAGE;
    /** Current progress of the inference tasks. */
    private final AtomicInteger CURRENT_PROGRESS;
    /** Tool to track the total processing and K execution times along the analysis. */
    private final TimeTracker TIME_TRACKER;
    
    /** Results of the symbolic execution for the modifier function. */
    private SymbolicExecution modifierExecutionResults;
    /** Headers of program functions that might act as observers, along with the possible
     * reorderings of their arguments. */
    private Map<String, List<List<Argument>>> possibleObserverArgumentOrderings;
    /** Remaining program functions that might act as observers. */
    private List<FunctionProfile> selectedObservers;
    
    
    /**
     * Initializes all the attributes. The symbolic execution results start as null, and
     * they must be provided later using the provideSEResults() method.
     * 
     * @param environment  environment for the function where the inference process will take place
     * @param observerExecutionReader  runtime executor to generate target function traces
     * @param explanationPercentage  percentage value used to report the progress of the explanations
     * 
     * @param currentProgress  current progress of the inference tasks
     */
    public Explainer(ExecutionEnvironment environment, KReader observerExecutionReader,
            int explanationPercentage, AtomicInteger currentProgress) {
        
        ENVIRONMENT = environment;
        OBSERVER_EXECUTION_READER = observerExecutionReader;
        EXPLANATION_PERCENTAGE = explanationPercentage;
        CURRENT_PROGRESS = currentProgress;
        TIME_TRACKER = new TimeTracker();
        // A null value marks the results as not yet provided. provideSEResults relies on this as
        // its once-only check.
        modifierExecutionResults = null;
        selectedObservers = null;
    }

    
    /**
     * Provides all the symbolic execution results that the explainer requires 
     * for its work. This method can be called only once.
     * 
     * @param executionResults  symbolic execution results that this explainer is to derive
     * 
     * @throws  SingletonException if the method is called after data is already provided
     */
    public void provideSEResults(SymbolicExecution executionResults)
            throws SingletonException {
        
        // Only once initialization
        if (modifierExecutionResults == null) {
            // A null argument leaves the field null, so the once-only check does not count that
            // call.
            this.modifierExecutionResults = executionResults;
        }
        else {
            // Any second non-null provision is rejected. The first results are kept.
            throw new SingletonException("ERROR: Tried to insert a new structure with SE results. "
                    + "The obtained results must be initialized just once.");
        }
    }
    
    
    /**
     * Obtains the functional headers of the program functions that act as observers.
     * This method can only be executed after the filterObservers() method is called 
     * on this class.
     * 
     * @return functional headers of the program functions that might act as observers
     */
    public List<FunctionProfile> getSelectedObservers() {
        // Null until filterObservers has run.
        return selectedObservers;
    }
    
    
    /**
     * Checks all the functions presented in the source code header and keeps those
     * which might act as observers, meaning the ones that comply with every condition
     * required to be classified as such.
     * It must be called after the obtention of the symbolic execution results, done by
     * passing them through #provideSEResults(...).
     */
    public void filterObservers() {
        
        // Filtering the list of functions to pick up possible observers
        selectedObservers = Lists.newArrayListWithExpectedSize(modifierExecutionResults.getProgramFunctions().size());
        
        // Requires provideSEResults first; otherwise this throws NullPointerException. Keeps
        // functions that are not named "new", do not return "void", are not the modifier itself,
        // and whose argument types pass checkForPermutation against the modifier's.
        for (int i = 0; i < modifierExecutionResults.getProgramFunctions().size(); i++) {
            
            boolean nameIsNotNew = !modifierExecutionResults.getProgramFunctions().get(i).getName()
                    .equals("new");
            boolean returnIsNotVoid = !modifierExecutionResults.getProgramFunctions().get(i).getReturnType()
                    .equals("void");
            boolean isNotTheModifier = !modifierExecutionResults.getProgramFunctions().get(i)
                    .equals(modifierExecutionResults.getModifierProfile());
            boolean argumentsArePermutation = AuxiliaryOperations.checkForPermutation(
                    modifierExecutionResults.getModifierProfile().getArgumentTypes(),
                    modifierExecutionResults.getProgramFunctions().get(i).getArgumentTypes());
            
            if (nameIsNotNew && returnIsNotVoid && isNotTheModifier && argumentsArePermutation) {
                selectedObservers.add(modifierExecutionResults.getProgramFunctions().get(i));
            }
        }
    }
    
    
    /**
     * Performs the inference process, that tries to obtain a set of axioms that defines the 
     * behaviour of the target function. It is required to call this method after providing 
     * the results through the provideSEResults() method and calling filterObservers().
     * 
     * @return correct and candidate axioms, in this order, for the modifier function being
     * analysed, or null if any state explanation failed
     */
    public List<List<Axiom>> inferAxioms() {
        
        TIME_TRACKER.startTimeCount();
        // Where to put the axioms
        List<List<Axiom>> inferredAxioms = Lists.newArrayListWithCapacity(2);
        List<Axiom> inferredCorrectAxioms = Lists.newArrayListWithExpectedSize(
                modifierExecutionResults.getFinalStates().size()); // The biggest list
        List<Axiom> inferredCandidateAxioms = Lists.newArrayList();
        inferredAxioms.add(inferredCorrectAxioms);
        inferredAxioms.add(inferredCandidateAxioms);
        
        // Generating the possible reorderings of the observer arguments
        possibleObserverArgumentOrderings = Maps.newHashMapWithExpectedSize(selectedObservers.size());
        
        for (int i = 0; i < selectedObservers.size(); i++) {
            
            String observerName = selectedObservers.get(i).getName();
            List<List<Argument>> observerArgumentPermutations = calculateObserverArgumentPermutations
                    (selectedObservers.get(i).getArguments());
            possibleObserverArgumentOrderings.put(observerName, observerArgumentPermutations);
        }
        
        // Organizing all the state explainers
        List<StateExplainer> stateSubExplainers = Lists.newArrayListWithCapacity(modifierExecutionResults.
                getFinalStates().size()); 
        
        for (int i = 0; i < modifierExecutionResults.getFinalStates().size(); i++) {
            
            // StateExplainer indices are 1-based.
            stateSubExplainers.add(new StateExplainer(i + 1, // Index
                    modifierExecutionResults.getFinalStates().get(i), ENVIRONMENT, OBSERVER_EXECUTION_READER, 
                    possibleObserverArgumentOrderings));
        }
        
        // Organizing the first level of axioms
        int startingProgressValue = CURRENT_PROGRESS.get(); // Starting value for the progress in this process
        // Closes the setup time count before any explainer starts. Time spent in the batches is
        // added separately below.
        TIME_TRACKER.addProcessingTime(TIME_TRACKER.endTimeCount());
        
        // Explainers run in batches of NUM_CORES, and each batch is awaited before the next
        // starts. For example, 10 states on 4 cores run as batches of 4, 4 and 2.
        for (int i = 0; i < stateSubExplainers.size(); i += NUM_CORES) {
            
            int partitionSize;
            
            if ((i + NUM_CORES) > stateSubExplainers.size()) {
                // The last batch takes only the remaining explainers, so i + j never goes past the
                // list.
                partitionSize = stateSubExplainers.size() - i; // Closes the loop
            } else {
                partitionSize = NUM_CORES;
            }
            
            // Dealing with the state subsets individually due to limitations in the number of hardware threads that can be active
            ExplainerCountDown completionController = new ExplainerCountDown(partitionSize, 
                    stateSubExplainers.size(), i, EXPLANATION_PERCENTAGE, startingProgressValue, CURRENT_PROGRESS);
            
            // Initializing the subset
            for (int j = 0; j < partitionSize; j++) {
                
                // The count down must be attached before start, so each explainer in the batch can
                // signal it.
                stateSubExplainers.get(i + j).setCountDown(completionController);
                stateSubExplainers.get(i + j).start();
            }
            
            
            // Waiting for the completion of the subset
            try {
                // An interruption is only reported. Results of this batch are still gathered
                // afterwards.
                completionController.await();
            } catch (InterruptedException ex) {
                System.err.println("ERROR: Processing the final states for explanations failed due to an interruption.");
                System.err.println();
            }
            
            // Gathering results
            TimeTracker maximumTimeTracker = null;
            long maximumSum = -1L;
            
            for (int j = i; j < (i + partitionSize); j++) {
                
                if (stateSubExplainers.get(j).error()) {
                    // One failed explainer discards everything, including axioms already gathered
                    // from earlier batches.
                    return null;
                }
                
                // Obtaining the axiom
                Axiom inferredAxiom = stateSubExplainers.get(j).getInferredAxiom();
                
                // Axioms whose right-hand side has at most one element go into neither list.
                if (inferredAxiom.getRightHandSide().size() > 1) {
                    
                    // Determining the type of axiom
                    if (stateSubExplainers.get(j).axiomIsCandidate()) {
                        
                        inferredCandidateAxioms.add(inferredAxiom);
                    } else {
                        
                        inferredCorrectAxioms.add(inferredAxiom);
                    }
                }
                
                // Obtaining the time values from the subset
                if (maximumTimeTracker == null || stateSubExplainers.get(j).getTimeTracker()
                        .getKExecutionTime() > maximumTimeTracker.getKExecutionTime()) {
                    maximumTimeTracker = stateSubExplainers.get(j).getTimeTracker();
                } 
                
                // -1 marks that no total has been taken yet, which assumes tracked times are never
                // negative.
                if (maximumSum == -1L) {
                    maximumSum = stateSubExplainers.get(j).getTimeTracker().getProcessingTime() + 
                            stateSubExplainers.get(j).getTimeTracker().getKExecutionTime();
                } else {
                    long localSum = stateSubExplainers.get(j).getTimeTracker().getProcessingTime() + 
                            stateSubExplainers.get(j).getTimeTracker().getKExecutionTime();
                    
                    if (localSum > maximumSum) {
                        maximumSum = localSum;
                    }
                }
            }
            
            // Never null here, because every batch has at least one explainer.
            TIME_TRACKER.addKExecutionTime(maximumTimeTracker.getKExecutionTime());
            TIME_TRACKER.addProcessingTime(maximumSum - maximumTimeTracker.getKExecutionTime());
        }
        
        return inferredAxioms;
    }
    
    
    /**
     * Generates all the valid combinations for the argument variables of the target function
     * (taken from the observers). All arguments of the same type belonging to both the target 
     * modifier and the observer have to be combined to produce every valid step to inject a value
     * in the modifier function.
     * 
     * @param arguments  arguments of the observer function
     * 
     * @return  all the valid observer argument orderings for a specific instantiation
     * of the symbolic execution states of the modifier function
     */
    private List<List<Argument>> calculateObserverArgumentPermutations(List<Argument> arguments) {
        
        // Groups observer slots by type. For example, observer (int a, List l, int b) gives
        // positions int:[0,2], List:[1] and occurrences int:2, List:1.
        Map<String, List<Integer>> observerArgumentPositions = Maps.newHashMapWithExpectedSize(arguments.size());
        Map<String, Integer> argumentOccurrences = Maps.newHashMapWithExpectedSize(arguments.size());
        Map<String, List<Argument>> modifierArgumentNames = Maps.newHashMapWithExpectedSize(arguments.size());
        
        for (int i = 0; i < arguments.size(); i++) {
            
            String observerArgumentType = arguments.get(i).getType();
            
            if (!observerArgumentPositions.containsKey(observerArgumentType)) {
                
                List<Integer> positions = Lists.newArrayList();
                List<Argument> names = Lists.newArrayList();
                observerArgumentPositions.put(observerArgumentType, positions);
                argumentOccurrences.put(observerArgumentType, 0);
                modifierArgumentNames.put(observerArgumentType, names);
            }
            
            observerArgumentPositions.get(observerArgumentType).add(i);
            argumentOccurrences.put(observerArgumentType, argumentOccurrences.get(observerArgumentType) + 1);
        }
        
        // Only modifier arguments whose type the observer also uses are collected. Other modifier
        // arguments are ignored.
        for (Argument modifierArgument : modifierExecutionResults.getModifierProfile().getArguments()) {
            
            if (modifierArgumentNames.containsKey(modifierArgument.getType())) {
                modifierArgumentNames.get(modifierArgument.getType()).add(modifierArgument);
            }
        }
        
        // Orderings need computing only when some type has more than one modifier argument to
        // choose from.
        boolean permutationsNeeded = false;
        
        for (String argumentType : modifierArgumentNames.keySet()) {
            
            if (modifierArgumentNames.get(argumentType).size() > 1) {
                permutationsNeeded = true;
                break;
            }
        }
        
        List<List<Argument>> finalArgumentDistributions;
        
        if (!permutationsNeeded) {
            
            // No need for calculating anything
            finalArgumentDistributions = Lists.newArrayListWithCapacity(1);
            // Every slot takes the first, and here only, modifier argument of its type. A type
            // with no modifier argument makes get(0) throw.
            Argument[] reorderedNames = AuxiliaryOperations.instanceTemplateArray(arguments.size());
            // Works on a copy because remove(0) consumes positions, and the original map is reused
            // for every distribution.
            Map<String, List<Integer>> argumentPositionCopy = AuxiliaryOperations.copyMap(observerArgumentPositions);
            
            for (Argument argument : arguments) {
                
                int argumentPosition = argumentPositionCopy.get(argument.getType()).remove(0);
                reorderedNames[argumentPosition] = modifierArgumentNames.get(argument.getType()).get(0);
            }
            
            finalArgumentDistributions.add(Lists.newArrayList(reorderedNames));
        } else {
            
            Map<String, List<List<Argument>>> combinationResults = Maps.newHashMapWithExpectedSize(modifierArgumentNames.size());
            
            // Generating the combinations of all the relevant modifier argument types
            for (String argumentType : modifierArgumentNames.keySet()) {
                
                List<List<Argument>> combinations = Lists.newArrayList();
                combinationResults.put(argumentType, combinations);
                
                // Picks occurrenceCount of this type's modifier arguments, then every order of
                // each pick. For example, modifier ints x, y, z and two observer int slots give 3
                // picks × 2 orders = 6 orderings.
                int occurrenceCount = argumentOccurrences.get(argumentType);
                
                ICombinatoricsVector<Argument> nameVector = Factory.createVector(modifierArgumentNames.get(argumentType));
                Generator<Argument> combinationCalculator = Factory.createSimpleCombinationGenerator(nameVector, occurrenceCount);
                        
                // Adding all the combinations
                for (ICombinatoricsVector<Argument> combination : combinationCalculator) {
                    
                    combinationResults.get(argumentType).add(Lists.newArrayList(combination));
                }
            }
            
            // Permutating every individual combination
            Map<String, List<List<Argument>>> permutationResults = Maps.newHashMapWithExpectedSize(modifierArgumentNames.size());
            
            for (String argumentType : combinationResults.keySet()) {
                
                List<List<Argument>> permutations = Lists.newArrayList();
                permutationResults.put(argumentType, permutations);
                
                for (List<Argument> combinatedElement : combinationResults.get(argumentType)) {
                    
                    ICombinatoricsVector<Argument> elementVector = Factory.createVector(combinatedElement);
                    Generator<Argument> permutationCalculator = Factory.createPermutationGenerator(elementVector);
                            
                    // Adding all the permutations
                    for (ICombinatoricsVector<Argument> permutation : permutationCalculator) {

                        permutationResults.get(argumentType).add(Lists.newArrayList(permutation));
                    }
                }
            }

            // Merging the permutation results for all the types
            List<List<Argument>> disorderedArgumentDistributions = AuxiliaryOperations.orderedListCartesianProduct(
                    Lists.newArrayList(permutationResults.values()));
                    
            // Reordering the permutation results to suit the original argument set
            finalArgumentDistributions = Lists.newArrayListWithCapacity(disorderedArgumentDistributions.size());
            
            for (List<Argument> argumentDistribution : disorderedArgumentDistributions) {
                
                Argument[] reorderedNames = AuxiliaryOperations.instanceTemplateArray(argumentDistribution.size());
                Map<String, List<Integer>> argumentPositionCopy = AuxiliaryOperations.copyMap(observerArgumentPositions);
                
                for (Argument argument : argumentDistribution) {
                    
                    // Positions of a type are consumed in order, so the k-th argument of a type
                    // lands in that type's k-th slot. For example, int:[0,2], List:[1] turns [y,
                    // x, L] into [y, L, x].
                    int argumentPosition = argumentPositionCopy.get(argument.getType()).remove(0);
                    reorderedNames[argumentPosition] = argument;
                }
                
                finalArgumentDistributions.add(Lists.newArrayList(reorderedNames));
            }
        }
        
        return finalArgumentDistributions;
    }
    
    
    /**
     * Obtains the time values associated to the various computations done in this process,
     * alongside the overall total.
     * 
     * @return tracker for all the time values measured in this process
     */
    public TimeTracker getTimeTracker() {
        // After inferAxioms this holds the setup processing time plus each batch's longest-member
        // times.
        return TIME_TRACKER;
    }
}
