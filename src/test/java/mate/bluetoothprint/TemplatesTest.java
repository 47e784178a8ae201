package mate.bluetoothprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.imageprocessing.ImageSelectActivity;
import mate.bluetoothprint.imageprocessing.ImagesGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
	final PrintingTest printer = new PrintingTest();

	@Before
	public void bluetoothOn() {
		printer.bluetoothOn();
	}

	@After
	public void disconnect() {
		printer.disconnect();
	}

	/** Overview as the module's settings open it. */
	static Overview overview() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.txtViewTemplates).performClick();
		return Robolectric.buildActivity(Overview.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The editor of a template made with Overview's add button. */
	static MainActivity newTemplate() {
		Overview overview = overview();
		overview.findViewById(R.id.imgAddTemplate).performClick();
		return next(overview, MainActivity.class);
	}

	static List<String> rows(Activity editor) {
		RecyclerView list = editor.findViewById(R.id.mylist);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
			list.getAdapter().bindViewHolder(holder, i);
			rows.add(((TextView) holder.itemView.findViewById(R.id.myitem)).getText().toString().replace('\u00A0', ' '));
		}
		return rows;
	}

	@Test
	public void newTemplateGetsItsStarterEntries() {
		List<String> rows = rows(newTemplate());
		assertEquals(7, rows.size());
		assertEquals("Bill No = #bill_no#", rows.get(0));
		assertTrue(rows.get(2), rows.get(2).startsWith("Customer: #customer_name#"));
		assertEquals("Grand Total = #currency# #grand_total#", rows.get(6));
	}

	@Test
	public void unpurchasedUserSeesTheAdOnTheTemplatesScreen() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mrecadplace", "0s2").commit();
		Overview overview = overview();
		assertTrue(overview.adLinearLayout.isShown());
	}

	@Test
	public void addedTextAndTableAreSavedAndShownInOrder() {
		MainActivity editor = newTemplate();
		editor.findViewById(R.id.lloutAddEntry).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lyt_text).performClick();
		Dialog text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.etDialog)).setText("Visit again");
		text.findViewById(R.id.btnDialogOk).performClick();

		editor.findViewById(R.id.lloutAddEntry).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lyt_table).performClick();
		Intent tableIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		TabularContent table = next(editor, TabularContent.class);
		table.findViewById(R.id.btnHrLine).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imgProcess).performClick();
		table.onBackPressed();
		shadowOf(editor).receiveResult(tableIntent, shadowOf(table).getResultCode(), null);

		List<String> rows = rows(Robolectric.buildActivity(MainActivity.class, editor.getIntent()).setup().get());
		assertEquals(9, rows.size());
		assertEquals("Visit again", rows.get(7));
		assertTrue(rows.get(8), rows.get(8).contains("\n-----"));
	}

	/** A line added under the items table's titles, then a column: the column's title goes into the title row. */
	@Test
	public void itemsTableTakesAColumnAfterATitlesLine() throws Exception {
		printer.pairPrinter();
		MainActivity editor = newTemplate();
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) editor.findViewById(R.id.mylist)).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.llout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
		Intent tableIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		ItemTable table = next(editor, ItemTable.class);
		table.findViewById(R.id.btnTitlesHrLine).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imgProcess).performClick();
		table.findViewById(R.id.btnAddCol).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menuListView)).performItemClick(null, 5, 5); // code
		table.onBackPressed();
		shadowOf(editor).receiveResult(tableIntent, shadowOf(table).getResultCode(), null);

		editor = Robolectric.buildActivity(MainActivity.class, editor.getIntent()).setup().get();
		editor.findViewById(R.id.imgPrint).performClick();
		next(editor, PrintReceipt.class);
		String text = printer.printedText("Grand Total");
		assertTrue(text, text.contains("Amount  Code"));
	}

	@Test
	public void movingAnEntryChangesTheOrder() {
		MainActivity editor = newTemplate();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = editor.findViewById(R.id.mylist);
		RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
		editor.dragHelper.onMove(list, first, list.findViewHolderForAdapterPosition(1));
		editor.dragHelper.clearView(list, first);
		List<String> rows = rows(Robolectric.buildActivity(MainActivity.class, editor.getIntent()).setup().get());
		assertEquals("Bill No = #bill_no#", rows.get(1));
		assertEquals(7, rows.size());
	}

	@Test
	public void templatePrintsItsText() throws Exception {
		printer.pairPrinter();
		MainActivity editor = newTemplate();
		editor.findViewById(R.id.imgPrint).performClick();
		next(editor, PrintReceipt.class);
		String text = printer.printedText("Grand Total");
		// the codes that need no bill are filled, the bill's stay as written
		assertTrue(text, text.contains(MyHelper.getShortCode(2) + "      ") && !text.contains("#date2#"));
		assertTrue(text, text.contains("Bill No = #bill_no#\n"));
		assertTrue(text, text.contains("Grand Total = #currency# #grand_total#\n"));
	}

	/** The device's pictures as MediaStore lists them: one picture, in one folder. */
	public static class Pictures extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{path, "41", "Camera"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A 64x32 picture of one colour, as a PNG file. */
	static File picture(String name, int color) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}

	static void clickFirst(Activity activity, int listId) {
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(0).itemView.performClick();
	}

	@Test
	public void imagePickedFromAGalleryFolderIsSavedAndPrinted() throws Exception {
		File picture = picture("logo.png", Color.BLACK);
		Pictures.path = picture.getPath();
		Robolectric.setupContentProvider(Pictures.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		printer.pairPrinter();
		MainActivity editor = newTemplate();
		editor.findViewById(R.id.lloutAddEntry).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lyt_image).performClick();
		Intent galleryIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		ImagesGallery gallery = next(editor, ImagesGallery.class);
		clickFirst(gallery, R.id.listFolders);
		assertEquals("Camera", ((TextView) gallery.findViewById(R.id.toolbar_title)).getText().toString());
		clickFirst(gallery, R.id.listImages);
		ImageSelectActivity select = next(gallery, ImageSelectActivity.class);
		assertEquals(picture.getPath(), select.getIntent().getStringExtra("selected_file_path"));
		select.findViewById(R.id.imgProceed).performClick();
		shadowOf(editor).receiveResult(galleryIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(8, rows(editor).size());

		editor.findViewById(R.id.imgPrint).performClick();
		next(editor, PrintReceipt.class);
		// the picture, 384 dots (48 bytes) wide, reaches the printer as a raster image
		String text = printer.printedText("\u001D\u0076\u0030\u0000\u0030\u0000");
		assertTrue(text, text.contains("\u001D\u0076\u0030\u0000\u0030\u0000"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageWhoseSaveFailsStaysOnScreenForAnEffect() throws Exception {
		File picture = picture("red.png", Color.RED);
		// the template list is gone, so the image entry can't be stored
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class).putExtra("selected_file_path", picture.getPath()).putExtra("listid", 999L);
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
		select.findViewById(R.id.imgProceed).performClick();
		assertEquals(select.getString(R.string.somethingwentwrong), ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.lloutEffects).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lloutEffectGrayScale).performClick();
		int shown = ((BitmapDrawable) ((ImageView) select.findViewById(R.id.imgSource)).getDrawable()).getBitmap().getPixel(10, 10);
		assertEquals(Color.red(shown), Color.blue(shown));
		assertTrue(Color.red(shown) > 0);
	}

	void deleteFromMenu(Overview overview, long id) {
		RecyclerView list = overview.findViewById(R.id.lvListingItems);
		while (shadowOf(overview).getNextStartedActivity() != null) ;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
			list.getAdapter().bindViewHolder(holder, i);
			holder.itemView.findViewById(R.id.lyt_parent).performClick();
			if (shadowOf(overview).getNextStartedActivity().getLongExtra("listid", -1) != id) continue;
			holder.itemView.findViewById(R.id.more).performClick();
			PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
			MenuItem delete = popup.getMenu().getItem(4);
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(delete);
			return;
		}
	}

	@Test
	public void defaultTemplateIsNotDeletedAnotherIs() {
		Overview overview = overview();
		overview.findViewById(R.id.imgAddTemplate).performClick();
		overview.findViewById(R.id.imgAddTemplate).performClick();
		overview = Robolectric.buildActivity(Overview.class).setup().get();
		long def = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("deftemplateid", -1);
		deleteFromMenu(overview, def);
		assertEquals(overview.getString(R.string.cannot_delete_default_template), ShadowToast.getTextOfLatestToast());
		deleteFromMenu(overview, def == 1 ? 2 : 1);
		ShadowDialog.getLatestDialog().findViewById(com.billing.system.R.id.btnCustomDialogCancel).performClick();
		assertEquals(1, ((RecyclerView) overview.findViewById(R.id.lvListingItems)).getAdapter().getItemCount());
	}
}
