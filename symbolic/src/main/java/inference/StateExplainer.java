/*
 * A worker thread that turns one symbolic state into an axiom. For every observer and each of its
 * argument orderings, it builds an observer call against the state's initial heap and another
 * against its final heap, then runs both. Results that agree across all executions become
 * equations on the left (initial) or right (final) side. Abstract values inside those results are
 * renamed and bounded by inequalities collected per side, which join the axiom once every observer
 * has run. The countdown latch must be set before start, and run counts it down whether it
 * succeeds or fails.
 */
package inference;

import auxiliary.KFactory;
import auxiliary.TimeTracker;

import com.google.common.collect.Lists;

import exception.KException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.ExecutionEnvironment;
import main.ExecutorFactory;
import main.ObserverExecutor;
import main.data.Abstraction;
import main.data.ObserverCallParameters;

import parsing.KReader;

import symbolic.Argument;
import symbolic.Expression;
import symbolic.StatePattern;
import symbolic.TypedValue;
import symbolic.specializations.DataSpecializationFactory;
import symbolic.specializations.ExceptionData;
import symbolic.specializations.ExceptionValue;
import symbolic.specializations.ExpressionValue;
import symbolic.specializations.Value;

public class StateExplainer extends Thread{

	private final StatePattern STATE;
	private final ExecutionEnvironment ENVIRONMENT;
	private final KReader OBSERVER_EXECUTION_READER;
	/**
	 * Maps each observer name to the argument orderings it is called with; every ordering yields
	 * one initial call and one final call.
	 */
	private final Map<String, List<List<Argument>>> POSSIBLE_OBSERVER_ARGUMENT_ORDERINGS;
	/**
	 * Sorted abstraction names in first-seen order; a name's index becomes the number in its short
	 * name, so a repeat reuses it.
	 */
	private final List<String> REGISTERED_SYMBOLIC_RETURNS;
	private final TimeTracker TIME_TRACKER;
	
	private ExplainerCountDown completionController;
	
	
	private Axiom inferredAxiom;
	/**
	 * Bounds on renamed abstract values, one set per side, merged into the axiom only after all
	 * observers have run.
	 */
	private List<Set<Constraint>> collectedConstraints;

	/**
	 * Set by any failed step. Most failures do not stop run, so true means the axiom may be
	 * incomplete.
	 */
	private boolean error;
	
	
	
	
	/**
	 * The id is used only in the thread's name.
	 */
	public StateExplainer(int id, StatePattern state, ExecutionEnvironment environment, KReader observerExecutionReader, Map<String, List<List<Argument>>> possibleObserverArgumentOrderings){
		super("Explainer - State " + id);
		
		STATE = state;
		ENVIRONMENT = environment;
		OBSERVER_EXECUTION_READER = observerExecutionReader;
		POSSIBLE_OBSERVER_ARGUMENT_ORDERINGS = possibleObserverArgumentOrderings;
		
		REGISTERED_SYMBOLIC_RETURNS = Lists.newArrayList();
		
		TIME_TRACKER = new TimeTracker();
		
		
		
		completionController = null;
		inferredAxiom = null;
		
		// Index 0 holds constraints for the initial side, index 1 for the final side
		collectedConstraints = Lists.newArrayListWithExpectedSize(2);
		
		collectedConstraints.add(new HashSet<Constraint>());
		collectedConstraints.add(new HashSet<Constraint>());
		
		error = false;
	}
	
	

	public TimeTracker getTimeTracker(){
		return TIME_TRACKER;
	}
	
	public Axiom getInferredAxiom(){
		return inferredAxiom;
	}
	
	/**
	 * Follows the state's abstract subsumption flag, the same flag that selects abstract heaps in
	 * run.
	 */
	public boolean axiomIsCandidate(){
		return STATE.getAbstractSubsumptionFlag();
	}
	
	
	public boolean error(){
		return error;
	}
	
	
	
	
	
	
	
	/**
	 * Must be set before start(), because run() counts down on it at the end, even when it fails.
	 */
	public void setCountDown(ExplainerCountDown completionController){
		this.completionController = completionController;
	}
	
	@Override
	public void run(){
		try{
		
			// A new axiom per run; observer calls add their equations to it directly while the
			// loop runs.
			inferredAxiom = new Axiom();
		
		
			String pathCondition = STATE.getPrimitivePathCondition().toKILString();
			String abstraction;
			String initialHeap;
			String finalHeap;
			// A subsumed state is rendered with its abstract heaps and the environment's
			// abstraction; any other state uses its concrete heaps and no abstraction.
			if(STATE.getAbstractSubsumptionFlag()){
				abstraction = KFactory.getKAbstractionID(ENVIRONMENT.getAbstraction());
				initialHeap = STATE.abstractInitialHeapToKILString();
				finalHeap = STATE.abstractFinalHeapToKILString();
			}
			else{
				abstraction = KFactory.getKAbstractionID(Abstraction.NONE);
				initialHeap = STATE.initialHeapToKILString();
				finalHeap = STATE.finalHeapToKILString();
			}
		
		
		
			for(String observerName: POSSIBLE_OBSERVER_ARGUMENT_ORDERINGS.keySet()){
				for(List<Argument> argumentLayout: POSSIBLE_OBSERVER_ARGUMENT_ORDERINGS.get(observerName)){
					// Only argument building is timed here; observer execution time is merged from
					// the executor's own tracker.
					TIME_TRACKER.startTimeCount();
					String initialArgumentInstantiation = "";
					String finalArgumentInstantiation = "";
					String label = observerName + "("; 
					for(int i=0; i<argumentLayout.size(); i++){
						Argument argument = argumentLayout.get(i);
						// On the initial side a primitive argument becomes a fresh symbolic value
						// named after it; for example, an int argument x becomes tv(int,
						// #symInt(x)).
						if(argument.isPrimitive()){
							String instanceValue = "tv(" + argument.getType() + ", ";
							switch(argument.getType()){
								case "void":
									instanceValue = instanceValue + "null)";
									break;
								case "int":
									instanceValue = instanceValue + "#symInt(" + argument.getName() + "))";
									break;
								case "float":
									instanceValue = instanceValue + "#symFloat(" + argument.getName() + "))";
									break;
								// An unknown primitive type flags the error, but the loop
								// continues and the call is still built and run.
								default:
									String errorText = "ERROR: Unidentified primitive type for symbolic value\n";
									errorText = errorText + "Found: " + argument.getType() + "\n\n";
									printError(errorText);
									error = true;
									break;
							}
							initialArgumentInstantiation = initialArgumentInstantiation + instanceValue;
						}
						else{
							// A reference argument uses whatever the initial heap stores under
							// pointer(name), or an undefined typed value when there is no such
							// entry.
							String pointerKey = "pointer(" + argument.getName() + ")";
							Object pointerInInitialHeap = STATE.getInitialHeapEntry(pointerKey);
							if(pointerInInitialHeap != null)
								initialArgumentInstantiation = initialArgumentInstantiation + (pointerInInitialHeap.toString());
							else{
								initialArgumentInstantiation = initialArgumentInstantiation + "tv(" + argument.getType() + ", undef)";	
							}
						}
						// On the final side every argument, primitive or not, is resolved through
						// the environment to a location and read from the final heap.
						String memoryLocation = STATE.getEnvironmentEntry(argument.getName()).getValue().toKILString();
						finalArgumentInstantiation = finalArgumentInstantiation + STATE.getFinalHeapEntry(memoryLocation).toKILString();
					
						// The label, for example size(l), tags the equations, and its first letter
						// prefixes renamed abstract values.
						label = label + argument.getName();
					
						if(i < argumentLayout.size() - 1){
							initialArgumentInstantiation = initialArgumentInstantiation + ", ";
							finalArgumentInstantiation = finalArgumentInstantiation + ", ";
							label = label + ",";
						}
						
					}
					label = label + ")"; 
			
				
					TIME_TRACKER.addProcessingTime(TIME_TRACKER.endTimeCount());
				
				
				
					ObserverCallParameters initialEncapsulatedParameters = new ObserverCallParameters(observerName, initialArgumentInstantiation, abstraction, initialHeap, pathCondition);
					ObserverCallParameters finalEncapsulatedParameters = new ObserverCallParameters(observerName, finalArgumentInstantiation, abstraction, finalHeap, pathCondition);
				
				
				
				
					// The initial call runs before the final call, both on this thread, and each
					// adds at most one equation.
					processObserverOutputs(label, initialEncapsulatedParameters, "initial");
					processObserverOutputs(label, finalEncapsulatedParameters, "final");
				}
			}
		
			// Merged only now, because renaming during the observer calls is what fills these
			// sets.
			for(Constraint preConstraint: collectedConstraints.get(0))
				inferredAxiom.addToLeftSide(preConstraint);
			for(Constraint postConstraint: collectedConstraints.get(1))
				inferredAxiom.addToRightSide(postConstraint);
			inferredAxiom.setReturnValue(STATE.getReturnValue().getValue());
			inferredAxiom.addAssociatedFinalState(STATE);
		}catch(RuntimeException ex){
			// An explainer that fails part of the way leaves no usable axiom.
			printException(ex);
			error = true;
		}finally{
			// Counted down however run ends, so the thread awaiting the batch never blocks.
			completionController.countDown();
		}
		
	}
	
	
	
	
	
	
	private void processObserverOutputs(String functionCall, ObserverCallParameters parameters, String side){
		try{
			ObserverExecutor observerFrontEnd = ExecutorFactory.getObserverExecutor(ENVIRONMENT, parameters);
			
			observerFrontEnd.start();
			
			List<String> executionOutput = observerFrontEnd.getExecutionResults();
			TIME_TRACKER.combineTimer(observerFrontEnd.getTimeTracker());
			
			// A null output flags the error and skips this call, so no equation is recorded for
			// it.
			if(executionOutput == null){
				printError("ERROR: No results retrieved from the execution of KRUN.\n");
				error = true;
				return;
			}
			
			
			TIME_TRACKER.startTimeCount();
			
			List<TypedValue> executionReturnValues = OBSERVER_EXECUTION_READER.readObserverResult(executionOutput);
			
			boolean allResultsEqual = true;
			// Compares each result with the next one; a null among two or more results marks them
			// as unequal.
			for(int i=0; i<executionReturnValues.size(); i++){
				if(i < executionReturnValues.size()-1){
					if(executionReturnValues.get(i) == null || executionReturnValues.get(i+1) == null)
						allResultsEqual = false;
					else{
						if(!executionReturnValues.get(i).equals(executionReturnValues.get(i+1)))
							allResultsEqual = false;
					}
				}
			}
			
			// Only a single, defined result across all executions yields an equation
			if(allResultsEqual && executionReturnValues.get(0) != null && !executionReturnValues.get(0).getValue().toString().equals("uninit")){
				Value valueReturned = executionReturnValues.get(0).getValue();
				
				
				// When the results are the same exception, the first program counter of each later
				// one is added to the first result's data, so a single equation records all of
				// them.
				if(valueReturned instanceof ExceptionValue){
					ExceptionData exceptionValueData = ((ExceptionValue)valueReturned).getExceptionData();
					for(int i=1; i<executionReturnValues.size(); i++){
						ExceptionData otherException = ((ExceptionValue)executionReturnValues.get(i).getValue()).getExceptionData();
						exceptionValueData.addProgramCounter(otherException.getFirstProgramCounter());
					}
				}
				
				
				// The side index passed down chooses which constraint set receives the bounds: 0
				// for initial, 1 for final.
				if(side.equalsIgnoreCase("initial")){
					if(STATE.getAbstractSubsumptionFlag() && valueReturned instanceof ExpressionValue){
						ExpressionValue convertedValue = (ExpressionValue)valueReturned;
						convertedValue.setInnerExpression(prettyTranslateAbstractValues(functionCall, convertedValue.getInnerExpression(), 0));
					}
						
					Expression observerTag = new Expression(functionCall, false);
					inferredAxiom.addToLeftSide(new Equation(observerTag, valueReturned));
				}
				else{
					if(STATE.getAbstractSubsumptionFlag() && valueReturned instanceof ExpressionValue){
						ExpressionValue convertedValue = (ExpressionValue)valueReturned;
						convertedValue.setInnerExpression(prettyTranslateAbstractValues(functionCall, convertedValue.getInnerExpression(), 1));
					}
					
					Expression observerTag = new Expression(functionCall, false);
					inferredAxiom.addToRightSide(new Equation(observerTag, valueReturned));
				}
			}
			
			TIME_TRACKER.addProcessingTime(TIME_TRACKER.endTimeCount());
		}catch(KException ex){
			printException(ex);
			error = true;
		}
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Recurses through arithmetic, comparison and boolean nodes, replacing their factors in place,
	 * and swaps each abstract symbolic int for a short name. Any other node kind is returned
	 * untouched, so abstract values beneath it keep their raw names.
	 */
	private Expression prettyTranslateAbstractValues(String functionCall, Expression symbolicValue, int side){
		switch(symbolicValue.getType()){
			case ADD_INT:
			case SUBTRACT_INT:
			case MULTIPLY_INT:
			case DIVIDE_INT:
			case LESS_EQUAL_INT:
			case LESS_INT:
			case GREATER_EQUAL_INT:
			case GREATER_INT:
			case EQUALS_INT:
			case NOT_EQUALS_INT:
			case NOT_BOOL:
			case AND_BOOL:
			case OR_BOOL:
			case EQUALS_BOOL:
			case NOT_EQUALS_BOOL:
				for(int i=0; i<symbolicValue.getFactors().length; i++)
					symbolicValue.getFactors()[i] = prettyTranslateAbstractValues(functionCall, symbolicValue.getFactors()[i], side);
				return symbolicValue;
			
			case SYMBOLIC_INT:
				// Abstract values are written as "{a;b;...}"
				if(symbolicValue.getIdValue().startsWith("{") && symbolicValue.getIdValue().endsWith("}")){
					Expression prettySymbolicValue = getPrettySymbolicValue(functionCall, symbolicValue);
					addAbstractConstraints(symbolicValue.getIdValue(), prettySymbolicValue.getIdValue(), side);
					return prettySymbolicValue;
				}
				else
					return symbolicValue;
				
				
			default:
				return symbolicValue;
		}
	}
	
	
	
	
	/**
	 * Bounds a renamed value from below by the number of entries in its abstraction: "{a;b;c}"
	 * splits into three parts, giving s0 >= 3. The braces stay on the end parts but do not change
	 * the count.
	 */
	private void addAbstractConstraints(String abstractName, String prettyName, int side){
		int collapsedNodeCount = abstractName.split(";").length;
		
		Expression leftTag = new Expression(prettyName, true);
		Expression rightValue = new Expression(collapsedNodeCount);
		
		collectedConstraints.get(side).add(new Inequation(leftTag, DataSpecializationFactory.newProcessedExpressionValue(rightValue)));
	}
	
	
	
	/**
	 * Sorting first makes the same set in any order map to the same index. Indexes are shared
	 * across every observer of this explainer: a first abstraction under size(l) gives s0, and a
	 * new one under a later observer length(l) gives l1.
	 */
	private synchronized Expression getPrettySymbolicValue(String functionCall, Expression symbolicValue){
		String symbolicVariableName = sortAbstraction(symbolicValue.getIdValue());
		
		int numberId = -1;
		if(REGISTERED_SYMBOLIC_RETURNS.contains(symbolicVariableName)){
			for(int i=0; i<REGISTERED_SYMBOLIC_RETURNS.size(); i++){
				if(REGISTERED_SYMBOLIC_RETURNS.get(i).equals(symbolicVariableName)){
					numberId = i;
					break;
				}
			}
		}
		else{
			numberId = REGISTERED_SYMBOLIC_RETURNS.size();
			REGISTERED_SYMBOLIC_RETURNS.add(symbolicVariableName);
		}
		
		return new Expression("" + functionCall.charAt(0) + numberId, true);
	}
	
	
	
	
	
	
	
	/**
	 * Locks only this explainer, so messages from different explainer threads can still
	 * interleave.
	 */
	private synchronized void printError(String error){
		System.err.println(error);
	}
	
	private synchronized void printException(Exception ex){
		System.err.println(ex.getMessage());
		ex.printStackTrace();
		System.err.println();
	}
	
	
	
	
	
	
	/**
	 * Strips the braces, sorts the parts as strings and rejoins them, so "{c;a;b}" becomes
	 * "{a;b;c}". The order is lexicographic, so "10" sorts before "9".
	 */
	private String sortAbstraction(String idValue){
		String sortedIdValue = "{";
		String[] parts = idValue.substring(1, idValue.length()-1).split(";");
		Arrays.sort(parts);
		for(int i=0; i<parts.length-1; i++){
			sortedIdValue = sortedIdValue + parts[i];
			sortedIdValue = sortedIdValue + ";";
		}
		sortedIdValue = sortedIdValue + parts[parts.length-1];
		sortedIdValue = sortedIdValue + "}";
	
		return sortedIdValue;
	}
		
	
	
}
