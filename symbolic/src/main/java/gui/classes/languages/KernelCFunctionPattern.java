package gui.classes.languages;

import gui.classes.FunctionPattern;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class KernelCFunctionPattern extends FunctionPattern
{
	public KernelCFunctionPattern(final String KERNELC_FUNCTION_REGEX, final String COMMENTS_REGEX)
	{
		super(KERNELC_FUNCTION_REGEX, COMMENTS_REGEX);
	}

	@Override
	public Map<String, String> parseProgramFunctions(final String PROGRAM_CODE)
	{
		String programCode = PROGRAM_CODE;

		// strip comments
		programCode = programCode.replaceAll(commentRegex, "");

		final Map<String, String> functionMap = new HashMap<>();
		Matcher functionMatcher = functionRegexPattern.matcher(programCode);
		functionMatcher.reset(programCode);
		while(functionMatcher.find())
		{
			// Tabs and line breaks, which the regex accepts as separators, become single spaces.
			String extractedFunction = functionMatcher.group().replaceAll("\\s+", " ");
			// After stripping, a match that still starts with a comment marker is skipped.
			if(functionInCommentEnvironment(extractedFunction))
			{
				continue;
			}
			
			// start with return value of function
			// 		first see if return value is of type struct
			String type = "";
			// Example: "struct node *f(int a, struct node *b) {" yields the key "struct node*
			// f(int, struct node*)" mapped to "f".
			if(extractedFunction.startsWith("struct"))
			{
				type = "struct ";
				// now get rid of "struct"
				extractedFunction = extractedFunction.substring(extractedFunction.indexOf(" ")).trim();
			}
			// The return type runs up to the first space.
			final String typeName = extractedFunction.substring(0, extractedFunction.indexOf(" ")).trim();
			// check for a newline in the return type, which means a usage of the function
			if(typeName.contains("("))
			{
				// the regex does not seem to exclude this case properly
				continue;
			}
			type += typeName;
			// now get rid of type name and whitespace
			extractedFunction = extractedFunction.substring(extractedFunction.indexOf(" ")).trim();
			// there could be one or more asterisk(s) for pointers
			while(extractedFunction.startsWith("*"))
			{
				type += "*";
				// cut "*"
				extractedFunction = extractedFunction.substring(extractedFunction.indexOf("*")+1).trim();
			}
			// type is fully determined by now
			
			// now we only have the function name left until we reach the '('
			final String name = extractedFunction.substring(0, extractedFunction.indexOf("("));
			
			// now to all the parameter types
			extractedFunction = extractedFunction.substring(extractedFunction.indexOf("(")+1);
			String parameterTypes = "";
			// Each comma closes one parameter; only its type and stars are kept and the parameter
			// name is dropped.
			while(extractedFunction.contains(","))
			{
				String fullParameter = extractedFunction.substring(0,extractedFunction.indexOf(","));
				// first see if parameter is of type struct
				if(fullParameter.startsWith("struct"))
				{
					parameterTypes += "struct ";
					fullParameter = fullParameter.substring(fullParameter.indexOf(" ")).trim();
				}
				parameterTypes += fullParameter.substring(0, fullParameter.indexOf(" ")).trim();
				// now get rid of type name
				fullParameter = fullParameter.substring(fullParameter.indexOf(" ")).trim();
				// there could be one or more asterisk(s) for pointers
				while(fullParameter.startsWith("*"))
				{
					parameterTypes += "*";
					// cut "*"
					fullParameter = fullParameter.substring(fullParameter.indexOf("*")+1).trim();
				}
				parameterTypes += ", ";
				// prepare next parameter
				extractedFunction = extractedFunction.substring(extractedFunction.indexOf(",")+1).trim();
			}
			// take care of the last parameter
			String fullParameter = extractedFunction.substring(0, extractedFunction.indexOf(")"));
			// Empty for "()", which gives an empty parameter list in the key.
			if(!fullParameter.isEmpty())
			{
				// first see if parameter is of type struct
				if(fullParameter.startsWith("struct"))
				{
					parameterTypes += "struct ";
					fullParameter = fullParameter.substring(fullParameter.indexOf(" ")).trim();
				}
				parameterTypes += fullParameter.substring(0, fullParameter.indexOf(" ")).trim();
				// now get rid of type name
				fullParameter = fullParameter.substring(fullParameter.indexOf(" ")).trim();
				// there could be one or more asterisk(s) for pointers
				while(fullParameter.startsWith("*"))
				{
					parameterTypes += "*";
					// cut "*"
					fullParameter = fullParameter.substring(fullParameter.indexOf("*")+1).trim();
				}
			}
			
			// The key is the normalized signature and the value the bare name; a repeated
			// signature replaces the earlier entry.
			functionMap.put(type + " " + name + "(" + parameterTypes + ")", name);
		}

		return functionMap;
	}
	
	private boolean functionInCommentEnvironment(final String EXTRACTED_FUNCTION)
	{
		if(EXTRACTED_FUNCTION.startsWith("//") || EXTRACTED_FUNCTION.startsWith("/*"))
		{
			return true;
		}
		
		return false;
	}
}
