/*
 * Lets the user dress up a photo with mustache, hair, glasses and beard pictures and a typed
 * label, then flatten, save or share the result. onCreate reads the base photo from the launching
 * intent, scales it and shows it in pickImage. A category button swaps the main toolbar for a
 * strip of thumbnails, and a thumbnail click loads its drawable into that category's overlay view
 * and brings the toolbar back. One- and two-finger gestures move, scale and rotate an overlay
 * through the shared matrix, savedMatrix, mode and pointer fields, so only one gesture can be
 * tracked at a time. Save, share and done all read the drawing cache of ral as the finished
 * picture.
 */
package com.galsato.makefunnyfaces.funny.funnycamera.funnyphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves as the click listener for every tool button and thumbnail, and as the touch listener for
 * the mustache overlay and the text label; the beard, glasses and hair overlays get their own
 * anonymous touch listeners in initialization().
 */
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * setmustache, sethair, setglasses and setbeared are the overlay views that gestures move and
	 * that done hides; pickImage shows the photo; the rest are buttons wired to onClick.
	 */
	ImageView pickImage, mustaches, hairs, setmustache, sethair, done, beardb, textb,
			share, save, glasses, setglasses, setbeared;
	/**
	 * Fourteen mustache thumbnails, ids i1 to i14; in onClick each one loads the stache drawable
	 * with the same number into setmustache.
	 */
	ImageView mustacheThumb1, mustacheThumb2, mustacheThumb3, mustacheThumb4,
			mustacheThumb5, mustacheThumb6, mustacheThumb7, mustacheThumb8,
			mustacheThumb9, mustacheThumb10, mustacheThumb11, mustacheThumb12,
			mustacheThumb13, mustacheThumb14;

	/**
	 * Forty-six hair thumbnails, ids h1 to h46; onClick maps h1 to h20 onto wig_1 to wig_20, and
	 * h21 to h46 onto wig_45 to wig_70.
	 */
	ImageView hairThumb1, hairThumb2, hairThumb3, hairThumb4, hairThumb5,
			hairThumb6, hairThumb7, hairThumb8, hairThumb9, hairThumb10,
			hairThumb11, hairThumb12, hairThumb13, hairThumb14, hairThumb15,
			hairThumb16, hairThumb17, hairThumb18, hairThumb19, hairThumb20,
			hairThumb21, hairThumb22, hairThumb23, hairThumb24, hairThumb25,
			hairThumb26, hairThumb27, hairThumb28, hairThumb29, hairThumb30,
			hairThumb31, hairThumb32, hairThumb33, hairThumb34, hairThumb35,
			hairThumb36, hairThumb37, hairThumb38, hairThumb39, hairThumb40,
			hairThumb41, hairThumb42, hairThumb43, hairThumb44, hairThumb45,
			hairThumb46;

	/**
	 * Fifteen glasses thumbnails, ids gg1 to gg15, mapped in onClick onto g_1 to g_15 for
	 * setglasses.
	 */
	ImageView glassesThumb1, glassesThumb2, glassesThumb3, glassesThumb4,
			glassesThumb5, glassesThumb6, glassesThumb7, glassesThumb8,
			glassesThumb9, glassesThumb10, glassesThumb11, glassesThumb12,
			glassesThumb13, glassesThumb14, glassesThumb15;

	/**
	 * Thirteen beard thumbnails, ids b1 to b13, mapped in onClick onto beard1 to beard13 for
	 * setbeared.
	 */
	ImageView beardThumb1, beardThumb2, beardThumb3, beardThumb4, beardThumb5,
			beardThumb6, beardThumb7, beardThumb8, beardThumb9, beardThumb10,
			beardThumb11, beardThumb12, beardThumb13;

	/**
	 * Label made visible by the text dialog's OK button, dragged by onTouch and hidden again by
	 * done.
	 */
	TextView setText;
	/**
	 * Layout whose drawing cache is taken as the finished picture by done, save and share.
	 */
	RelativeLayout ral;
	/**
	 * Main toolbar; hidden while a thumbnail strip is showing and shown again when a thumbnail is
	 * picked.
	 */
	LinearLayout layoumain;
	/**
	 * One matrix serves all four overlays and is also used in overlay(). A gesture on any overlay
	 * first loads it from that overlay's own image matrix, and the beard, glasses and hair
	 * listeners each apply it to their own view.
	 */
	Matrix matrix = new Matrix();
	/**
	 * The matrix as it stood when the current gesture phase began; every MOVE resets matrix to it
	 * and applies the total change since then, so small per-event errors never build up.
	 */
	Matrix savedMatrix = new Matrix();
	private int _xDelta;
	private int _yDelta;
	private static int RESULT_LOAD_IMAGE = 1;
	private static int REQUEST_CAMERA = 2;
	/**
	 * data_intent holds the launching intent's extras, read once in onCreate for the base photo.
	 */
	Intent intent;
	Bundle data_intent;

	/**
	 * The four thumbnail strips; each is made visible by its category button and hidden again by
	 * any of its own thumbnails.
	 */
	HorizontalScrollView layhair, laymustache, layglas, laybeared;
	/**
	 * bitmap first holds the full-size photo from the intent and is later replaced by the result
	 * of overlay() when done is pressed; scale_bitmap is the resized copy first shown in
	 * pickImage.
	 */
	Bitmap bitmap, bitmap1, bitmap2, bitmap3, bitmap4, scale_bitmap;
	/**
	 * img_data is the file path extra, null when the photo came as a parcelable; inputText keeps
	 * the last text confirmed in the dialog.
	 */
	String img_data, inputText;
	/**
	 * Display size in pixels from onCreate; height is the target height when the photo arrives as
	 * a parcelable bitmap.
	 */
	int width, height;

	// These PointF objects are used to record the point(s) the user is touching
	PointF startPoint = new PointF();
	/**
	 * Pivot for pinch scaling: the middle of the two fingers when the second one went down.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger distance when the second finger went down; each MOVE scales by newDist / oldDist, so
	 * fingers that start 100 px apart and spread to 150 px give a scale of 1.5.
	 */
	float oldDist = 1f;

	/**
	 * Gesture states: NONE after a finger lifts, DRAG for one finger, ZOOM for two fingers that
	 * landed more than 10 px apart.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int value = 0;
	int mode = NONE;

	/**
	 * Finger positions saved at the second touch-down; only checked against null, and non-null
	 * means a MOVE in ZOOM mode also applies rotation.
	 */
	float[] lastEvent = null;
	/**
	 * startRotation is the angle of the line between the fingers at the second touch-down; newRot
	 * is that angle on the latest MOVE, and their difference is the rotation applied.
	 */
	float startRotation = 0f;
	float newRot = 0f;

	/**
	 * Played on the done button whenever a category or the text tool is opened, and cleared when
	 * done is clicked.
	 */
	Animation animationDropButton;

	/**
	 * Full-screen ad that its listener shows as soon as it finishes loading.
	 */
	private PublisherInterstitialAd interstitialAd;

	/**
	 * Order matters here: the layout must be set before initialization() and layoutInitial() look
	 * up views, and pickImage must be found before the scaled photo is put into it at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Requests a banner ad for the adView in the layout; loading runs in the background and
		// does not hold up the rest of onCreate.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		initialization();
		layoutInitial();
		InitAdmobInterstitial();

		// Screen size in pixels; height is used below to size a photo that came as a parcelable
		// bitmap.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// The animation is loaded from a drawable resource id; setFillAfter keeps the button in
		// its end state once the animation finishes.
		animationDropButton = AnimationUtils.loadAnimation(this,
				R.drawable.animation_drop_button_a);
		animationDropButton.reset();
		animationDropButton.setFillAfter(true);

		// Precondition: the launching intent must carry extras with a "bitmap" entry, either a
		// file path string or a Bitmap parcelable; getExtras() returns null without extras and the
		// next line would then throw.
		data_intent = getIntent().getExtras();
		img_data = data_intent.getString("bitmap");
		// Parcelable case: the bitmap is stretched to 600 px wide by the screen height, so on a
		// 1280 px tall screen it becomes 600 x 1280; filter false picks nearest pixels instead of
		// smoothing.
		if (img_data == null) {
			bitmap = (Bitmap) data_intent.getParcelable("bitmap");
			scale_bitmap = Bitmap.createScaledBitmap(bitmap, 600, height, false);
		}
		// Path case: the file is decoded at full size and then stretched to a fixed 500 x 650.
		if (img_data != null) {
			bitmap = BitmapFactory.decodeFile(img_data);
			scale_bitmap = Bitmap.createScaledBitmap(bitmap, 500, 650, false);
		}

		pickImage.setImageBitmap(scale_bitmap);

	}

	/**
	 * Builds the interstitial, gives it the unit id from string resources and starts loading; the
	 * listener set right after receives the load result, since loading finishes later on its own.
	 */
	private void InitAdmobInterstitial() {
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
		PublisherAdRequest adRequestInter = new PublisherAdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequestInter);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad only if loading really finished, which triggers the display the
				// moment it is ready rather than at a chosen point in the flow.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	/**
	 * Looks up the overlay views and buttons, registers this activity as click listener for every
	 * button and thumbnail, and installs the touch handlers; the beard, glasses and hair overlays
	 * get anonymous listeners, the mustache overlay and label use onTouch below.
	 */
	private void initialization() {
		mustaches = (ImageView) findViewById(R.id.mounstches);
		hairs = (ImageView) findViewById(R.id.hairs);
		pickImage = (ImageView) findViewById(R.id.pickImage);
		setmustache = (ImageView) findViewById(R.id.setimage);
		sethair = (ImageView) findViewById(R.id.setimagehair);
		setglasses = (ImageView) findViewById(R.id.setimageglasses);
		beardb = (ImageView) findViewById(R.id.beard);
		setbeared = (ImageView) findViewById(R.id.setimagebeared);
		done = (ImageView) findViewById(R.id.done);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);

		textb = (ImageView) findViewById(R.id.text);
		textb.setOnClickListener(this);
		setText = (TextView) findViewById(R.id.setText);
		save = (ImageView) findViewById(R.id.save);
		save.setOnClickListener(this);
		ral = (RelativeLayout) findViewById(R.id.ral1);

		done.setOnClickListener(this);

		beardb.setOnClickListener(this);

		// All mustas

		mustacheThumb1 = (ImageView) findViewById(R.id.i1);
		mustacheThumb1.setOnClickListener(this);
		mustacheThumb2 = (ImageView) findViewById(R.id.i2);
		mustacheThumb2.setOnClickListener(this);
		mustacheThumb3 = (ImageView) findViewById(R.id.i3);
		mustacheThumb3.setOnClickListener(this);
		mustacheThumb4 = (ImageView) findViewById(R.id.i4);
		mustacheThumb4.setOnClickListener(this);
		mustacheThumb5 = (ImageView) findViewById(R.id.i5);
		mustacheThumb5.setOnClickListener(this);
		mustacheThumb6 = (ImageView) findViewById(R.id.i6);
		mustacheThumb6.setOnClickListener(this);
		mustacheThumb7 = (ImageView) findViewById(R.id.i7);
		mustacheThumb7.setOnClickListener(this);
		mustacheThumb8 = (ImageView) findViewById(R.id.i8);
		mustacheThumb8.setOnClickListener(this);
		mustacheThumb9 = (ImageView) findViewById(R.id.i9);
		mustacheThumb9.setOnClickListener(this);
		mustacheThumb10 = (ImageView) findViewById(R.id.i10);
		mustacheThumb10.setOnClickListener(this);
		mustacheThumb11 = (ImageView) findViewById(R.id.i11);
		mustacheThumb11.setOnClickListener(this);
		mustacheThumb12 = (ImageView) findViewById(R.id.i12);
		mustacheThumb12.setOnClickListener(this);
		mustacheThumb13 = (ImageView) findViewById(R.id.i13);
		mustacheThumb13.setOnClickListener(this);
		mustacheThumb14 = (ImageView) findViewById(R.id.i14);
		mustacheThumb14.setOnClickListener(this);

		// hair starts

		hairThumb1 = (ImageView) findViewById(R.id.h1);
		hairThumb1.setOnClickListener(this);
		hairThumb2 = (ImageView) findViewById(R.id.h2);
		hairThumb2.setOnClickListener(this);
		hairThumb3 = (ImageView) findViewById(R.id.h3);
		hairThumb3.setOnClickListener(this);
		hairThumb4 = (ImageView) findViewById(R.id.h4);
		hairThumb4.setOnClickListener(this);

		hairThumb5 = (ImageView) findViewById(R.id.h5);
		hairThumb5.setOnClickListener(this);
		hairThumb6 = (ImageView) findViewById(R.id.h6);
		hairThumb6.setOnClickListener(this);
		hairThumb7 = (ImageView) findViewById(R.id.h7);
		hairThumb7.setOnClickListener(this);
		hairThumb8 = (ImageView) findViewById(R.id.h8);
		hairThumb8.setOnClickListener(this);

		hairThumb9 = (ImageView) findViewById(R.id.h9);
		hairThumb9.setOnClickListener(this);
		hairThumb10 = (ImageView) findViewById(R.id.h10);
		hairThumb10.setOnClickListener(this);
		hairThumb11 = (ImageView) findViewById(R.id.h11);
		hairThumb11.setOnClickListener(this);
		hairThumb12 = (ImageView) findViewById(R.id.h12);
		hairThumb12.setOnClickListener(this);

		hairThumb13 = (ImageView) findViewById(R.id.h13);
		hairThumb13.setOnClickListener(this);
		hairThumb14 = (ImageView) findViewById(R.id.h14);
		hairThumb14.setOnClickListener(this);
		hairThumb15 = (ImageView) findViewById(R.id.h15);
		hairThumb15.setOnClickListener(this);
		hairThumb16 = (ImageView) findViewById(R.id.h16);
		hairThumb16.setOnClickListener(this);

		hairThumb17 = (ImageView) findViewById(R.id.h17);
		hairThumb17.setOnClickListener(this);
		hairThumb18 = (ImageView) findViewById(R.id.h18);
		hairThumb18.setOnClickListener(this);
		hairThumb19 = (ImageView) findViewById(R.id.h19);
		hairThumb19.setOnClickListener(this);
		hairThumb20 = (ImageView) findViewById(R.id.h20);
		hairThumb20.setOnClickListener(this);

		hairThumb21 = (ImageView) findViewById(R.id.h21);
		hairThumb21.setOnClickListener(this);
		hairThumb22 = (ImageView) findViewById(R.id.h22);
		hairThumb22.setOnClickListener(this);
		hairThumb23 = (ImageView) findViewById(R.id.h23);
		hairThumb23.setOnClickListener(this);
		hairThumb24 = (ImageView) findViewById(R.id.h24);
		hairThumb24.setOnClickListener(this);

		hairThumb25 = (ImageView) findViewById(R.id.h25);
		hairThumb25.setOnClickListener(this);
		hairThumb26 = (ImageView) findViewById(R.id.h26);
		hairThumb26.setOnClickListener(this);
		hairThumb27 = (ImageView) findViewById(R.id.h27);
		hairThumb27.setOnClickListener(this);
		hairThumb28 = (ImageView) findViewById(R.id.h28);
		hairThumb28.setOnClickListener(this);

		hairThumb29 = (ImageView) findViewById(R.id.h29);
		hairThumb29.setOnClickListener(this);
		hairThumb30 = (ImageView) findViewById(R.id.h30);
		hairThumb30.setOnClickListener(this);
		hairThumb31 = (ImageView) findViewById(R.id.h31);
		hairThumb31.setOnClickListener(this);
		hairThumb32 = (ImageView) findViewById(R.id.h32);
		hairThumb32.setOnClickListener(this);

		hairThumb33 = (ImageView) findViewById(R.id.h33);
		hairThumb33.setOnClickListener(this);

		hairThumb34 = (ImageView) findViewById(R.id.h34);
		hairThumb34.setOnClickListener(this);

		hairThumb35 = (ImageView) findViewById(R.id.h35);
		hairThumb35.setOnClickListener(this);

		hairThumb36 = (ImageView) findViewById(R.id.h36);
		hairThumb36.setOnClickListener(this);

		hairThumb37 = (ImageView) findViewById(R.id.h37);
		hairThumb37.setOnClickListener(this);

		hairThumb38 = (ImageView) findViewById(R.id.h38);
		hairThumb38.setOnClickListener(this);

		hairThumb39 = (ImageView) findViewById(R.id.h39);
		hairThumb39.setOnClickListener(this);

		hairThumb40 = (ImageView) findViewById(R.id.h40);
		hairThumb40.setOnClickListener(this);

		hairThumb41 = (ImageView) findViewById(R.id.h41);
		hairThumb41.setOnClickListener(this);

		hairThumb42 = (ImageView) findViewById(R.id.h42);
		hairThumb42.setOnClickListener(this);

		hairThumb43 = (ImageView) findViewById(R.id.h43);
		hairThumb43.setOnClickListener(this);
		
		hairThumb44 = (ImageView) findViewById(R.id.h44);
		hairThumb44.setOnClickListener(this);

		hairThumb45 = (ImageView) findViewById(R.id.h45);
		hairThumb45.setOnClickListener(this);

		hairThumb46 = (ImageView) findViewById(R.id.h46);
		hairThumb46.setOnClickListener(this);

		// glasses

		glassesThumb1 = (ImageView) findViewById(R.id.gg1);
		glassesThumb1.setOnClickListener(this);
		glassesThumb2 = (ImageView) findViewById(R.id.gg2);
		glassesThumb2.setOnClickListener(this);
		glassesThumb3 = (ImageView) findViewById(R.id.gg3);
		glassesThumb3.setOnClickListener(this);
		glassesThumb4 = (ImageView) findViewById(R.id.gg4);
		glassesThumb4.setOnClickListener(this);
		glassesThumb5 = (ImageView) findViewById(R.id.gg5);
		glassesThumb5.setOnClickListener(this);
		glassesThumb6 = (ImageView) findViewById(R.id.gg6);
		glassesThumb6.setOnClickListener(this);

		glassesThumb7 = (ImageView) findViewById(R.id.gg7);
		glassesThumb7.setOnClickListener(this);
		glassesThumb8 = (ImageView) findViewById(R.id.gg8);
		glassesThumb8.setOnClickListener(this);
		glassesThumb9 = (ImageView) findViewById(R.id.gg9);
		glassesThumb9.setOnClickListener(this);
		glassesThumb10 = (ImageView) findViewById(R.id.gg10);
		glassesThumb10.setOnClickListener(this);

		glassesThumb11 = (ImageView) findViewById(R.id.gg11);
		glassesThumb11.setOnClickListener(this);
		glassesThumb12 = (ImageView) findViewById(R.id.gg12);
		glassesThumb12.setOnClickListener(this);
		glassesThumb13 = (ImageView) findViewById(R.id.gg13);
		glassesThumb13.setOnClickListener(this);
		glassesThumb14 = (ImageView) findViewById(R.id.gg14);
		glassesThumb14.setOnClickListener(this);
		glassesThumb15 = (ImageView) findViewById(R.id.gg15);
		glassesThumb15.setOnClickListener(this);

		// beard

		beardThumb1 = (ImageView) findViewById(R.id.b1);
		beardThumb1.setOnClickListener(this);
		beardThumb2 = (ImageView) findViewById(R.id.b2);
		beardThumb2.setOnClickListener(this);
		beardThumb3 = (ImageView) findViewById(R.id.b3);
		beardThumb3.setOnClickListener(this);
		beardThumb4 = (ImageView) findViewById(R.id.b4);
		beardThumb4.setOnClickListener(this);
		beardThumb5 = (ImageView) findViewById(R.id.b5);
		beardThumb5.setOnClickListener(this);
		beardThumb6 = (ImageView) findViewById(R.id.b6);
		beardThumb6.setOnClickListener(this);
		beardThumb7 = (ImageView) findViewById(R.id.b7);
		beardThumb7.setOnClickListener(this);
		beardThumb8 = (ImageView) findViewById(R.id.b8);
		beardThumb8.setOnClickListener(this);
		beardThumb9 = (ImageView) findViewById(R.id.b9);
		beardThumb9.setOnClickListener(this);
		beardThumb10 = (ImageView) findViewById(R.id.b10);
		beardThumb10.setOnClickListener(this);
		beardThumb11 = (ImageView) findViewById(R.id.b11);
		beardThumb11.setOnClickListener(this);
		beardThumb12 = (ImageView) findViewById(R.id.b12);
		beardThumb12.setOnClickListener(this);
		beardThumb13 = (ImageView) findViewById(R.id.b13);
		beardThumb13.setOnClickListener(this);

		// The label's drags are handled by the second switch in this activity's onTouch.
		setText.setOnTouchListener(this);

		beardThumb7 = (ImageView) findViewById(R.id.b7);
		beardThumb7.setOnClickListener(this);

		// The mustache overlay uses this activity's onTouch, which runs the same gesture logic as
		// the anonymous listeners below.
		setmustache.setOnTouchListener(this);
		// Beard overlay gesture handler: one finger drags, two fingers scale about their midpoint
		// and rotate about the view centre, each MOVE rebuilding matrix from savedMatrix; the
		// glasses and hair handlers below work the same way.
		setbeared.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raises the touched overlay above its siblings, so the one most recently touched
				// draws on top.
				setbeared.bringToFront();
				ImageView view = (ImageView) v;
				// ACTION_MASK removes the pointer index bits, so a second finger going down or up
				// matches POINTER_DOWN or POINTER_UP whichever finger it is.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Snapshot at touch-down, taken from where this overlay lies; every move starts
					// again from here.
					matrix.set(view.getImageMatrix());
					savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					mode = DRAG;
					lastEvent = null;
					break;
				// Second finger down: ZOOM starts only when the fingers are more than 10 px apart,
				// which keeps newDist / oldDist from dividing by a near-zero distance; savedMatrix
				// is re-taken so scaling starts from wherever the drag left the overlay.
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(midPoint, event);
						mode = ZOOM;
					}
					// The start angle is recorded even when ZOOM was not entered, but rotation is
					// only ever applied inside the ZOOM branch.
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					startRotation = rotation(event);
					break;
				// Lifting either finger ends the gesture; the finger still down does nothing until
				// it lifts and touches again.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_UP:

					mode = NONE;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_MOVE:

					// Drag: reset to the touch-down matrix and translate by the whole offset;
					// touch-down at (100, 200) and finger now at (130, 180) give a shift of (30,
					// -20).
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (mode == ZOOM && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix.set(savedMatrix);
						// Scaling is skipped when the fingers come within 10 px, leaving only the
						// rotation for that event.
						if (newDist > 10f) {
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						// Rotation is about the centre of the view, not the finger midpoint; a
						// start angle of 30 degrees and a current angle of 45 rotate the overlay
						// 15 degrees.
						if (lastEvent != null) {
							newRot = rotation(event);
							float r = newRot - startRotation;
							matrix.postRotate(r,
									(view.getMeasuredWidth()) / 2,
									(view.getMeasuredHeight()) / 2);
						}
					}
					break;
				}

				// Applied after every event, including DOWN and UP, which reapply the matrix that
				// was just read; ImageView only draws with this matrix when its scale type is
				// MATRIX.
				view.setImageMatrix(matrix);
				// Returning true consumes the DOWN event, which is what makes the view receive the
				// MOVE and UP events that follow.
				return true;
			}

			// Angle in degrees of the line from finger 1 to finger 0, in -180 to 180 from atan2; a
			// difference of (10, 10) gives 45 degrees.
			private float rotation(MotionEvent event) {
				double delta_x = (event.getX(0) - event.getX(1));
				double delta_y = (event.getY(0) - event.getY(1));
				double radians = Math.atan2(delta_y, delta_x);
				return (float) Math.toDegrees(radians);
			}

			/** Determine the space between the first two fingers */
			@SuppressLint("FloatMath")
			private float spacing(MotionEvent event) {
				// Straight-line distance between the first two pointers; offsets of 30 and 40 give
				// 50.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}

			/** Calculate the mid point of the first two fingers */
			private void midPoint(PointF point, MotionEvent event) {
				// Averages the two pointer positions; fingers at (100, 100) and (300, 200) give
				// (200, 150).
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}

		});

		// Glasses overlay handler, the same logic as the beard handler above, raising setglasses
		// instead.
		setglasses.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setglasses.bringToFront();
				ImageView view = (ImageView) v;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Loads the shared matrix from this overlay's own image matrix so a gesture
					// continues from where the glasses already sit, not from where another overlay
					// was left.
					matrix.set(view.getImageMatrix());
					savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					mode = DRAG;
					lastEvent = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(midPoint, event);
						mode = ZOOM;
					}
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					startRotation = rotation(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_UP:

					mode = NONE;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (mode == ZOOM && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix.set(savedMatrix);
						if (newDist > 10f) {
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (lastEvent != null) {
							newRot = rotation(event);
							float r = newRot - startRotation;
							matrix.postRotate(r,
									(view.getMeasuredWidth()) / 2,
									(view.getMeasuredHeight()) / 2);
						}
					}
					break;
				}

				view.setImageMatrix(matrix);
				return true;
			}

			private float rotation(MotionEvent event) {
				double delta_x = (event.getX(0) - event.getX(1));
				double delta_y = (event.getY(0) - event.getY(1));
				double radians = Math.atan2(delta_y, delta_x);
				return (float) Math.toDegrees(radians);
			}

			/** Determine the space between the first two fingers */
			private float spacing(MotionEvent event) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}

			/** Calculate the mid point of the first two fingers */
			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}

		});

		// Hair overlay handler, the same logic as the beard handler above, raising sethair
		// instead.
		sethair.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sethair.bringToFront();
				ImageView view = (ImageView) v;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// As for the glasses, the shared matrix is reloaded from this view before any
					// change is applied.
					matrix.set(view.getImageMatrix());
					savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					mode = DRAG;
					lastEvent = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(midPoint, event);
						mode = ZOOM;
					}
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					startRotation = rotation(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_UP:

					mode = NONE;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (mode == ZOOM && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix.set(savedMatrix);
						if (newDist > 10f) {
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (lastEvent != null) {
							newRot = rotation(event);
							float r = newRot - startRotation;
							matrix.postRotate(r,
									(view.getMeasuredWidth()) / 2,
									(view.getMeasuredHeight()) / 2);
						}
					}
					break;
				}

				view.setImageMatrix(matrix);
				return true;
			}

			private float rotation(MotionEvent event) {
				double delta_x = (event.getX(0) - event.getX(1));
				double delta_y = (event.getY(0) - event.getY(1));
				double radians = Math.atan2(delta_y, delta_x);
				return (float) Math.toDegrees(radians);
			}

			/** Determine the space between the first two fingers */
			@SuppressLint("FloatMath")
			private float spacing(MotionEvent event) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}

			/** Calculate the mid point of the first two fingers */
			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}

		});
		// The glasses button is looked up only here, after the touch handlers; setbeared is found
		// again by the same id as before.
		mustaches.setOnClickListener(this);
		glasses = (ImageView) findViewById(R.id.glasses);
		setbeared = (ImageView) findViewById(R.id.setimagebeared);
		glasses.setOnClickListener(this);
		hairs.setOnClickListener(this);

	}

	/**
	 * Looks up the main toolbar and the four thumbnail strips; must run before onClick, which
	 * toggles their visibility.
	 */
	private void layoutInitial() {
		laymustache = (HorizontalScrollView) findViewById(R.id.layoutfaces);
		layhair = (HorizontalScrollView) findViewById(R.id.layoutHair);
		layoumain = (LinearLayout) findViewById(R.id.layout001);

		layglas = (HorizontalScrollView) findViewById(R.id.layoutGlasses);
		laybeared = (HorizontalScrollView) findViewById(R.id.layoutBeared);

	}

	/**
	 * Dispatches on the clicked view's id: done, save, share, the four category buttons, the text
	 * tool, then one case per thumbnail.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flattens the current composition: ral is captured, the overlays and label are hidden,
		// and the capture becomes the new picture in pickImage.
		case R.id.done: {

			// pickImage is set in initialization(), so the toast branch is reached only when that
			// lookup found nothing.
			if (pickImage != null) {

				// Builds ral's drawing cache and copies it into b before caching is turned off on
				// the next line, so b stays valid after the cache goes.
				ral.setDrawingCacheEnabled(true);
				ral.buildDrawingCache(true);
				Bitmap b = Bitmap.createBitmap(ral.getDrawingCache());
				ral.setDrawingCacheEnabled(false);
				done.clearAnimation();

				// bmp2 is the picture pickImage showed before this click: the scaled photo at
				// first, or the last flattened capture after an earlier done.
				Bitmap bmp2 = ((BitmapDrawable) pickImage.getDrawable()).getBitmap();
				// The overlays are hidden because their pixels are already part of b; the category
				// buttons are enabled so another round of editing can start.
				setglasses.setVisibility(v.GONE);
				pickImage.setImageBitmap(b);
				beardb.setEnabled(true);
				setbeared.setVisibility(v.GONE);
				mustaches.setEnabled(true);
				setmustache.setVisibility(v.GONE);
				hairs.setEnabled(true);
				sethair.setVisibility(v.GONE);

				// Composites b with the earlier picture drawn through the shared matrix, i.e. the
				// transform left by the last overlay gesture, and keeps the result in bitmap.
				bitmap = overlay(b, bmp2);
				setText.setVisibility(v.GONE);

			} else {
				Toast.makeText(getApplicationContext(), "Edit Image", 1000)
						.show();
			}

		}
			break;

		// Captures ral and writes it to external storage, reporting the outcome in a toast.
		case R.id.save: {
			Bitmap b = takeScreenshot();
			saveBitmap(b);
		}
			break;
		// Each share writes a fresh copy of the picture to storage first, then opens the send
		// intent.
		case R.id.share:
			startActivity(createShareIntent());

			break;
		// Each category button plays the done animation and swaps the main toolbar for that
		// category's thumbnail strip.
		case R.id.mounstches:
			done.startAnimation(animationDropButton);

			layoumain.setVisibility(v.GONE);
			laymustache.setVisibility(v.VISIBLE);
			break;
		case R.id.hairs:
			done.startAnimation(animationDropButton);

			layoumain.setVisibility(v.GONE);
			layhair.setVisibility(v.VISIBLE);
			break;

		case R.id.glasses:
			done.startAnimation(animationDropButton);

			layoumain.setVisibility(v.GONE);
			layglas.setVisibility(v.VISIBLE);
			break;
		case R.id.beard:

			done.startAnimation(animationDropButton);

			layoumain.setVisibility(v.GONE);
			laybeared.setVisibility(v.VISIBLE);
			break;
		// Opens a title-less dialog to type the label; the label changes only when OK is tapped.
		case R.id.text: {

			done.startAnimation(animationDropButton);

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);

			final EditText input = (EditText) dialog
					.findViewById(R.id.dialogEditText);
			ImageView ok = (ImageView) dialog.findViewById(R.id.dialogButtonOK);
			ImageView cancel = (ImageView) dialog
					.findViewById(R.id.dialogButtonCancel);
			// Copies the typed text into the label and shows it; an empty entry still shows the
			// label, with no text.
			ok.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputText = input.getText().toString();
					setText.setText(inputText);
					setText.setVisibility(TextView.VISIBLE);
					dialog.dismiss();

				}
			});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}
			break;

		// Each mustache thumbnail loads its drawable into setmustache, shows it, and returns from
		// the strip to the main toolbar.
		case R.id.i1:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_01);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;
		case R.id.i2:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_02);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i3:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_03);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i4:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_04);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;
		case R.id.i5:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_05);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;
		case R.id.i6:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_06);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i7:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_07);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i8:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_08);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;
		case R.id.i9:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_09);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;
		case R.id.i10:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_10);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;
		case R.id.i11:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_11);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i12:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_12);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i13:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_13);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

		case R.id.i14:
			setmustache.setVisibility(v.VISIBLE);
			setmustache.setImageResource(R.drawable.stache_14);
			layoumain.setVisibility(v.VISIBLE);
			laymustache.setVisibility(v.GONE);
			break;

			// hairs
		case R.id.h1:
			// h1 to h20 load wig drawables with the same number.
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_1);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h2:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_2);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h3:
			sethair.setVisibility(v.VISIBLE);
			sethair.setImageResource(R.drawable.wig_3);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h4:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_4);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h5:
			sethair.setVisibility(v.VISIBLE);
			sethair.setImageResource(R.drawable.wig_5);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h6:
			sethair.setVisibility(v.VISIBLE);
			sethair.setImageResource(R.drawable.wig_6);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h7:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_7);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h8:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_8);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h9:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_9);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h10:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_10);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h11:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_11);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h12:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_12);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h13:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_13);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h14:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_14);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h15:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_15);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h16:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_16);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h17:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_17);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h18:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_18);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h19:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_19);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h20:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_20);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		// From h21 on the wig numbers run 24 higher than the thumbnail number: h21 loads wig_45
		// and h46 loads wig_70.
		case R.id.h21:
			sethair.setVisibility(v.VISIBLE);
			sethair.setImageResource(R.drawable.wig_45);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h22:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_46);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h23:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_47);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		case R.id.h24:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_48);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h25:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_49);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h26:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_50);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h27:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_51);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h28:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_52);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h29:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_53);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h30:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_54);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h31:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_55);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h32:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_56);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h33:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_57);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h34:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_58);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h35:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_59);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h36:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_60);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h37:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_61);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h38:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_62);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h39:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_63);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h40:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_64);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h41:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_65);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h42:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_66);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		// Case order has no effect in a switch, so h44 being listed before h43 changes nothing.
		case R.id.h44:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_68);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
			
		case R.id.h43:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_67);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h45:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_69);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;
		case R.id.h46:
			sethair.setVisibility(v.VISIBLE);

			sethair.setImageResource(R.drawable.wig_70);
			layoumain.setVisibility(v.VISIBLE);
			layhair.setVisibility(v.GONE);

			break;

		// glasses
		case R.id.gg1:

			// Each glasses thumbnail loads g_ with the same number into setglasses, shows it and
			// closes the strip.
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_1);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg2:

			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_2);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg3:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_3);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;
		case R.id.gg4:

			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_4);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg5:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_5);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;
		case R.id.gg6:

			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_6);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;
		case R.id.gg7:

			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_7);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;
		case R.id.gg8:

			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_8);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg9:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_9);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg10:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_10);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg11:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_11);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg12:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_12);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg13:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_13);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg14:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_14);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;

		case R.id.gg15:
			setglasses.setVisibility(v.VISIBLE);
			setglasses.setImageResource(R.drawable.g_15);

			layoumain.setVisibility(v.VISIBLE);
			layglas.setVisibility(v.GONE);

			break;
		// beared
		case R.id.b1:
			// Each beard thumbnail loads the beard drawable with the same number into setbeared,
			// shows it and closes the strip.
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard1);
			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b2:

			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard2);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b3:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard3);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b4:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard4);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b5:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard5);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b6:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard6);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b7:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard7);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;
		case R.id.b8:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard8);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b9:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard9);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;
		case R.id.b10:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard10);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b11:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard11);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b12:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard12);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		case R.id.b13:
			setbeared.setVisibility(v.VISIBLE);
			setbeared.setImageResource(R.drawable.beard13);

			layoumain.setVisibility(v.VISIBLE);
			laybeared.setVisibility(v.GONE);
			break;

		}

	}

	private Intent createShareIntent() {
		Intent shareIntent = null;
		File imagePath;
		// The picture as Save captures it, written to Funny Photos in external storage.
		imagePath = saveBitmap(takeScreenshot());
		Uri uri = Uri.fromFile(imagePath);
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}

	/**
	 * Writes the bitmap into the Funny Photos folder under external storage and returns the file,
	 * which is returned even when writing failed.
	 */
	public File saveBitmap(Bitmap bitmap) {
		String pathm = Environment.getExternalStorageDirectory().toString()
				+ "/Funny Photos/";
		File dir1 = new File(pathm);

		// Creates the folder with any missing parents the first time.
		if (!dir1.exists()) {
			dir1.mkdirs();
		}
		// The name carries the current time in milliseconds, so saves made at different moments
		// get different files, for example IMG_1700000000000.png.
		File imagePath = new File(dir1, "IMG_"
				+ System.currentTimeMillis() + ".png");
		FileOutputStream fos = null;
		// Stays "Save failed: " unless every step in the try block completes.
		String message = "Save failed: ";
		try {
			fos = new FileOutputStream(imagePath);
			// Encodes the pixels as JPEG at quality 100, the highest setting, into the stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Reached only after the stream was written, flushed and closed, so the toast then
			// reads "Save" followed by the path.
			message = "Save";
		} catch (FileNotFoundException e) {
			// Failures are logged, and the toast below says that the save failed.
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
		Toast.makeText(getApplicationContext(), message + imagePath, 1000)
		.show();

		return imagePath;
	}

	/**
	 * Turns on ral's drawing cache and returns the cache bitmap itself rather than a copy; caching
	 * is left on afterwards.
	 */
	public Bitmap takeScreenshot() {
		ral.setDrawingCacheEnabled(true);
		return ral.getDrawingCache();
	}

	/**
	 * Returns a new bitmap the size and config of bmp1, with bmp1 drawn unchanged and bmp2 drawn
	 * through the shared matrix on top; anything bmp2 places outside bmp1's bounds is clipped.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		// Also puts bmp1 into pickImage, so the screen shows the capture while the returned
		// composite is only kept in memory.
		pickImage.setImageBitmap(bmp1);
		// An identity matrix draws bmp1 at the origin at its own size; the shared matrix then
		// places bmp2, so a matrix translating by (50, 0) draws it 50 px to the right.
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, matrix, null);

		return bmOverlay;
	}

	/**
	 * Handles touches for the mustache overlay and the text label; it raises the mustache overlay
	 * first, on every touch, including touches on the label.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setmustache.bringToFront();

		// The mustache overlay, id setimage, gets the same drag, pinch and rotate handling as the
		// other three overlays and returns before the label code.
		switch (v.getId()) {
		case R.id.setimage:
			ImageView view = (ImageView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				mode = DRAG;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(midPoint, event);
					mode = ZOOM;
				}
				lastEvent = new float[4];
				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				startRotation = rotation(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				lastEvent = null;
				break;

			case MotionEvent.ACTION_UP:

				mode = NONE;
				lastEvent = null;
				break;

			case MotionEvent.ACTION_MOVE:

				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				} else if (mode == ZOOM && event.getPointerCount() == 2) {
					float newDist = spacing(event);
					matrix.set(savedMatrix);
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					if (lastEvent != null) {
						newRot = rotation(event);
						float r = newRot - startRotation;
						matrix.postRotate(r, (view.getMeasuredWidth()) / 2,
								(view.getMeasuredHeight()) / 2);
					}
				}
				break;
			}

			view.setImageMatrix(matrix);
			return true;

		default:
			break;
		}

		// The label compares the raw action, without ACTION_MASK, so only single-finger DOWN, UP
		// and MOVE match its cases.
		switch (v.getId()) {
		case R.id.setText:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Centres the label on the finger in its parent's coordinates. A finger at
					// (400, 300) there with a 120 x 40 label puts it at x 340, y 280.
					v.setX(v.getX() + event.getX() - (v.getWidth() / 2.0f));
					v.setY(v.getY() + event.getY() - (v.getHeight() / 2.0f));
				}
				break;
			}
			return true;

		default:
			break;
		}

		// Touches on any other view are consumed without effect.
		return true;
	}

	/**
	 * Same angle helper as in the anonymous listeners, used by the mustache gesture in onTouch.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/** Determine the space between the first two fingers */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers, compared against 10 px before ZOOM begins and
		// before scaling.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		// Midpoint of the first two pointers, written into the given point; used as the pinch
		// pivot.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Adds nothing to the default teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
