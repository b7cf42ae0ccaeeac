/*
 * Holds the window, the instantiation code area, the argument name fields and the source path
 * collected for a manual falsification run. The text getters read the Swing components on every
 * call, so their results reflect the text present at that moment, not at construction.
 */
package gui.classes;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ManualFalsificationParameters
{
	private final JComponent INTERFACE_WINDOW;
	private final JTextArea INSTANTIATION_CODE_AREA;
	private final List<JTextField> ARGUMENT_NAME_FIELDS;
	private final String SOURCE_CODE_PATH;

	public ManualFalsificationParameters(final JComponent INTERFACE_WINDOW, final JTextArea INSTANTIATION_CODE_AREA, final List<JTextField> ARGUMENT_NAME_FIELDS, final String SOURCE_CODE_PATH)
	{
		this.INTERFACE_WINDOW = INTERFACE_WINDOW;
		this.INSTANTIATION_CODE_AREA = INSTANTIATION_CODE_AREA;
		this.ARGUMENT_NAME_FIELDS = ARGUMENT_NAME_FIELDS;
		this.SOURCE_CODE_PATH = SOURCE_CODE_PATH;
	}
	
	public JComponent getInterfaceWindow()
	{
		return INTERFACE_WINDOW;
	}

	public String getInstantiationCode()
	{
		return INSTANTIATION_CODE_AREA.getText();
	}

	/**
	 * The result keeps the order of the field list. A field left blank or holding only spaces
	 * gives an empty string, not a skipped entry.
	 */
	public List<String> getArgumentNames()
	{
		final List<String> argumentVariables = Lists.newArrayListWithCapacity(ARGUMENT_NAME_FIELDS.size());
		for(final JTextField ARGUMENT_FIELD : ARGUMENT_NAME_FIELDS)
		{
			argumentVariables.add(ARGUMENT_FIELD.getText().trim());
		}
		return argumentVariables;
	}
	
	public String getSourceCodePath()
	{
		return SOURCE_CODE_PATH;
	}
}
