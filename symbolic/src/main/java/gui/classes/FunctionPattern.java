/*
 * Base for parsers that map a program's functions. It compiles the function regex once at
 * construction and keeps the comment regex as a raw string for subclasses.
 */
package gui.classes;

import java.util.Map;
import java.util.regex.Pattern;

public abstract class FunctionPattern
{
	protected final Pattern functionRegexPattern;
	protected final String commentRegex;

	public FunctionPattern(final String ALLOCATING_FUNCTION_REGEX, final String COMMENTS_REGEX)
	{
		functionRegexPattern = Pattern.compile(ALLOCATING_FUNCTION_REGEX);
		commentRegex = COMMENTS_REGEX;
	}

	public abstract Map<String, String> parseProgramFunctions(final String PROGRAM_CODE);
}
