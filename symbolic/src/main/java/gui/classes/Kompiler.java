/*
 * Runs kompile with the symbolic backend as a background thread, once for each Language value in
 * declaration order. It reads each language's .k source and writes the output into that language's
 * binaries folder. The volatile fields are written only by this thread. Callers call start(), poll
 * getProgress and hasFinished, and read resultSuccess and getErrorMessage only once finished is
 * true.
 */
package gui.classes;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import main.data.Language;

public class Kompiler extends Thread
{
	private final String KOMPILE_PATH;
	private final String LANGUAGE_SOURCES_PATH;
	private final String LANGUAGE_BINARIES_PATH;
	private final String JAVA7_PATH;

	// Written by the compiling thread and read by the pollers
	private volatile String currentLanguage;
	private volatile int progress;
	private volatile boolean success;
	private volatile String errorMessage;
	private volatile boolean finished;
	
	public Kompiler(final String KOMPILE_PATH, final String LANGUAGE_SOURCES_PATH, final String LANGUAGE_BINARIES_PATH, final String JAVA7_PATH)
	{
		this.KOMPILE_PATH = KOMPILE_PATH;
		this.LANGUAGE_SOURCES_PATH = LANGUAGE_SOURCES_PATH;
		this.LANGUAGE_BINARIES_PATH = LANGUAGE_BINARIES_PATH;
		this.JAVA7_PATH = JAVA7_PATH;
		
		currentLanguage = null;
		progress = 0;
		success = false;
		errorMessage = "";
		finished = false;
	}
	
	public String getCurrentLanguage()
	{
		return currentLanguage;
	}
	
	public int getProgress()
	{
		return progress;
	}
	
	public boolean resultSuccess()
	{
		return success;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public boolean hasFinished()
	{
		return finished;
	}
	
	public void run()
	{
		// Progress is reset here, so a repeated run starts from zero.
		progress = 0;
		try
		{
			for(int i=0; i<Language.values().length; ++i)
			{
				final Language language = Language.values()[i];
				currentLanguage = LanguageFactory.languageToString(language);
				
				final List<String> splittedCommand = Lists.newArrayListWithCapacity(6);
				
				splittedCommand.add(KOMPILE_PATH);
				// The source file sits in a folder named after the lower-cased language name. For
				// sources path /src and KernelC, this gives /src/kernelc/kernelc.k.
				splittedCommand.add(getPathToSources(language) + File.separator + LanguageFactory.languageToString(language).toLowerCase() + ".k");
				splittedCommand.add("--backend");
				splittedCommand.add("symbolic");
				splittedCommand.add("--directory");
				splittedCommand.add(getTargetPath(language));
				
				final ProcessBuilder commandBuilder = new ProcessBuilder(splittedCommand);
				final Map<String, String> environment = commandBuilder.environment();
				// JAVA_HOME is set only for the child process; this JVM's environment is not
				// changed.
				environment.put("JAVA_HOME", JAVA7_PATH);
				// Errors are read with the output, so the process never blocks on a full error pipe.
				commandBuilder.redirectErrorStream(true);
				final Process process = commandBuilder.start();
				
				// Any line at all, on either stream, counts as a failure.
				final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				
				final List<String> resultLines = Lists.newArrayList();
				
				String extractedLine = reader.readLine();
				while(extractedLine!=null)
				{
					resultLines.add(extractedLine.trim());
					
					extractedLine = reader.readLine();
				}
				
				reader.close();
				
				// The message is reassigned rather than appended to. If a later language also
				// prints output, only that language's output is kept.
				if(!resultLines.isEmpty())
				{
					success = false;
					errorMessage = "Executing Kompile for language " + currentLanguage + " returned an error result. More details:";
					errorMessage += "\n";
					for(final String LINE : resultLines)
					{
						errorMessage += LINE + "\n";
					}
				}
				
				// Integer division rounds down, and the last language always gives exactly 100.
				// With four languages, finishing the second gives 2*100/4 = 50.
				progress = (i+1) * 100 / Language.values().length;
			}
			// A failure recorded for any earlier language still leaves errorMessage non-empty, so
			// success becomes false.
			success = errorMessage.isEmpty();
		}
		catch(final IOException ex)
		{
			success = false;
			errorMessage = "An error occurred while trying to execute Kompile for language " + currentLanguage + ". More details:";
			errorMessage += "\n";
			errorMessage += ex.getMessage();
		}
		finally
		{
			// Set in finally, so pollers stop waiting even after an IOException.
			finished = true;
		}
	}
	
	private String getPathToSources(final Language LANGUAGE)
	{
		return LANGUAGE_SOURCES_PATH + File.separator + LanguageFactory.languageToString(LANGUAGE).toLowerCase();
	}
	
	private String getTargetPath(final Language LANGUAGE)
	{
		return LANGUAGE_BINARIES_PATH + File.separator + LanguageFactory.languageToString(LANGUAGE).toLowerCase();
	}
}
