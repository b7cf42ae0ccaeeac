/*
 * Builds a krun command that runs the configured function symbolically as a modifier, starts it as
 * a child process and returns every line it prints, trimmed, in order. The time spent assembling
 * the command is counted as processing time, and the process run plus output reading as K
 * execution time. If starting or reading the process throws an IOException, diagnostics go to
 * standard error and the method returns null, so callers must check for null before parsing.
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
import main.ModifierExecutor;

public class KernelCModifierExecutor extends ModifierExecutor {

	public KernelCModifierExecutor(ExecutionEnvironment environment) {
		super(environment);
	}

	@Override
	public List<String> runModifier() {
		TIME_TRACKER.startTimeCount();
		// Capacity 12 matches the number of command parts added below.
		List<String> splittedCommand = Lists.newArrayListWithCapacity(12);
		splittedCommand.add(ENVIRONMENT.getKrunPath());
		splittedCommand.add(ENVIRONMENT.getFilePath());
		// Each "-c" option sets a named configuration variable for krun, here the function to run
		// and its setup.
		splittedCommand.add("-cFUN=" + ENVIRONMENT.getFunctionName());
		splittedCommand.add("-cARGS=Symbolic");
		splittedCommand.add("-cFUNTYPE=MODIFIER");
		// A modifier starts from the literal ".Map" heap and a "true" path condition instead of
		// values passed in by the caller.
		splittedCommand.add("-cIHEAP=.Map");
		splittedCommand.add("-cPC=true");
		splittedCommand.add("-cALIASING=" + ENVIRONMENT.isApplyAliasing());
		splittedCommand.add("-cAPPLYSUB=" + ENVIRONMENT.isApplySubsumption());
		// The environment's abstraction is turned into the identifier krun expects through
		// KFactory.
		splittedCommand.add("-cABSTRACTION=" + KFactory.getKAbstractionID(ENVIRONMENT.getAbstraction()));
		// The definition directory is the language root joined with the subdirectory KFactory
		// gives for the language.
		splittedCommand.add("--directory=" + ENVIRONMENT.getLanguageRoot() + File.separator + KFactory.getKLanguageDirectory(ENVIRONMENT.getLanguage()));
		splittedCommand.add("--search");
		TIME_TRACKER.addProcessingTime(TIME_TRACKER.endTimeCount());
		try {
			TIME_TRACKER.startTimeCount();
			ProcessBuilder commandBuilder = new ProcessBuilder(splittedCommand);
			// Merging standard error into standard output lets one reader drain everything, so
			// krun's error text also ends up in the returned lines.
			commandBuilder.redirectErrorStream(true);
			Process process = commandBuilder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			List<String> resultLines = Lists.newArrayList();
			// Reading stops only when the process closes its output, so this blocks for the whole
			// krun run.
			String extractedLine = reader.readLine();
			while (extractedLine != null) {
				resultLines.add(extractedLine.trim());
				extractedLine = reader.readLine();
			}
			reader.close();

			TIME_TRACKER.addKExecutionTime(TIME_TRACKER.endTimeCount());
			return resultLines;
		} catch (IOException eio) {
			System.err.println("ERROR: Exception thrown while executing KRUN and retrieving its results:");
			System.err.println(eio.getMessage());
			eio.printStackTrace();
			System.err.println();
			// The timer is still stopped on failure so each start is matched by an end.
			TIME_TRACKER.addKExecutionTime(TIME_TRACKER.endTimeCount());
			return null;
		}
	}

}
