package bprint.dfm_photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import mate.bluetoothprint.R;
import mate.bluetoothprint.imageprocessing.ImageSelectActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
	File image;
	ImageSelectActivity imageSelect;
	Intent started;

	/** The template editor's image entry opened on a grey picture, and its "Edit" clicked. */
	@Before
	public void openEditor() throws Exception {
		image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
		Bitmap grey = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(image)) {
			grey.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class)
				.putExtra("selected_file_path", image.getPath()).putExtra("listid", 1L).putExtra("img_select_category", 0);
		imageSelect = Robolectric.buildActivity(ImageSelectActivity.class, i).setup().get();
	}

	EditImageActivity edit() {
		imageSelect.findViewById(R.id.lloutEdit).performClick();
		started = shadowOf(imageSelect).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(EditImageActivity.class, started).setup().visible().get();
	}

	void tool(EditImageActivity editor, String name) {
		ViewGroup tools = editor.findViewById(R.id.lloutButtons);
		for (int k = 0; k < tools.getChildCount(); k++) {
			View row = tools.getChildAt(k);
			if (name.equals(((TextView) row.findViewById(R.id.txtTool)).getText().toString())) row.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the colour swatch that shows the given colour in the open dialog's picker. */
	void pickColor(View dialogView, int listId, int color) {
		RecyclerView colors = dialogView.findViewById(listId);
		colors.measure(2000, 200);
		colors.layout(0, 0, 2000, 200);
		for (int k = 0; k < colors.getChildCount(); k++) {
			View swatch = colors.getChildAt(k);
			if (((ColorDrawable) swatch.findViewById(R.id.color_picker_view).getBackground()).getColor() == color) swatch.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves, waits for the editor to finish, and gives back the saved picture. */
	Bitmap save(EditImageActivity editor) throws Exception {
		editor.findViewById(R.id.imgDone).performClick();
		for (int k = 0; k < 200 && !editor.isFinishing(); k++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		return BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("edited_img_file_path"));
	}

	static int count(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	@Test
	public void textInChosenColourIsSavedAndTheEditedPathComesBack() throws Exception {
		EditImageActivity editor = edit();
		tool(editor, "Text");
		DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
		View view = dialog.requireView();
		int red = editor.getColor(R.color.red_color_picker);
		pickColor(view, R.id.add_text_color_picker_recycler_view, red);
		((EditText) view.findViewById(R.id.add_text_edit_text)).setText("TOTAL 100");
		view.findViewById(R.id.add_text_done_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap saved = save(editor);
		assertTrue(count(saved, red) > 20);
		Intent result = shadowOf(editor).getResultIntent();
		shadowOf(imageSelect).receiveResult(started, Activity.RESULT_OK, result);
		// the next edit starts from the edited picture
		imageSelect.findViewById(R.id.lloutEdit).performClick();
		assertEquals(result.getStringExtra("edited_img_file_path"), shadowOf(imageSelect).getNextStartedActivityForResult().intent.getStringExtra("edit_img_file_path"));
	}

	/** Types text in the open text form and closes it. */
	void enterText(EditImageActivity editor, String text) {
		DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
		EditText input = dialog.requireView().findViewById(R.id.add_text_edit_text);
		input.setText(text);
		dialog.requireView().findViewById(R.id.add_text_done_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pressingAddedTextReopensItAndTheEditReplacesIt() {
		EditImageActivity editor = edit();
		tool(editor, "Text");
		enterText(editor, "TOTAL 100");
		ViewGroup canvas = editor.findViewById(R.id.photoEditorView);
		TextView added = canvas.findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText);
		View box = (View) added.getParent();
		while (box.getParent() != canvas) box = (View) box.getParent();
		// the photo editor opens text for editing on a long press
		long t = SystemClock.uptimeMillis();
		int x = box.getWidth() / 2, y = box.getHeight() / 2;
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
		assertEquals("TOTAL 100", ((EditText) dialog.requireView().findViewById(R.id.add_text_edit_text)).getText().toString());
		enterText(editor, "TOTAL 200");
		assertEquals("TOTAL 200", added.getText().toString());
		int texts = 0;
		for (int k = 0; k < canvas.getChildCount(); k++)
			if (canvas.getChildAt(k).findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText) != null) texts++;
		assertEquals(1, texts);
	}

	/** Black & White chosen before the edit: the preview shows the edited picture (its white text) in that effect. */
	@Test
	public void editedPictureIsPreviewedWithTheChosenEffect() throws Exception {
		imageSelect.findViewById(R.id.lloutEffects).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lloutEffectBlackWhite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		EditImageActivity editor = edit();
		tool(editor, "Text");
		enterText(editor, "TOTAL 100");
		save(editor);
		shadowOf(imageSelect).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		ImageView preview = imageSelect.findViewById(R.id.imgSource);
		assertTrue(count(((BitmapDrawable) preview.getDrawable()).getBitmap(), Color.WHITE) > 20);
	}

	@Test
	public void brushStrokeIsDrawnInTheChosenColour() throws Exception {
		EditImageActivity editor = edit();
		tool(editor, "Brush");
		DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().getFragments().get(0);
		int blue = editor.getColor(R.color.blue_color_picker);
		pickColor(sheet.requireView(), R.id.rvColors, blue);
		assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());

		View canvas = editor.findViewById(R.id.photoEditorView);
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		for (int x = 30; x <= 300; x += 10)
			canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));

		assertTrue(count(save(editor), blue) > 100);
	}

	@Test
	public void cancellingReturnsNothingAndLeavesTheOriginal() throws Exception {
		byte[] before = Files.readAllBytes(image.toPath());
		EditImageActivity editor = edit();
		editor.findViewById(R.id.imgClose).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertNull(shadowOf(editor).getResultIntent());
		assertArrayEquals(before, Files.readAllBytes(image.toPath()));
	}
}
