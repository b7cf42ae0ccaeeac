/*
 * Converts between Abstraction values and their display labels in both directions. A label that no
 * case matches yields null rather than an exception, so callers must check the result.
 */
package gui.classes;

import main.data.Abstraction;

public class AbstractionFactory
{
	public static String abstractionToString(final Abstraction ABSTRACTION)
	{
		switch(ABSTRACTION)
		{
			case SUMMARY_NODE:
				return "Summary node";
			case SUMMARY_NODE_LISTS:
				return "Summary node for lists";
			case SUMMARY_NODE_TREES:
				return "Summary node for trees";
			case NONE:
				return "None";
			default:
				return null;
		}
	}

	public static Abstraction fromString(final String ABSTRACTION_NAME)
	{
		// Upper-casing makes the match case-insensitive. For example, "Summary node for lists"
		// becomes "SUMMARY NODE FOR LISTS" and maps to SUMMARY_NODE_LISTS. A null name throws when
		// toUpperCase is called on it.
		switch(ABSTRACTION_NAME.toUpperCase())
		{
			case "SUMMARY NODE":
				return Abstraction.SUMMARY_NODE;
			case "SUMMARY NODE FOR LISTS":
				return Abstraction.SUMMARY_NODE_LISTS;
			case "SUMMARY NODE FOR TREES":
				return Abstraction.SUMMARY_NODE_TREES;
			case "NONE":
				return Abstraction.NONE;
			default:
				return null;
		}
	}
}
