/*
 * Shows the rows of a database cursor, each one entry of a print layout, as RecyclerView list
 * items. Each item has a two-digit sort number, a type label and a preview: plain text,
 * HTML-styled text, or an icon or thumbnail with a caption. onBindViewHolder moves the shared
 * cursor to the bound position, reads its columns and branches on the integer "type" column. When
 * editorType is 1 it builds a styled preview with gravity, size tags and bold/underline, and hides
 * the label. Clicks on a row or its image, and tabular rows whose width does not match, are
 * reported by position to the RecycleViewEntries callback. Touching the sorting handle starts a
 * drag through the OnStartDragListener.
 */
package mate.bluetoothprint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.background.DragItemTouchHelper;
import mate.bluetoothprint.background.PlainPrint;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.interfaces.RecycleViewEntries;
import mate.bluetoothprint.model.TabularItems;

/**
 * The cursor is supplied by the caller and is neither closed nor swapped here, so item count and
 * content follow whatever that cursor holds. Previews that depend on printable width come from a
 * PlainPrint created per bind.
 */
public class EntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        DragItemTouchHelper.MoveHelperAdapter {
    private final LayoutInflater mInflater;
    LayoutInflater viewInflator;
    Context con;
    boolean showRank = false;
    String TAG = "EntryAdaptr";
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Stays null until setDragListener is called. With enableDragNDrop true, the handle's touch
     * listener calls it on ACTION_DOWN, so it must be set before the user can touch a handle.
     */
    private OnStartDragListener mDragStartListener = null;
    RecycleViewEntries recycleViewEntries;
    /**
     * A single cursor shared by every bind. onBindViewHolder repositions it, so any other code
     * reading this cursor sees the position left by the last bind.
     */
    Cursor cursor;
    boolean enableDragNDrop = true;
    /**
     * Separator between the fields of a barcode entry's content (type 7). It is checked with
     * contains before split.
     */
    String separator = "ht3BDh";
    /**
     * Value 1 selects the styled preview: gravity, font, HTML size and emphasis tags, hidden label
     * and shown bottom margin. Any other value keeps plain text with the label line.
     */
    int editorType = 1;
    /**
     * Only when this is 0 is the "underlinestatus" column read. Any other value forces underline
     * off for every row.
     */
    int tableType = 0;

    /**
     * Must be called before drag-and-drop can be used, because the touch handler dereferences the
     * listener without a null check.
     */
    public void setDragListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }


    /**
     * Constructor for the (@link RecyclerView.Adapter).
     *
     * @param context the current Context
     */
    public EntriesAdapter(Context context, Cursor c, boolean showRank, RecycleViewEntries recycleViewEntries, int tableType, boolean enableDragNDrop, int editorType) {
        con = context;
        mInflater = LayoutInflater.from(context);
        this.tableType = tableType;
        cursor = c;
        this.showRank = showRank;
        this.recycleViewEntries = recycleViewEntries;
        this.enableDragNDrop = enableDragNDrop;
        this.editorType = editorType;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    /**
     * Left-pads values below 10 with one zero, e.g. 7 gives "07" and 12 gives "12". Because the
     * test is only n < 10, -3 gives "0-3".
     */
    public String getTwoDigitsStr(int n) {
        if (n < 10) {
            return "0" + n;
        } else
            return "" + n;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same bprint_itemsview layout; viewType is not used.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bprint_itemsview, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every getX call below reads the cursor's current row, so the move has to come first.
        cursor.moveToPosition(position);

        TextViewHolder myHolder = (TextViewHolder) holder;
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int sort = cursor.getInt(cursor.getColumnIndex("sort"));
        int align = cursor.getInt(cursor.getColumnIndex("align"));
        String filePath = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("filepath")));
        String content = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("content")));
        int boldStatus = cursor.getInt(cursor.getColumnIndex("boldstatus"));
        int underlineStatus = 0;
        // Any exception while reading the underline column leaves underline off rather than
        // failing the bind.
        if (tableType == 0) {
            try {
                underlineStatus = cursor.getInt(cursor.getColumnIndex("underlinestatus"));
            } catch (Exception e) {
                underlineStatus = 0;
            }
        }


        myHolder.myno.setText(getTwoDigitsStr(sort));
        // Used only for width: the horizontal line (15), left/right text (16) and the tabular
        // width check (17).
        PlainPrint displayCols = new PlainPrint(con, 8);

        // extraText becomes the type label. alignValueList collects bold, underline and alignment
        // flags that are appended to it in parentheses after the branch.
        String extraText = "";
        ArrayList<String> alignValueList = new ArrayList<>();

        // Types 0, 1, 2, 4 and 11 show raw content here. With editorType 1 they are restyled
        // further down with size tags.
        if (type == 0) {
            extraText = con.getString(R.string.normal);//normal
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 1) {
            extraText = con.getString(R.string.double1) + " " + con.getString(R.string.height);
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 2) {
            extraText = con.getString(R.string.double1) + " " + con.getString(R.string.width) + "+" + con.getString(R.string.height);
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 3) {
            extraText = con.getString(R.string.image);//Image
            myHolder.lloutimg.setVisibility(View.VISIBLE);
            myHolder.myitem.setVisibility(View.GONE);
            // Image and caption are cleared first because holders are recycled. If the file is
            // missing, the previous row's thumbnail would otherwise remain.
            myHolder.myimg.setImageBitmap(null);
            myHolder.imgdesc.setText("");
            if (new File(filePath).exists()) {
                // Decodes the full file, shrinks it to a 150x150 thumbnail, then recycles the full
                // bitmap when it is a separate object to release its memory.
                Bitmap btmap = BitmapFactory.decodeFile(filePath, null);
                Bitmap thumbImage = ThumbnailUtils.extractThumbnail(btmap, 150, 150);
                myHolder.myimg.setImageBitmap(thumbImage);
                myHolder.imgdesc.setText("");
                if (btmap != null && btmap != thumbImage && !btmap.isRecycled())
                    btmap.recycle();
            }
            // In editor 1 the alignment is applied to the image container rather than the text
            // view.
            if (editorType == 1) {
                if (align == 1) {
                    myHolder.lloutimg.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (align == 2) {
                    myHolder.lloutimg.setGravity(Gravity.END);
                } else {
                    myHolder.lloutimg.setGravity(Gravity.START);
                }
            }
        } else if (type == 4) {
            extraText = con.getString(R.string.double1) + " " + con.getString(R.string.width);
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 5) {
            myHolder.myitem.setVisibility(View.GONE);
            myHolder.lloutimg.setVisibility(View.VISIBLE);
            myHolder.myimg.setImageResource(R.drawable.ic_qrcode);

            // Captions are capped at 40 characters; a 55-character QR payload shows its first 40.
            String dispText = (content.length() > 40) ? content.substring(0, 40) : content;
            myHolder.imgdesc.setText(dispText);
            extraText = "QR Code";
        } else if (type == 7) {
            extraText = con.getString(R.string.barcode);//barcode
            myHolder.myitem.setVisibility(View.GONE);
            myHolder.lloutimg.setVisibility(View.VISIBLE);
            myHolder.myimg.setImageResource(R.drawable.ic_barcode);
            // With 3 or 4 fields the caption is "a | bXc" and any fourth field is ignored; e.g.
            // fields "12345", "2", "80" give "12345 | 2X80". Other counts show the raw content.
            if (content.contains(separator)) {
                String[] vals = content.split(separator);
                String finalText = "";
                if (vals.length == 3) {
                    finalText = vals[0] + " | " + vals[1] + "X" + vals[2];
                } else if (vals.length == 4) {
                    finalText = vals[0] + " | " + vals[1] + "X" + vals[2];
                } else {
                    finalText = content;
                }

                String dispText = (finalText.length() > 40) ? finalText.substring(0, 40) : finalText;
                myHolder.imgdesc.setText(dispText);
            }
        } else if (type == 8) {
            extraText = con.getString(R.string.notepad);//notepad
            myHolder.myitem.setVisibility(View.GONE);
            myHolder.lloutimg.setVisibility(View.VISIBLE);
            myHolder.myimg.setImageResource(R.drawable.ic_notepad);

            // Shows the part after the last '/'. With no slash, lastIndexOf gives -1, so the whole
            // path is shown.
            String dispText = filePath.substring(filePath.lastIndexOf("/") + 1);
            myHolder.imgdesc.setText(dispText);
        } else if (type == 10) {
            myHolder.myitem.setVisibility(View.GONE);
            myHolder.lloutimg.setVisibility(View.VISIBLE);
            myHolder.myimg.setImageResource(R.drawable.ic_csv);

            String dispText = filePath.substring(filePath.lastIndexOf("/") + 1);
            myHolder.imgdesc.setText(dispText);
            extraText = "CSV";
        } else if (type == 11) {
            extraText = con.getString(R.string.small);//Small
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 13) {
            // Multi-format text. Editor 1 turns the nodes into HTML through getEditor1MFContent.
            // Other editors join the plain text after the inner separator of each node. The split
            // limit of -1 keeps a trailing empty field, so a node that ends with the separator
            // adds "" instead of failing.
            if (content.contains("h4sFw8Uj")) {
                if (editorType == 1) {
                    content = getEditor1MFContent(content);
                    if (align == 1) {
                        myHolder.myitem.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (align == 2) {
                        myHolder.myitem.setGravity(Gravity.END);
                    } else {
                        myHolder.myitem.setGravity(Gravity.START);
                    }

                    myHolder.myitem.setText(Html.fromHtml(content));
                } else {
                    String[] allNodes = content.split("h4sFw8Uj");
                    String strContents = "";
                    for (int i = 0; i < allNodes.length; i++) {
                        String node = allNodes[i];
                        if (node.contains("h4tKD8Uj")) {
                            strContents += node.split("h4tKD8Uj", -1)[1];
                        }
                    }
                    myHolder.myitem.setText(strContents);
                }
            }
            extraText = con.getString(R.string.text) + " (" + con.getString(R.string.multiformat) + ")";//Text(Multi Format)
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 14) {
            extraText = con.getString(R.string.text) + " (" + con.getString(R.string.special) + ")";//Special Text
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
            if (editorType == 1) {
                // This column holds a font size and a font source joined by the separator.
                // "monochrome" selects the bundled inconsolata asset; anything else is treated as
                // a file path and used only if it exists.
                String fontSizeNFace = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("textspecialttributes")));
                int fontSize = 8;
                if (fontSizeNFace.contains("h4sFw8Uj")) {
                    String[] values = fontSizeNFace.split("h4sFw8Uj");

                    // The size stays 8 unless the first field passes MyHelper.isValueInteger.
                    // setTextSize(float) takes scaled pixels.
                    if (MyHelper.isValueInteger(values[0])) {
                        fontSize = Integer.parseInt(values[0]);
                    }
                    String fontFile = values[1];
                    if (fontFile.equals("monochrome")) {
                        Typeface font = Typeface.createFromAsset(con.getAssets(), "fonts/inconsolata.ttf");
                        myHolder.myitem.setTypeface(font);
                        myHolder.myitem.setTextSize(fontSize);
                    } else if (new File(fontFile).exists()) {
                        Typeface font = Typeface.createFromFile(fontFile);
                        myHolder.myitem.setTypeface(font);
                        myHolder.myitem.setTextSize(fontSize);
                    }
                }

                // Bold is applied first, so both flags give "<u><b>text</b></u>".
                if (boldStatus == 1) {
                    content = "<b>" + content + "</b>";
                }
                if (underlineStatus == 1) {
                    content = "<u>" + content + "</u>";
                }
                myHolder.myitem.setText(Html.fromHtml(content));

                if (align == 1) {
                    myHolder.myitem.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (align == 2) {
                    myHolder.myitem.setGravity(Gravity.END);
                } else {
                    myHolder.myitem.setGravity(Gravity.START);
                }
            }
        } else if (type == 15) {
            // the line repeats the first character across the printable width
            String lineChar = content.substring(0, 1);
            // If getMaxChars returned 32 and the content began with "-", the preview would be 32
            // dashes.
            int maxChars = displayCols.getMaxChars();
            content = "";
            for (int j = 0; j < maxChars; j++) {
                content += lineChar;
            }
            extraText = con.getString(R.string.horizontalline);//horizontal line
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 16) {
            extraText = "";
            // Needs exactly four fields. The second is the zoom factor; the third and fourth are
            // the left and right texts. Zoom 1 uses the justified layout, other values the plain
            // left/right layout. Any other field count leaves the label empty and the text view
            // untouched.
            if (content.contains("h4sFw8Uj")) {
                String[] subvalues = content.split("h4sFw8Uj");
                if (subvalues.length == 4) {
                    int zoomFactor = MyHelper.getValueInteger(subvalues[1]);
                    String strBefore = MyHelper.getValue(subvalues[2]);
                    String strAfter = MyHelper.getValue(subvalues[3]);
                    displayCols.startAddingContent4printFields();
                    if (zoomFactor == 1) {
                        displayCols.addLeftRightTextJustified(strBefore, strAfter, false);
                    } else {
                        displayCols.addLeftRightText(strBefore, strAfter, false);
                    }
                    content = displayCols.getContent4PrintFields();
                    extraText = con.getString(R.string.leftrightdata);//left right data
                    myHolder.myitem.setText(content);
                    myHolder.myitem.setVisibility(View.VISIBLE);
                    myHolder.lloutimg.setVisibility(View.GONE);
                }

            }
        } else if (type == 17) {
            // TabularItems parses the content into rows, and the rows are joined with "<br />". In
            // editor 1, bold, underline and big tags wrap either the whole row (rowType 1) or each
            // listed cell's text.
            TabularItems obj = new TabularItems(content);
            ArrayList<TabularItems.RowProperties> rowPropList = obj.getRowProperties();
            extraText = con.getString(R.string.tabulardata);//tabular data
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < rowPropList.size(); i++) {
                if (i != 0) {
                    builder.append("<br />");
                }
                String rowContent = MyHelper.getValue(rowPropList.get(i).content);
                if (editorType == 1) {
                    int rowType = rowPropList.get(i).type;
                    int bold = rowPropList.get(i).bold;
                    int underline = rowPropList.get(i).underline;
                    int format = rowPropList.get(i).format;
                    ArrayList<TabularItems.RowContent> rowContents = rowPropList.get(i).rowContents;

                    StringBuilder firstBuffer = new StringBuilder();
                    StringBuilder lastBuffer = new StringBuilder();

                    if (bold == 1) {
                        firstBuffer.append("<b>");
                        lastBuffer.append("</b>");
                    }
                    if (underline == 1) {
                        firstBuffer.append("<u>");
                        lastBuffer.append("</u>");
                    }
                    if (format == 1) {
                        firstBuffer.insert(0, "<big>");
                        lastBuffer.append("</big>");
                    }

                    //now handling based on rowtype
                    if (rowType == 1) {
                        //format the whole row
                        rowContent = firstBuffer + rowContent + lastBuffer;
                    } else {
                        if (rowContents != null) {
                            //replace selected entries
                            for (int z = 0; z < rowContents.size(); z++) {
                                // String.replace wraps every occurrence, so a cell value that also
                                // appears elsewhere in the row is wrapped there too; e.g. cell "1"
                                // in "1 x 1" wraps both ones.
                                rowContent = rowContent.replace(rowContents.get(z).content,
                                        firstBuffer + rowContents.get(z).content + lastBuffer);
                            }
                        }
                    }
                }
                builder.append(rowContent.replaceAll(" ", "&nbsp;"));//only for help to align white spaces
            }
            content = builder.toString();
            myHolder.myitem.setText(Html.fromHtml(content));

            // A table built for a different printable width is reported with this item's position
            // rather than shown differently here.
            if (displayCols.getMaxChars() != obj.getMaxChars()) {
                recycleViewEntries.invalidTabularContentFound(position);
            }
        } else if (type == 18) {
            // Items table preview is fixed placeholder text, independent of the row's content.
            extraText = con.getString(com.billing.system.R.string.items) + " " + con.getString(com.billing.system.R.string.table);//items table
            content = "ITEM TITLES......................";
            content += "<br />ITEM VALUES......................";
            content += "<br />.................................";
            myHolder.myitem.setText(Html.fromHtml(content));
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 19) {
            extraText = con.getString(R.string.statements);//statement
            // If either the "justified" or "lr" column is 1, the statement text is shown between
            // the two markers.
            int justified = cursor.getInt(cursor.getColumnIndex("justified"));
            int LR = cursor.getInt(cursor.getColumnIndex("lr"));
            if (justified == 1 || LR == 1) {
                content = "#stmt#" + content + "#stmt_amount#";
            }
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 20) {
            extraText = con.getString(com.billing.system.R.string.grand_total);//bill total
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 21) {
            extraText = con.getString(com.billing.system.R.string.customer);//customer
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        } else if (type == 22) {
            extraText = con.getString(com.billing.system.R.string.compute_change);//compute change
            myHolder.myitem.setText(content);
            myHolder.myitem.setVisibility(View.VISIBLE);
            myHolder.lloutimg.setVisibility(View.GONE);
        }

        // Builds the label suffix. Bold plus center gives " (<bold> | <center>)" from the string
        // resources. Align 0 and other values add nothing.
        if (boldStatus == 1) {
            alignValueList.add(con.getString(R.string.bold));
        }
        if (underlineStatus == 1) {
            alignValueList.add(con.getString(R.string.underline));
        }
        if (align == 1) {
            alignValueList.add(con.getString(R.string.CENTER));//CENTER
        } else if (align == 2) {
            alignValueList.add(con.getString(R.string.RIGHT));//RIGHT
        }
        if (alignValueList.size() > 0) {
            String displayType = " (";
            for (int i = 0; i < alignValueList.size(); i++) {
                if (i == 0) {
                    displayType = displayType + alignValueList.get(i);
                } else {
                    displayType = displayType + " | " + alignValueList.get(i);
                }
            }
            displayType = displayType + ")";
            extraText += displayType;

        }

        myHolder.mydesc.setText(extraText);

        // editorType is fixed per adapter, so these visibilities never need to be restored on a
        // recycled holder.
        if (editorType == 1) {
            myHolder.mydesc.setVisibility(View.GONE);
            myHolder.bottomMargin.setVisibility(View.VISIBLE);
        }

        if (editorType == 1) {
            // A holder last bound to type 14 may still carry a custom font and size. These types
            // set no font of their own, so both are reset to defaults.
            if (type == 13 || type == 15 || type == 16 || type == 17) {
                myHolder.myitem.setTypeface(null);
                myHolder.myitem.setTextSize(14);
            }
            // Covers types 0, 1, 2, 4 and 11. Types 1 and 4 get one big tag, 2 gets two, 11 gets
            // small, and 0 none. Bold and underline tags are added inside the size tags.
            if (type < 3 || type == 4 ||
                    type == 11) {
                myHolder.myitem.setTypeface(null);
                myHolder.myitem.setTextSize(14);
                String tag_start = "", tag_last = "";
                if (type == 1) {
                    tag_start = "<big>";
                    tag_last = "</big>";
                } else if (type == 2) {
                    tag_start = "<big><big>";
                    tag_last = "</big></big>";
                } else if (type == 11) {
                    tag_start = "<small>";
                    tag_last = "</small>";
                } else if (type == 4) {
                    tag_start = "<big>";
                    tag_last = "</big>";
                }
                if (boldStatus == 1) {
                    tag_start += "<b>";
                    tag_last += "</b>";
                }
                if (underlineStatus == 1) {
                    tag_start += "<u>";
                    tag_last += "</u>";
                }


                if (align == 1) {
                    myHolder.myitem.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (align == 2) {
                    myHolder.myitem.setGravity(Gravity.END);
                } else {
                    myHolder.myitem.setGravity(Gravity.START);
                }
                // Spaces become "&nbsp;" so Html.fromHtml keeps runs of spaces. "<" and ">" are
                // escaped so text is not read as tags. Newlines are turned into "<br />" only
                // after that escaping; done earlier, the break tags would be escaped too.
                content = content.replaceAll(" ", "&nbsp;");
                content = content.replaceAll("<", "&lt;");
                content = content.replaceAll(">", "&gt;");
                content = content.replaceAll("\n", "<br />");
                content = tag_start + content + tag_last;
                myHolder.myitem.setText(Html.fromHtml(content));
            }
        }

        // Both listeners report the position captured at bind time, not a live adapter position.
        myHolder.llout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleViewEntries.OnItemEntryClickCalled(position);
            }
        });

        myHolder.myimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleViewEntries.OnItemEntryClickCalled(position);
            }
        });

        // Touching down on the handle starts the drag at once and consumes the event. When
        // disabled, the handle is hidden; the flag is fixed per adapter, so it is never shown
        // again.
        if (enableDragNDrop) {
            myHolder.sorting.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            myHolder.sorting.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the content into nodes on the outer separator; each node is a format string and its
     * text joined by the inner separator. Example "1011": bold 1, underline 0, type 11, giving
     * "<small><b>text</b></small>". "0102" gives type 2, i.e. "<big><big><u>text</u></big></big>".
     * A node is dropped if it lacks the inner separator, its text is empty (split drops the
     * trailing empty field, so length is 1), or its format is not 3–4 digits. The text is inserted
     * as HTML without escaping.
     */
    private String getEditor1MFContent(String content) {
        String strContent = "";
        String[] contentArray = content.split("h4sFw8Uj");
        for (int i = 0; i < contentArray.length; i++) {
            String singleString = contentArray[i];
            if (singleString.contains("h4tKD8Uj")) {
                String[] singleStrArray = singleString.split("h4tKD8Uj");
                if (singleStrArray.length == 2) {
                    String formatString = singleStrArray[0];
                    String actualContent = singleStrArray[1];
                    // format: first digit bold, second digit underline, the rest the font type
                    if (MyHelper.isValueInteger(formatString) && (formatString.length() == 3 || formatString.length() == 4)) {
                        int bold = Integer.parseInt(formatString.charAt(0) + "");
                        int underline = Integer.parseInt(formatString.charAt(1) + "");
                        int type = Integer.parseInt(formatString.substring(2));
                        String tag_start = "", tag_last = "";
                        if (type == 1) {
                            tag_start = "<big>";
                            tag_last = "</big>";
                        } else if (type == 2) {
                            tag_start = "<big><big>";
                            tag_last = "</big></big>";
                        } else if (type == 11) {
                            tag_start = "<small>";
                            tag_last = "</small>";
                        } else if (type == 4) {
                            tag_start = "<big>";
                            tag_last = "</big>";
                        }
                        if (bold == 1) {
                            tag_start += "<b>";
                            tag_last = "</b>" + tag_last;
                        }
                        if (underline == 1) {
                            tag_start += "<u>";
                            tag_last = "</u>" + tag_last;
                        }
                        strContent += tag_start + actualContent + tag_last;
                    }
                }
            }
        }

        return strContent;
    }

    /**
     * Reads the count from the cursor on every call, so it follows the cursor passed to the
     * constructor.
     */
    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    /**
     * Implemented by the owner, typically to start an ItemTouchHelper-style drag for the given
     * holder; called on ACTION_DOWN on the sorting handle.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Inner class to create a ViewHolder
     */
    private class TextViewHolder extends RecyclerView.ViewHolder implements DragItemTouchHelper.TouchViewHolder {
        private TextView myno;
        private TextView mydesc;
        private TextView myitem;
        private ImageView myimg, sorting;
        private LinearLayout llout, lloutimg;
        private TextView imgdesc;
        private View bottomMargin;

        /**
         * Creates a new custom view holder to hold the view to display in
         * the RecyclerView.
         *
         * @param itemView The view from bprint_itemsview.xml in /res/layout
         */
        public TextViewHolder(View itemView) {
            // Views are looked up once per holder, so binding does no findViewById calls.
            super(itemView);
            myno = (TextView) itemView.findViewById(R.id.myno);
            mydesc = (TextView) itemView.findViewById(R.id.mydesc);
            myitem = (TextView) itemView.findViewById(R.id.myitem);
            myimg = (ImageView) itemView.findViewById(R.id.myimg);
            llout = (LinearLayout) itemView.findViewById(R.id.llout);
            lloutimg = (LinearLayout) itemView.findViewById(R.id.lloutimg);
            imgdesc = (TextView) itemView.findViewById(R.id.imgdesc);
            sorting = (ImageView) itemView.findViewById(R.id.sorting);
            bottomMargin = itemView.findViewById(R.id.bottomMargin);
        }

        /**
         * Left empty, so selecting or releasing a row during a drag changes nothing in its
         * appearance.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
