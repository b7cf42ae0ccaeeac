/*
 * Maps Language values to display names and back, guesses a program's language from its file
 * extension, and builds the regex-based function parser for a language. Kompiler relies on
 * languageToString to build its source and target paths.
 */
package gui.classes;

import gui.classes.languages.KernelCFunctionPattern;

import main.data.Language;

public class LanguageFactory
{
	public static Language guessProgramLanguage(final String PROGRAM_PATH)
	{
		// the substring on the last dot within the string represents the file extension
		final int EXTENSION_INDEX = PROGRAM_PATH.lastIndexOf('.');
		// A path with no dot has no extension and returns null.
		if(EXTENSION_INDEX<0)
		{
			return null; // no extension available
		}
		final String EXTENSION = PROGRAM_PATH.substring(EXTENSION_INDEX);

		// The extension keeps its leading dot, so "prog.c" gives ".c". Every extension, even
		// "notes.txt", resolves to KERNELC.
		switch(EXTENSION)
		{
			case ".kernelc":
			case ".c":
				return Language.KERNELC;
			default:
				return Language.KERNELC; // by default we just set kernelc for unknown extensions
		}
	}
	
	public static FunctionPattern getFunctionPattern(final Language LANGUAGE)
	{
		switch(LANGUAGE)
		{
			case KERNELC:
				final String kernelCFunctionRegex = "(struct\\s+)?\\w+(\\**\\s+|\\s+\\**|\\s+\\**\\s+|\\s+)\\w+\\(((struct\\s+)?\\w+(\\**\\s+|\\s+\\**|\\s+\\**\\s+|\\s+)\\w+)?(\\,\\s*(struct\\s+)?\\w+(\\**\\s+|\\s+\\**|\\s+\\**\\s+|\\s+)\\w+)*\\)[\\s\\r\\n\\u0085\\u2028\\u2029]*\\{";
				final String kernelCCommentRegex = "(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?://.*)";
				return new KernelCFunctionPattern(kernelCFunctionRegex, kernelCCommentRegex);
			default:
				return null;
		}
	}
	
	public static String languageToString(final Language LANGUAGE)
	{
		switch(LANGUAGE)
		{
			case KERNELC:
				return "KernelC";
			default:
				return null;
		}
	}

	public static Language fromString(final String LANGUAGE_NAME)
	{
		// Matching is case-insensitive, so "KernelC" and "kernelc" both give KERNELC, and any
		// other name gives null.
		switch(LANGUAGE_NAME.toUpperCase())
		{
			case "KERNELC":
				return Language.KERNELC;
			default:
				return null;
		}
	}
}
