/*
 * Builds fixed-width plain text one line at a time, sized from a paper width read from the default
 * shared preferences: centered titles, rules of dashes, left/right pairs, and tables whose cells
 * wrap onto following rows. Every writer appends to two buffers, content and fullContent.
 * getFinalTextNErase hands back and clears content, while fullContent keeps growing until
 * getFinalFullText reads it, and a few methods touch content alone. Tables need setColumnsCount or
 * setColumnsCountMultiEntries first to fix the cell widths, then addItemTiles for the heading,
 * which arms itemColumnsSet, and only then addItemContent for each data row. When columns are too
 * narrow, the multi-entry setup spreads each entry over two or three printed rows.
 */
package com.billing.system.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PlainText {

    int pageWidth = 53;
    int itemColumnRank = 0;
    int qtyCoulmnRank = 0;
    /**
     * Usable characters per line. The constructor overwrites this default, and every centering,
     * rule and column width is derived from it.
     */
    int maxChars = 50;
    int columnsCount = 0;
    /**
     * Widths of a plain cell and of the item cell, not counting the single space that separates
     * cells; the set-up methods replace these defaults.
     */
    int equalCharacters = 10;
    int qtyColumnCharacters = 10;
    int itemColumnCharacters = 15;
    /**
     * Number of printed rows one entry is spread over, 2 or 3, once setColumnsCountMultiEntries
     * sets multiRowEntries.
     */
    int multiRowEntriesCount = 2;
    /**
     * getFinalTextNErase can take and clear content, but fullContent is never cleared. fullContent
     * receives the same text except where a method writes content alone.
     */
    String content = "";
    String fullContent = "";
    /**
     * Set once a heading row has been written; itemContent writes nothing until it is true.
     */
    boolean itemColumnsSet = false;
    boolean multiRowEntries = false;
    ArrayList<String> columnEntries = new ArrayList<>();
    char space = ' ';

    Context context;
    /**
     * Static, so every instance shares it and each constructor call reassigns it.
     */
    private static SharedPreferences pref;

    public PlainText(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Any papersize value other than the literal default uses the stored integer width,
        // falling back to 60 when that key is absent.
        int mPapersize = pref.getString("papersize", "default").equals("default") ? 210 : pref.getInt("papersize_width", 60);
        this.context = context;
        content = "";
        fullContent = "";


        // About two thirds of a character per paper unit, truncated, minus one: the default 210
        // gives 140 then 139, and a width of 60 gives 40 then 39.
        maxChars = (int) (mPapersize * 0.67);
        maxChars -= 1;

        Log.v("plaintext maxChars ", maxChars + "");
    }

    public void addNewLine() {
        content += "\n";
        fullContent += "\n";
    }

    /**
     * A zero or negative count appends nothing.
     */
    private void addWhiteSpaces(int count) {

        for (int i = 0; i < count; i++) {
            content += space;
            fullContent += space;
        }

    }

    /**
     * Empty input goes to centerTextMultiLine, which writes nothing for it. Text longer than
     * maxChars is wrapped at spaces over several centered lines.
     */
    public void addCenterTextSingleLine(String item) {
        if (item == null) {
            item = "";
        }

        int len = item.length();
        if (len > 0 && len <= maxChars) {
            centerTextOneLine(item);
        } else {
            centerTextMultiLine(item);
        }

    }

    /**
     * Starts a new line and draws maxChars minus 4 dashes, e.g. 35 for a 39-character line.
     */
    public void addDashes() {
        int len = maxChars - 4;
        addNewLine();
        for (int i = 0; i < len; i++) {
            content += "-";
            fullContent += "-";
        }
    }

    public void addDashesFullLine() {
        addNewLine();
        for (int i = 0; i < maxChars; i++) {
            content += "-";
            fullContent += "-";
        }
    }

    /**
     * Draws the same full-width row of dashes as addDashesFullLine.
     */
    public void addStars() {
        addNewLine();
        for (int i = 0; i < maxChars; i++) {
            content += "-";
            fullContent += "-";
        }

    }

    /**
     * Always starts a new line and does not wrap; a null item is appended as the text null by
     * string concatenation.
     */
    public void addTextLeftAlign(String item) {
        content += "\n" + item;
        fullContent += "\n" + item;
    }

    /**
     * Appends the fixed token to content only, so it never appears in fullContent.
     */
    public void addSeparator4PlainData4Print() {
        content += "tH5d6Bf";
    }

    /**
     * Works on content only. It drops the last newline and also the one character after it, so
     * ab\ncd becomes abd. When the newline is the final character, the substring past the end
     * throws and is swallowed, so only the newline goes.
     */
    public void removeLastNewLine4PlainData4Print() {

        if (content == null || content.length() <= 0)
            return;
        int myIndex = content.lastIndexOf("\n");
        if (myIndex == -1)
            return;
        String s1 = content.substring(0, myIndex);
        String s2 = "";
        try {
            s2 = content.substring(myIndex + 2);
        } catch (Exception e) {
        }
        content = s1 + s2;
    }

    /**
     * Newlines become spaces so the title is measured as one line. A title that fits is preceded
     * by floor((maxChars - len) / 2) spaces with no trailing padding: INVOICE on a 39-character
     * line gets 16. A longer title is written left-aligned on a new line whatever newLine says,
     * and an empty one writes nothing.
     */
    public void addTitle(String titleStr, boolean newLine) {
        if (titleStr == null) {
            titleStr = "";
        }

        String spaces = "";
        String spaces1 = "";
        titleStr = titleStr.replaceAll("\n", "" + space);
        int len = titleStr.length();

        Log.v("plainText addTitle", titleStr + " length " + len + " maxChars " + maxChars + " newLine " + newLine);

        if (len > 0) {
            if (len <= maxChars) {
                if (newLine) {
                    addNewLine();
                }

                int rem = maxChars - len;
                int relequal = rem / 2;

                // The padding goes into spaces for content and straight into fullContent, so each
                // buffer gets it once; spaces1 stays empty.
                for (int i = 0; i < relequal; i++) {
                    spaces += space;
                    fullContent += space;
                }
                content += spaces + titleStr;
                fullContent += spaces1 + titleStr;

                Log.v("plainText addTitle rel", rem + " relequal " + relequal);
            } else {
                addTextLeftAlign(titleStr);
            }
        }


    }

    /**
     * Text that fits is centered either line by line, split at newlines, or as one line padded on
     * both sides. Only the split path honours newLine; the single-line path always starts a new
     * line. Longer text, even with newlines in it, is wrapped: the head goes through
     * addCenterTextSingleLine and the tail recurses with newLine true.
     */
    public void addCenterTextMultipleLines(String titleStr, boolean newLine) {
        Log.v("plainText addCenterTextMultipleLines", titleStr);
        if (titleStr == null) {
            titleStr = "";
        }
        int len = titleStr.length();

        if (len > 0 && len <= maxChars) {

            // Empty pieces, as from consecutive newlines, still get the new line when newLine is
            // true but no text.
            if (titleStr.contains("\n")) {
                String[] lines = titleStr.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (newLine) {
                        addNewLine();
                    }
                    if (lines[i].length() > 0) {
                        int rem = maxChars - lines[i].length();
                        int relequal = rem / 2;
                        addWhiteSpaces(relequal);
                        content += lines[i];
                        fullContent += lines[i];

                    }
                }
            } else {

                addNewLine();
                int rem = maxChars - len;
                int relequal = rem / 2;

                addWhiteSpaces(relequal);
                content += titleStr;
                fullContent += titleStr;
                // Trailing padding equals the leading padding, so an odd remainder leaves the line
                // one character short of maxChars.
                addWhiteSpaces(relequal);
            }


        } else if (len > 0) {

            // If the character at position maxChars - 1 is a space, the break falls right after
            // it. The head is exactly maxChars characters including that space, and the tail
            // starts at maxChars.
            String lastChar = "" + titleStr.charAt(maxChars - 1);
            if (lastChar.equals(" ")) {
                String newstr = titleStr.substring(0, maxChars);
                addCenterTextSingleLine(newstr);
                String newstr1 = titleStr.substring(maxChars);
                addCenterTextMultipleLines(newstr1, true);
            } else {
                // Otherwise break at the last space within the first maxChars characters, dropping
                // that space; with no space at all the text is cut hard at maxChars.
                int lastIndex = titleStr.substring(0, maxChars).lastIndexOf(" ");
                if (lastIndex != -1) {
                    String newstr = titleStr.substring(0, lastIndex);
                    Log.v("newstr", newstr + " len " + newstr.length());
                    addCenterTextSingleLine(newstr);
                    String newstr1 = titleStr.substring(lastIndex + 1);
                    Log.v("newstr1", newstr1 + " len " + newstr1.length());
                    addCenterTextMultipleLines(newstr1, true);
                } else {
                    addCenterTextSingleLine(titleStr.substring(0, maxChars));
                    addCenterTextMultipleLines(titleStr.substring(maxChars), true);
                }

            }
        }


    }

    /**
     * Starts a new line whenever the text is non-empty. Exactly maxChars characters are written
     * with no padding and with newlines stripped. Shorter text gets floor((maxChars - len) / 2)
     * leading spaces. Longer text leaves only the empty new line, so callers pass at most
     * maxChars.
     */
    private void centerTextOneLine(String titleStr) {
        if (titleStr == null) {
            titleStr = "";
        }


        int len = titleStr.length();

        Log.v("plain text centerline", titleStr + " length: " + len);
        if (len > 0) {
            addNewLine();
            if (len == maxChars) {
                content += titleStr.replaceAll("\n", "");
                fullContent += titleStr.replaceAll("\n", "");
            } else if (len < maxChars) {
                int rem = maxChars - len;
                int relequal = rem / 2;

                addWhiteSpaces(relequal);
                content += titleStr;
                fullContent += titleStr;

            }
        }
    }

    /**
     * Wraps over-long text into centered lines and recurses on the remainder until it fits. The
     * break window is maxChars - 1 characters, one narrower than the one
     * addCenterTextMultipleLines uses.
     */
    private void centerTextMultiLine(String titleStr) {
        if (titleStr == null) {
            titleStr = "";
        }
        int len = titleStr.length();

        if (len > 0 && len <= maxChars) {
            centerTextOneLine(titleStr);
        } else if (len > 0) {

            Log.v("plain text", len + " len");

            String lastChar = "" + titleStr.charAt(maxChars - 1);

            // A space at position maxChars - 1 is dropped: the head is the maxChars - 1 characters
            // before it and the tail starts after it.
            if (lastChar.equals(" ")) {
                String newstr = titleStr.substring(0, maxChars - 1);
                centerTextOneLine(newstr);
                String newstr1 = titleStr.substring(maxChars);
                centerTextMultiLine(newstr1);
            } else {
                String mystr = titleStr.substring(0, maxChars - 1);
                String mystr2 = titleStr.substring(maxChars);
                // Break at the last space in the first maxChars - 1 characters; the remainder
                // resumes after that space.
                int lastIndex = mystr.lastIndexOf(" ");
                if (lastIndex != -1) {
                    String newstr = mystr.substring(0, lastIndex);
                    Log.v("newstr", newstr + " len " + newstr.length());
                    centerTextOneLine(newstr);
                    String newstr1 = titleStr.substring(lastIndex + 1);
                    Log.v("newstr1", newstr1 + " len " + newstr1.length());
                    centerTextMultiLine(newstr1);
                } else {
                    // No space to break at: the first maxChars characters go out as a full
                    // unpadded line. With maxChars 39, a 50-character word gives 39 characters,
                    // then the last 11 preceded by 14 spaces.
                    centerTextOneLine(titleStr.substring(0, maxChars));
                    centerTextMultiLine(titleStr.substring(maxChars));
                }

            }


        }
    }

    /**
     * Neither argument may be null, since both lengths are read. Each side gets halfLength, which
     * is maxChars rounded down to even and halved (19 for 39), and the right length counts one
     * extra. When both fit, the left is padded to halfLength, then one space, then the right text.
     * The right side therefore starts at column halfLength + 1 rather than being right-aligned:
     * Total and 120.00 give a 26-character line.
     */
    public void addLeftRightText(String leftText, String rightText) {
        int halfLength = (maxChars % 2 != 0 ? maxChars - 1 : maxChars) / 2;
        int leftTextLength = leftText.length();
        int rightTextLength = rightText.length() + 1;
        Log.v("pla len", "halfLength " + halfLength + " " + leftTextLength + " rightTextLength " + rightTextLength);
        if (leftTextLength <= halfLength && rightTextLength <= halfLength) {
            int remainingleftTextLength = halfLength - leftTextLength;
            int remainingrightTextLength = halfLength - rightTextLength;
            Log.v("pl len", "remainingleftTextLength " + remainingleftTextLength + " remainingrightTextLength " + remainingrightTextLength);
            for (int i = 0; i < remainingleftTextLength; i++) {
                leftText += space;
            }

            Log.v("pl fstr len", leftText.length() + " n" + rightText);

            String mystr = leftText + space + rightText;
            content += "\n" + mystr;
            fullContent += "\n" + mystr;
        } else if (leftTextLength > halfLength && rightTextLength <= halfLength) {
            String mystrnew = leftText.substring(0, halfLength) + space + rightText;
            content += "\n" + mystrnew;
            fullContent += "\n" + mystrnew;

            String newL = leftText.substring(halfLength);
            // Stops when the leftover is empty or only spaces, since occurenceCount then equals
            // the length; this is what ends the recursion.
            if (occurenceCount(newL, space) != newL.length())
                addLeftRightText(newL, "");
        } else if (leftTextLength <= halfLength && rightTextLength > halfLength) {
            int remainingleftTextLength = halfLength - leftTextLength;
            for (int i = 0; i < remainingleftTextLength; i++) {
                leftText += space;
            }

            int modHalfLength = halfLength - 1;

            String remRText = rightText.substring(0, modHalfLength);
            Log.v("rem rtext", remRText);


            String mystr = leftText + space + remRText;
            content += "\n" + mystr;
            fullContent += "\n" + mystr;

            String newR = rightText.substring(modHalfLength);
            if (occurenceCount(newR, space) != newR.length())
                addLeftRightText("", newR);
        } else {
            // Both too long: take a slice of each and recurse with both remainders until together
            // they are blank.
            String mystr = leftText.substring(0, halfLength) + space + rightText.substring(0, halfLength - 1);
            content += "\n" + mystr;
            fullContent += "\n" + mystr;

            String newL = leftText.substring(halfLength);
            String newR = rightText.substring(halfLength - 1);
            if (occurenceCount(newL + newR, space) != (newL + newR).length())
                addLeftRightText(newL, newR);
        }
    }

    /**
     * Splits maxChars into columnsCount + 1 equal shares. The item column takes two shares plus
     * the division remainder, then each width loses one for the separating space. With maxChars 39
     * and 4 columns: 39 / 5 = 7 and item 39 - 3 * 7 = 18, giving widths 6 and 17 and a row of 18 +
     * 7 + 7 + 7 = 39. It must run before addItemTiles, which writes nothing while columnsCount is
     * 0.
     */
    public void setColumnsCount(int columnsCount, int itemColumnRank) {

        this.columnsCount = columnsCount;
        this.itemColumnRank = itemColumnRank;

        equalCharacters = maxChars / (columnsCount + 1);
        itemColumnCharacters = maxChars - (columnsCount - 1) * equalCharacters;

        equalCharacters -= 1;
        itemColumnCharacters -= 1;

        Log.v("plaintext ", " equalCharacters " + equalCharacters + " itemColumnCharacters " + itemColumnCharacters);
        Log.v("plaintext itemColumnRank", itemColumnRank + " columnsCount " + columnsCount);
    }

    /**
     * Computes the same single-row widths, but if a plain cell would be under 7 characters, each
     * entry is spread over more rows. The parameter columnsCount shadows the field, so the
     * rounding below changes only the local copy while the field keeps the caller's count.
     */
    public void setColumnsCountMultiEntries(int columnsCount, int itemColumnRank) {

        this.columnsCount = columnsCount;
        this.itemColumnRank = itemColumnRank;

        equalCharacters = maxChars / (columnsCount + 1);
        itemColumnCharacters = maxChars - (columnsCount - 1) * equalCharacters;

        equalCharacters -= 1;
        itemColumnCharacters -= 1;

        Log.v("plaintext ", " equalCharacters " + equalCharacters + " itemColumnCharacters " + itemColumnCharacters);
        int min = 7;
        // Too narrow for one row per entry: spread the columns over two or three rows
        if (equalCharacters < min) {
            multiRowEntries = true;
            // Rounded up to even so each of the two rows holds no = columnsCount / 2 cells.
            if (columnsCount % 2 != 0)
                columnsCount += 1;

            int no = columnsCount / 2;

            int tempequalCharacters = 0;
            int tempcolumnsCount = 0;
            int tempitemColumnCharacters = 0;


            // If the item column falls in the first row, that row is laid out like setColumnsCount
            // with no cells. With 6 columns on 39, rank 0: 39 / 4 = 9 and item 39 - 2 * 9 = 21, so
            // the final widths are 8 and 20. Otherwise addItemTiles prints that column with rank
            // 100, so every cell gets an even maxChars / no.
            if (itemColumnRank < no) {
                tempcolumnsCount = no;
                tempequalCharacters = maxChars / (tempcolumnsCount + 1);
                tempitemColumnCharacters = maxChars - (tempcolumnsCount - 1) * tempequalCharacters;
                Log.v("plainText valid", maxChars + " maxChars " + tempequalCharacters + " tempequalCharacters " + (maxChars / tempcolumnsCount + 1) + " calc ");
            } else {
                tempcolumnsCount = no;
                tempequalCharacters = maxChars / (tempcolumnsCount);
                tempitemColumnCharacters = 0;
            }


            Log.v("plainText", "columnsCount  itemColumnRank " + itemColumnRank + " tempno " + columnsCount + " tempcolumnsCount " + tempcolumnsCount + " tempequalCharacters " + tempequalCharacters);


            // Compared before the final minus one. Still under 7 means three rows. The even count
            // is rounded up to a multiple of 3, the same rounding addItemTiles and addItemContent
            // repeat, and the widths are recomputed for no = columnsCount / 3 cells per row. E.g.
            // 10 columns on 39: two rows would give 39 / 6 = 6, so 12 / 3 = 4 per row, then 39 / 5
            // = 7 and item 18, final 6 and 17.
            if (tempequalCharacters < min) {
                multiRowEntriesCount = 3;
                int twoRowEqualCharacters = tempequalCharacters;
                int twoRowColumnsCount = tempcolumnsCount;

                if (columnsCount % 3 != 0) {
                    if (columnsCount % 3 == 1) {
                        columnsCount += 2;
                    } else
                        columnsCount += 1;
                }

                no = columnsCount / 3;

                tempequalCharacters = 0;
                tempitemColumnCharacters = 0;


                if (itemColumnRank < no) {
                    tempcolumnsCount = no;
                    tempequalCharacters = maxChars / (tempcolumnsCount + 1);
                    tempitemColumnCharacters = maxChars - (tempcolumnsCount - 1) * tempequalCharacters;
                    Log.v("plainText valid", maxChars + " maxChars " + twoRowEqualCharacters + " tempequalCharacters " + (maxChars / twoRowColumnsCount + 1) + " calc ");
                } else {
                    tempcolumnsCount = no;
                    tempequalCharacters = maxChars / (tempcolumnsCount);
                    tempitemColumnCharacters = 0;
                }
            } else {
                multiRowEntriesCount = 2;
            }

            // Both widths lose one for the separator, as in the single-row case; neither set-up
            // method clears multiRowEntries once it is set.
            equalCharacters = tempequalCharacters;
            itemColumnCharacters = tempitemColumnCharacters;

            equalCharacters -= 1;
            itemColumnCharacters -= 1;

        }


        Log.v("plaintext multi itemColumnRank", itemColumnRank + " columnsCount " + this.columnsCount + " equalCharacters " + equalCharacters + " itemColumnCharacters " + itemColumnCharacters);
    }

    /**
     * Pads with spaces or truncates to exactly maxCharacters. Used for the last heading cell,
     * which gets no separator after it.
     */
    private String setStringWhiteSpacesSingleLine(String str, int maxCharacters) {
        Log.v("plaintext setStringWhiteSpacesSingleLine", str);
        int strLen = str.length();
        if (strLen <= maxCharacters) {
            int remLen = maxCharacters - strLen;
            for (int i = 0; i < remLen; i++) {
                str += space;
            }

            Log.v("plaintext setStringWhiteSpacesSingleLine len", strLen + " remLen " + remLen);
        } else {
            str = str.substring(0, maxCharacters);
        }

        return str;
    }

    /**
     * Like setStringWhiteSpacesSingleLine plus one trailing separator space, so the result is
     * always maxCharacters + 1 long.
     */
    private String setStringWhiteSpacesSingleLineWithPadding(String str, int maxCharacters) {
        Log.v("plaintext setStringWhiteSpacesSingleLineWithPadding", str);
        int strLen = str.length();
        if (strLen <= maxCharacters) {
            int remLen = maxCharacters - strLen;
            for (int i = 0; i < remLen; i++) {
                str += space;
            }
            str += space;

            Log.v("plaintext setStringWhiteSpacesSingleLineWithPadding len", strLen + " remLen " + remLen);
        } else {
            str = str.substring(0, maxCharacters) + space;
        }

        return str;
    }

    /**
     * Writes one heading row on a new line, only once columnsCount is positive, and arms
     * itemColumnsSet. Non-last cells are padded to width + 1. A last plain cell is padded to
     * equalCharacters + 1 with no separator, and a last item cell is written as given.
     */
    private void itemTitles(List<String> columns) {

        Log.v("plainText columnsCount", columnsCount + " titlesList size " + columns.size());
        if (columnsCount > 0) {
            itemColumnsSet = true;
            addNewLine();
            String colStr = "";
            for (int i = 0; i < columns.size(); i++) {
                Log.v("plainText columns", columns.get(i));
                if (i == itemColumnRank) {
                    String heading = i == columns.size() - 1 ? columns.get(i) : setStringWhiteSpacesSingleLineWithPadding(columns.get(i), itemColumnCharacters);
                    Log.v("pl itemTitles", heading.length() + " len");
                    colStr += heading;
                } else {
                    if (i == columns.size() - 1) {
                        colStr += setStringWhiteSpacesSingleLine(columns.get(i), equalCharacters + 1);
                    } else {
                        colStr += setStringWhiteSpacesSingleLineWithPadding(columns.get(i), equalCharacters);
                    }
                }
            }
            if (!colStr.equals("")) {
                content += colStr;
                fullContent += colStr;
            }
        }
    }

    /**
     * Cuts the heading list into the rows setColumnsCountMultiEntries planned, using the field
     * columnsCount. Only the first row keeps itemColumnRank. Later rows run with it set to 100,
     * which matches no index, so all their cells take equalCharacters; the rank is restored
     * afterwards.
     */
    public void addItemTiles(List<String> columns) {


        Log.v("plainText addItemTiles", "multiRowEntries " + multiRowEntries + " multiRowEntriesCount " + multiRowEntriesCount);

        if (multiRowEntries) {
            if (multiRowEntriesCount == 2) {
                if (columnsCount % 2 == 0) {
                    int no = columnsCount / 2;
                    ArrayList<String> myList = new ArrayList<>();
                    ArrayList<String> myList2 = new ArrayList<>();

                    for (int i = 0; i < no; i++) {
                        myList.add(columns.get(i));
                    }

                    for (int i = no; i < columnsCount; i++) {
                        // Missing headings on this path become a single space instead of throwing;
                        // the other paths need columns to hold at least columnsCount entries.
                        try {
                            myList2.add(columns.get(i));
                        } catch (Exception e) {
                            myList2.add(" ");
                        }
                    }

                    itemTitles(myList);
                    Log.v("plainText myList size ", myList.size() + "");
                    int itemRank = itemColumnRank;
                    itemColumnRank = 100;
                    itemTitles(myList2);
                    itemColumnRank = itemRank;
                } else {
                    int no = (columnsCount + 1) / 2;
                    ArrayList<String> myList = new ArrayList<>();
                    ArrayList<String> myList2 = new ArrayList<>();

                    for (int i = 0; i < no; i++) {
                        myList.add(columns.get(i));
                    }

                    for (int i = no; i < columnsCount; i++) {
                        myList2.add(columns.get(i));
                    }
                    // Pads the shorter second row with a blank so both rows have the same number
                    // of cells and line up.
                    myList2.add(" ");
                    itemTitles(myList);
                    Log.v("plainText myList size ", myList.size() + "");
                    int itemRank = itemColumnRank;
                    itemColumnRank = 100;
                    itemTitles(myList2);
                    itemColumnRank = itemRank;

                }
            } else if (multiRowEntriesCount == 3) {


                // Repeats the rounding to even and then to a multiple of 3, so lim equals the
                // per-row count the widths were sized for. The third row takes whatever is left
                // and may be shorter.
                int no = columnsCount;
                if (no % 2 != 0)
                    no += 1;
                if (no % 3 == 1)
                    no += 2;
                else if (no % 3 == 2)
                    no += 1;

                 int lim = no / 3;

                ArrayList<String> myList = new ArrayList<>();
                ArrayList<String> myList2 = new ArrayList<>();
                ArrayList<String> myList3 = new ArrayList<>();


                for (int i = 0; i < lim; i++) {
                    myList.add(columns.get(i));
                }

                for (int i = lim; i < lim + lim; i++) {
                    myList2.add(columns.get(i));
                }

                for (int i = lim + lim; i < columnsCount; i++) {
                    myList3.add(columns.get(i));
                }

                itemTitles(myList);
                Log.v("plainText myList size ", myList.size() + "");
                int itemRank = itemColumnRank;
                itemColumnRank = 100;
                itemTitles(myList2);

                itemTitles(myList3);
                itemColumnRank = itemRank;


            }
        } else
            itemTitles(columns);
    }

    /**
     * Splits a data entry exactly as addItemTiles splits the headings, so cells fall under their
     * titles. Each row part goes through itemContent, which finishes its own continuation lines
     * before the next part starts.
     */
    public void addItemContent(List<String> columns) {

        if (multiRowEntries) {
            if (multiRowEntriesCount == 2) {
                if (columnsCount % 2 == 0) {
                    int no = columnsCount / 2;
                    ArrayList<String> myList = new ArrayList<>();
                    ArrayList<String> myList2 = new ArrayList<>();

                    for (int i = 0; i < no; i++) {
                        myList.add(columns.get(i));
                    }

                    for (int i = no; i < columnsCount; i++) {
                        myList2.add(columns.get(i));
                    }
                    itemContent(myList);
                    int itemRank = itemColumnRank;
                    itemColumnRank = 100;
                    itemContent(myList2);
                    itemColumnRank = itemRank;
                } else {
                    int no = (columnsCount + 1) / 2;
                    ArrayList<String> myList = new ArrayList<>();
                    ArrayList<String> myList2 = new ArrayList<>();

                    for (int i = 0; i < no; i++) {
                        myList.add(columns.get(i));
                    }

                    for (int i = no; i < columnsCount; i++) {
                        myList2.add(columns.get(i));
                    }
                    myList2.add(" ");
                    itemContent(myList);
                    int itemRank = itemColumnRank;
                    itemColumnRank = 100;
                    itemContent(myList2);
                    itemColumnRank = itemRank;

                }
            } else if (multiRowEntriesCount == 3) {

                int no = columnsCount;
                if (no % 2 != 0)
                    no += 1;
                if (no % 3 == 1)
                    no += 2;
                else if (no % 3 == 2)
                    no += 1;

                 int lim = no / 3;

                ArrayList<String> myList = new ArrayList<>();
                ArrayList<String> myList2 = new ArrayList<>();
                ArrayList<String> myList3 = new ArrayList<>();

                for (int i = 0; i < lim; i++) {
                    myList.add(columns.get(i));
                }

                for (int i = lim; i < lim + lim; i++) {
                    myList2.add(columns.get(i));
                }

                for (int i = lim + lim; i < columnsCount; i++) {
                    myList3.add(columns.get(i));
                }

                itemContent(myList);
                Log.v("plainText myList size ", myList.size() + "");
                int itemRank = itemColumnRank;
                itemColumnRank = 100;
                itemContent(myList2);

                itemContent(myList3);
                itemColumnRank = itemRank;

            }
        } else
            itemContent(columns);
    }

    /**
     * Counts occurrences of c; callers compare the count with the length to test for text that is
     * empty or all spaces.
     */
    public int occurenceCount(String myStr, char c) {
        int count = 0;

        for (int i = 0; i < myStr.length(); i++) {
            if (myStr.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    // Writes one row of cells; text that does not fit its column is carried over to the next row
    private void itemContent(List<String> columns) {
        // Collects the carry-over for each column, one entry per cell, so the next row keeps the
        // column positions.
        ArrayList<String> nextItemsList = new ArrayList<>();


        String myStorage = "";

        for (int k = 0; k < columns.size(); k++) {
            myStorage += columns.get(k);
        }

        Log.v("pt occ", myStorage.trim().length() + "");

        nextItemsList.clear();

        // Writes nothing until a heading has set itemColumnsSet, or when every cell is empty or
        // spaces. The second test ends the recursion once all carry-over is blank. The single &
        // evaluates both sides but gives the same result as &&.
        if (itemColumnsSet&occurenceCount(myStorage, space) != myStorage.length()) {
            Log.v("plaintext addcontent", "0 : " + itemColumnRank + " columnsCount " + columnsCount + " itemColumnCharacters " + itemColumnCharacters);
            int j = 0;
            String colStr = "";
            boolean label = false;
            for (int i = 0; i < columns.size(); i++) {
                String item = columns.get(i);
                // From the third cell on, narrow columns drop every .00, so 12.00 becomes 12.
                if (i > 1) {
                    if (equalCharacters < 7) {

                        item = item.replaceAll("\\.00", "");
                    }
                }
                Log.v("pt i", i + " equalCharacters " + equalCharacters);
                Log.v("pt colcm", " wowad item " + item);

                // Caps any cell at 15 characters, 12 plus three dots: Chocolate Chip Cookies
                // becomes Chocolate Ch..., so a column at least 15 wide never wraps.
                if (item.length() > 12) {
                    item = item.substring(0, 12) + "...";
                }

                if (i == itemColumnRank) {
                    Log.v("pt mycol", "item column");
                    if (item.length() <= itemColumnCharacters) {
                        Log.v("pt mycol", "item column1");
                        String heading = i == columns.size() - 1 ? item : setStringWhiteSpacesSingleLineWithPadding(item, itemColumnCharacters);
                        colStr += heading;

                        String mystr = "";
                        // A fitting cell is finished, so its carry-over is blanks of the column
                        // width.
                        for (int k = 0; k < itemColumnCharacters; k++) {
                            mystr += space;
                        }
                        Log.v("pt rk", j + " ad");
                        nextItemsList.add(mystr);
                        j += 1;
                    } else {
                        Log.v("pt mycol", "item column2");
                        // A space at the column's last position makes the head the first width
                        // characters, ending in that space, and the tail starts after the width.
                        String lastChar = "" + item.charAt(itemColumnCharacters - 1);
                        Log.v("pt item column2 lastChar", item + " str:lastchar " + lastChar);
                        if (lastChar.equals(" ")) {
                            colStr += item.substring(0, itemColumnCharacters);
                            if (i != columns.size() - 1)
                                colStr += space;

                            String newstr1 = item.substring(itemColumnCharacters);
                            Log.v("pt rk", j + " ad1");
                            nextItemsList.add(newstr1);
                            j += 1;
                        } else {

                            int lastIndex = item.substring(0, itemColumnCharacters).lastIndexOf(" ");
                            if (lastIndex != -1) {
                                String newstr = item.substring(0, lastIndex);
                                Log.v("newstr", newstr + " len " + newstr.length());
                                colStr += newstr + space;
                                // Pads the word part up to the column width. The break lies inside
                                // the window, so newstr plus its space is at most width characters
                                // and rem is never negative.
                                int rem = itemColumnCharacters - (newstr.length() + 1);
                                for (int k = 0; k < rem; k++) {
                                    colStr += space;
                                }
                                if (i != columns.size() - 1)
                                    colStr += space;
                                // The remainder drops the space at the break, like the other
                                // columns.
                                String newstr1 = item.substring(lastIndex + 1);
                                Log.v("pt rk", j + " ad2");
                                nextItemsList.add(newstr1);
                                j += 1;
                            } else {
                                // No space: the item column is cut at its width and its carry-over
                                // is blanks, so the characters past the width are not printed on
                                // the next row.
                                colStr += item.substring(0, itemColumnCharacters);
                                if (i != columns.size() - 1)
                                    colStr += space;

                                String mystr = "";
                                for (int k = 0; k < itemColumnCharacters; k++) {
                                    mystr += space;
                                }
                                Log.v("pt rk", j + " ad");
                                nextItemsList.add(mystr);
                                j += 1;
                            }

                        }
                        label = true;
                    }
                } else {
                    Log.v("pt mycol", "nonitem column item " + columns.get(i) + " len " + item.length() + " equalCharacters " + equalCharacters);

                    if (item.length() <= equalCharacters) {
                        Log.v("pt mycol", "nonitem column1");
                        String stri = i == columns.size() - 1 ? item : setStringWhiteSpacesSingleLineWithPadding(item, equalCharacters);
                        colStr += stri;
                        String mystr = "";
                        for (int k = 0; k < equalCharacters; k++) {
                            mystr += space;
                        }
                        nextItemsList.add(mystr);
                        Log.v("pt rk", j + " ad3");
                        j += 1;

                    } else {
                        // Plain cells follow the item-column rules, with equalCharacters as the
                        // width.
                        String lastChar = "" + item.charAt(equalCharacters - 1);
                        Log.v("pt mycol", "nonitem column2 lastChar" + " '" + lastChar + "'");
                        if (lastChar.equals(" ")) {
                            Log.v("pt mycol", "nonitem column21");
                            colStr += item.substring(0, equalCharacters);
                            if (i != columns.size() - 1)
                                colStr += space;

                            String newstr1 = item.substring(equalCharacters);
                            nextItemsList.add(newstr1);
                            Log.v("pt rk", j + " ad4");
                            j += 1;
                        } else {
                            Log.v("pt mycol", "nonitem column22");
                            int lastIndex = item.substring(0, equalCharacters).lastIndexOf(" ");
                            if (lastIndex != -1) {
                                Log.v("pt mycol", "nonitem column221");
                                String newstr = item.substring(0, lastIndex);
                                Log.v("newstr", newstr + " len " + newstr.length());
                                colStr += newstr + space;
                                int rem = equalCharacters - (newstr.length() + 1);
                                for (int k = 0; k < rem; k++) {
                                    colStr += space;
                                }

                                if (i != columns.size() - 1)
                                    colStr += space;

                                String newstr1 = item.substring(lastIndex + 1);
                                nextItemsList.add(newstr1);
                                Log.v("pt rk", j + " a5");
                                j += 1;
                            } else {
                                // Unlike the item column, a plain cell cut without a space carries
                                // its rest to the next row: with width 6, Chocol is printed and
                                // ate Ch... carries over.
                                colStr += item.substring(0, equalCharacters);
                                if (i != columns.size() - 1)
                                    colStr += space;

                                String mystr = "";
                                for (int k = 0; k < equalCharacters; k++) {
                                    mystr += space;
                                }

                                Log.v("pt rk", j + " ad");
                                nextItemsList.add(item.substring(equalCharacters));
                                j += 1;

                            }

                        }

                        label = true;
                    }
                }
            }
            // The row goes on its own new line, and only then is any carry-over row written
            // recursively.
            if (!colStr.equals("")) {
                addNewLine();
                Log.v("plain text", colStr + " new line");
                content += colStr;
                fullContent += colStr;
            }

            Log.v("plainText nextItemsList size", nextItemsList + " " + j);
            // label is set only when a cell overflowed; carry-over rows made only of blanks are
            // then skipped by the all-spaces test.
            if (label)
                itemContent(nextItemsList);

        }
    }


    /**
     * Strips every newline from content, not just one, and leaves fullContent untouched.
     */
    public void removeaLine() {

        content = content.replace("\n", "");
    }

    /**
     * Returns the whole accumulated text without clearing it; getFinalTextNErase does not affect
     * it.
     */
    public String getFinalFullText() {
        return fullContent;
    }

    /**
     * Returns content and resets it to empty, so each call yields only what was written since the
     * previous one; fullContent keeps everything.
     */
    public String getFinalTextNErase() {

        String tempContent = content;
        content = "";
        return tempContent;
    }
}
