package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

/**
 * A tokenizer for CSV - comma-separated values - files.
 * <p>
 * Unlike {@link StreamTokenizer}, this tokenizer supports embedded double-quote
 * ("), delimiter, and newline characters via quoted strings. A double-quote
 * delimited string may contain a use of the quote character by doubling it, for
 * example, <code>"abc""def"</code> is the string <code>abc"def</code>.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\r\n\r\n")
public class CSVTokenizer {
	private final char delimiter;
	private final String encoding;
	private final File file;
	private LineNumberReader reader;
	private StreamTokenizer tok;
	private InputStream inputStream;

	/**
	 * Opens the file at once; a failure to open is rethrown unchecked.
	 */
	CSVTokenizer(File file, char delimiter, String encoding) {
		this.file = file;
        this.encoding = encoding;
        this.delimiter = delimiter;
		reset();
	}

	public void close() {
		try {
			reader.close();
			inputStream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the line number most recently read from the reader stream.
	 *
	 * @return current line number.
	 */
	int getLineNumber() {
		return reader.getLineNumber();
	}

	/**
	 * Read a single line of a CSV file. processing quotes and delimiters.
	 *
	 * @return
	 *         a List of strings representing the line. When the field is empty
	 *         then it appears as a null in the list. When the end-of-stream
	 *         (EOF) is met before anything else on a line then a null is
	 *         returned.
	 *
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	List<String> readLine() throws IOException {
		// Default is 20 if we don't have a last line size set up
		List<String> result = new ArrayList<String>(this.lastLineSize);
		ReadState readState = ReadState.outsideField;
		StringBuilder sb = null;
		int ttype;
		while (true) {
			ttype = tok.nextToken();
			switch (readState) {
                case outsideField:
                    if (ttype == '\n' || ttype == StreamTokenizer.TT_EOF) {
                        if (result.isEmpty() ) {
                            // An empty result with end of stream returns null; a blank line
                            // returns an empty list.
                            return (ttype == StreamTokenizer.TT_EOF) ? null : result;
                        }
                        // A line ending right after a delimiter gets a trailing null field, except
                        // when the delimiter is a space.
                        if (ttype == '\n' && delimiter != ' ') {
                            //Terminated with delimiter so need an empty field on the end.
                            result.add(null);
                        }
                        lastLineSize = result.size();
                        return result;
                    }
                    // Distinguish a string from a delimiter
                    if (ttype == '"') {
                        // A CSV quoted string
                        readState = ReadState.inQuote;
                        sb = new StringBuilder();
                        continue;
                    }
                    // Distinguish a string from a delimiter
                    if (ttype == delimiter) {
                        //Found empty field so add a null to the list.
                        if(delimiter != ' '){
                            result.add(null);
                        }
                        continue;
                    }
                    // found start of a normal pure string
                    //Trim the string, just in case it is all whitespace.
                    if (tok.sval.trim().length() > 0 ) {
                        sb = new StringBuilder();
                        sb.append(tok.sval);
                        readState = ReadState.inField;
                    }
                    continue;
                case inField:
                  if (ttype == '\n' || ttype == StreamTokenizer.TT_EOF) {
                      //We've finished the line so now we can add in the partial field before returning.
                      if(sb != null){
                          result.add(sb.toString());
                      }
                      lastLineSize = result.size();
                      return result;
                  }
                  if (ttype == '"') {
                      // Start of a quoted string embedded within field -
                      // there essentially should be no whitespace separating
                      // it and the rest of the field
                      readState = ReadState.inQuote;
                      // No action to do - continue
                      continue;
                  }
                  if (ttype == delimiter) {
                      // finished current field
                      result.add(sb.toString());
                      //Make sure we don't inadvertently re-use this buffer
                      sb = null;
                      readState = ReadState.outsideField;
                      continue;
                  }
                  // build up the field
                  sb.append(tok.sval);
                  continue;
                case inQuote:
                  // Process characters until get a doublequote character
                  if (ttype == StreamTokenizer.TT_EOF) {
                      if(sb != null){
                          result.add(sb.toString());
                      }
                      lastLineSize = result.size();
                      return result;
                  }
                  if (ttype == '"') {
                      // ok, deal with a seemingly-escaped double quote  
                      readState = ReadState.justClosedQuote;
                      continue;
                  }
                  if (ttype == '\n') {
                      // a newline inside a quoted string is kept
                      sb.append('\n');
                      continue;
                  }
                  if (ttype == delimiter ) {
                      sb.append((char) ttype);
                      continue;
                  }
                  sb.append(tok.sval);
                  continue;
                case justClosedQuote:
                  // Special in a quoted string - just had a double quote
                  // or an end of line
                  if (ttype == '\n' || ttype == StreamTokenizer.TT_EOF) {
                      result.add(sb.toString());
                      lastLineSize = result.size();
                      return result;
                  } else if (ttype == '"' ) {
                      // have encountered a double double quote,
                      // thus put a quote in the string, and remain
                      // in the quoted string
                      sb.append('"');
                      readState = ReadState.inQuote;
                      continue;
                  }
                  if(ttype == delimiter){
                      // The field that was in quotes has now finished
                      result.add(sb.toString());
                      //Make sure we don't inadvertently re-use this buffer
                      sb = null;
                      readState = ReadState.outsideField;
                      continue;
                  }
                  
                  // Continue with something else following the double quote.
                  // We effectively have a new string after the quoted
                  // string, so just got to add things
                  readState = ReadState.inField;
                  sb.append(tok.sval);
                  continue;
			}
		}
	}

	/**
	 * Reopens the file from the start; the earlier streams are not closed here.
	 */
	void reset() {
		try {
			this.inputStream = new FileInputStream(file);
			reader = new LineNumberReader(new InputStreamReader(inputStream, encoding));
			tok = new StreamTokenizer(reader);
			tok.resetSyntax();
			// All characters are word characters except newline, carriage return, the delimiter
			// and the double quote, which arrive as single-character tokens.
			tok.wordChars(0, 65535);
			tok.ordinaryChar('\n');
			tok.ordinaryChar('\r');
			tok.ordinaryChar(delimiter);
			tok.ordinaryChar('"');
			tok.eolIsSignificant(true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

    enum ReadState {
		outsideField, //== just read a delimiter/whitespace or start-of-line
		inField, //== inside a non-double-quoted field
		inQuote, //== inside a double-quoted field
		justClosedQuote; //== just finished/read a double-quote
	}

	private int lastLineSize = 20;
}
