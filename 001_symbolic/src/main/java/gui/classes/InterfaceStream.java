package gui.classes;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;

public class InterfaceStream extends OutputStream
{
	private final JTextArea TEXT_AREA;

	public InterfaceStream(final JTextArea TEXT_AREA)
	{
		this.TEXT_AREA = TEXT_AREA;
	}
	
	/**
	 * Each byte becomes one char; moving the caret to the end keeps new output visible.
	 */
	@Override
	public void write(final int B) throws IOException
	{
		TEXT_AREA.append(String.valueOf((char) B));
		TEXT_AREA.setCaretPosition(TEXT_AREA.getDocument().getLength());
	}
}
