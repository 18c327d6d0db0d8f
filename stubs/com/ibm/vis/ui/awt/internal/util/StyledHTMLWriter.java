// Stand-in for the chart engine's StyledHTMLWriter: writes a styled document as HTML, one span
// with its colour, weight, size and font family per run of text.
package com.ibm.vis.ui.awt.internal.util;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class StyledHTMLWriter {
	private final Writer out;
	private final StyledDocument document;

	public StyledHTMLWriter(Writer out, StyledDocument document) {
		this.out = out;
		this.document = document;
	}

	/** Writes "<html><body><pre>", then for each run
	 *  {@code <span style="color: #rrggbb[; font-weight: bold]; font-size: Npt; font-family: F">}, a
	 *  line break, the escaped text, a line break and {@code </span>}, then the closing tags. */
	public void write() throws IOException, BadLocationException {
		out.write("<html>\r\n<body>\r\n<pre>");
		Element root = document.getDefaultRootElement();
		for (int p = 0; p < root.getElementCount(); p++) {
			Element paragraph = root.getElement(p);
			for (int r = 0; r < paragraph.getElementCount(); r++) {
				Element run = paragraph.getElement(r);
				int start = run.getStartOffset(), end = Math.min(run.getEndOffset(), document.getLength());
				if (end <= start)
					continue;
				AttributeSet a = run.getAttributes();
				Color c = StyleConstants.getForeground(a);
				out.write(String.format("<span style=\"color: #%02x%02x%02x%s; font-size: %dpt; font-family: %s\">\r\n",
						c.getRed(), c.getGreen(), c.getBlue(), StyleConstants.isBold(a) ? "; font-weight: bold" : "",
						StyleConstants.getFontSize(a), StyleConstants.getFontFamily(a)));
				out.write(escape(document.getText(start, end - start)));
				out.write("\r\n</span>");
			}
		}
		out.write("</pre>\r\n</body>\r\n</html>\r\n");
		out.flush();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
