/*
 * Parses pieces of krun output for the kernel C language into symbolic model objects: path
 * conditions, return and exception values, function and struct signatures, location lists and
 * variable-to-value memory maps. Path conditions other than the literals true and false are
 * simplified through Z3 by LandeZo. Memory maps are found by regular expressions, struct-valued
 * entries first and then the rest, and each entry is split at "|->" and its left side rejoined
 * with normalized spacing. Function and struct repositories are scanned for every match and each
 * match is parsed on its own. The methods share no state beyond the compiled patterns.
 */
package parsing.languages;

import com.google.common.collect.Lists;
import com.microsoft.z3.Expr;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import landezo.LandeZo;

import symbolic.Argument;
import symbolic.Expression;
import symbolic.Field;
import symbolic.FunctionProfile;
import symbolic.MemoryMapping;
import symbolic.StructProfile;
import symbolic.TypedValue;
import symbolic.specializations.DataSpecializationFactory;

public class KernelCProcessor {
	
	/**
	 * Matches an entry whose left side is a word or a pointer(...) term and whose value is
	 * tv(struct name, objectValues(...)) with one or more field entries, each field holding a
	 * word, a #symInt expression that may be OR-joined, or a pointer term.
	 */
	private final Pattern MAP_OBJECT_PATTERN =
			Pattern.compile(
					"((\\w+)|pointer \\( ([\\(\\{\\s]+\\* )*(#symId\\s?\\(\\s?\\w+\\)|\\w+)[\\s\\)]+" +
							"(( \\. \\w+\\s?\\))*(\\s?\\;\\s?([\\(\\{\\s]+\\* )*\\w+[\\s\\)]+( \\. \\w+\\s?\\))*)*\\s*(\\}\\s?)* )?\\)) \\|->" + // <lhs>
					" tv \\( struct \\w+ , objectValues \\( ([\\w]+ \\|-> tv \\( \\w+[ \\w+]*[ \\*]* , ((\\w+)" + // <rhs> y <type>
							"|([\\(\\{\\s?]*#symInt\\s?\\([\\w+ ]+\\)(\\s?OR\\s?[\\(\\{\\s?]*#symInt\\s?\\([\\w+ ]+\\))*[\\w+ /\\-\\*]*\\s*(\\}\\s?)*)" + // <rhs>
							"|(pointer \\( ([\\(\\{\\s]+\\* )*(#symId\\s?\\(\\s?\\w+\\)|\\w+)[\\s\\)]+" +
							"(( \\. \\w+\\s?\\))*(\\s?\\;\\s?([\\(\\{\\s]+\\* )*\\w+[\\s\\)]+( \\. \\w+\\s?\\))*)*\\s*" +
							"(\\}\\s?)* )?\\))) \\) )+\\) \\)"); // objectvalues terminator
	
	/**
	 * Same left side and value forms, but the value sits directly in tv(type, value); a struct's
	 * inner field entries also fit this pattern, which is why struct entries are removed before it
	 * runs.
	 */
	private final Pattern MAP_NON_OBJECT_PATTERN =
			Pattern.compile(
					"((\\w+)|(pointer \\( ([\\(\\{\\s]+\\* )*(#symId\\s?\\(\\s?\\w+\\)|\\w+)[\\s\\)]+" +
							"(( \\. \\w+\\s?\\))*(\\s?\\;\\s?([\\(\\{\\s]+\\* )*\\w+[\\s\\)]+( \\. \\w+\\s?\\))*)*" +
							"\\s*(\\}\\s?)* )?\\))) \\|->" + // <lhs>
					" tv \\( \\w+[ \\w+]*[ \\*]* , ((\\w+)" + // <rhs> y <type>
							"|([\\(\\{\\s?]*#symInt\\s?\\([\\w+ ]+\\)(\\s?OR\\s?[\\(\\{\\s?]*#symInt\\s?\\([\\w+ ]+\\))*[\\w+ /\\-\\*]*\\s*(\\}\\s?)*)" + // <rhs>
							"|(pointer \\( ([\\(\\{\\s]+\\* )*(#symId\\s?\\(\\s?\\w+\\)|\\w+)[\\s\\)]+" +
							"(( \\. \\w+\\s?\\))*(\\s?\\;\\s?([\\(\\{\\s]+\\* )*\\w+[\\s\\)]+( \\. \\w+\\s?\\))*)*\\s*" +
							"(\\}\\s?)* )?\\))) \\)"); // <rhs> y <type>
	
	/**
	 * Matches "name |-> functionBody (" and then only words, spaces, asterisks and commas, so the
	 * match ends at the first other character and holds just the argument list and return type.
	 */
	private final Pattern FUNCTION_PATTERN =
			Pattern.compile("\\w+ \\|-> functionBody \\( [\\w+\\s\\*,]*");
	
	/**
	 * Matches "name |-> structFields (" followed by one or more ListItem(field(...)) items and a
	 * closing parenthesis.
	 */
	private final Pattern STRUCT_PATTERN =
			Pattern.compile("\\w+\\s*\\|->\\s*structFields\\s*\\(\\s*(ListItem\\(\\s*field\\s*\\([\\s\\w,\\*]+\\)\\)\\s*)+\\)");

	public Expression parsePathCondition(String element) {
		if (element.equals("true")) {
			return new Expression(true);
		} else if (element.equals("false")) {
			return new Expression(false);
		} else {
			Expr simplifiedZ3Expression = LandeZo.parseAndSimplifyPathCondition(element);
			return Expression.fromZ3Expression(simplifiedZ3Expression);
		}
	}
	
	public TypedValue parseReturnValue(String element) {
		return TypedValue.fromString(element);
	}
	
	/**
	 * The two parts are wrapped as a value whose type is the string "Error".
	 */
	public TypedValue parseExceptionValue(String element1, String element2) {
		return new TypedValue("Error", DataSpecializationFactory.newExceptionValue(element1, element2));
	}

	/**
	 * The name is the text before the first "(" and the arguments are between it and the last ")";
	 * "push(int x, node * p)" gives name "push" and arguments (int, x) and (node *, p).
	 */
	public FunctionProfile parseModifierProfile(String element) {
		String name = element.substring(0, element.indexOf("(")).trim();
		String argList = element.substring(element.indexOf("(") + 1, element.lastIndexOf(")"));
		List<Argument> processedArguments = extractArguments(argList);
		return new FunctionProfile(name, processedArguments);
	}

	public List<String> parseLocations(String locations) {
		List<String> locationList = Lists.newArrayList();
		// ".List" stands for an empty list and gives no locations.
		if (!locations.equals(".List")) {
			// "ListItem(a) ListItem(b)" splits into "", "(a) " and "(b)"; parentheses and spaces
			// are removed, giving "a" and "b", and empty pieces are skipped.
			String[] separatedLocations = locations.split("ListItem");
			for (String listItem : separatedLocations) {
				listItem = listItem.replaceAll("[() ]", "");
				if (!listItem.trim().equals("")) {
					locationList.add(listItem.trim());
				}
			}
		}
		
		return locationList;
	}

	public MemoryMapping parseVariableMapping(String element) {
		List<String> mapEntries = Lists.newArrayList();
		
		String variableMap = element;
		
		Matcher objectMatcher = MAP_OBJECT_PATTERN.matcher(variableMap);
		objectMatcher.reset(variableMap);
		while (objectMatcher.find()) {
			String extractedEntry = objectMatcher.group();
			mapEntries.add(extractedEntry);
		}
		
		// Struct entries are cut out so the next pattern cannot pick up their inner fields as
		// top-level variables.
		variableMap = objectMatcher.replaceAll("");
		
		Matcher nonObjectMatcher = MAP_NON_OBJECT_PATTERN.matcher(variableMap);
		while (nonObjectMatcher.find()) {
			String extractedEntry = nonObjectMatcher.group();
			mapEntries.add(extractedEntry);
		}
		
		return processVariableMapEntries(mapEntries);
	}

	public List<FunctionProfile> parseFunctionRepository(String element) {
		List<FunctionProfile> result = Lists.newArrayList();
		
		Matcher functionMatcher = FUNCTION_PATTERN.matcher(element);
		while (functionMatcher.find()) {
			String extractedFunction = functionMatcher.group();
			FunctionProfile newFunction = parseFunctionBody(extractedFunction);
			result.add(newFunction);
		}
		
		return result;
	}

	/**
	 * The return type is taken from between the last two commas, and the arguments are everything
	 * before them. With a single comma, the return type comes first and there are no arguments.
	 */
	private FunctionProfile parseFunctionBody(String KFunction) {
		int nameBodySeparatorIndex = KFunction.indexOf("|->");
		String name = KFunction.substring(0, nameBodySeparatorIndex).trim();
		
		String argumentsAndReturn = KFunction.substring(KFunction.indexOf("(") + 1).trim();
		int indexLastComma = argumentsAndReturn.lastIndexOf(",");
		// With only one comma this is -1, so the return type runs from the start and Math.max
		// below gives an empty argument list; the text must contain at least one comma. For "int
		// a, char * b, int," the return type is "int" and the arguments are "int a, char * b".
		int indexPreviousComma = argumentsAndReturn.substring(0, indexLastComma).lastIndexOf(",");
		
		String returnType = argumentsAndReturn.substring(indexPreviousComma + 1, indexLastComma).trim();
		
		String argumentList = argumentsAndReturn.substring(0, Math.max(indexPreviousComma, 0));
		List<Argument> processedArguments = extractArguments(argumentList);
		
		return new FunctionProfile(name, processedArguments, returnType);
	}

	/**
	 * Each comma-separated argument is split at its last space, so "int * p" gives type "int *"
	 * and name "p". The last argument is handled after the loop, and every argument must contain a
	 * space. An empty list gives no arguments.
	 */
	private List<Argument> extractArguments(String argList) {
		argList = argList.trim();
		List<Argument> arguments = Lists.newArrayList();
		int separatorIndex = argList.indexOf(",");
		while (separatorIndex != -1) {
			String arg = argList.substring(0, separatorIndex).trim();
			String argType = arg.substring(0, arg.lastIndexOf(" ")); // Pointer symbols at the end of argType will be always preserved
			String argName = arg.substring(arg.lastIndexOf(" ") + 1);
			arguments.add(new Argument(argType, argName));
			// Moves past the consumed argument and its comma; what is left after the last comma is
			// handled below.
			argList = argList.substring(separatorIndex + 1).trim();
			separatorIndex = argList.indexOf(",");
		}
		
		if (!argList.isEmpty()) {
			String argType = argList.substring(0, argList.lastIndexOf(" ")); // Pointer symbols at the end of argType will be always preserved
			String argName = argList.substring(argList.lastIndexOf(" ") + 1);
			arguments.add(new Argument(argType, argName));
		}
		return arguments;
	}
	
	public List<StructProfile> parseStructRepository(String element) {
		List<StructProfile> result = Lists.newArrayList();
		
		Matcher structMatcher = STRUCT_PATTERN.matcher(element);
		while (structMatcher.find()) {
			String extractedStruct = structMatcher.group();
			StructProfile newStruct = parseStructUnit(extractedStruct);
			result.add(newStruct);
		}

		return result;
	}
	
	private StructProfile parseStructUnit(String KStruct) {
		List<Field> fieldList = Lists.newArrayList();

		int nameBodySeparatorIndex = KStruct.indexOf("|->");
		String name = KStruct.substring(0, nameBodySeparatorIndex).trim();

		// Takes the text between the "(" after structFields and the final ")", so only the
		// ListItem items remain.
		String fieldSequence = KStruct.substring(KStruct.indexOf("(") + 1, KStruct.lastIndexOf(")")).trim();

		String[] splittedFields = fieldSequence.split("ListItem\\(\\s*field");
		// splittedFields[0] = <empty>
		for (int i = 1; i < splittedFields.length; i++) {
			String fieldStructure = splittedFields[i];
			// For a piece " ( next , node * ) ) " this cuts the item's closing parenthesis,
			// leaving "( next , node * )", from which the name is "next" (between "(" and ",") and
			// the type "node *" (between "," and ")").
			fieldStructure = fieldStructure.substring(0, fieldStructure.lastIndexOf(")")).trim();
			String fieldName = fieldStructure.substring(fieldStructure.indexOf("(") + 1, fieldStructure.indexOf(",")).trim();
			String fieldType = fieldStructure.substring(fieldStructure.indexOf(",") + 1, fieldStructure.indexOf(")")).trim();
			fieldList.add(new Field(fieldType, fieldName));
		}
		
		return new StructProfile(name, fieldList);
	}

	private MemoryMapping processVariableMapEntries(List<String> mapEntries) {
		MemoryMapping result = new MemoryMapping();

		for (String entry : mapEntries) {
			int separatorIndex = entry.indexOf("|->");
			String name = entry.substring(0, separatorIndex);
			// The value begins three characters after the index, just past "|->", and is parsed as
			// a typed value.
			String value = entry.substring(separatorIndex + 3).trim();

			// Tokens are rejoined without a space after one ending in "(", ")" or "." or before
			// one starting with them, so "pointer ( x ) . next " becomes "pointer(x).next", while
			// "a b" keeps its space.
			String[] nameSplitted = name.split(" ");
			name = "";
			for (int i = 0; i < nameSplitted.length; i++) {
				if (!nameSplitted[i].equals(" ") && !nameSplitted[i].isEmpty()) { // Prevents the addition of spaces
					name += nameSplitted[i];
					if (!nameSplitted[i].endsWith("(") && !nameSplitted[i].endsWith(")") &&  // Follows a parenthesis
						!nameSplitted[i].endsWith(".") && i < nameSplitted.length - 1 &&    // Middle of a #symbol sequence
						!nameSplitted[i+1].startsWith("(") && !nameSplitted[i+1].startsWith(")") &&
						!nameSplitted[i+1].startsWith(".")) {
						name += " ";
					}
				}
			}
			
			result.addEntry(name, TypedValue.fromString(value));
		}
		
		return result;
	}

}
