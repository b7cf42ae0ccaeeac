/*
 * Turns krun's trimmed output lines into either a modifier's symbolic execution or an observer's
 * typed values, signalling failures with KException.
 */
package parsing;

import exception.KException;

import java.util.List;

import symbolic.SymbolicExecution;
import symbolic.TypedValue;

public interface KReader {

	public SymbolicExecution readModifierResult(List<String> resultLines) throws KException;

	public List<TypedValue> readObserverResult(List<String> resultLines) throws KException;
	
}
