/*
 * Turns the text printed by a K run, given as a list of lines, into parsed results: full symbolic
 * execution data for a modifier, or a list of returned values for an observer. Both readers scan
 * the lines once. They gather the text between an opening tag line and its closing tag, joined
 * with spaces, and hand it to the shared processor. In readModifierResult each valid <k> block
 * starts a new StatePattern, and the blocks after it fill in that newest state. A line holding
 * "[Error]:" stops either reader with a KException that carries the rest of the output.
 */
package parsing.languages;

import com.google.common.collect.Lists;

import exception.KException;

import java.util.List;

import parsing.KReader;

import symbolic.FunctionProfile;
import symbolic.StatePattern;
import symbolic.StructProfile;
import symbolic.SymbolicExecution;
import symbolic.TypedValue;

public class KernelCReader implements KReader{
	
	/**
	 * Shared parser that turns each gathered block of text into profiles, mappings and typed
	 * values; the reader itself only finds and joins the block text.
	 */
	private  final KernelCProcessor PROCESSOR = new KernelCProcessor();
	
	@Override
	public SymbolicExecution readModifierResult(List<String> lines) throws KException {
		
		SymbolicExecution executionData = new SymbolicExecution();
		List<StatePattern> finalStatesInfo = Lists.newArrayList();
		
		// Index in finalStatesInfo of the state that per-state blocks write to; it starts at -1 so
		// the first valid <k> block moves it to 0.
		int currentSolution = -1;
		FunctionProfile modifierProfile = null;
		List<FunctionProfile> programFunctions = null;
		List<StructProfile> programStructures = null;
		boolean modifierProfileProcessed = false;
		boolean structRepositoryProcessed = false;
		boolean functionRepositoryProcessed = false;
		// An exception result can only be parsed together with the program counter that comes
		// later, so the flag and the raw text are held from the <k> block until <program-counter>.
		boolean exceptionalReturn = false;
		String exceptionValue = null;
		// Set when a solution's <k> block is NOT VALID; no state is created for it, so its later
		// per-state blocks must be skipped until the next Solution line.
		boolean ignoreState = false;
		
		// The path condition comes before the <k> block that creates its state, so its text is
		// kept here until that state exists.
		String hangingPathCondition = "";
		
		for(int i = 0; i < lines.size(); i++){
			String line = lines.get(i);
			
			// A new solution resets the per-solution flags, so an invalid or exceptional earlier
			// solution does not affect this one.
			if(line.startsWith("Solution")){
				ignoreState = false;
				exceptionalReturn = false;
				exceptionValue = null;
				
			} else if(line.contains("<path-condition>")){
				String pathCondition = "";
				// Every block below is read the same way: skip the tag line, add each line plus a
				// space until a line holds the closing tag, then trim; for example, "a", "b",
				// "</path-condition>" gives "a b".
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</path-condition>")){
					pathCondition = pathCondition + lineWithData;
					pathCondition = pathCondition + " ";
					i++;
					lineWithData = lines.get(i);
				}
				hangingPathCondition = pathCondition.trim();
				
			} else if(line.contains("<k>")){

				i++;
				String lineWithData = lines.get(i);
				
				// Returning here creates no state and leaves currentSolution unchanged, so the
				// next valid solution still gets the next index.
				if(lineWithData.startsWith("NOT VALID")) {
					ignoreState = true;
					continue;
				}
				
				currentSolution ++;
				// States are numbered from 1, so the state at index 0 gets number 1.
				finalStatesInfo.add(new StatePattern(currentSolution + 1));
				finalStatesInfo.get(currentSolution).setPrimitivePathCondition(PROCESSOR.parsePathCondition(hangingPathCondition));
				String returnValue = "";
				
				while(!lineWithData.contains("</k>")){
					returnValue = returnValue + lineWithData;
					returnValue = returnValue + " ";
					i++;
					lineWithData = lines.get(i);
				}
				returnValue = returnValue.trim();
				// For exceptions the return value is not set yet; the <program-counter> branch
				// sets it once the counter is known.
				if(returnValue.startsWith("EXCEPTION") || returnValue.startsWith("SYNTAX ERROR")){
					exceptionalReturn = true;
					exceptionValue = returnValue;
				} else {
					finalStatesInfo.get(currentSolution).setReturnValue(PROCESSOR.parseReturnValue(returnValue));
				}
				
				
			} else if(ignoreState) {
				continue;
				
			} else if(line.contains("<program-counter>")){
				// The counter is only read for exceptional returns; for a normal return the value
				// was already set from the <k> block.
				if(exceptionalReturn){
					String programCounter = "";
					i++;
					String lineWithData = lines.get(i);
					while(!lineWithData.contains("</program-counter>")){
						programCounter = programCounter + lineWithData;
						programCounter = programCounter + " ";
						i++;
						lineWithData = lines.get(i);
					}
					programCounter = programCounter.trim();
					finalStatesInfo.get(currentSolution).setReturnValue(PROCESSOR.parseExceptionValue(exceptionValue, programCounter));
				}
			} else if(line.contains("<abstract-subsumption>")){
				String subsumptionFlag = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</abstract-subsumption>")){
					subsumptionFlag = subsumptionFlag + lineWithData;
					subsumptionFlag = subsumptionFlag + " ";
					i++;
					lineWithData = lines.get(i);
				}
				
				subsumptionFlag = subsumptionFlag.trim();
				// Boolean.parseBoolean gives true only for "true" in any case; any other text
				// gives false.
				finalStatesInfo.get(currentSolution).setAbstractSubsumptionFlag(Boolean.parseBoolean(subsumptionFlag));
				
			} else if(!modifierProfileProcessed && line.contains("<current-function-call>")){
 				
				String functionCall= "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</current-function-call>")){
					functionCall = functionCall + lineWithData;
					functionCall = functionCall + " ";
					i++;
					lineWithData = lines.get(i);
				}
				functionCall = functionCall.trim();
				modifierProfile = PROCESSOR.parseModifierProfile(functionCall);
				modifierProfileProcessed = true;
				
			} else if(line.contains("<locations>")){
				
				String locations = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</locations>")){
					locations = locations + lineWithData;
					locations = locations + " ";
					i++;
					lineWithData = lines.get(i);
				}
				locations = locations.trim();
				finalStatesInfo.get(currentSolution).setLocations(PROCESSOR.parseLocations(locations));
				
			} else if(line.contains("<env>")){
				
				String environment = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</env>")){
					environment = environment + lineWithData;
					environment = environment + " ";
					i++;
					lineWithData = lines.get(i);
				}
				environment = environment.trim();
				finalStatesInfo.get(currentSolution).setEnvironment(PROCESSOR.parseVariableMapping(environment));
				
			} else if(line.contains("<init-heap>")){
				
				String iHeap = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</init-heap>")){
					
					iHeap = iHeap + lineWithData;
					iHeap = iHeap + " ";
					i++;
					lineWithData = lines.get(i);
				}
				iHeap = iHeap.trim();
				finalStatesInfo.get(currentSolution).setInitialHeap(PROCESSOR.parseVariableMapping(iHeap));
				
			} else if(line.contains("<heap>")){
				
				String heap = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</heap>")){
					
					heap = heap + lineWithData;
					heap = heap + " ";
					i++;
					lineWithData = lines.get(i);
				}
				heap = heap.trim();
				finalStatesInfo.get(currentSolution).setFinalHeap(PROCESSOR.parseVariableMapping(heap));
				
			} else if(line.contains("<abstract-init-heap>")){
				
				String iHeap = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</abstract-init-heap>")){
					
					iHeap = iHeap + lineWithData;
					iHeap = iHeap + " ";
					i++;
					lineWithData = lines.get(i);
				}
				iHeap = iHeap.trim();
				finalStatesInfo.get(currentSolution).setAbstractInitialHeap(PROCESSOR.parseVariableMapping(iHeap));
				
			} else if(line.contains("<abstract-heap>")){
				
				String heap = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</abstract-heap>")){
					
					heap = heap + lineWithData;
					heap = heap + " ";
					i++;
					lineWithData = lines.get(i);
				}
				heap = heap.trim();
				finalStatesInfo.get(currentSolution).setAbstractFinalHeap(PROCESSOR.parseVariableMapping(heap));
				
			} else if(!structRepositoryProcessed && line.contains("<struct>")){
				
				String structRepository = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</struct>")){
					
					structRepository = structRepository + lineWithData;
					structRepository = structRepository + " ";
					i++;
					lineWithData = lines.get(i);
				}
				structRepository = structRepository.trim();
				programStructures = PROCESSOR.parseStructRepository(structRepository);
				structRepositoryProcessed = true;
				
			} else if(!functionRepositoryProcessed && line.contains("<fun>")){
				
				String functionRepository = "";
				i++;
				String lineWithData = lines.get(i);
				while(!lineWithData.contains("</fun>")){
					
					functionRepository = functionRepository + lineWithData;
					functionRepository = functionRepository + " ";
					i++;
					lineWithData = lines.get(i);
				}
				functionRepository = functionRepository.trim();
				programFunctions = PROCESSOR.parseFunctionRepository(functionRepository);
				functionRepositoryProcessed = true;
				
			} else if(line.contains("[Error]:")){
				String foundError = line;
				foundError = foundError + "\n";
				while(i < lines.size() - 1){
					i++;
					foundError = foundError + lines.get(i);
					foundError = foundError + "\n";
				}
				
				foundError = foundError.substring(0,foundError.lastIndexOf("\n"));
				String errorPresentation = "ERROR: KRUN returned an error message:\n";
				throw new KException(errorPresentation + foundError);
			}
		}
		
		
		// The profile and repositories stay null when their blocks never appeared in the output.
		executionData.setFinalStates(finalStatesInfo);
		executionData.setModifierProfile(modifierProfile);
		executionData.setProgramFunctions(programFunctions);
		executionData.setProgramStructures(programStructures);
		
		return executionData;
	}
	



	/**
	 * Each <k> block gives at most one value, in output order. A normal result is parsed directly.
	 * For EXCEPTION or SYNTAX ERROR the reader scans forward to the next <program-counter> tag and
	 * uses only the single line after it. A null from the exception parser is dropped, so the list
	 * can be shorter than the number of <k> blocks.
	 */
	@Override
	public List<TypedValue> readObserverResult(List<String> lines) throws KException {
		
		List<TypedValue> executionResultValues = Lists.newArrayList();
		
		for(int i = 0; i < lines.size(); i++){
			String line = lines.get(i);
				
			if(line.contains("<k>")){
				
				i++;
				String lineWithData = lines.get(i);
				String returnValue = "";
				while(!lineWithData.contains("</k>")){
					returnValue = returnValue + lineWithData;
					returnValue = returnValue + " ";
					i++;
					lineWithData = lines.get(i);
				}
				returnValue = returnValue.trim();
				if(returnValue.startsWith("EXCEPTION") || returnValue.startsWith("SYNTAX ERROR")){
					while(true){
						i++;
						line = lines.get(i);
						if(line.contains("<program-counter>")){
							i++;
							String programCounter = lines.get(i);
							
							// A counter line that mentions paramInit is replaced by "-1" before
							// the exception is parsed.
							if(!programCounter.contains("paramInit")){
								TypedValue tp = PROCESSOR.parseExceptionValue(returnValue, programCounter);
								if(tp != null){
									executionResultValues.add(tp);
								} 
							} else {
								
								TypedValue tp = PROCESSOR.parseExceptionValue(returnValue, "-1");
								if(tp != null){
									executionResultValues.add(tp);
								} 
							}
							
							break;
						}
					}
				} else {
					executionResultValues.add(PROCESSOR.parseReturnValue(returnValue));
				}
				
			} else if(line.contains("[Error]:")){
				String foundError = line;
				foundError = foundError + "\n";
				while(i < lines.size() - 1){
					i++;
					foundError = foundError + lines.get(i);
					foundError = foundError + "\n";
				}
				
				foundError = foundError.substring(0,foundError.lastIndexOf("\n"));
				String errorPresentation = "ERROR: KRUN returned an error message:\n";
				throw new KException(errorPresentation + foundError);
			}
		}
		
		return executionResultValues;
	}
}
