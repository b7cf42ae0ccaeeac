/*
 * Builds a krun command that calls an observer with the arguments, heap, path condition and
 * abstraction held in its call parameters, runs it as a child process and stores its trimmed
 * output lines in the inherited executionResults field. Environment settings supply the krun path,
 * the file, the aliasing flag and the language directory. Timing is split as in the modifier case:
 * command assembly counts as processing time, running and reading as K execution time. On an
 * IOException the error is printed and executionResults is set to null, so anything reading it
 * after runObserver must handle null.
 */
package main.languages;

import auxiliary.KFactory;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import main.ExecutionEnvironment;
import main.ObserverExecutor;
import main.data.ObserverCallParameters;

public class KernelCObserverExecutor extends ObserverExecutor {

	public KernelCObserverExecutor(ExecutionEnvironment environment, ObserverCallParameters parameters) {
		super(environment, parameters);
	}

	@Override
	public void runObserver() {
		TIME_TRACKER.startTimeCount();
		List<String> splittedCommand = Lists.newArrayListWithCapacity(12);
		splittedCommand.add(ENVIRONMENT.getKrunPath());
		splittedCommand.add(ENVIRONMENT.getFilePath());
		splittedCommand.add("-cFUN=" + PARAMETERS.getObserverName());
		// With no arguments the list is just the ".Arguments" terminator; otherwise the argument
		// text is followed by ", .Arguments", so "x, y" becomes "-cARGS=x, y, .Arguments".
		if (PARAMETERS.getArguments().isEmpty()) {
			splittedCommand.add("-cARGS=.Arguments");
		} else {
			splittedCommand.add("-cARGS=" + PARAMETERS.getArguments() + ", .Arguments");
		}
		splittedCommand.add("-cFUNTYPE=OBSERVER");
		// Heap and path condition come from the call parameters instead of the fixed defaults used
		// for modifiers.
		splittedCommand.add("-cIHEAP=" + PARAMETERS.getIHeap());
		splittedCommand.add("-cPC=" + PARAMETERS.getPathCondition());
		splittedCommand.add("-cALIASING=" + ENVIRONMENT.isApplyAliasing());
		// Subsumption is always off for observer runs, whatever the environment says.
		splittedCommand.add("-cAPPLYSUB=false");
		// The abstraction is passed through from the parameters as-is, with no KFactory
		// translation.
		splittedCommand.add("-cABSTRACTION=" + PARAMETERS.getAbstraction());
		splittedCommand.add("--directory=" + ENVIRONMENT.getLanguageRoot() + File.separator + KFactory.getKLanguageDirectory(ENVIRONMENT.getLanguage()));
		splittedCommand.add("--search");
		TIME_TRACKER.addProcessingTime(TIME_TRACKER.endTimeCount());
		try {
			TIME_TRACKER.startTimeCount();
			ProcessBuilder commandBuilder = new ProcessBuilder(splittedCommand);
			// Standard error is merged into standard output so a single reader collects all of
			// krun's text.
			commandBuilder.redirectErrorStream(true);
			Process process = commandBuilder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			List<String> resultLines = Lists.newArrayList();
			String extractedLine = reader.readLine();
			while (extractedLine != null) {
				resultLines.add(extractedLine.trim());
				extractedLine = reader.readLine();
			}
			reader.close();

			TIME_TRACKER.addKExecutionTime(TIME_TRACKER.endTimeCount());
			// Results are kept in the field instead of being returned, so callers read them after
			// this method finishes.
			executionResults = resultLines;
		} catch (IOException eio) {
			System.err.println("ERROR: Exception thrown while executing KRUN and retrieving its results:");
			System.err.println(eio.getMessage());
			eio.printStackTrace();
			System.err.println();
			TIME_TRACKER.addKExecutionTime(TIME_TRACKER.endTimeCount());
			executionResults = null;
		}
	}

}
