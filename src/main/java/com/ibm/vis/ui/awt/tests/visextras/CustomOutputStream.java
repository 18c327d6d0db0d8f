package com.ibm.vis.ui.awt.tests.visextras;

import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Output stream that appends what is written to a text area, so that a PrintStream over it shows
 * System.out and System.err in a window. Bytes are read in the platform charset; the text is added
 * on the event thread and the area scrolls to its end.
 */
public class CustomOutputStream extends OutputStream
{
    private final JTextArea textArea;

    public CustomOutputStream(JTextArea textArea)
    {
        this.textArea = textArea;
    }

    @Override
    public void write(int b)
    {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len)
    {
        // Decoding here, before the hand-off, fixes the text, so a caller reusing the byte array
        // after write returns cannot change what is appended.
        final String text = new String(b, off, len, Charset.defaultCharset());
        Runnable append = new Runnable()
        {
            public void run()
            {
                textArea.append(text);
                // Moving the caret to the end of the document makes the area scroll to the newest
                // output.
                textArea.setCaretPosition(textArea.getDocument().getLength());
            }
        };
        // On the event thread the text is appended at once, in call order; from any other thread
        // it is queued.
        if (SwingUtilities.isEventDispatchThread())
        {
            append.run();
        }
        else
        {
            SwingUtilities.invokeLater(append);
        }
    }
}
