/*
 * Drives MainActivity through Robolectric the way the host starts it. open writes a grey PNG to a
 * per-test temporary folder and passes its path, then start builds and resumes the activity and
 * drains the main looper. click, touch and drag then act on views the way a user would. The tests
 * check how the incoming photo is scaled, the overlay strips, the image matrix after dragging,
 * pinching and turning, the text dialog, flattening, and the files written by save and share.
 */
package com.galsato.makefunnyfaces.funny.funnycamera.funnyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * The masked action is POINTER_DOWN and the pointer index 1 sits above
	 * ACTION_POINTER_INDEX_SHIFT: 5 | 1 << 8 = 261. getActionIndex therefore names the second
	 * pointer.
	 */
	private static final int SECOND_FINGER_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_FINGER_UP = MotionEvent.ACTION_POINTER_UP
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/**
	 * Each test gets a fresh folder that is deleted afterwards. newFile throws on a name that
	 * already exists, so open can run only once per test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts MainActivity as the host does, with a grey photo file of the given size. */
	private MainActivity open(int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		File file = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The path goes in as a String under "bitmap".
		// opensParcelledBitmapScaledTo600ByDisplayHeight puts a Bitmap under the same key, so the
		// activity accepts both.
		return start(new Intent().putExtra("bitmap", file.getPath()));
	}

	private static MainActivity start(Intent intent) {
		// setup() runs create, start, postCreate, resume and visible. The idle then runs tasks
		// posted on the main thread, so the assertions see their effects.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Taps the view with this id and lets the screen lay out again. */
	private static void click(MainActivity activity, int id) {
		// performClick returns false when no click listener is set, so a button that is not wired
		// up fails here.
		assertTrue(activity.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private static Bitmap shown(ImageView view) {
		// Throws if the view holds no drawable or one that is not a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A touch event with one pointer per x, y pair, pointer ids 0, 1, ... */
	private static MotionEvent touch(int action, float... xy) {
		// Integer division drops an odd trailing value: four values give two pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all zero, and
		// precision is 1. Pointer coordinates therefore pass through unchanged.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// The single move carries the whole displacement, so a view that follows the finger is
		// translated by (toX - fromX, toY - fromY).
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
	}

	private static float[] values(ImageView view) {
		float[] values = new float[9];
		// getValues fills the 3x3 matrix row by row, which is the order the Matrix.MSCALE_X and
		// MTRANS_X constants index.
		view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void opensPhotoFileScaledTo500x650AndShowsInterstitial() throws Exception {
		// A square 1000x1000 photo is shown at 500x650, so its aspect ratio is not kept.
		MainActivity activity = open(1000, 1000);
		Bitmap shown = shown(activity.findViewById(R.id.pickImage));
		assertEquals(500, shown.getWidth());
		assertEquals(650, shown.getHeight());
		// The stub interstitial logs under this tag only from show(). That happens only after its
		// posted load has run, which start's looper idle ensures.
		assertFalse(ShadowLog.getLogsForTag("PublisherInterstitialAd").isEmpty());
	}

	@Test
	public void opensParcelledBitmapScaledTo600ByDisplayHeight() {
		Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		MainActivity activity = start(new Intent().putExtra("bitmap", photo));
		Bitmap shown = shown(activity.findViewById(R.id.pickImage));
		assertEquals(600, shown.getWidth());
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), shown.getHeight());
	}

	/** Opens a strip with its button, picks one thumbnail and checks the overlay it shows. */
	private void pick(int button, int strip, int thumb, int overlay, int drawable) throws Exception {
		// Each call opens its own activity, so the strip and toolbar start in their initial state.
		MainActivity activity = open(100, 100);
		View toolbar = activity.findViewById(R.id.layout001);
		click(activity, button);
		assertEquals(View.GONE, toolbar.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(strip).getVisibility());
		assertNotNull(activity.findViewById(R.id.done).getAnimation());

		click(activity, thumb);
		ImageView shown = activity.findViewById(overlay);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// sameAs compares the size, config and every pixel of the shown overlay with the decoded
		// resource.
		assertTrue(shown(shown).sameAs(BitmapFactory.decodeResource(activity.getResources(), drawable)));
		assertEquals(View.GONE, activity.findViewById(strip).getVisibility());
		assertEquals(View.VISIBLE, toolbar.getVisibility());
	}

	@Test
	public void mustacheThumbnailShowsItsMustache() throws Exception {
		pick(R.id.mounstches, R.id.layoutfaces, R.id.i14, R.id.setimage, R.drawable.stache_14);
	}

	@Test
	public void hairThumbnailFromH21OnShowsWigNumberPlus24() throws Exception {
		// Thumbnail h21 shows wig_45, that is 21 + 24.
		pick(R.id.hairs, R.id.layoutHair, R.id.h21, R.id.setimagehair, R.drawable.wig_45);
	}

	@Test
	public void glassesThumbnailShowsItsGlasses() throws Exception {
		pick(R.id.glasses, R.id.layoutGlasses, R.id.gg2, R.id.setimageglasses, R.drawable.g_2);
	}

	@Test
	public void beardThumbnailShowsItsBeard() throws Exception {
		pick(R.id.beard, R.id.layoutBeared, R.id.b13, R.id.setimagebeared, R.drawable.beard13);
	}

	@Test
	public void oneFingerDragsEachOverlayFromWhereItLies() throws Exception {
		MainActivity activity = open(100, 100);
		// performClick ignores visibility, so the thumbnails are tapped without opening their
		// strips.
		click(activity, R.id.i1);
		click(activity, R.id.b1);
		ImageView mustache = activity.findViewById(R.id.setimage);
		ImageView beard = activity.findViewById(R.id.setimagebeared);
		ViewGroup ral = activity.findViewById(R.id.ral1);

		// Dragging from (100, 200) to (130, 180) gives a translation of (30, -20). The dragged
		// overlay becomes the last child of ral1, which draws it on top.
		drag(mustache, 100, 200, 130, 180);
		assertEquals(30, values(mustache)[Matrix.MTRANS_X], 0.01);
		assertEquals(-20, values(mustache)[Matrix.MTRANS_Y], 0.01);
		assertSame(mustache, ral.getChildAt(ral.getChildCount() - 1));

		// The beard moves from where it lies, not from where the mustache went, and back.
		drag(beard, 50, 50, 60, 70);
		assertEquals(10, values(beard)[Matrix.MTRANS_X], 0.01);
		assertEquals(20, values(beard)[Matrix.MTRANS_Y], 0.01);
		assertSame(beard, ral.getChildAt(ral.getChildCount() - 1));
		// (5, 5) is added to the mustache's own (30, -20), giving x = 35. Each overlay keeps its
		// own matrix.
		drag(mustache, 0, 0, 5, 5);
		assertEquals(35, values(mustache)[Matrix.MTRANS_X], 0.01);
	}

	@Test
	public void twoFingersScaleAboutTheirMidpointRotateAboutTheCentreAndStopOnLift() throws Exception {
		MainActivity activity = open(100, 100);
		click(activity, R.id.gg1);
		ImageView glasses = activity.findViewById(R.id.setimageglasses);

		glasses.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The first finger stays at (100, 100) and the second joins at index 1, starting at a
		// spacing of 100.
		glasses.dispatchTouchEvent(touch(SECOND_FINGER_DOWN, 100, 100, 200, 100));
		// Spacing 100 becomes 200 and the line between the fingers turns by 90 degrees.
		glasses.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50, 150, 250));
		// The copy keeps this state for the comparison after the fingers lift.
		Matrix matrix = new Matrix(glasses.getImageMatrix());
		float[] unit = { 1, 0 };
		// mapVectors ignores translation. (1, 0) becoming (0, 2) shows a scale of 2 combined with
		// a 90-degree turn.
		matrix.mapVectors(unit);
		assertEquals(0, unit[0], 0.01);
		assertEquals(2, unit[1], 0.01);
		// The scale pivot (150, 100) stays put, then turns about the view centre.
		float cx = glasses.getMeasuredWidth() / 2, cy = glasses.getMeasuredHeight() / 2;
		float[] pivot = { 150, 100 };
		matrix.mapPoints(pivot);
		// Turning (150, 100) by 90 degrees about (cx, cy) gives (cx - (100 - cy), cy + (150 -
		// cx)).
		assertEquals(cx - (100 - cy), pivot[0], 0.01);
		assertEquals(cy + (150 - cx), pivot[1], 0.01);

		glasses.dispatchTouchEvent(touch(SECOND_FINGER_UP, 150, 50, 150, 250));
		// Once the second finger lifts, a one-finger move leaves the matrix as it was.
		glasses.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
		assertEquals(matrix, glasses.getImageMatrix());
	}

	@Test
	public void fingersTenPxApartOrCloserDoNotZoom() throws Exception {
		MainActivity activity = open(100, 100);
		click(activity, R.id.h1);
		ImageView hair = activity.findViewById(R.id.setimagehair);

		hair.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The spacing is sqrt(6*6 + 8*8) = 10, which is not over the threshold, so no zoom starts.
		hair.dispatchTouchEvent(touch(SECOND_FINGER_DOWN, 100, 100, 106, 108));
		// The first pointer moves 20 px, so the gesture acts as a drag: the scale stays 1 and the
		// translation becomes 20.
		hair.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 100, 146, 108));
		assertEquals(1, values(hair)[Matrix.MSCALE_X], 0.001);
		assertEquals(20, values(hair)[Matrix.MTRANS_X], 0.01);
	}

	/** Opens the text dialog, types the text unless null, and taps OK or Cancel. */
	private static TextView text(MainActivity activity, String typed, int button) {
		click(activity, R.id.text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With null the field keeps whatever the dialog opened with;
		// textCancelChangesNothingAndEmptyOkShowsAnEmptyLabel shows that OK then gives an empty
		// label.
		if (typed != null) {
			((EditText) dialog.findViewById(R.id.dialogEditText)).setText(typed);
		}
		assertTrue(dialog.findViewById(button).performClick());
		// Both OK and Cancel must dismiss the dialog.
		assertFalse(dialog.isShowing());
		ShadowLooper.idleMainLooper();
		return activity.findViewById(R.id.setText);
	}

	@Test
	public void textOkShowsTheTypedLabel() throws Exception {
		TextView label = text(open(100, 100), "Hello", R.id.dialogButtonOK);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("Hello", label.getText().toString());
	}

	@Test
	public void textCancelChangesNothingAndEmptyOkShowsAnEmptyLabel() throws Exception {
		MainActivity activity = open(100, 100);
		TextView label = text(activity, "Hello", R.id.dialogButtonCancel);
		assertEquals(View.GONE, label.getVisibility());

		text(activity, null, R.id.dialogButtonOK);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("", label.getText().toString());
	}

	@Test
	public void draggingTheLabelCentresItOnTheFinger() throws Exception {
		TextView label = text(open(100, 100), "Hello", R.id.dialogButtonOK);
		// The move arrives without a preceding down, and the label still follows it, with its
		// top-left set back by half its size.
		label.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 150));
		assertEquals(200 - label.getWidth() / 2f, label.getX(), 0.01);
		assertEquals(150 - label.getHeight() / 2f, label.getY(), 0.01);
	}

	@Test
	public void doneFlattensOverlaysAndLabelIntoThePhoto() throws Exception {
		MainActivity activity = open(100, 100);
		click(activity, R.id.i1);
		// Dragging from (0, 0) to (100, 200) offsets the mustache by (100, 200).
		drag(activity.findViewById(R.id.setimage), 0, 0, 100, 200);
		text(activity, "Hello", R.id.dialogButtonOK);
		click(activity, R.id.done);

		assertEquals(View.GONE, activity.findViewById(R.id.setimage).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.setText).getVisibility());
		View ral = activity.findViewById(R.id.ral1);
		Bitmap flat = shown(activity.findViewById(R.id.pickImage));
		// The flattened bitmap takes ral1's width, not the photo's 500 px.
		assertEquals(ral.getWidth(), flat.getWidth());
		// The mustache lies where the drag moved it.
		Bitmap mustache = BitmapFactory.decodeResource(activity.getResources(), R.drawable.stache_01);
		// Mustache pixel (48, 16) lands at (148, 216), offset by the drag's (100, 200). Both
		// bitmaps are decoded at the same density.
		assertEquals(mustache.getPixel(48, 16), flat.getPixel(148, 216));
	}

	/** Checks that the file is a JPEG of the editing area's size. */
	private static void assertCapture(MainActivity activity, File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			// 0xFF 0xD8 is the JPEG start-of-image marker.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		View ral = activity.findViewById(R.id.ral1);
		assertEquals(ral.getWidth(), saved.getWidth());
		assertEquals(ral.getHeight(), saved.getHeight());
	}

	@Test
	public void saveWritesTheEditingAreaAsJpegInFunnyPhotos() throws Exception {
		MainActivity activity = open(100, 100);
		click(activity, R.id.i1);
		click(activity, R.id.save);

		// listFiles gives null if the folder was never made, and the next line then fails with a
		// NullPointerException rather than an assertion.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Funny Photos").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("IMG_\\d+\\.png"));
		assertCapture(activity, saved[0]);
		// The toast text is "Save" followed directly by the path, with no space between.
		assertEquals("Save" + saved[0], ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveThatCannotWriteSaysItFailed() throws Exception {
		MainActivity activity = open(100, 100);
		// A file where the folder goes, so the picture cannot be written.
		File storage = Environment.getExternalStorageDirectory();
		// mkdirs makes sure the storage root exists. createNewFile returns false if the name is
		// already taken, which the assertion catches.
		storage.mkdirs();
		assertTrue(new File(storage, "Funny Photos").createNewFile());
		click(activity, R.id.save);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save failed"));
	}

	@Test
	public void shareSendsTheWrittenPicture() throws Exception {
		MainActivity activity = open(100, 100);
		click(activity, R.id.i1);
		click(activity, R.id.share);

		// getNextStartedActivity returns the intent given to startActivity and removes it from the
		// queue.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// A file URI lets its path lead straight back to the written file that assertCapture
		// reads.
		assertEquals("file", uri.getScheme());
		assertCapture(activity, new File(uri.getPath()));
	}
}
