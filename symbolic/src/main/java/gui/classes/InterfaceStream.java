package gui.classes;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.swing.JTextArea;

public class InterfaceStream extends OutputStream
{
	private final JTextArea TEXT_AREA;

	public InterfaceStream(final JTextArea TEXT_AREA)
	{
		this.TEXT_AREA = TEXT_AREA;
	}
	
	/**
	 * Each single byte becomes one char; moving the caret to the end keeps new output visible.
	 */
	@Override
	public void write(final int B) throws IOException
	{
		TEXT_AREA.append(String.valueOf((char) B));
		TEXT_AREA.setCaretPosition(TEXT_AREA.getDocument().getLength());
	}
	
	/**
	 * A print stream hands on each encoded string whole, so its characters of several bytes are
	 * decoded together.
	 */
	@Override
	public void write(final byte[] B, final int OFF, final int LEN) throws IOException
	{
		TEXT_AREA.append(new String(B, OFF, LEN, Charset.defaultCharset()));
		TEXT_AREA.setCaretPosition(TEXT_AREA.getDocument().getLength());
	}
}
