/*
 * Holds the layout of a text table (a character budget, a remaining-characters flag, and lists of
 * row and column settings) and converts it to and from a compact JSON string. The String
 * constructor parses that JSON and fills in defaults for absent keys. getStringImplementation
 * writes every field back under the same key constants, so the reader and the writer must keep the
 * same keys. The row, cell and column types are non-static inner classes, so each instance needs
 * an enclosing TabularItems object.
 */
package mate.bluetoothprint.model;

import java.util.ArrayList;

import mate.bluetoothprint.helpers.MyHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabularItems {

    /**
     * Top-level JSON keys. The same digit strings are reused at each nesting level, so a key's
     * meaning depends on the object it sits in.
     */
    private final String SAddRCharsLastCol = "0";
    private final String SMaxChars = "1";
    private final String SRowProperties = "2";
    private final String SColProperties = "3";

    /**
     * Keys inside each row object; SRContents holds that row's array of cell objects.
     */
    private final String SType = "0";
    private final String SBold = "1";
    private final String SUnderline = "2";
    private final String SFormat = "3";
    private final String SHRLine = "4";
    private final String SRContents = "5";
    private final String SContent = "6";
    private final String SRowType = "7";

    /**
     * Keys inside each cell object of a row.
     */
    private final String SRCColpPosition = "0";
    private final String SRCContent = "1";

    /**
     * Keys inside each column object.
     */
    private final String SAlign = "0";
    private final String SNoOfChars = "1";
    private final String SAddChars = "2";
    private final String SColType = "3";
    private final String SName = "4";
    private final String SAlias = "5";


    /**
     * These defaults stay in effect after the no-argument constructor, and after parsing whenever
     * the JSON is malformed or lacks the matching key.
     */
    public boolean addRCharsLastCol = true;
    public int maxChars = 32;
    /**
     * Both lists start empty; the JSON constructor appends to them in array order.
     */
    public ArrayList<ColProperties> colProperties = new ArrayList<>();
    public ArrayList<RowProperties> rowProperties = new ArrayList<>();

    /**
     * Any JSONException, including one from an empty or malformed string, is printed and
     * swallowed. Fields assigned before the failure keep their parsed values and the rest keep
     * their defaults, so a partly built object can result.
     */
    public TabularItems(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing key means true; a present key must hold a boolean, or parsing stops here.
            addRCharsLastCol = !obj.has(SAddRCharsLastCol) || obj.getBoolean(SAddRCharsLastCol);
            maxChars = obj.has(SMaxChars) ? obj.getInt(SMaxChars) : 32;
            // Columns are read only inside this block, so JSON without a row array yields no
            // columns even when it has a column array.
            if (obj.has(SRowProperties)) {
                JSONArray arr = obj.getJSONArray(SRowProperties);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj1 = arr.getJSONObject(i);
                    int type = obj1.has(SType) ? obj1.getInt(SType) : 0;
                    int bold = obj1.has(SBold) ? obj1.getInt(SBold) : 0;
                    int underline = obj1.has(SUnderline) ? obj1.getInt(SUnderline) : 0;
                    int format = obj1.has(SFormat) ? obj1.getInt(SFormat) : 0;
                    // Missing string fields in a row become a single space rather than null or
                    // empty.
                    String hrLineChar = obj1.has(SHRLine) ? obj1.getString(SHRLine) : " ";
                    String content = obj1.has(SContent) ? obj1.getString(SContent) : " ";
                    int rowType = obj1.has(SRowType) ? obj1.getInt(SRowType) : 0;
                    // Unlike the other row keys, the cell array is required. If it is absent,
                    // getJSONArray throws and parsing ends with only the earlier rows kept and no
                    // columns.
                    JSONArray a = obj1.getJSONArray(SRContents);
                    ArrayList<RowContent> contents = new ArrayList<>();
                    for (int j = 0; j < a.length(); j++) {
                        JSONObject o = a.getJSONObject(j);
                        // Example: {"0":2,"1":"Qty"} gives colPosition 2 and content "Qty", while
                        // {} gives 0 and a single space.
                        contents.add(new RowContent(o.has(SRCColpPosition) ? o.getInt(SRCColpPosition) : 0, o.has(SRCContent) ? o.getString(SRCContent) : " "));
                    }
                    // rowType comes first here, which selects the eight-argument constructor.
                    rowProperties.add(new RowProperties(rowType, type, bold, underline, format, hrLineChar, contents, content));
                }
                // Once the row block runs, this key is required; if it is missing the throw leaves
                // colProperties empty while the parsed rows stay.
                JSONArray colsArr = obj.getJSONArray(SColProperties);
                for (int i = 0; i < colsArr.length(); i++) {
                    JSONObject obj1 = colsArr.getJSONObject(i);
                    int align = obj1.has(SAlign) ? obj1.getInt(SAlign) : 0;
                    int noOfChars = obj1.has(SNoOfChars) ? obj1.getInt(SNoOfChars) : 0;
                    int addChars = obj1.has(SAddChars) ? obj1.getInt(SAddChars) : 0;
                    int type = obj1.has(SColType) ? obj1.getInt(SColType) : 0;
                    // A column's name and alias default to the empty string, unlike row strings,
                    // which default to a space.
                    String name = obj1.has(SName) ? obj1.getString(SName) : "";
                    String alias = obj1.has(SAlias) ? obj1.getString(SAlias) : "";
                    // Arguments go in the order colType, align, noOfChars, name, alias, addChars,
                    // which differs from the order the values were read.
                    colProperties.add(new ColProperties(type, align, noOfChars, name, alias, addChars));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field at its default: the flag true, maxChars 32, and both lists empty.
     */
    public TabularItems() {
    }

    public void setRemainingCharsLastColumn(boolean addRemainingChars) {
        this.addRCharsLastCol = addRemainingChars;
    }

    public boolean addRemainingCharsLastColumn() {
        return addRCharsLastCol;
    }

    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
    }

    public int getMaxChars() {
        return maxChars;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up here and in the next
     * serialization.
     */
    public void setColProperties(ArrayList<ColProperties> col) {
        colProperties = col;
    }

    public void setRowProperties(ArrayList<RowProperties> row) {
        this.rowProperties = row;
    }

    /**
     * Returns the live list, so edits made through it change this object.
     */
    public ArrayList<ColProperties> getColProperties() {
        return colProperties;
    }

    public ArrayList<RowProperties> getRowProperties() {
        return rowProperties;
    }

    /**
     * Writes all fields under the keys the JSON constructor reads, so the output can be passed
     * back to it. If org.json rejects a value this returns an empty string, and parsing that
     * string yields a default object.
     */
    public String getStringImplementation() {
        JSONObject object = new JSONObject();
        try {
            object.put(SAddRCharsLastCol, addRCharsLastCol);
            object.put(SMaxChars, maxChars);

            JSONArray arr = new JSONArray();
            for (int i = 0; i < rowProperties.size(); i++) {
                JSONObject obj = new JSONObject();

                obj.put(SType, rowProperties.get(i).type);
                obj.put(SBold, rowProperties.get(i).bold);
                obj.put(SUnderline, rowProperties.get(i).underline);
                obj.put(SFormat, rowProperties.get(i).format);
                // With org.json, putting a null value removes the key, so a null line character or
                // content is left out and reads back as a single space.
                obj.put(SHRLine, rowProperties.get(i).horizontalLineChar);
                obj.put(SContent, rowProperties.get(i).content);

                ArrayList<RowContent> rowContents = rowProperties.get(i).rowContents;
                JSONArray contentsArray = new JSONArray();
                // A null cell list is written as an empty array, which keeps the key present that
                // the parser requires.
                if (rowContents != null)
                    for (int j = 0; j < rowContents.size(); j++) {
                        JSONObject o = new JSONObject();
                        o.put(SRCColpPosition, rowContents.get(j).colPosition);
                        // Cell content is passed through MyHelper.getValue before it is stored;
                        // colPosition is written as it is.
                        o.put(SRCContent, MyHelper.getValue(rowContents.get(j).content));
                        contentsArray.put(o);
                    }
                obj.put(SRContents, contentsArray);
                obj.put(SRowType, rowProperties.get(i).rowType);
                arr.put(obj);
            }
            // The row array is written even when empty, so the parser enters its row block and
            // then finds the column array it requires.
            object.put(SRowProperties, arr);

            JSONArray colsProperties = new JSONArray();
            for (int i = 0; i < colProperties.size(); i++) {
                JSONObject o = new JSONObject();

                o.put(SAlign, colProperties.get(i).align);
                o.put(SNoOfChars, colProperties.get(i).noOfChars);
                o.put(SAddChars, colProperties.get(i).addChars);
                o.put(SColType, colProperties.get(i).colType);
                // A null name or alias is left out the same way and reads back as an empty string.
                o.put(SName, colProperties.get(i).name);
                o.put(SAlias, colProperties.get(i).alias);

                colsProperties.put(o);
            }
            object.put(SColProperties, colsProperties);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }

    /**
     * One row of the layout. The four constructors differ only in whether rowType and content are
     * set; any field a constructor skips stays 0 or null.
     */
    public class RowProperties {
        public int type;
        public int bold;
        public int underline;
        public int format;
        public ArrayList<RowContent> rowContents;
        public String horizontalLineChar;
        public int rowType;
        public String content;

        public RowProperties(int type, int bold, int underline, int format, String horizontalLineChar, ArrayList<RowContent> rowContents) {
            this.type = type;
            this.bold = bold;
            this.underline = underline;
            this.format = format;
            this.horizontalLineChar = horizontalLineChar;
            this.rowContents = rowContents;
        }

        public RowProperties(int type, int bold, int underline, int format, String horizontalLineChar, ArrayList<RowContent> rowContents, String content) {
            this.type = type;
            this.bold = bold;
            this.underline = underline;
            this.format = format;
            this.horizontalLineChar = horizontalLineChar;
            this.rowContents = rowContents;
            this.content = content;
        }

        public RowProperties(int rowType, int type, int bold, int underline, int format, String horizontalLineChar, ArrayList<RowContent> rowContents) {
            this.rowType = rowType;
            this.type = type;
            this.bold = bold;
            this.underline = underline;
            this.format = format;
            this.horizontalLineChar = horizontalLineChar;
            this.rowContents = rowContents;
        }

        public RowProperties(int rowType, int type, int bold, int underline, int format, String horizontalLineChar, ArrayList<RowContent> rowContents, String content) {
            this.rowType = rowType;
            this.type = type;
            this.bold = bold;
            this.underline = underline;
            this.format = format;
            this.horizontalLineChar = horizontalLineChar;
            this.rowContents = rowContents;
            this.content = content;
        }

        /**
         * Replaces all three style values at once.
         */
        public void setFormats(int bold, int underline, int format) {
            this.bold = bold;
            this.underline = underline;
            this.format = format;
        }

        public void setRowContents(ArrayList<RowContent> rowContents) {
            this.rowContents = rowContents;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * One cell of a row, linked to a column through colPosition.
     */
    public class RowContent {
        public int colPosition;
        public String content;

        public RowContent(int colPosition, String content) {
            this.colPosition = colPosition;
            this.content = content;
        }

        public void setColPosition(int colPosition) {
            this.colPosition = colPosition;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Settings for one column. Constructors without colType, name and alias leave them as 0 and
     * null, and addChars stays 0 unless it is given.
     */
    public class ColProperties {
        public int align;
        public int noOfChars;
        public int addChars = 0;
        public int colType;
        public String name;
        public String alias;

        public ColProperties(int align, int noOfChars) {
            this.align = align;
            this.noOfChars = noOfChars;
        }

        public ColProperties(int align, int noOfChars, int addChars) {
            this.align = align;
            this.noOfChars = noOfChars;
            this.addChars = addChars;
        }

        public ColProperties(int colType, int align, int noOfChars, String name, String alias) {
            this.align = align;
            this.noOfChars = noOfChars;
            this.colType = colType;
            this.name = name;
            this.alias = alias;
        }

        public ColProperties(int colType, int align, int noOfChars, String name, String alias, int addChars) {
            this.align = align;
            this.noOfChars = noOfChars;
            this.colType = colType;
            this.name = name;
            this.alias = alias;
            this.addChars = addChars;
        }

        /**
         * Replaces addChars with the given value rather than adding to it.
         */
        public void addMoreChars(int addMoreChars) {
            this.addChars = addMoreChars;
        }
    }

    /**
     * Groups a column's type, width, name and alias; the constructor takes noOfChars before name.
     */
    public class ColumnListings {
        public int colType;
        public String name;
        public String alias;
        public int noOfChars;

        public ColumnListings(int colType, int noOfChars, String name, String alias) {
            this.colType = colType;
            this.name = name;
            this.noOfChars = noOfChars;
            this.alias = alias;
        }
    }
}
