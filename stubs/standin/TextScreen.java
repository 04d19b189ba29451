/*
 * Stand-in for the host terminal session: the runtime that hands this library its screen is not
 * rebuilt. This HsrScreen (with its IScreenFieldList) is read from a plain text screen file; the
 * format is described in README.md ("Screen files").
 */
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

public class TextScreen extends HsrScreen {

	private static final int[] DBCS_CODEPAGES = { 930, 931, 933, 935, 937, 939, 1364, 1371, 1388, 1390, 1399, 5026, 5035 };

	private char[] text;
	private boolean is5250 = true;
	private int codePage = 37;
	private String formID = ContextAttributes.defaultFormName;
	private FieldList fieldList = new FieldList();

	/**
	 * Reads a screen file.
	 */
	public TextScreen(String fileName) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(fileName, StandardCharsets.UTF_8));
		try {
			read(in);
		} finally {
			in.close();
		}
	}

	private void read(BufferedReader in) throws IOException {
		Vector rows = new Vector();
		Vector fieldSpecs = new Vector();
		int cRow = 1, cCol = 1;
		String[] bidiWords = { "orientation", "ltr" };
		sizeRows = 24;
		sizeCols = 80;
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			} else if (w[0].equals("size")) {
				sizeRows = Integer.parseInt(w[1]);
				sizeCols = Integer.parseInt(w[2]);
			} else if (w[0].equals("type")) {
				is5250 = !w[1].equals("3270");
			} else if (w[0].equals("codepage")) {
				codePage = Integer.parseInt(w[1]);
			} else if (w[0].equals("orientation")) {
				bidiWords = w;
			} else if (w[0].equals("form")) {
				formID = w[1];
			} else if (w[0].equals("cursor")) {
				cRow = Integer.parseInt(w[1]);
				cCol = Integer.parseInt(w[2]);
			} else if (w[0].equals("field")) {
				fieldSpecs.add(w);
			} else if (w[0].equals("text")) {
				while ((line = in.readLine()) != null && !line.equals("end")) {
					rows.add(line);
				}
			} else {
				throw new IOException("unknown line in screen file: " + line);
			}
		}
		if (isBidi()) {
			// the session's bidi services: screen and runtime orientation, symmetric and numeric swapping
			java.util.List words = java.util.Arrays.asList(bidiWords);
			setHsrBidiServices(new HsrBidiServices(words.contains("rtl"), words.contains("rtl"), words.contains("symswap"), words.contains("numswap")));
		}
		screenSize = sizeRows * sizeCols;
		text = new char[screenSize];
		java.util.Arrays.fill(text, ' ');
		for (int r = 0; r < rows.size() && r < sizeRows; r++) {
			String row = (String) rows.get(r);
			row.getChars(0, Math.min(row.length(), sizeCols), text, r * sizeCols);
		}
		setCursorRow(cRow);
		setCursorCol(cCol);
		setCursorPos((cRow - 1) * sizeCols + cCol);

		// listed fields, in screen order; the text between them becomes protected fields, a row at a time
		TextScreenField[] listed = new TextScreenField[screenSize + 1];
		for (int i = 0; i < fieldSpecs.size(); i++) {
			String[] w = (String[]) fieldSpecs.get(i);
			int start = (Integer.parseInt(w[1]) - 1) * sizeCols + Integer.parseInt(w[2]);
			TextScreenField f = new TextScreenField(this, start, Integer.parseInt(w[3]), is5250);
			for (int k = 4; k < w.length; k++) {
				f.setFlag(w[k]);
			}
			listed[start] = f;
		}
		int pos = 1;
		while (pos <= screenSize) {
			if (listed[pos] != null) {
				fieldList.fields.add(listed[pos]);
				pos = listed[pos].getEndPosition() + 1;
				continue;
			}
			int end = pos;
			while (end < screenSize && end % sizeCols != 0 && listed[end + 1] == null) {
				end++;
			}
			fieldList.fields.add(new TextScreenField(this, pos, end - pos + 1, is5250));
			pos = end + 1;
		}
	}

	public int getCodePage() {
		return codePage;
	}

	public String getFormID() {
		return formID;
	}

	/**
	 * Returns the character at a 1-based position, as held on the screen.
	 */
	char textAt(int pos) {
		return text[pos - 1];
	}

	public IScreenFieldList getFieldList() {
		return fieldList;
	}

	/**
	 * The screen text from the given offset to the end, one byte a character.
	 */
	public byte[] getScreenFingerprint(int startOffset) {
		if (startOffset < 1 || startOffset > screenSize) {
			return null;
		}
		byte[] b = new byte[screenSize - startOffset + 1];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) text[startOffset - 1 + i];
		}
		return b;
	}

	public int getScreenText(char[] buffer, int bufferLength, int startPosition, int length) {
		return getScreenText(buffer, bufferLength, startPosition, length, null);
	}

	/**
	 * Copies the screen text; a position whose field does not have the limiting attribute reads as a blank.
	 */
	public int getScreenText(char[] buffer, int bufferLength, int startPosition, int length, String limitingAttributes) {
		int n = Math.min(Math.min(length, bufferLength), Math.min(buffer.length, screenSize - startPosition + 1));
		for (int i = 0; i < n; i++) {
			int pos = startPosition + i;
			TextScreenField f = (TextScreenField) fieldList.findField(pos);
			buffer[i] = (f == null || f.hasAttribute(limitingAttributes)) ? text[pos - 1] : ' ';
		}
		return Math.max(n, 0);
	}

	public boolean is3270Screen() {
		return !is5250;
	}

	public boolean is5250Screen() {
		return is5250;
	}

	public boolean isArabic() {
		return codePage == 420;
	}

	public boolean isBidi() {
		return codePage == 420 || codePage == 424 || codePage == 803;
	}

	public boolean isDbcsScreen() {
		for (int i = 0; i < DBCS_CODEPAGES.length; i++) {
			if (DBCS_CODEPAGES[i] == codePage) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The screen's fields in screen order.
	 */
	class FieldList implements IScreenFieldList {
		Vector fields = new Vector();
		Vector shapingRegions = new Vector();

		public int getFieldCount() {
			return fields.size();
		}

		public HsrScreenField getField(int index) {
			return (index < 0 || index >= fields.size()) ? null : (HsrScreenField) fields.get(index);
		}

		public int getIndex(HsrScreenField field) {
			return fields.indexOf(field);
		}

		public HsrScreenField getFirstField() {
			return getField(0);
		}

		public HsrScreenField getNextField(HsrScreenField field) {
			int i = fields.indexOf(field);
			return i < 0 ? null : getField(i + 1);
		}

		public HsrScreenField getPreviousField(HsrScreenField field) {
			int i = fields.indexOf(field);
			return i < 0 ? null : getField(i - 1);
		}

		public HsrScreenField findField(int pos) {
			for (int i = 0; i < fields.size(); i++) {
				HsrScreenField f = (HsrScreenField) fields.get(i);
				if (pos >= f.getStartPosition() && pos <= f.getEndPosition()) {
					return f;
				}
			}
			return null;
		}

		public HsrScreenField findField(int row, int col) {
			return findField((row - 1) * sizeCols + col);
		}

		public void addShapingRegion(int col, int row) {
			shapingRegions.add(new int[] { row, col });
		}
	}
}
