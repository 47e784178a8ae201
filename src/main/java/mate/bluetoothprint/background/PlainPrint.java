/*
 * Builds monospaced printer text in two string buffers, content and fullContent, which every
 * append method extends together. startAddingContent4printFields clears only content, so content
 * holds the text since the last reset while fullContent keeps everything since construction. Line
 * widths come from setPrintWidth, which is fed from the shared preference pwidth in the
 * constructor or from kotpagewidth through kotPrint; the buffer alignment, wrapping and column
 * methods all read the resulting widths, while a second group returns strings padded with &nbsp;
 * and leaves the buffers alone. Tables need an order of calls: prepareTabularForm sets column
 * widths and the single- or multi-row layout, addItemTiles prints the titles and sets
 * itemColumnsSet, and only after that does addItemContent print rows. The RTL methods reverse the
 * characters of each word that isCp437Text rejects and put the words of a part in last-to-first
 * order.
 */
package mate.bluetoothprint.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import mate.bluetoothprint.constants.CodePages;
import mate.bluetoothprint.helpers.MyHelper;

/**
 * Each instance owns its layout state and text buffers, so one object serves one document at a
 * time; a new layout needs a new instance or a fresh prepareTabularForm call.
 */
public class PlainPrint{

    /**
     * Kept from the constructor, where the default shared preferences are read from it.
     */
    Context context;
    int pageWidth = 53;
    /**
     * Column indexes, within the list handed to the table methods, of the item, serial, quantity
     * and rate columns. addItemTiles and addItemContent briefly set them to values no row index
     * reaches, then restore them.
     */
    int itemColumnRank = 0;
    int serialColumnRank = 0;
    int qtyCoulmnRank = 0;
    int rateCoulmnRank = 0;
    /**
     * Number of columns printed on one row of a multi-row entry; the first row of an entry takes
     * one column fewer than this.
     */
    int maxColumnsPerRow = 2;
    /**
     * Usable characters per line for normal text; the default 32 matches what setPrintWidth
     * derives from a width of 48, and the constructor replaces it anyway.
     */
    int maxChars = 32;
    /**
     * Line width that the font-type overload of addTextCenterAlign uses for type 11 text.
     */
    int maxCharsSmall = 42;
    int maxCharsDWidth = 16;
    /**
     * After setPrintWidth the two halves add up to maxChars; the defaults of 25 only stand until
     * the constructor runs.
     */
    int leftHalfMaxChars = 25;
    int rightHalfMaxChars = 25;
    /**
     * Stays 0 until prepareTabularForm runs, and both table printing methods return at once while
     * it is 0.
     */
    int columnsCount = 0;
    /**
     * Width of each ordinary table column, recomputed by prepareTabularForm and widened
     * temporarily for the later rows of a multi-row entry.
     */
    int equalCharacters = 10;
    int tttequalCharactersNoItem = 10;
    int qtyColumnCharacters = 10;
    /**
     * Width given to the item column when a double column is present; it takes whatever maxChars
     * leaves after the other columns.
     */
    int itemColumnCharacters = 15;
    int serialColumnCharacters = 15;
    /**
     * Rows per table entry (2 or 3), meaningful only while multiRowEntries is true.
     */
    int multiRowEntriesCount = 2;
    /**
     * Text appended since the last startAddingContent4printFields call.
     */
    String content = "";
    /**
     * Everything appended since construction; no method clears it.
     */
    String fullContent = "";
    /**
     * Set by the title layout; addItemContentSingleColumn prints nothing until it is true.
     */
    boolean itemColumnsSet = false;
    /**
     * Cleared only by the constructor; prepareTabularForm can set it but never resets it to false.
     */
    boolean multiRowEntries = false;
    boolean showSerialNo = false;
    boolean oddColumnsEntries = false;
    boolean doubleColumnPresent = false;
    /**
     * Once set through setLastColRightAlign it stays on for the life of the object.
     */
    boolean lastColRightAligned = false;
    /**
     * Unit used for every padding step. The blank-row check in addItemContentSingleColumn compares
     * single characters with this value, so that check only matches while it is one character
     * long.
     */
    String space = " ";
    /**
     * Static, so each constructor call replaces the instance the other objects see; all reads
     * happen in the constructor and kotPrint.
     */
    private static SharedPreferences pref;
    /**
     * Smallest column width allowed on one row; narrower columns make prepareTabularForm switch to
     * multi-row entries.
     */
    int minCharsPerFieldEntry = 8;
    int doubleColRank = 0;

    /**
     * minCharPres becomes the column-width threshold for prepareTabularForm. With no pwidth
     * preference the width is 48, which gives maxChars 32, maxCharsSmall 42 and halves of 16 each.
     */
    public PlainPrint(Context context,int minCharPres){
        this.context = context;

        pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.content = "";
        fullContent = "";
        minCharsPerFieldEntry = minCharPres;
        multiRowEntries = false;
        setPrintWidth(pref.getInt("pwidth",48));
    }

    /**
     * KOT text is laid out for the kitchen printer's width, pref kotpagewidth.
     */
    public void kotPrint(){
        // Only the width fields change: text already in the buffers keeps its layout, and column
        // widths from an earlier prepareTabularForm are not recomputed, so call this before adding
        // text or preparing a table.
        setPrintWidth(pref.getInt("kotpagewidth",48));
    }

    public int getMultiRowEntriesCount(){
        return multiRowEntriesCount;
    }

    /**
     * Derives the character widths from a printer width. Width 48 gives maxChars (int) 32.16 = 32,
     * maxCharsSmall 42 and halves 16 and 16. Width 32 gives maxChars (int) 21.44 = 21, an odd
     * count, so the left half gets 10 and the right half the extra column, 11; maxCharsSmall is
     * 28.
     */
    private void setPrintWidth(int printWidth){
        maxChars =  (int)((double) printWidth * 0.67);
        maxCharsSmall =  (int)((double) printWidth * 0.875);
        maxCharsDWidth = maxChars / 2;

        // A width below 2 gives maxChars 0, and then the halves keep their previous values.
        if(maxChars > 0){
            if (maxChars % 2 == 0) {
                leftHalfMaxChars = maxChars / 2;
                rightHalfMaxChars = maxChars / 2;
            } else {
                leftHalfMaxChars = (maxChars - 1) / 2;
                rightHalfMaxChars = maxChars - leftHalfMaxChars;
            }
        }
    }

    public int getMaxChars(){
        return maxChars;
    }

    /**
     * Affects only padding added after the call; text already appended keeps its old padding.
     */
    public void setSpace(String space){
        this.space = space;
    }

    public void setLastColRightAlign(){
        lastColRightAligned = true;
    }

    /**
     * Line-producing methods call this before their text rather than after, so the buffers start
     * with a newline and a line is open until the next one begins.
     */
    public void addNewLine(){
        content = content + "\n";
        fullContent = fullContent + "\n";
    }

    /**
     * A count of zero or below appends nothing, which is how negative gaps from callers end up
     * without padding.
     */
    private void addWhiteSpaces(int count){
        for(int ik = 0;ik < count;){
            content = content + space;
            fullContent =fullContent + space;
            ik++;
        }
    }

    public void addText(String mytext){
        content = content + mytext;
        fullContent = fullContent + mytext;

    }

    /**
     * Starts a new line, then writes maxChars dashes, so the rule spans exactly one printed line.
     */
    public void addDashesFullLine(){
        addNewLine();
        for(int ik = 0; ik < maxChars;){
            content = content + "-";
            fullContent = fullContent + "-";
            ik++;
        }
    }

    /**
     * Returns the same rule as addDashesFullLine without touching either buffer.
     */
    public String getDashesFullLine(){
        String dashtext = "";
        for(int ik = 0; ik < maxChars;){
            dashtext = dashtext + "-";
            ik++;
        }
        return dashtext;
    }

    public String getStarsFullLine(){
        String dashtext = "";
        for(int ik = 0; ik < maxChars;){
            dashtext = dashtext + "*";
            ik++;
        }
        return dashtext;
    }

    /**
     * No wrapping and no padding: text longer than maxChars is appended whole, and null or empty
     * text adds nothing, not even the newline.
     */
    public void addTextLeftAlign(String text){
        if(text == null){
            text = "";
        }
        int textLen = text.length();
        if(textLen > 0){
            //text left aligned with new Line
            addNewLine();
            content = content + text;
            fullContent = fullContent + text;
        }
    }

    /**
     * Centres text within maxChars. A gap of exactly one column skips padding. Text with newlines
     * is split, each piece centred on its own line and empty pieces kept as blank lines;
     * String.split drops trailing empty pieces, so trailing newlines add no lines. Longer text is
     * cut at maxChars and the rest centred on following lines.
     */
    public void addTextCenterAlign(String text,boolean newLineAdd){
        if(text == null){
            text = "";
        }
        int substringbegin = 0;
        // length is measured with &nbsp; counted as a single space
        int textLen = text.replaceAll("&nbsp;"," ").length();

        // Null and empty text add nothing, not even the newline.
        if(textLen > 0){
            //text center aligned with new Line

            //also check if the new added inner text contains \n char, if yes process them as well
            int whiteSpaces = maxChars - textLen;
            if(whiteSpaces == 1){
                if(newLineAdd)addNewLine();

                if(text.contains("\n")){
                    String[] arr = text.split("\n");
                    for(int indk = 0;indk < arr.length;){
                        if(arr[indk].length() == 0){
                            addNewLine(); // add empty line
                        }else{
                            // The first piece continues the line already opened above; every later
                            // piece needs its own newline, and the recursive call is made with
                            // false so none is added twice.
                            if(indk != 0){
                                addNewLine();
                            }
                            addTextCenterAlign(arr[indk],false);
                        }
                        indk++;
                    }
                }else{
                    addText(text);
                }
                return;
            }

            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        addTextCenterAlign(arr[indk],false);
                    }
                    indk++;
                }
            }else{
                // The length counts &nbsp; as one column, but the text is appended with the entity
                // as written.
                if(textLen == maxChars){
                    addText(text);
                }
                else if(textLen < maxChars){
                    // Even gaps get half the gap plus one spaces and odd gaps half minus one plus
                    // one. With maxChars 32, a 10-character text leaves 22, so 12 spaces go in
                    // front; a 9-character text leaves 23, so 11 spaces go in front.
                    whiteSpaces = maxChars - textLen;

                    /*if whitespace is more than 2 then make adjustment*/
                    if(whiteSpaces % 2 == 0){
                        whiteSpaces = whiteSpaces / 2;
                    }else{
                        whiteSpaces = (whiteSpaces / 2) - 1;
                    }
                    addWhiteSpaces(whiteSpaces + 1);

                    addText(text);
                }
                else{ //textLen > maxChars: print a full line and continue with the rest
                    // The cut is at maxChars raw characters, which can split an &nbsp; entity when
                    // one sits at the boundary.
                    String firstHalf = text.substring(substringbegin, maxChars);
                    String lastHalf = text.substring(maxChars);

                    addText(firstHalf);
                    // Passing true opens a new line, so a 70-character text at maxChars 32 prints
                    // 32, then 32, then the last 6 centred.
                    addTextCenterAlign(lastHalf,true);
                }
            }
        } //zero length check block
    }

    /**
     * Same centring as the two-argument version, except that font type 11 uses maxCharsSmall as
     * the width and the one-column-gap test runs only after the newline checks. With width 48,
     * type 11 text of 20 characters leaves 42 - 20 = 22, so 12 spaces are added; 21 characters
     * leave 21, so 21 / 2 - 1 + 1 = 10 spaces.
     */
    public void addTextCenterAlign(int textfonttype,String text,boolean newLineAdd){
        int substringbegin = 0;
        int maxCharsOriginal = maxChars;
        if(textfonttype == 11){
            maxCharsOriginal = maxCharsSmall;
        }
        if(text == null){
            text = "";
        }
        // length is measured with &nbsp; counted as a single space
        int textLen = text.replaceAll("&nbsp;"," ").length();
        if(textLen > 0){
            //text center aligned with new Line
            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        addTextCenterAlign(textfonttype,arr[indk],false);
                    }
                    indk++;
                }
            }else{

                if(textLen == maxCharsOriginal){
                    addText(text);
                }
                else if(textLen < maxCharsOriginal){
                    int whiteSpaces = maxCharsOriginal - textLen;
                    //here if its single difference then just print it

                    /*if whitespace is more than 2 then make adjustment*/
                    if(whiteSpaces == 1){
                        addText(text);
                        return;
                    }else if(whiteSpaces % 2 == 0){
                        whiteSpaces = whiteSpaces / 2;
                    }else{
                        whiteSpaces = (whiteSpaces / 2) - 1;
                    }
                    addWhiteSpaces(whiteSpaces + 1);

                    addText(text);
                }
                else{ //textLen > maxCharsOriginal: print a full line and continue with the rest
                    String firstHalf = text.substring(substringbegin, maxCharsOriginal);
                    String lastHalf = text.substring(maxCharsOriginal);

                    addText(firstHalf);
                    addTextCenterAlign(textfonttype,lastHalf,true);
                }
            }
        } //zero length check block
    }

    /**
     * Centres text whose characters each take two columns, so the measured length is twice the
     * character count and always even. The gap is halved twice: at maxChars 32, a 5-character text
     * measures 10, leaves 22, halves to 11 and then to 5 spaces. At maxChars 21 the same text
     * leaves 11, becomes (11 - 1) / 2 = 5 and then 2 spaces.
     */
    public void addTextDoubleWidthCenterAlign(String text,boolean newLineAdd){
        if(text == null){
            text = "";
        }
        int subsLen = 0;
        int textLen = text.length();
        textLen = textLen * 2;
        if(textLen > 0){
            //text center aligned with new Line
            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        addTextDoubleWidthCenterAlign(arr[indk],false);
                    }
                    indk++;
                }
            }else{
                if(textLen == maxChars){
                    addText(text);
                }
                else if(textLen < maxChars){
                    int whiteSpaces = maxChars - textLen;
                    //here if its single difference then just print it

                    /*if whitespace is more than 2 then make adjustment*/
                    if(whiteSpaces == 1){
                        addText(text);
                        return;
                    }else if(whiteSpaces % 2 == 0){
                        whiteSpaces = whiteSpaces / 2;
                    }else{
                        whiteSpaces = (whiteSpaces - 1) / 2;
                    }
                    whiteSpaces = whiteSpaces / 2;
                    addWhiteSpaces(whiteSpaces);

                    addText(text);
                }
                else{ // still exceeds
                    // Text wider than the line is cut after half of maxChars characters, the
                    // number that fill one line at double width; at maxChars 32 that is 16
                    // characters.
                    int firstLen = 0; //firstHalf equal len
                    if (maxChars % 2 == 0) {
                        firstLen = maxChars / 2;
                    } else {
                        firstLen = (maxChars - 1) / 2;
                    }
                    String firstHalf = text.substring(subsLen, firstLen);
                    String lastHalf = text.substring(firstLen);

                    // If the cut falls right after a space, the first part prints as is and the
                    // rest continues on a new line.
                    if (firstHalf.substring(firstHalf.length() - 1).equals(" ")) { //check if it contains space at boundary
                        addText(firstHalf);

                        addTextDoubleWidthCenterAlign(lastHalf, true);
                    } else {
                        // Otherwise the break moves back to the last space in the first part. The
                        // text is rebuilt as the part before that space, a newline, then the rest
                        // with the space dropped, and the newline branch prints the two lines.
                        int lastSpacePos = firstHalf.lastIndexOf(" ");
                        if(lastSpacePos != -1){
                            String newstr = firstHalf.substring(0, lastSpacePos);
                            String lastAdd = firstHalf.substring(lastSpacePos + 1);
                            lastAdd = lastAdd + lastHalf;
                            addTextDoubleWidthCenterAlign(newstr + "\n" + lastAdd,false);
                        }else{//no space found, chars in sequence
                            addText(firstHalf);
                            addTextDoubleWidthCenterAlign(lastHalf, true);
                        }
                    }
                }
            }
        } //zero length check block
    }

    /**
     * Appends to the buffers and returns nothing. Right-aligns each line to imageWidth + 1 columns
     * instead of maxChars: imageWidth 20 and an 8-character text give 21 - 8 = 13 leading spaces.
     * The one-space branch pads exactly like the general one.
     */
    public void getTextRightAlign(int imageWidth,String text,boolean newLineAdd){
        if(text == null){
            text = "";
        }
        // length is measured with &nbsp; counted as a single space
        int textLen = text.replaceAll("&nbsp;"," ").length();

        if(textLen > 0){
            //text right aligned with new Line
            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        getTextRightAlign(imageWidth,arr[indk],false);
                    }
                    indk++;
                }
            }else{
                int reqLen = imageWidth + 1;
                if(textLen == reqLen){
                    addText(text);
                }
                else if(textLen < reqLen){
                    int whiteSpaces = reqLen - textLen;
                    //here if its single difference then just print it

                    //simply add white spaces
                    if(whiteSpaces == 1){
                        addWhiteSpaces(1); //first tab space
                        addText(text);
                    }else{
                        addWhiteSpaces(whiteSpaces);
                        addText(text);
                    }

                }
                else{ // still exceeds
                    // Text wider than imageWidth + 1 but no wider than maxChars + 1 prints
                    // unpadded on one line; only longer text is cut after maxChars + 1 characters
                    // and continued on the next line.
                    if(textLen > (maxChars+1)){
                        String firstHalf = text.substring(0, maxChars+1);
                        String lastHalf = text.substring(maxChars+1);

                        addText(firstHalf);
                        getTextRightAlign(imageWidth,lastHalf,true);
                    }else{
                        addText(text);
                    }
                }
            }
        } //zero length check block
    }

    /**
     * Appends to the buffers and returns nothing, right-aligning each line to maxChars: at
     * maxChars 32, a 10-character text gets 22 leading spaces. Longer text is cut into
     * maxChars-character pieces on separate lines, and only the last piece, being shorter, gets
     * padding.
     */
    public void getTextRightAlign(String text,boolean newLineAdd){
        if(text == null){
            text = "";
        }
        // length is measured with &nbsp; counted as a single space
        int textLen = text.replaceAll("&nbsp;"," ").length();

        if(textLen > 0){
            //text right aligned with new Line
            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        getTextRightAlign(arr[indk],false);
                    }
                    indk++;
                }
            }else{
                if(textLen == maxChars){
                    addText(text);
                }
                else if(textLen < maxChars){

                    int whiteSpaces = maxChars - textLen;
                    //here if its single difference only then just print it

                    //simply add white spaces
                    if(whiteSpaces == 1){
                        addWhiteSpaces(1); //first tab space
                        addText(text);
                    }else{
                        addWhiteSpaces(whiteSpaces);
                        addText(text);
                    }

                }
                else{ // still exceeds
                    if(textLen > maxChars){
                        String firstHalf = text.substring(0, maxChars);
                        String lastHalf = text.substring(maxChars);

                        addText(firstHalf);
                        getTextRightAlign(lastHalf,true);
                    }
                }
            }
        } //zero length check block
    }


    /**
     * Returns the centred string instead of appending it. Type 4 and type 2 characters count two
     * columns each, so 10 of them measure 20; type 11 characters count 0.761 each, rounded down,
     * so 20 of them measure 15. An even gap gives half that many &nbsp;: charsCount 32 and 10
     * plain characters give 11. Text wider than charsCount leaves a negative gap, and the loop
     * then adds no padding.
     */
    public String getTextCenterAlign(int textfonttype, String input, int charsCount, String prefix, String suffix) {
        String text = MyHelper.getValue(input);
        int textLen = text.length();
        if (textfonttype == 4 || textfonttype == 2) {
            textLen = textLen * 2;
        } else if (textfonttype == 11) {
            textLen = (int) (0.761 * (double) textLen);
        }

        if (textLen == 0 || textLen == charsCount) {
            // Only on an exact fit or empty text are the text's own spaces turned into &nbsp;.
            return prefix + text.replaceAll(" ", "&nbsp;") + suffix; //++++todo do code correction for right and center align
        }else{
            int whiteSpaces = charsCount - textLen;
            if(whiteSpaces == 1){
                // A one-column gap is filled with a plain space, not &nbsp;.
                return " "+prefix + text + suffix;
            }else{
                // Odd gaps pad d / 2 + 1 for type 11 and d / 2 - 1 otherwise. Example: charsCount
                // 32 and 9 plain characters gives gap 23 and 10 &nbsp;; 20 type-11 characters give
                // gap 17 and 9.
                if(whiteSpaces % 2 == 0){
                    whiteSpaces = whiteSpaces / 2;
                }else if(textfonttype == 11){
                    whiteSpaces = (whiteSpaces / 2) + 1;
                }
                else{
                    whiteSpaces = (whiteSpaces / 2) - 1;
                }

                //simply add white spaces
                String modifiedText = "";
                for (int ik = 0; ik < whiteSpaces; ) {
                    modifiedText = modifiedText + "&nbsp;";
                    ik++;
                }
                return modifiedText + prefix + text + suffix;
            }
        }
    }

    /**
     * Returns the right-aligned string with one &nbsp; per column of gap and does not touch the
     * buffers. Widths are measured as in getTextCenterAlign: charsCount 32 and 6 type-2 characters
     * measure 12, so 20 &nbsp; go in front.
     */
    public String getTextRightAlign(int textfonttype, String input, int charsCount, String prefix, String suffix) {
        String text = MyHelper.getValue(input);
        int textLen = text.length();
        if (textfonttype == 4 || textfonttype == 2) {
            textLen = textLen * 2;
        } else if (textfonttype == 11) {
            textLen = (int) (0.761 * (double) textLen);
        }

        if (textLen == 0 || textLen == charsCount) {
            return prefix + text + suffix; //++++todo do code correction for right and center align
        }else{
            int whiteSpaces = charsCount - textLen;
            // Unlike getTextCenterAlign, a one-column gap is filled with &nbsp; here rather than a
            // plain space.
            if(whiteSpaces == 1){
                return "&nbsp;"+prefix + text + suffix;
            }else{
                //simply add white spaces
                String modifiedText = "";
                // Pads with as many &nbsp; as the gap. Text wider than charsCount gets none.
                for (int ik = 0; ik < whiteSpaces; ) {
                    modifiedText = modifiedText + "&nbsp;";
                    ik++;
                }
                return modifiedText + prefix + text + suffix;
            }
        }
    }

    /**
     * True when what CodePages.remove437 leaves of the text, after trimming, is empty; null and
     * empty text therefore count as true. The RTL methods use it per word to decide which words
     * keep their character order.
     */
    public boolean isCp437Text(String text){
        if(text == null)text = "";
        String test = CodePages.remove437(text);
        test = test.trim();
        if(test.length() == 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Appends with no newline and no padding. Text that passes isCp437Text as a whole is appended
     * unchanged. Otherwise its space-separated words are taken last to first, each rejected word
     * has its characters reversed, accepted words stay as written, and single spaces join them:
     * words P Q R become R Q P, each possibly reversed.
     */
    public void addTextRTL(String text){
        if(!isCp437Text(text)){
            //if its rtl then add it
            if(text.contains(" ")){
                String[] words = text.split(" ");
                for(int ind = words.length -1 ; ind >= 0 ;){
                    if(ind == words.length - 1){
                        if(isCp437Text(words[ind])){
                            text = words[ind];
                        }else{
                            text = new StringBuilder(words[ind]).reverse().toString();
                        }
                    }else{
                        if(isCp437Text(words[ind])){
                            text = text + " " + words[ind];
                        }else{
                            text = text + " " + new StringBuilder(words[ind]).reverse().toString();
                        }
                    }
                    ind--;
                }
            }else{
                // A single word that fails the check is reversed character by character.
                if(!isCp437Text(text)){
                    text = new StringBuilder(text).reverse().toString();
                }
            }
        }
        content = content + text;
        fullContent = fullContent + text;
    }

    /**
     * Despite the name, no padding is added: text within maxChars is handed to addTextRTL as is.
     * Longer text wraps at word boundaries. With maxChars 32 and a space at index 27, the first 27
     * characters print, the space is dropped, and characters 28 onward join the rest on a new
     * line.
     */
    public void getTextRightAlignRTL(String text,boolean newLineAdd){
        if(text == null){
            text = "";
        }
        int textLen = text.length();

        if(textLen > 0){
            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        getTextRightAlignRTL(arr[indk],false);
                    }
                    indk++;
                }
            }else{

                // Each chunk is reordered separately, so words never move between printed lines.
                if(textLen <= maxChars){
                    addTextRTL(text);
                }
                else{ // still exceeds
                    if(textLen > maxChars){
                        String firstHalf = text.substring(0, maxChars);
                        String lastHalf = text.substring(maxChars);

                        if(firstHalf.substring(firstHalf.length()-1).equals(" ")){ //check if it contains space at boundary
                            addTextRTL(firstHalf);

                            getTextRightAlignRTL(lastHalf, true);
                        }else{
                            int lastSpacePos = firstHalf.lastIndexOf(" ");
                            if(lastSpacePos != -1){
                                String newstr = firstHalf.substring(0, lastSpacePos);
                                addTextRTL(newstr);
                                String lastAdd = firstHalf.substring(lastSpacePos + 1);

                                lastAdd = lastAdd + lastHalf;
                                getTextRightAlignRTL(lastAdd,true);
                            }else{//no space found, chars in sequence
                                addTextRTL(firstHalf);
                                getTextRightAlignRTL(lastHalf, true);
                            }
                        }
                    }
                }
            }
        } //zero length check block
    }

    /**
     * The text is split on the separator string, each segment gets the same word reordering as
     * addTextRTL, and the segments stay in their original order joined by a single space, so each
     * separator prints as one space. Text without the separator goes straight to addTextRTL.
     */
    public void addTextRTLWithSeparator(String text){
        Log.v("CodePages","addTextRTLWithSeparator "+text);

        if(text.contains("h4sFw8Uj")){
            Log.v("CodePages","addTextRTLWithSeparator contains separator");

            String[] words = text.split("h4sFw8Uj");
            String finalText = "";
            for(int ind = 0 ; ind < words.length ;){
                String temptext = words[ind];
                if(!isCp437Text(temptext)){
                    if(temptext.contains(" ")){
                        String[] words1 = temptext.split(" ");
                        for(int ind1 = words1.length -1 ; ind1 >= 0 ;){
                            if(ind1 == words1.length - 1){
                                if(isCp437Text(words1[ind1])){
                                    temptext = words1[ind1];
                                }else{
                                    temptext = new StringBuilder(words1[ind1]).reverse().toString();
                                }
                            }else{
                                if(isCp437Text(words1[ind1])){
                                    temptext = temptext + " " + words1[ind1];
                                }else{
                                    temptext = temptext + " " + new StringBuilder(words1[ind1]).reverse().toString();
                                }
                            }
                            ind1--;
                        }
                    }else{
                        if(!isCp437Text(temptext)){
                            temptext = new StringBuilder(temptext).reverse().toString();
                        }
                    }
                }

                //now process text
                if(ind == 0){
                    finalText = temptext;
                }else{
                    finalText = finalText + " " + temptext;
                }
                ind++;
            }

            Log.v("CodePages addtextres",finalText);
            content = content + finalText;
            fullContent = fullContent + finalText;

        }else{
            addTextRTL(text);
        }
    }

    /**
     * Wraps like getTextRightAlignRTL but hands each line to addTextRTLWithSeparator. Lengths and
     * cut points are measured on the raw text, so separator characters count toward maxChars even
     * though each separator prints as one space.
     */
    public void getTextRightAlignRTLWithSeparator(String text,boolean newLineAdd){
        if(text == null){
            text = "";
        }
        int textLen = text.length();

        if(textLen > 0){
            if(newLineAdd)addNewLine();

            if(text.contains("\n")){
                String[] arr = text.split("\n");
                for(int indk = 0;indk < arr.length;){
                    if(arr[indk].length() == 0){
                        addNewLine(); // add empty line
                    }else{
                        if(indk != 0){
                            addNewLine();
                        }
                        getTextRightAlignRTLWithSeparator(arr[indk],false);
                    }
                    indk++;
                }
            }else{

                if(textLen <= maxChars){
                    addTextRTLWithSeparator(text);
                }
                else{ // still exceeds
                    if(textLen > maxChars){
                        String firstHalf = text.substring(0, maxChars);
                        String lastHalf = text.substring(maxChars);

                        if(firstHalf.substring(firstHalf.length()-1).equals(" ")){ //check if it contains space at boundary
                            addTextRTLWithSeparator(firstHalf);

                            getTextRightAlignRTLWithSeparator(lastHalf, true);
                        }else{
                            int lastSpacePos = firstHalf.lastIndexOf(" ");
                            if(lastSpacePos != -1){
                                String newstr = firstHalf.substring(0, lastSpacePos);
                                Log.v("newstr",newstr+" len "+newstr.length());
                                addTextRTLWithSeparator(newstr);
                                String lastAdd = firstHalf.substring(lastSpacePos + 1);

                                lastAdd = lastAdd + lastHalf;
                                getTextRightAlignRTLWithSeparator(lastAdd,true);
                            }else{//no space found, chars in sequence
                                addTextRTLWithSeparator(firstHalf);
                                getTextRightAlignRTLWithSeparator(lastHalf, true);
                            }
                        }
                    }
                }
            }
        } //zero length check block
    }

    /**
     * Puts leftText at the left margin and rightText flush with maxChars. Newlines become spaces
     * first, so the newline test below always passes. At maxChars 32, 8 and 6 characters get 18
     * spaces between them. If the two do not fit together, the left text prints on one line and
     * the right text unpadded on the next.
     */
    public void addLeftRightTextJustified(String leftText,String rightText,boolean newLineAdd){
        //plain text to replace users entered new line character
        leftText = leftText.replaceAll("\n"," ");
        rightText = rightText.replaceAll("\n"," ");

        int leftTextLen = leftText.length();
        int rightTextLen = rightText.length();
        if(leftTextLen > 0 || rightTextLen > 0){
            if(newLineAdd)addNewLine();

            if(!leftText.contains("\n") && !rightText.contains("\n")){
                if((leftTextLen + rightTextLen) <= maxChars) {
                    int whiteSpaces = maxChars - (leftTextLen + rightTextLen);
                    addText(leftText);
                    addWhiteSpaces(whiteSpaces);
                    addText(rightText);

                }else{
                    addText(leftText);
                    addNewLine();
                    addText(rightText);
                }
            }
        }
    }

    /**
     * Splits the line into leftHalfMaxChars and rightHalfMaxChars columns. When both fit, the left
     * text is padded to the left half and the right text follows it, left-aligned in the right
     * half. An overflowing side is cut at its half width and the rest continues on new lines
     * through recursion, which ends once every remaining part is blank.
     */
    public void addLeftRightText(String leftText,String rightText,boolean newLineAdd){
        //plain text to replace users entered new line character
        leftText = leftText.replaceAll("\n"," ");
        rightText = rightText.replaceAll("\n"," ");


        int leftTextLen = leftText.length();
        int rightTextLen = rightText.length();
        if(leftTextLen > 0 || rightTextLen > 0){
            //text left aligned with new Line
            if(newLineAdd)addNewLine();

            if(!leftText.contains("\n") && !rightText.contains("\n")){

                if((leftTextLen <= leftHalfMaxChars )&&( rightTextLen <= rightHalfMaxChars)){ //both within limit
                    int whiteSpaces = leftHalfMaxChars - leftTextLen;
                    addText(leftText);
                    addWhiteSpaces(whiteSpaces);
                    addText(rightText);

                }else if( ((leftTextLen > leftHalfMaxChars)) && (rightTextLen <= rightHalfMaxChars) ){ //left overflow right half free
                    // With no right text the long left text prints whole on one line, so nothing
                    // is wrapped in this case.
                    if(rightTextLen == 0){
                        addText(leftText);
                    }else{
                        // The cut is at exactly leftHalfMaxChars characters, so the right text
                        // follows with no gap. At halves of 16, left Chicken Biryani Large and
                        // right 2 print as Chicken Biryani 2, then Large on the next line.
                        String firstLeftPart = leftText.substring(0, leftHalfMaxChars);
                        String lastLeftPart = leftText.substring(leftHalfMaxChars);
                        addText(firstLeftPart+rightText);
                        if(lastLeftPart.trim().length() != 0){
                            addLeftRightText(lastLeftPart,"",true);
                        }
                    }
                }else if( (leftTextLen <= leftHalfMaxChars) &&( (rightTextLen > rightHalfMaxChars) ) ){ //text in left half and right half exceeds
                    String firstRightPart = rightText.substring(0, rightHalfMaxChars);
                    String lastRightPart = rightText.substring(rightHalfMaxChars);
                    addText(leftText);
                    int whiteSpaces = leftHalfMaxChars - leftTextLen;
                    addWhiteSpaces(whiteSpaces);
                    addText(firstRightPart);
                    if(lastRightPart.trim().length() != 0){
                        // The leftover right text recurses with an empty left side, so it keeps
                        // starting at the right half, indented by leftHalfMaxChars spaces.
                        addLeftRightText("",lastRightPart,true);
                    }

                }else if( ( (leftTextLen > leftHalfMaxChars) ) && ( (rightTextLen > rightHalfMaxChars) ) ){ //****if both filled with overflow data
                    String firstLeftPart = leftText.substring(0, leftHalfMaxChars);
                    String lastLeftPart = leftText.substring(leftHalfMaxChars);

                    String firstRightPart = rightText.substring(0, rightHalfMaxChars);
                    String lastRightPart = rightText.substring(rightHalfMaxChars);
                    addText(firstLeftPart+firstRightPart);
                    if((lastLeftPart.trim().length() != 0) || (lastRightPart.trim().length() != 0)){

                        addLeftRightText(lastLeftPart,lastRightPart,true);
                    }
                }
            }
        } //zero length check block
    }

    /**
     * Computes column widths before any table output. Without a double column every column gets
     * maxChars / columnsCount, so columnsCount must be at least one; with one, the item column
     * takes the share of two and the rest split what is left. At maxChars 32, four plain columns
     * get 8 each; three columns with a double column get 8, and the item column gets 32 - 2 * 8 =
     * 16.
     */
    public void prepareTabularForm(int columnsCount,int itemColumnRank,boolean showSerialNo,int serialColumnRank,int qtyCoulmnRank,int rateCoulmnRank,boolean doubleColumn){
        this.columnsCount = columnsCount;
        this.itemColumnRank = itemColumnRank;
        this.serialColumnRank = serialColumnRank;
        this.qtyCoulmnRank = qtyCoulmnRank;
        this.rateCoulmnRank = rateCoulmnRank;
        this.maxColumnsPerRow = 2;
        //calculation of equalCharacters.
        if(!doubleColumn){
            this.equalCharacters = maxChars/columnsCount;
        }else{
            this.equalCharacters = maxChars/ (columnsCount+1);
            doubleColumnPresent = true;
            doubleColRank = itemColumnRank;
        }

        itemColumnCharacters = maxChars - ((columnsCount - 1) * equalCharacters);

        // Below the threshold each entry spreads over two or three rows. Six columns at maxChars
        // 32 give 5, under a minimum of 8.
        if(equalCharacters < minCharsPerFieldEntry){ //columns too narrow for a single row
            multiRowEntries = true;
        }
        // Step 2: If needed, do the multirow entry, by setting various field parameters.

        if(multiRowEntries){
            oddColumnsEntries = false;
            if(columnsCount % 2 != 0){
                oddColumnsEntries = true;
            }
            int i = 1;
            // Columns per row for a two-row entry: (n + 1) / 2 for odd n and (n + 2) / 2 for even
            // n, so six columns give 4. The first row later takes one column fewer, which leaves
            // the item column its wider share.
            if(oddColumnsEntries){
                i = (columnsCount+1)/2;
            }else{
                i = (columnsCount+2)/2;
            }
            int interCharacters = maxChars/i;
            // If even that split is too narrow, three rows are used with n / 3 + 1 columns per
            // row, which the remainder cases produce. At maxChars 21 with 7 columns and minimum 8:
            // the two-row split gives 21 / 4 = 5, so three rows of 3 columns, equalCharacters 7
            // and an item column of 21 - 7 = 14.
            if(interCharacters < minCharsPerFieldEntry){
                multiRowEntriesCount = 3;
                //set maxColumnsPerRow
                int i3 = columnsCount;
                if(columnsCount % 3 == 0){
                    i3 = columnsCount + 3;
                }else if(columnsCount % 3 == 1){
                    i3 = columnsCount + 2;
                }
                if(columnsCount % 3 == 2){
                    i3 = columnsCount + 1;
                }

                i3 = i3 / 3 ;
                maxColumnsPerRow = i3;
                equalCharacters = maxChars/i3;
                itemColumnCharacters = maxChars - ( (i3 - 2) * equalCharacters);
            }else{
                // Continuing the six-column example: 32 / 4 = 8 passes, so columns are 8 wide, 4
                // per row, and the item column gets 32 - 2 * 8 = 16.
                multiRowEntriesCount = 2;
                equalCharacters = interCharacters;
                maxColumnsPerRow = i;
                itemColumnCharacters = maxChars - ( (i - 2) * interCharacters);
                Log.v("PlainPrint","equalCharacters "+equalCharacters+" maxColumnsPerRow "+maxColumnsPerRow+" itemColumnCharacters "+itemColumnCharacters);
            }
        }else{
            maxColumnsPerRow = columnsCount;
        }

        Log.v("plaintext prepare table",multiRowEntries+" eq "+equalCharacters+" itc "+itemColumnCharacters+" showSerial "+showSerialNo+" se "+serialColumnCharacters+" qtyColumnCharacters "+qtyColumnCharacters);
    }

    /**
     * Forces a cell to exactly mychars characters by cutting longer text or padding shorter text.
     * fronttab puts the padding in front, which right-aligns; otherwise endtab pads at the end;
     * with neither set, short text stays short. Qty with 8 and fronttab becomes 5 spaces then Qty.
     */
    private String getStringWhiteSpacesSingleLine(String item,int mychars,boolean fronttab,boolean endtab){
        Log.v("plaintext setStringWhiteSpacesSingleLine",item);
        //for item
        int itemLen = item.length();
        if(itemLen != mychars){
            if(itemLen < mychars){
                int whiteSpaces = mychars - itemLen;
                if(fronttab){
                    String modifiedText = "";
                    for (int ik = 0; ik < whiteSpaces; ) {
                        modifiedText = modifiedText + space;
                        ik++;
                    }
                    item = modifiedText + item;
                }else{
                    if(endtab){
                        for (int ik = 0; ik < whiteSpaces; ) {
                            item = item + space;
                            ik++;
                        }

                    }
                }
            }else{ //if large remove extra
                item = item.substring(0, mychars);

            }
        }
        return item;
    }

    /**
     * Writes one title row on a new line. Each cell is padded or cut to equalCharacters, or to
     * itemColumnCharacters for the item column when a double column is present. Only the rate
     * column or index columnsCount - 1 can be right-aligned, and only after setLastColRightAlign.
     * The last cell of a row is not end-padded unless right-aligned, so the row does not carry
     * trailing padding.
     */
    private void addItemTitlesSingleColumn(ArrayList<String> columns){

        // Set even when the list is empty, and it is what lets addItemContentSingleColumn print
        // rows.
        itemColumnsSet = true;
        String totalLine = "";
        for(int i = 0;i< columns.size();i++){
            Log.v("plainText columns",columns.get(i));
            boolean rightAligned = false;
            // A column that matches the serial, item or quantity rank is never right-aligned, even
            // when it is also the rate or last column.
            if(i == serialColumnRank ||i == itemColumnRank || i == qtyCoulmnRank){
            }else if( i == rateCoulmnRank || i == columnsCount - 1 ){ //***todo if double column present
                if(lastColRightAligned)
                    rightAligned = true;
            }
            int myCharsCount = equalCharacters;
            Log.v("pl itcon",doubleColumnPresent+" i:"+i+" doubleColRank:"+doubleColRank+" itemColumnCharacters:"+itemColumnCharacters);
            if(doubleColumnPresent && i == itemColumnRank){
                myCharsCount = itemColumnCharacters;
            }
            Log.v("pl itcon1","myCharsCount: "+myCharsCount);

            boolean tabColumn = true; // add after space unequal columns
            if(!rightAligned && (i == columns.size() - 1) )tabColumn = false;

            String mycontext = getStringWhiteSpacesSingleLine(columns.get(i), myCharsCount, rightAligned,tabColumn);
            Log.v("pl itemTitles",mycontext.length()+" len");

            totalLine = totalLine + mycontext;
        }

        if(!totalLine.equals("")){
            addNewLine();
            content = content + totalLine;
            fullContent = fullContent + totalLine;
        }
    }

    /**
     * Prints the title row or rows for the layout chosen by prepareTabularForm. In the multi-row
     * paths the list must hold at least columnsCount entries, because indexes run up to
     * columnsCount - 1 whatever its size. With two rows the first row takes maxColumnsPerRow - 1
     * columns and the second the rest: six columns with 4 per row split as 0-2 and 3-5.
     */
    public void addItemTiles(ArrayList<String> columns){
        Log.v("PlainPrint addItemTiles"," multiRowEntries "+multiRowEntries+" multiRowEntriesCount "+multiRowEntriesCount);
        if(columnsCount == 0) return;
        if(!multiRowEntries)addItemTitlesSingleColumn(columns);
        else if(multiRowEntriesCount == 2){
            Log.v("PlainPrint itemTitles","equalCharacters "+equalCharacters+" maxColumnsPerRow "+maxColumnsPerRow+" itemColumnCharacters "+itemColumnCharacters);

            int partitionPoint = maxColumnsPerRow - 1;
            ArrayList<String> columns1 = new ArrayList<String>();
            ArrayList<String> columns2 = new ArrayList<String>();
            for(int i = 0;i < partitionPoint;i++){
                columns1.add(columns.get(i));
            }
            for(int i = partitionPoint;i < columnsCount;i++){ //remaining columns
                columns2.add(columns.get(i));
            }
            //first part columns
            addItemTitlesSingleColumn(columns1);
            Log.v("plainText myList size ",""+ columns1.size());
            //set second row

            //store local values
            int savedEqualCharacters = equalCharacters;
            int savedItemColumnRank = itemColumnRank;
            int savedSerialColumnRank = serialColumnRank;
            int savedQtyColumnRank = qtyCoulmnRank;
            int savedRateColumnRank = rateCoulmnRank;

            // These ranks lie beyond any index in a row, so no column on the second row gets the
            // item width or counts as a rank column; only the columnsCount - 1 test can still
            // right-align one.
            itemColumnRank = 100;//todo make these values global
            serialColumnRank = 150;
            qtyCoulmnRank = 140;
            rateCoulmnRank = 140;
            // Widens the second-row columns one step at a time while they still fit, for at most
            // seven steps. Three columns starting at 8 with maxChars 32 grow to 9 (27), then 10
            // (30), and stop because 11 would need 33.
            for(int k = 0;k<7;k++){
                if ((columns2.size() * (equalCharacters + 1) <= maxChars )) {
                    equalCharacters = equalCharacters + 1;
                }
            }

            addItemTitlesSingleColumn(columns2);

            //assign local values
            itemColumnRank = savedItemColumnRank;//todo make these values global
            serialColumnRank = savedSerialColumnRank;
            qtyCoulmnRank = savedQtyColumnRank;
            rateCoulmnRank = savedRateColumnRank;
            // The saved widths and ranks are put back so that later rows and calls see the values
            // prepareTabularForm set.
            equalCharacters = savedEqualCharacters;
        }
        else if(multiRowEntriesCount == 3){
            int savedEqualCharacters = equalCharacters;
            int savedItemColumnRank = itemColumnRank;
            int savedSerialColumnRank = serialColumnRank;
            int savedQtyColumnRank = qtyCoulmnRank;
            int savedRateColumnRank = rateCoulmnRank;

            // The rows hold maxColumnsPerRow - 1, then maxColumnsPerRow, then the remaining
            // columns: 7 columns with 3 per row split as 0-1, 2-4 and 5-6.
            int partitionPoint1 = maxColumnsPerRow - 1;
            int partitionPoint2 = partitionPoint1 + maxColumnsPerRow;
            ArrayList<String> columns1 = new ArrayList<String>();
            ArrayList<String> columns2 = new ArrayList<String>();
            ArrayList<String> columns3 = new ArrayList<String>();
            for(int i = 0;i < partitionPoint1;i++){
                columns1.add(columns.get(i));
            }
            for(int i = partitionPoint1;i < partitionPoint2;i++){ //remaining columns
                columns2.add(columns.get(i));
            }
            for(int i = partitionPoint2;i < columnsCount;i++){ //remaining columns
                columns3.add(columns.get(i));
            }
            //first part columns
            addItemTitlesSingleColumn(columns1);

            //set second row
            itemColumnRank = 100;//todo make these values global
            serialColumnRank = 150;
            qtyCoulmnRank = 150;
            rateCoulmnRank = 150;
            // A short row gets up to three widening steps of 1, 2 and 3, each applied only if the
            // row still fits. For 2 columns starting at 7 and maxChars 21: 8 fits (16), 10 fits
            // (20), 13 does not (26), so the columns are 10 wide. A full row keeps its width.
            if(columns2.size() != maxColumnsPerRow){
                if ((columns2.size() * (equalCharacters + 1) <= maxChars )) {
                    equalCharacters = equalCharacters + 1;
                }
                if ((columns2.size() * (equalCharacters + 2) <= maxChars )) {
                    equalCharacters = equalCharacters + 2;
                }
                if ((columns2.size() * (equalCharacters + 3) <= maxChars )) {
                    equalCharacters = equalCharacters + 3;
                }
            }

            addItemTitlesSingleColumn(columns2);
            // The third row starts again from the saved width, so the widening of the second row
            // does not carry over.
            equalCharacters = savedEqualCharacters;
            if(columns3.size() != maxColumnsPerRow){
                if ((columns3.size() * (equalCharacters + 1) <= maxChars )) {
                    equalCharacters = equalCharacters + 1;
                }
                if ((columns3.size() * (equalCharacters + 2) <= maxChars )) {
                    equalCharacters = equalCharacters + 2;
                }
                if ((columns3.size() * (equalCharacters + 3) <= maxChars )) {
                    equalCharacters = equalCharacters + 3;
                }
            }

            addItemTitlesSingleColumn(columns3); //remaining
            itemColumnRank = savedItemColumnRank;//todo reassign global values
            serialColumnRank = savedSerialColumnRank;
            qtyCoulmnRank = savedQtyColumnRank;
            rateCoulmnRank = savedRateColumnRank;
            equalCharacters = savedEqualCharacters;
        }
    }

    /**
     * Prints one row of cells and wraps cells that are too long. Each cell is padded to its width;
     * an overflowing cell breaks at its last space within the width, and its remainder is queued
     * for the next line at the same position while cells that fit queue blanks. The method then
     * calls itself on the queue until no cell overflows. With width 10, Paneer Tikka Roll prints
     * Paneer padded to 10 and then Tikka Roll on the next line.
     */
    private void addItemContentSingleColumn(ArrayList<String> columns){
        ArrayList<String> myList = new ArrayList<String>();
        String totalLine = "";
        for(int i = 0 ; i < columns.size() ;){
            String mycontent = columns.get(i);
            totalLine = totalLine + mycontent;
            i++;
        }
        myList.clear();
        // Nothing is printed before titles have set itemColumnsSet, and a row made only of space
        // characters ends the recursion, so an empty list or a fully blank queue prints nothing.
        if(itemColumnsSet & occurenceCount(totalLine,space)!= (totalLine.length())){//checking for blank elements
            String totalLine1 = "";
            int calculateBoolean = 0;
            int adAlreadyInserted = 0;
            for(int i = 0;i< columns.size();){
                String mycontent = columns.get(i);
                // Cells from the third onward, other than the item column, lose every .00 when
                // columns are under 6 characters wide, so 150.00 prints as 150.
                if(i > 1){ //trim .00 decimals when columns are narrow
                    if(i != itemColumnRank && (equalCharacters < 6)){
                        mycontent = mycontent.replaceAll("\\.00","");
                    }
                }
                Log.v("pt i",i+" equalCharacters "+equalCharacters);
                boolean rightAligned = false;
                Log.v("pt colcm"," wowad item "+mycontent);
                int tempitemColumnCharacters = equalCharacters;
                if(i == serialColumnRank || i == itemColumnRank || i == qtyCoulmnRank ){
                }else if( i == rateCoulmnRank || i == columnsCount - 1){
                    if(lastColRightAligned)
                        rightAligned = true;
                }
                if(doubleColumnPresent && i == itemColumnRank){
                    tempitemColumnCharacters = itemColumnCharacters;
                }

                if(mycontent.length() <= tempitemColumnCharacters){
                    Log.v("pt mycol","item column1");
                    String rightMostPart = getStringWhiteSpacesSingleLine(mycontent, tempitemColumnCharacters, rightAligned,true);
                    totalLine1 = totalLine1 + rightMostPart;


                    String anotherEntry = "";
                    for(int k = 0;k < tempitemColumnCharacters;k++){
                        anotherEntry = anotherEntry + space;
                    }
                    Log.v("pt rk",adAlreadyInserted+" ad");

                    // A cell that fits queues a blank of its own width, so that wrapped text in
                    // other cells stays under the right column on the next line.
                    myList.add(anotherEntry);
                    adAlreadyInserted++;

                } else{
                    Log.v("pt mycol","item column2");
                    String firstHalf = mycontent.substring(0, tempitemColumnCharacters);
                    String lastHalf = mycontent.substring(tempitemColumnCharacters);

                    // When the cut falls right after a space, the first part prints at full width
                    // and the rest is queued as it stands.
                    if (firstHalf.substring(firstHalf.length() - 1).equals(" ")) { //check if it contains space at boundary
                        totalLine1 = totalLine1 + firstHalf;

                        myList.add(lastHalf);

                    } else {
                        int lastSpacePos = firstHalf.lastIndexOf(" ");
                        if (lastSpacePos != -1) {
                            String newstr = firstHalf.substring(0, lastSpacePos);
                            Log.v("newstr",newstr+" len "+newstr.length());
                            totalLine1 = totalLine1 + newstr;
                            // The shortened part is padded back to the column width so that the
                            // columns after it stay in place.
                            int whiteSpaces = tempitemColumnCharacters - newstr.length();
                            for (int ik = 0; ik < whiteSpaces; ) {
                                totalLine1 = totalLine1 + space;
                                ik++;
                            }

                            String lastAdd = firstHalf.substring(lastSpacePos + 1);
                            lastAdd = lastAdd + lastHalf;
                            Log.v("pt rk",adAlreadyInserted+" ad2");
                            myList.add(lastAdd);
                            adAlreadyInserted++;
                        }else{//no space found, chars in sequence
                            totalLine1 = totalLine1 + firstHalf;
                            myList.add(lastHalf);

                        }
                    }
                    // Marks that at least one cell overflowed, so another line is needed for the
                    // queued remainders.
                    calculateBoolean = 1;
                }
                i++;
            }

            if(!totalLine1.equals("")){
                addNewLine();
                addText(totalLine1);
            }

            if(calculateBoolean == 1){

                addItemContentSingleColumn(myList);
            }
        }
    }

    /**
     * Prints one table entry. On a single-row layout the row goes through the wrapping routine, so
     * long cells continue on further lines. In the multi-row paths only the first row wraps; the
     * later rows go through the title layout, so their cells are padded or cut to width instead.
     * Splitting, widening and restoring follow the same steps and numbers as addItemTiles, and
     * titles must already have been printed on this object.
     */
    public void addItemContent(ArrayList<String> columns){
        if(columnsCount == 0) return;
        if(!multiRowEntries)addItemContentSingleColumn(columns);
        else if(multiRowEntriesCount == 2){
            int partitionPoint = maxColumnsPerRow - 1;
            ArrayList<String> columns1 = new ArrayList<String>();
            ArrayList<String> columns2 = new ArrayList<String>();
            for(int i = 0;i < partitionPoint;i++){
                columns1.add(columns.get(i));
            }
            for(int i = partitionPoint;i < columnsCount;i++){ //remaining columns
                columns2.add(columns.get(i));
            }
            //first part columns
            addItemContentSingleColumn(columns1);

            //set second row

            //store local values
            int savedEqualCharacters = equalCharacters;
            int savedItemColumnRank = itemColumnRank;
            int savedSerialColumnRank = serialColumnRank;
            int savedQtyColumnRank = qtyCoulmnRank;
            int savedRateColumnRank = rateCoulmnRank;

            itemColumnRank = 100;//todo make these values global
            serialColumnRank = 150;
            qtyCoulmnRank = 140;
            rateCoulmnRank = 140;
            for(int k = 0;k<7;k++){
                if ((columns2.size() * (equalCharacters + 1) <= maxChars )) {
                    equalCharacters = equalCharacters + 1;
                }
            }
            addItemTitlesSingleColumn(columns2);
            //assign local values
            itemColumnRank = savedItemColumnRank;//todo make these values global
            serialColumnRank = savedSerialColumnRank;
            qtyCoulmnRank = savedQtyColumnRank;
            rateCoulmnRank = savedRateColumnRank;
            equalCharacters = savedEqualCharacters;
        }
        else if(multiRowEntriesCount == 3){
            int savedEqualCharacters = equalCharacters;
            int savedItemColumnRank = itemColumnRank;
            int savedSerialColumnRank = serialColumnRank;
            int savedQtyColumnRank = qtyCoulmnRank;
            int savedRateColumnRank = rateCoulmnRank;

            int partitionPoint1 = maxColumnsPerRow - 1;
            int partitionPoint2 = partitionPoint1 + maxColumnsPerRow;
            ArrayList<String> columns1 = new ArrayList<String>();
            ArrayList<String> columns2 = new ArrayList<String>();
            ArrayList<String> columns3 = new ArrayList<String>();
            for(int i = 0;i< partitionPoint1;i++){
                columns1.add(columns.get(i));
            }
            for(int i = partitionPoint1;i< partitionPoint2;i++){ //remaining columns
                columns2.add(columns.get(i));
            }
            for(int i = partitionPoint2;i< columnsCount;i++){ //remaining columns
                columns3.add(columns.get(i));
            }
            //first part columns
            addItemContentSingleColumn(columns1);

            //set second row
            itemColumnRank = 100;//todo make these values global
            serialColumnRank = 150;
            qtyCoulmnRank = 150;
            rateCoulmnRank = 150;
            if(columns2.size() != maxColumnsPerRow){
                if ((columns2.size() * (equalCharacters + 1) <= maxChars )) {
                    equalCharacters = equalCharacters + 1;
                }
                if ((columns2.size() * (equalCharacters + 2) <= maxChars )) {
                    equalCharacters = equalCharacters + 2;
                }
                if ((columns2.size() * (equalCharacters + 3) <= maxChars )) {
                    equalCharacters = equalCharacters + 3;
                }
            }


            addItemTitlesSingleColumn(columns2);

            equalCharacters = savedEqualCharacters;
            if(columns3.size() != maxColumnsPerRow){
                if ((columns3.size() * (equalCharacters + 1) <= maxChars )) {
                    equalCharacters = equalCharacters + 1;
                }
                if ((columns3.size() * (equalCharacters + 2) <= maxChars )) {
                    equalCharacters = equalCharacters + 2;
                }
                if ((columns3.size() * (equalCharacters + 3) <= maxChars )) {
                    equalCharacters = equalCharacters + 3;
                }
            }
            addItemTitlesSingleColumn(columns3); //remaining
            itemColumnRank = savedItemColumnRank;//todo reassign global values
            serialColumnRank = savedSerialColumnRank;
            qtyCoulmnRank = savedQtyColumnRank;
            rateCoulmnRank = savedRateColumnRank;
            equalCharacters = savedEqualCharacters;
        }
    }

    /**
     * Counts the characters of totalLine that equal checkValue as one-character strings, so a
     * checkValue longer than one character never matches and the count is 0.
     */
    public int occurenceCount(String totalLine,String checkValue){
        int myCount = 0;
        for(int i = 0;i< totalLine.length();i++){
            String test = ""+(totalLine.charAt(i));
            if(test.equals(checkValue)){
                myCount = myCount + 1;
            }
        }
        return myCount;
    }

    /**
     * Clears only content; fullContent keeps everything, so getContent4PrintFields returns only
     * the text added after this call.
     */
    public void startAddingContent4printFields(){
        content = "";
    }
    public String getContent4PrintFields(){
        return (content);
    }

    public String getFinalFullText(){
        return fullContent;
    }
}
