/*
 * Builds a plain-text print layout as one growing string, sized from the "pwidth" preference,
 * which the constructor turns into maxChars and two half-widths. Callers reset the buffer with
 * startAddingContent4printFields, append lines with the add* methods, then read the result with
 * getContent4PrintFields. The text methods centre, split or justify strings against maxChars,
 * wrapping by calling themselves on the leftover text. For tables, prepareTabularForm must run
 * before addItemTiles: it fixes column widths and spreads the columns over one to three rows.
 * addItemTiles then prints each row through addItemTilesSingleLine, briefly changing dbColIndex
 * and lastColumnRightAligned for each row.
 */
package mate.bluetoothprint.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class PlainPrintFields {
	/**
	 * Default only; the constructor always replaces it with 67% of the paper width, and every
	 * layout method measures against it.
	 */
	int maxChars = 50; // total characters per line
	int leftHalfMaxChars = 25;
	int rightHalfMaxChars = 25;
	/**
	 * Narrowest width a table column may get; prepareTabularForm falls back to several rows when
	 * an even split would be narrower.
	 */
	int minCharsPerFieldEntry = 8;
	/**
	 * Number of items per record that tables use; prepareTabularForm may cap it so that three rows
	 * can hold them.
	 */
	int columnsCount = 1;
	int noOfRows = 1;
	int maxColumnsPerRow = 1;
	/**
	 * Width given to each ordinary table column. The column at dbColIndex gets twice this width.
	 */
	int equalCharacters = 1;
	int dbColIndex = 0;
	/**
	 * Only addWhiteSpaces appends this string; getText, getTextRightAligned and the left fill in
	 * addLeftRightText use a literal space.
	 */
	String space = " ";
	String content = "";
	/**
	 * Static, so each new instance replaces the preferences object that all instances share.
	 */
	private static SharedPreferences pref;
	boolean dbColIndexExists = false;
	boolean lastColumnRightAligned=false;
	Context context;

	public PlainPrintFields(Context context,  int minCharsPerFieldEntry) {
		pref =PreferenceManager.getDefaultSharedPreferences(context);
		int paperWidth = pref.getInt("pwidth", 48);
		this.context = context;
		this.minCharsPerFieldEntry = minCharsPerFieldEntry;
		// only 67% of the configured paper width is used per line
		maxChars = (paperWidth * 67) / (100);
		Log.v("ppp",maxChars+" maxChars");
		if (maxChars > 0) {
			if (maxChars % 2 == 0) {
				leftHalfMaxChars = maxChars / 2;
				rightHalfMaxChars = maxChars / 2;
			} else {
				leftHalfMaxChars = ((maxChars - 1) / 2);
				rightHalfMaxChars = maxChars - leftHalfMaxChars;
			}
		}
		Log.v("plaintext maxChars ", maxChars + " minCharsPerFieldEntry "
				+ minCharsPerFieldEntry + " paperWidth " + paperWidth
				+ " leftHalfMaxChars " + leftHalfMaxChars
				+ " rightHalfMaxChars " + rightHalfMaxChars);
	}

	public void setSpace(String fill) {
		space = fill;
	}

	/**
	 * Must be called before building a new printout, since every add* method only appends to
	 * content.
	 */
	public void startAddingContent4printFields() {
		content = "";
	}

	public String getContent4PrintFields() {
		return content;
	}

	public void addNewLine() {
		content += "\n";
	}

	/**
	 * Returned, not appended; its length is exactly maxChars, e.g. 32 dashes for the default width
	 * of 48.
	 */
	public String getDashesFullLine() {
		String line = "";
		for (int i = 0; i < maxChars; i++) {
			line += "-";
		}
		return line;
	}

	public String getStarsFullLine() {
		String line = "";
		for (int i = 0; i < maxChars; i++) {
			line += "*";
		}
		return line;
	}

	private void addWhiteSpaces(int len) {
		for (int i = 0; i < len; i++) {
			content += space;
		}
	}

	/**
	 * A true flag writes a newline before the text, and false continues the current line. Null or
	 * empty text appends nothing, not even that newline.
	 */
	public void addTextLeftAlign(String text, boolean useExitingLine) {
		text = (text == null) ? "" : text;
		if (text.length() > 0) {
			if (useExitingLine) {
				addNewLine();
			}
			content += text;
		}
	}

	public void addTextCenterAlign(String text, boolean useExitingLine) {
		text = (text == null) ? "" : text;
		int len = text.length();
		if (len > 0) {
			if (useExitingLine) {
				addNewLine();
			}
			// Each piece is centred on its own line. An empty piece adds one extra newline, so
			// "A\n\nB" keeps its blank line. split drops trailing empty pieces.
			if (text.contains("\n")) {
				String linesArray[] = text.split("\n");
				for (int i = 0; i < linesArray.length; i++) {
					if (linesArray[i].length() == 0) {
						addNewLine();
					} else {
						if (i != 0) {
							addNewLine();
						}

						addTextCenterAlign(linesArray[i], false);
					}
				}
				return;
			}

			if (len == maxChars) {
				addTextLeftAlign(text, false);
			} else if (len < maxChars) {
				int fields = maxChars - len;
				// A gap of one column would give zero padding anyway, so the text is written
				// unpadded.
				if (fields == 1) {
					addTextLeftAlign(text, false);
				} else {
					// Only left padding is added, floor(gap/2): maxChars 32 with 10 characters
					// gives 11 spaces, and with 11 characters gives 10.
					int needed = (maxChars - len) % 2 == 0 ? (maxChars - len) / 2
							: (maxChars - len - 1) / 2;
					addWhiteSpaces(needed);
					addTextLeftAlign(text, false);
				}
			} else if (len > maxChars) {
				// wrap at the last space that fits on the line
				int ix = text.substring(0, maxChars).lastIndexOf(" ");

				// The space at ix is dropped, and the rest is centred on a new line, recursing
				// until it fits. With no space in the first maxChars characters, the whole text is
				// written unwrapped.
				if (ix != -1) {
					String text1st = text.substring(0, ix);
					String text2nd = text.substring(ix + 1);
					addTextCenterAlign(text1st, false);
					addTextCenterAlign(text2nd, true);
				} else {
					addTextLeftAlign(text, false);
				}
			}
		}
	}

	/**
	 * Lays out text as though each character were two columns wide, so the measured length is
	 * doubled.
	 */
	public void addTextDoubleWidthCenterAlign(String text,
			boolean useExitingLine) {
		text = (text == null) ? "" : text;
		int doubleLen = text.length() * 2; // double width characters take two columns
		if (doubleLen > 0) {
			if (useExitingLine) {
				addNewLine();
			}
			if (text.contains("\n")) {
				String linesArray[] = text.split("\n");
				for (int i = 0; i < linesArray.length; i++) {
					if (linesArray[i].length() == 0) {
						addNewLine();
					} else {
						if (i != 0) {
							addNewLine();
						}
						addTextDoubleWidthCenterAlign(linesArray[i], false);
					}
				}
				return;
			}
			if (doubleLen == maxChars) {
				addTextLeftAlign(text, false);
			} else if (doubleLen < maxChars) {
				int fields = maxChars - doubleLen;
				if (fields == 1) {
					addTextLeftAlign(text, false);
				} else {
					int needed = (maxChars - doubleLen) % 2 == 0 ? (maxChars - doubleLen) / 2
							: (maxChars - doubleLen - 1) / 2;
					// The centring gap is halved a second time: maxChars 32 and "TOTAL" give
					// doubleLen 10, gap 22, 11, then 5 spaces.
					needed = needed / 2;
					addWhiteSpaces(needed);
					addTextLeftAlign(text, false);
				}
			} else if (doubleLen > maxChars) {
				// The wrap point is searched within the first min(maxChars, length) characters,
				// not maxChars/2.
				int ix = text.substring(0, Math.min(maxChars, text.length())).lastIndexOf(" ");
				if (ix != -1) {
					String text1st = text.substring(0, ix);
					String text2nd = text.substring(ix + 1);
					addTextDoubleWidthCenterAlign(text1st, false);
					addTextDoubleWidthCenterAlign(text2nd, true);
				} else {
					addTextLeftAlign(text, false);
				}
			}
		}
	}

	/**
	 * Uses the doubled length but writes floor((maxChars - doubleLen)/2) spaces before the text
	 * without halving it; "TOTAL" on 32 columns gets 11 spaces. No space is added after the text.
	 */
	public void addTextDoubleWidthRightAlign(String text,
			boolean useExitingLine) {
		text = (text == null) ? "" : text;
		int doubleLen = text.length() * 2; // double width characters take two columns
		if (doubleLen > 0) {
			if (useExitingLine) {
				addNewLine();
			}
			if (text.contains("\n")) {
				String linesArray[] = text.split("\n");
				for (int i = 0; i < linesArray.length; i++) {
					if (linesArray[i].length() == 0) {
						addNewLine();
					} else {
						if (i != 0) {
							addNewLine();
						}
						addTextDoubleWidthRightAlign(linesArray[i], false);
					}
				}
				return;
			}
			if (doubleLen == maxChars) {
				addTextLeftAlign(text, false);
			} else if (doubleLen < maxChars) {
				int fields = maxChars - doubleLen;
				if (fields == 1) {
					addTextLeftAlign(text, false);
				} else {
					int needed = (maxChars - doubleLen) % 2 == 0 ? (maxChars - doubleLen) / 2
							: (maxChars - doubleLen - 1) / 2;
					addWhiteSpaces(needed);
					addTextLeftAlign(text, false);
				}
			} else if (doubleLen > maxChars) {
				int ix = text.substring(0, Math.min(maxChars, text.length())).lastIndexOf(" ");
				if (ix != -1) {
					String text1st = text.substring(0, ix);
					String text2nd = text.substring(ix + 1);
					addTextDoubleWidthRightAlign(text1st, false);
					addTextDoubleWidthRightAlign(text2nd, true);
				} else {
					addTextLeftAlign(text, false);
				}
			}

		}
	}

	/**
	 * Puts textLeft in a column leftHalfMaxChars wide and textRight after it, wrapping overflow
	 * onto further lines. Newlines become spaces first, so every piece is one line.
	 */
	public void addLeftRightText(String textLeft, String textRight,
			boolean useExitingLine) {
		textLeft = textLeft.replaceAll("\n", " ");
		textRight = textRight.replaceAll("\n", " ");
		int leftLen = textLeft.length();
		int rightLen = textRight.length();
		if (leftLen > 0 || rightLen > 0) {

			if (useExitingLine) {
				addNewLine();
			}

			if (leftLen == leftHalfMaxChars && rightLen == rightHalfMaxChars) {

				addTextLeftAlign(textLeft + textRight, false);

			} else if (leftLen == leftHalfMaxChars
					&& rightLen < rightHalfMaxChars) {

				// Left half exactly full: the right text follows directly, with no padding after
				// it.
				addTextLeftAlign(textLeft + textRight, false);

			} else if (leftLen == leftHalfMaxChars
					&& rightLen > rightHalfMaxChars) {
				// The right text is cut at its half width. The rest goes on the next line with an
				// empty left side, which pads it back under the right column.
				String textR = textRight.substring(0, rightHalfMaxChars);
				String textRremains = textRight.substring(rightHalfMaxChars);
				addTextLeftAlign(textLeft + textR, false);
				// A leftover made only of spaces is dropped, so no blank line is printed.
				if (textRremains.trim().length() != 0) {
					addLeftRightText("", textRremains, true);
				}

			} else if (leftLen < leftHalfMaxChars
					&& rightLen == rightHalfMaxChars) {
				addTextLeftAlign(textLeft, false);
				// Padding the left side to leftHalfMaxChars keeps the right column starting at the
				// same position on every line; half 16 with "Qty" gives 13 fill strings.
				addWhiteSpaces(leftHalfMaxChars - leftLen);
				addTextLeftAlign(textRight, false);

			} else if (leftLen < leftHalfMaxChars
					&& rightLen < rightHalfMaxChars) {

				addTextLeftAlign(textLeft, false);
				addWhiteSpaces(leftHalfMaxChars - leftLen);
				addTextLeftAlign(textRight, false);

			} else if (leftLen < leftHalfMaxChars
					&& rightLen > rightHalfMaxChars) {

				// Pads with literal spaces so that the recursive call sees leftLen ==
				// leftHalfMaxChars and takes the branch for a full left half.
				int leftspacePending = (leftHalfMaxChars - leftLen);
				String leftfillspace = "";
				for (int i = 0; i < leftspacePending; i++) {
					leftfillspace += " ";
				}
				String textR = textRight.substring(0, rightHalfMaxChars);
				String textRremains = textRight.substring(rightHalfMaxChars);

				addLeftRightText(textLeft + leftfillspace, textR, false);
				if (textRremains.trim().length() != 0) {
					addLeftRightText("", textRremains, true);
				}
			} else if (leftLen > leftHalfMaxChars
					&& rightLen == rightHalfMaxChars) {
				// The first leftHalfMaxChars characters share the line with the right text, and
				// the rest of the left text continues alone on the next line.
				String textL = textLeft.substring(0, leftHalfMaxChars);
				String textLremains = textLeft.substring(leftHalfMaxChars);
				addLeftRightText(textL, textRight, false);
				addLeftRightText(textLremains, "", true);
			} else if (leftLen > leftHalfMaxChars
					&& rightLen < rightHalfMaxChars) {
				String textL = textLeft.substring(0, leftHalfMaxChars);
				String textLremains = textLeft.substring(leftHalfMaxChars);
				addLeftRightText(textL, textRight, false);
				addLeftRightText(textLremains, "", true);
			} else if (leftLen > leftHalfMaxChars
					&& rightLen > rightHalfMaxChars) {
				// Both sides overflow, so both are cut at their half widths and the leftovers are
				// laid out on the following lines, recursing until both are used up.
				String textL = textLeft.substring(0, leftHalfMaxChars);
				String textLremains = textLeft.substring(leftHalfMaxChars);
				String textR = textRight.substring(0, rightHalfMaxChars);
				String textRremains = textRight.substring(rightHalfMaxChars);
				addLeftRightText(textL, textR, false);
				try {
					addLeftRightText(textLremains, textRremains, true);
				} catch (Throwable t) {
					throw t;
				}

			}

		}
	}

	/**
	 * Like addLeftRightText, but when the pair fits the right text is pushed to the right edge
	 * instead of starting at the half-width column.
	 */
	public void addLeftRightTextJustified(String textLeft, String textRight,
			boolean useExitingLine) {
		textLeft = textLeft.replaceAll("\n", " ");
		textRight = textRight.replaceAll("\n", " ");
		int leftLen = textLeft.length();
		int rightLen = textRight.length();
		if (leftLen > 0 || rightLen > 0) {
			if (useExitingLine) {
				addNewLine();
			}
			if (textLeft.contains("\n") || textRight.contains("\n")) {
				return;
			}

			// Example: maxChars 32, "Total" (5) and "120.00" (6) give 21 fill strings between
			// them.
			if (leftLen + rightLen <= maxChars) {
				addTextLeftAlign(textLeft, false);
				addWhiteSpaces(maxChars - leftLen - rightLen);
				addTextLeftAlign(textRight, false);

			} else {
				// The halves sum to maxChars, so once the pair exceeds maxChars at least one side
				// is longer than its half. The three branches below cover every overflow case.
				if (leftLen > leftHalfMaxChars && rightLen > rightHalfMaxChars) {

					String textL = textLeft.substring(0, leftHalfMaxChars);
					String textLremains = textLeft.substring(leftHalfMaxChars);
					String textR = textRight.substring(0, rightHalfMaxChars);
					String textRremains = textRight
							.substring(rightHalfMaxChars);

					// This first line is the two cut halves joined directly; only the leftovers
					// get justified again.
					addTextLeftAlign(textL + textR, false);

					addLeftRightTextJustified(textLremains, textRremains, true);

				} else if (leftLen > leftHalfMaxChars
						&& rightLen <= rightHalfMaxChars) {

					// Only the left side overflows: its first half is justified against the whole
					// right text, and its leftover goes on its own line.
					String textL = textLeft.substring(0, leftHalfMaxChars);
					String textLremains = textLeft.substring(leftHalfMaxChars);
					addLeftRightTextJustified(textL, textRight, false);
					addLeftRightTextJustified(textLremains, "", true);

				} else if (leftLen <= leftHalfMaxChars
						&& rightLen > rightHalfMaxChars) {
					String textR = textRight.substring(0, rightHalfMaxChars);
					String textRremains = textRight
							.substring(rightHalfMaxChars);
					addLeftRightTextJustified(textLeft, textR, false);
					try {
						addLeftRightTextJustified("", textRremains, true);
					} catch (Throwable t) {
						throw t;
					}

				}
			}

		}
	}

	// tabular layout

	public void prepareTabularForm(int columns, boolean hasdbcolumn,
			int dbcolIndex, boolean lastColRightAligned) {

		if (columns <= 15) {
			int eqCharacters;
			columnsCount = columns;
			lastColumnRightAligned=lastColRightAligned;
			// The double-width column counts as two shares: maxChars 32 with 4 columns gives 32/5
			// = 6 characters each.
			if (hasdbcolumn && dbcolIndex < columns) {
				dbColIndex = dbcolIndex;
				dbColIndexExists = true;
				eqCharacters = maxChars / (columns + 1);
			} else {
				eqCharacters = maxChars / columns;
			}
			Log.v("PPP", "columnsCount "+columnsCount+" eqCharacters "+eqCharacters+" minCharsPerFieldEntry "+minCharsPerFieldEntry);
			// Continuing the example with minCharsPerFieldEntry 8: 6 < 8, so maxColumnsPerRow =
			// 32/8 = 4 and the columns are spread over several rows.
			if (eqCharacters < minCharsPerFieldEntry) {
				// columns don't fit on one line: spread them over several rows
				dbColIndexExists = false;
				maxColumnsPerRow = maxChars / minCharsPerFieldEntry;
				if (hasdbcolumn && dbcolIndex < columns) {
					dbColIndexExists = true;
					// The double column takes two slots, so two rows hold 2*maxColumnsPerRow - 1
					// items; 4 per row holds up to 7.
					if ((maxColumnsPerRow << 1) - 1 >= columns) {
						noOfRows = 2;
					} else if ((maxColumnsPerRow * 3) - 1 < columns) {
						noOfRows = 3;
						if ((maxColumnsPerRow * 3) - 1 < columnsCount) {
							columnsCount = (maxColumnsPerRow * 3) - 1;
							
						}
					} else {
						noOfRows = 3;
						if ((maxColumnsPerRow * 3) < columnsCount) {
							columnsCount = (maxColumnsPerRow * 3);
							
						}
					}
				} else {
					if ((maxColumnsPerRow << 1) >= columns) {
						noOfRows = 2;
					} else if ((maxColumnsPerRow * 3) < columns) {
						noOfRows = 3;
						if ((maxColumnsPerRow * 3) < columnsCount) {
							columnsCount = (maxColumnsPerRow * 3);
							
						}
					} else {
						noOfRows = 3;
						if ((maxColumnsPerRow * 3) < columnsCount) {
							columnsCount = (maxColumnsPerRow * 3);
							
						}
					}
				}

				// In a layout of several rows, every ordinary column gets exactly the minimum
				// width.
				equalCharacters = minCharsPerFieldEntry;

			} else {
				maxColumnsPerRow = columnsCount;
				equalCharacters = eqCharacters;
				noOfRows = 1;
			}

			Log.v("PPP", "columnsCount "+columnsCount+" lastColumnRightAligned "+lastColumnRightAligned+" noOfRows "+noOfRows);
			Log.v("PPP","maxColumnsPerRow "+maxColumnsPerRow+" dbColIndexExists "+dbColIndexExists+" "+dbColIndex+" equalCharacters "+equalCharacters);
			
		}
	}

	public int getMaxColsPerRow() {
		return maxColumnsPerRow;
	}

	public int getMultiRowCount() {
		return noOfRows;
	}

	/**
	 * Left-aligns txt in a field of exactly maxLenUpto characters, padding with spaces or cutting:
	 * ("Rice", 6) gives "Rice" and 2 spaces.
	 */
	public String getText(String txt, int maxLenUpto) {
		int txtLen = txt.length();
		if (txtLen <= maxLenUpto) {
			int pending = maxLenUpto - txt.length();
			for (int i = 0; i < pending; i++) {
				txt += " ";
			}
		} else {
			txt = txt.substring(0, maxLenUpto);
		}
		return txt;
	}

	/**
	 * Same fixed width, but the spaces go before the text, so it ends at the field's right edge.
	 */
	public String getTextRightAligned(String txt, int maxLenUpto) {
		int txtLen = txt.length();
		if (txtLen <= maxLenUpto) {
			int pending = maxLenUpto - txt.length();
			String pre = "";
			for (int i = 0; i < pending; i++) {
				pre += " ";
			}
			txt = pre + txt;
		} else {
			txt = txt.substring(0, maxLenUpto);
		}
		return txt;
	}

	/**
	 * Appends one table row to content without a newline. The four branches depend on whether a
	 * double-width column exists and whether the last item is right aligned.
	 */
	public void addItemTilesSingleLine(ArrayList<String> items) {
		if (dbColIndexExists && lastColumnRightAligned) {
			// When the double column is also the last one, it is not doubled; it is right aligned
			// in all the width left over.
			if (dbColIndex == items.size() - 1) {
				String final_text = "";
				for (int i = 0; i < items.size(); i++) {
					if (i == dbColIndex) {
						// If earlier columns already used maxChars, the last item is dropped
						// rather than given a zero or negative width.
						if (final_text.length() < maxChars) {
							final_text += getTextRightAligned(items.get(i),
									maxChars - final_text.length());
						}

					} else {
						final_text += getText(items.get(i), equalCharacters);
					}
				}
				content += final_text;
			} else {
				String final_text = "";
				for (int i = 0; i < items.size(); i++) {
					if (i == dbColIndex) {
						final_text += getText(items.get(i),
								equalCharacters * 2);
					} else if (i == items.size() - 1) {
						if (final_text.length() < maxChars) {
							final_text += getTextRightAligned(items.get(i),
									maxChars - final_text.length());
						}
					} else {
						final_text += getText(items.get(i), equalCharacters);
					}
				}
				content += final_text;
			}
		} else if (dbColIndexExists && lastColumnRightAligned == false) {
			String final_text = "";
			for (int i = 0; i < items.size(); i++) {
				if (i == dbColIndex) {
					// No right alignment here, so the row may end with padding spaces.
					final_text += getText(items.get(i), equalCharacters * 2);
				} else {
					final_text += getText(items.get(i), equalCharacters);
				}
			}
			content += final_text;
		} else if (dbColIndexExists == false && lastColumnRightAligned) {
			String final_text = "";

			for (int i = 0; i < items.size(); i++) {
				if (i == items.size() - 1) {
					if (final_text.length() < maxChars) {
						final_text += getTextRightAligned(items.get(i),
								maxChars - final_text.length());
					}
				} else {
					final_text += getText(items.get(i), equalCharacters);
				}
			}
			content += final_text;
		} else {
			// Plain case: every item is cut or padded to exactly equalCharacters.
			String final_text = "";
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).length() <= equalCharacters) {
					final_text += getText(items.get(i), equalCharacters);
				} else {
					final_text += getText(items.get(i).substring(0,
							equalCharacters), equalCharacters);
				}
			}
			content += final_text;
		}
	}

	/**
	 * Does nothing when a record has fewer items than columnsCount. A single row passes every item
	 * on, while rows spread over two or three lines read only the first columnsCount items.
	 */
	public void addItemTiles(ArrayList<String> items) {
		Log.v("addItemTiles", items.size()+" "+columnsCount);
		if (items.size() >= columnsCount) {
			if (noOfRows == 1 && columnsCount > 1) {
				addItemTilesSingleLine(items);
			} else if (noOfRows == 1 && columnsCount == 1) {

				// Single column: each item goes on its own line, each preceded by a newline.
				for (int i = 0; i < items.size(); i++) {
					addTextLeftAlign(items.get(i), true);

				}

			} else if (noOfRows == 2) {
				Log.v("noofrows 2", "PPP");
				boolean orgLastColRightAligned;
				ArrayList<String> lst1 = new ArrayList<String>();
				ArrayList<String> lst2 = new ArrayList<String>();
				if (dbColIndexExists) {
					// The double column sits in row one, which then takes maxColumnsPerRow - 1
					// items, because it fills two slots. With 4 per row, 6 columns and index 0,
					// row one is items 0-2 and row two is items 3-5.
					if (dbColIndex < maxColumnsPerRow - 1) {
						int j1 = 0;
						while (j1 < maxColumnsPerRow - 1) {
							lst1.add(items.get(j1));
							j1++;
						}

						int j = maxColumnsPerRow - 1;
						while (j < columnsCount) {
							lst2.add(items.get(j));
							j++;
						}

						for (int k = 0; k < lst1.size(); k++) {
							Log.v("noofrows 2 lst 1 dc", lst1.get(k));
						}

						for (int k = 0; k < lst2.size(); k++) {
							Log.v("noofrows 2 lst 2 dc", lst2.get(k));
						}
						// Only the final row may right-align its last item, because the record's
						// last column falls there. The flag is cleared for row one and restored
						// before row two.
						orgLastColRightAligned=lastColumnRightAligned;
						lastColumnRightAligned=false;

						addItemTilesSingleLine(lst1);
						lastColumnRightAligned=orgLastColRightAligned;
						addNewLine();
						dbColIndex=1000; // beyond any column index, so no db column in this row
						addItemTilesSingleLine(lst2);
					} else {
						int i = 0;
						while (i < maxColumnsPerRow) {
							lst1.add(items.get(i));
							i++;
						}
						int j = i;
						while (j < columnsCount) {
							lst2.add(items.get(j));
							j++;
						}

						for (int k = 0; k < lst1.size(); k++) {
							Log.v("noofrows 2 lst 1", lst1.get(k));
						}

						for (int k = 0; k < lst2.size(); k++) {
							Log.v("noofrows 2 lst 2", lst2.get(k));
						}
						orgLastColRightAligned=lastColumnRightAligned;
						lastColumnRightAligned=false; // the last column is in lst2
						int orgDbcolIndex=dbColIndex;
						dbColIndex=1000; 
						addItemTilesSingleLine(lst1);
						lastColumnRightAligned=orgLastColRightAligned;
						addNewLine();
						dbColIndex=orgDbcolIndex-(lst1.size());
						addItemTilesSingleLine(lst2);
					}
				} else {
					int i = 0;
					while (i < maxColumnsPerRow) {
						lst1.add(items.get(i));
						i++;
					}
					int j = i;
					while (j < columnsCount) {
						lst2.add(items.get(j));
						j++;
					}
					orgLastColRightAligned=lastColumnRightAligned;
					lastColumnRightAligned=false;
					addItemTilesSingleLine(lst1);
					lastColumnRightAligned=orgLastColRightAligned;
					addNewLine();
					addItemTilesSingleLine(lst2);
				}

			} else if (noOfRows == 3) {
				Log.v("noofrows 3", "PPP");
				boolean orgLastColRightAligned;

				ArrayList<String> lst1 = new ArrayList<String>();
				ArrayList<String> lst2 = new ArrayList<String>();
				ArrayList<String> lst3 = new ArrayList<String>();

				// A double column on the last slot of row one or row two is laid out as an
				// ordinary column, and each row takes maxColumnsPerRow items.
				if (dbColIndex == maxColumnsPerRow - 1
						|| dbColIndex == maxColumnsPerRow * 2 - 1) {
					dbColIndexExists = false;
				}
				if (dbColIndexExists == false) {
					int i = 0;
					while (i < maxColumnsPerRow) {
						lst1.add(items.get(i));
						i++;
					}

					int j = i;
					while (j < (maxColumnsPerRow * 2)) {
						lst2.add(items.get(j));
						j++;
					}

					int k = j;
					while (k < columnsCount) {
						lst3.add(items.get(k));
						k++;
					}
					// Rows one and two never right-align; the original flag is restored only for
					// row three, which holds the record's last column.
					orgLastColRightAligned=lastColumnRightAligned;
					
					lastColumnRightAligned=false; 
					addItemTilesSingleLine(lst1);
					addNewLine();
					addItemTilesSingleLine(lst2);
					addNewLine();
					lastColumnRightAligned=orgLastColRightAligned;
					addItemTilesSingleLine(lst3);

				} else {
					// Double column in row one: row one takes maxColumnsPerRow - 1 items and row
					// two takes items maxColumnsPerRow - 1 through 2*maxColumnsPerRow - 2. Rows
					// two and three get no doubled column.
					if (dbColIndex < maxColumnsPerRow - 1) {
						int i =0;
						while (i < maxColumnsPerRow -1 ) {
							lst1.add(items.get(i));
							i++;
						}
						int j=i;
						while(j<(maxColumnsPerRow*2)-1){
							lst2.add(items.get(j));
							j++;
						}
						int k=j;
						while(k<columnsCount){
							lst3.add(items.get(k));
							k++;
						}
						orgLastColRightAligned=lastColumnRightAligned;
						lastColumnRightAligned=false; 
						addItemTilesSingleLine(lst1);
						addNewLine();
						dbColIndex=1000; // beyond any column index, so no db column in this row
						addItemTilesSingleLine(lst2);
						lastColumnRightAligned=orgLastColRightAligned;
						addNewLine();
						addItemTilesSingleLine(lst3);
					} else if (dbColIndex == maxColumnsPerRow - 1) {
						int i = 0;
						while (i < maxColumnsPerRow -1) {
							lst1.add(items.get(i));
							i++;
						}

						int j = i;
						while (j < (maxColumnsPerRow * 2)-1) {
							lst2.add(items.get(j));
							j++;
						}
						int k = j;
						while (k < columnsCount) {
							lst3.add(items.get(k));
							k++;
						}
						orgLastColRightAligned=lastColumnRightAligned;
						lastColumnRightAligned=false; 
						addItemTilesSingleLine(lst1);
						addNewLine();
						dbColIndex=1000; // beyond any column index, so no db column in this row
						addItemTilesSingleLine(lst2);
						lastColumnRightAligned=orgLastColRightAligned;
						addNewLine();
						addItemTilesSingleLine(lst3);

					} else if (dbColIndex < maxColumnsPerRow * 2 - 1) {
						int i = 0;
						while (i < maxColumnsPerRow) {
							lst1.add(items.get(i));
							i++;
						}

						int j = i;
						while (j < (maxColumnsPerRow * 2)-1) {
							lst2.add(items.get(j));
							j++;
						}
						int k = j;
						while (k < columnsCount) {
							lst3.add(items.get(k));
							k++;
						}
						int orgDbColIndex=dbColIndex;
						dbColIndex=1000;
						orgLastColRightAligned=lastColumnRightAligned;
						lastColumnRightAligned=false; 
						addItemTilesSingleLine(lst1);
						addNewLine();
						dbColIndex=orgDbColIndex-(lst1.size());
						addItemTilesSingleLine(lst2);
						lastColumnRightAligned=orgLastColRightAligned;
						addNewLine();
						dbColIndex=1000;
						addItemTilesSingleLine(lst3);

					} else if (dbColIndex < columnsCount) {
						int i = 0;
						while (i < maxColumnsPerRow) {
							lst1.add(items.get(i));
							i++;
						}

						int j = i;
						while (j < maxColumnsPerRow * 2  ) {
							lst2.add(items.get(j));
							j++;
						}
						int k = j;
						while (k < columnsCount) {
							lst3.add(items.get(k));
							k++;
						}
						int orgDbColIndex=dbColIndex;
						dbColIndex=1000;
						orgLastColRightAligned=lastColumnRightAligned;
						lastColumnRightAligned=false; 
						addItemTilesSingleLine(lst1);
						addNewLine();
						addItemTilesSingleLine(lst2);
						lastColumnRightAligned=orgLastColRightAligned;
						addNewLine();
						dbColIndex=orgDbColIndex-(lst1.size())-(lst2.size());
						addItemTilesSingleLine(lst3);

					}
				}

				for (int i = 0; i < lst1.size(); i++) {
					Log.v("PPP", i + " :: " + lst1.get(i));
				}
				for (int i = 0; i < lst2.size(); i++) {
					Log.v("PPP1", i + " :: " + lst2.get(i));
				}
				for (int i = 0; i < lst3.size(); i++) {
					Log.v("PPP2", i + " :: " + lst3.get(i));
				}
			}
		}
	}
}
