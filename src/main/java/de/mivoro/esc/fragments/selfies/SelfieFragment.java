/*
 * Runs a selfie screen: a live camera preview with a tabbed pager of sticker carousels laid over
 * it, plus capture, gallery pick, save and share. onCreateView registers this fragment as the
 * preview surface's callback and the pager's layout listener; surfaceCreated then opens the camera
 * and starts the preview. onPause releases the camera, and onResume reopens it once a surface
 * exists. A shot goes through takePicture, gated by canCapture, into a SelfiePictureCallback; a
 * picked gallery image returns in onActivityResult, is scaled and cropped to layoutRect, and is
 * shown through setSelfieBitmap. The static accessors give the listener and callback objects built
 * with this fragment access to its private state.
 */
package de.mivoro.esc.fragments.selfies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.mivoro.esc.R;
import de.mivoro.esc.fragments.selfies.squarecamera.ImageParameters;
import de.mivoro.esc.fragments.selfies.squarecamera.SquareCameraPreview;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;

import unnamed.ActionBarFragment;
import unnamed.AlbumClickListener;
import unnamed.AnalyticsTracker;
import unnamed.AppContext;
import unnamed.CameraSwitchClickListener;
import unnamed.ErrorReporter;
import unnamed.ImageFragment;
import unnamed.SelfieCarouselFragment;
import unnamed.SelfieLayoutListener;
import unnamed.SelfieParamCreator;
import unnamed.SelfiePictureCallback;
import unnamed.ShareClickListener;
import unnamed.TabbedFragment;
import unnamed.TriggerClickListener;

/**
 * Acts as its own surface callback and pager layout listener; its Camera.PictureCallback method
 * only re-arms capture.
 */
public class SelfieFragment extends TabbedFragment implements Camera.PictureCallback,
	                                                              SurfaceHolder.Callback,
	                                                              ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = SelfieFragment.class.getSimpleName();
	/**
	 * Shared by every save; it gives an eight-digit date, an underscore and four digits of hour
	 * and minute, so file names only differ per minute.
	 */
	private static final SimpleDateFormat              sdf            = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
	      /**
	       * Static and appended to by every constructor call, so it grows with each instance;
	       * getTabs only reads indexes 0 and 1, which hold the arrays added first.
	       */
	      static List<int[]>                           iconResourceIds = new ArrayList<>();
	/**
	 * Receives the finished bitmap; takePicture hands it to the SelfiePictureCallback it creates.
	 */
	public interface ImageCallback {
		public void onBitmapReady(Bitmap bitmap);
	}
	/**
	 * Names serve as tab ids in getTabs and onTabChange, and ordinals are written into PARAM
	 * parcels, so reordering constants changes how existing parcels decode.
	 */
	public enum Section {
		POPULAR, FLAGS, COUNTRIES;
	}

	/**
	 * A simple pojo implementing {@link Parcelable} that carries the {@link Section} of a tab together with
	 * either the drawable resource ids or the country names shown in that tab.
	 */
	public static class PARAM implements Parcelable, Serializable {
		/**
		 * Each constructor sets exactly one of strings and ints; the other stays null.
		 */
		public String[] strings = null;
		public SelfieFragment.Section type = null;
		public int[] ints = null;

		public  PARAM(SelfieFragment.Section type, int[] ints) {
			this.type = type;
			this.ints = ints;
			this.strings = null;
		}

		public PARAM(SelfieFragment.Section type, String[] strings) {
			this.type = type;
			this.strings = strings;
			this.ints = null;
		}

		/**
		 * Reads the items in the same order as they are written in writeToParcel.
		 */
		public PARAM(Parcel input) {
			strings = input.createStringArray();
			// An ordinal outside the enum's range makes values()[...] throw
			// ArrayIndexOutOfBoundsException.
			type = SelfieFragment.Section.values()[input.readInt()];
			ints = input.createIntArray();
		}

		/**
		 * Writes this object to the given parcel.
		 */
		@Override
		public void writeToParcel(Parcel outData, int flags) {
			outData.writeStringArray(strings);
			outData.writeInt(type.ordinal());
			outData.writeIntArray(ints);
		}

		/**
		 * Parcelable requires this static field; creating instances is delegated to
		 * SelfieParamCreator.
		 */
		public static final Parcelable.Creator<SelfieFragment.PARAM> CREATOR = new SelfieParamCreator();

		@Override
		public int describeContents() {return 0;}
	}

	private View view;

	private Bitmap selfieBitmap = null;
	private Rect previewRect = null;
	private Rect layoutRect  = null;

	private SurfaceHolder surfaceHolder;

	/**
	 * Read by openCamera and startCameraPreview, so changing it takes effect on the next
	 * resetCamera.
	 */
	public int  cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

	private Camera camera;
	private LinearLayout shareButton;
	private ImageView albumButton;
	private ImageView shutterButton;
	private ImageView switchButton;
	private ImageParameters imageParameters;
	private SquareCameraPreview cameraPreview;
	/**
	 * Becomes true once a preview has started or onPictureTaken runs, and false in stopCamera and
	 * when takePicture starts a shot, which lets only one capture run at a time.
	 */
	private boolean canCapture;
	/**
	 * Same country order as the flag drawables, so index i names the country of flag i; getTabs
	 * turns these into the COUNTRIES tab's strings.
	 */
	private ActCode[] actCodes;

	/**
	 * Fills the static icon list again for every new instance; actCodes is per instance.
	 */
	public SelfieFragment() {
		iconResourceIds.add(new int[]{R.drawable.sticker_popular_01, R.drawable.sticker_popular_02,
				R.drawable.sticker_popular_03, R.drawable.sticker_popular_04, R.drawable.sticker_popular_05,
				R.drawable.sticker_popular_06, R.drawable.sticker_popular_07, R.drawable.sticker_popular_08,
				R.drawable.sticker_popular_09});
		iconResourceIds.add(new int[]{R.drawable.selfie_flag_al, R.drawable.selfie_flag_am,
				R.drawable.selfie_flag_at, R.drawable.selfie_flag_au, R.drawable.selfie_flag_az,
				R.drawable.selfie_flag_be, R.drawable.selfie_flag_by, R.drawable.selfie_flag_pt,
				R.drawable.selfie_flag_ro, R.drawable.selfie_flag_ch, R.drawable.selfie_flag_cy,
				R.drawable.selfie_flag_cz, R.drawable.selfie_flag_de, R.drawable.selfie_flag_dk,
				R.drawable.selfie_flag_ee, R.drawable.selfie_flag_es, R.drawable.selfie_flag_fi,
				R.drawable.selfie_flag_fr, R.drawable.selfie_flag_gb, R.drawable.selfie_flag_ge,
				R.drawable.selfie_flag_gr, R.drawable.selfie_flag_hr, R.drawable.selfie_flag_hu,
				R.drawable.selfie_flag_ie, R.drawable.selfie_flag_il, R.drawable.selfie_flag_is,
				R.drawable.selfie_flag_it, R.drawable.selfie_flag_lt, R.drawable.selfie_flag_lv,
				R.drawable.selfie_flag_md, R.drawable.selfie_flag_me, R.drawable.selfie_flag_mk,
				R.drawable.selfie_flag_mt, R.drawable.selfie_flag_nl, R.drawable.selfie_flag_no,
				R.drawable.selfie_flag_pl, R.drawable.selfie_flag_ru, R.drawable.selfie_flag_rs,
				R.drawable.selfie_flag_se, R.drawable.selfie_flag_si, R.drawable.selfie_flag_sm});
		actCodes = new ActCode[]{ActCode.AL, ActCode.AM, ActCode.AT, ActCode.AU, ActCode.AZ, ActCode.BE, ActCode.BY,
				ActCode.PT, ActCode.RO, ActCode.CH, ActCode.CY, ActCode.CZ, ActCode.DE, ActCode.DK, ActCode.EE,
				ActCode.ES, ActCode.FI, ActCode.FR, ActCode.GB, ActCode.GE, ActCode.GR, ActCode.HR, ActCode.HU,
				ActCode.IE, ActCode.IL, ActCode.IS, ActCode.IT, ActCode.LT, ActCode.LV, ActCode.MD, ActCode.ME,
				ActCode.MK, ActCode.MT, ActCode.NL, ActCode.NO, ActCode.PL, ActCode.RU, ActCode.RS, ActCode.SE,
				ActCode.SI, ActCode.SM};
	}

	/**
	 * Draws the given bitmap as background of the view and returns a snapshot of the view.
	 */
	public static Bitmap drawViewWithBackground(Bitmap bitmap, View view) {
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// Sized from the view's current size, so this must run after layout; a zero width or
		// height makes createBitmap throw IllegalArgumentException.
		Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(result));
		// Clearing the background afterwards leaves the view as it was before the snapshot.
		view.setBackgroundResource(0);
		return result;
	}

	/**
	 * This and the following static methods bridge to private members for the listener and
	 * callback classes this fragment constructs.
	 */
	public static Bitmap applySelfieBitmap(SelfieFragment fragment, Bitmap bitmap) {
		return fragment.setSelfieBitmap(bitmap);
	}

	public static Logger getLogger(SelfieFragment fragment) {
		return fragment.LOG;
	}

	public static void takePicture(SelfieFragment fragment, Rect previewRect, Rect layoutRect, ImageCallback callback) {
		// While a shot is pending, further calls do nothing until capture is re-armed.
		if (fragment.canCapture) {
			fragment.canCapture = false;
			// Null shutter and raw callbacks mean only the JPEG callback receives data.
			fragment.camera.takePicture(null, null, new SelfiePictureCallback(fragment, previewRect, layoutRect, callback));
		}
	}

	public static void shareImage(SelfieFragment fragment, Uri uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		fragment.startActivity(Intent.createChooser(shareIntent, "Share image using"));
	}

	public static void enableControls(SelfieFragment fragment, boolean isEnabled) {
		fragment.setControlsEnabled(isEnabled);
	}

	public static int getCameraId(SelfieFragment fragment) {
		return fragment.cameraId;
	}

	public static Uri storeBitmap(SelfieFragment fragment, Bitmap bitmap) throws FileNotFoundException {
		return fragment.saveBitmap(bitmap);
	}

	public static ImageParameters getImageParameters(SelfieFragment fragment) {
		return fragment.imageParameters;
	}

	public static SquareCameraPreview getCameraPreview(SelfieFragment fragment) {
		return fragment.cameraPreview;
	}

	public static Bitmap getSelfieBitmap(SelfieFragment fragment) {
		return fragment.selfieBitmap;
	}

	public static Rect getPreviewRect(SelfieFragment fragment) {
		return fragment.previewRect;
	}

	public static Rect getLayoutRect(SelfieFragment fragment) {
		return fragment.layoutRect;
	}

	/**
	 * Returns the image fragment currently shown in the carousel of the selfie tabs.
	 */
	public static ImageFragment getCurrentImageFragment(SelfieFragment fragment) {
		SelfieCarouselFragment carouselFragment = fragment.getCurrentFragment(SelfieCarouselFragment.class);
		return (ImageFragment) ((SelfieCarouselFragment.ImagePagerAdapter) carouselFragment.pager.mPager.getAdapter())
				.getItem(carouselFragment.pager.getCurrentItem());
	}

	public static Logger getLog(SelfieFragment fragment) {
		return fragment.LOG;
	}

	public static Logger logger(SelfieFragment fragment) {
		return fragment.LOG;
	}

	public static void restartCamera(SelfieFragment fragment) {
		fragment.resetCamera();
	}

	public static AppContext settingsOf(SelfieFragment fragment) {
		return fragment.getSettings();
	}

	public static Logger log(SelfieFragment fragment) {
		return fragment.LOG;
	}

	@Override
	public final boolean shouldShowActionBar() {
		return true;
	}

	/**
	 * Camera.open throws when the camera is unavailable; the exception is reported, and the
	 * preview is not given a camera.
	 */
	private void openCamera(int id) {
		try {
			camera = Camera.open(id);
			cameraPreview.setCamera(camera);
		}
		catch (Exception ex) {
			ErrorReporter.logException(ex);
		}
	}


	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera(cameraId);
		try {
			startCameraPreview();
			// Makes the pager exactly as wide as the preview while keeping its height, then
			// records the pager bounds used to crop picked images; failures here are ignored.
			pager.setLayoutParams(new LinearLayout.LayoutParams(cameraPreview.getWidth(), pager.getHeight()));
			layoutRect = new Rect(pager.getLeft(), pager.getTop(), pager.getRight(),pager.getBottom());
		}
		catch (Exception ignored) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first surfaceCreated there is no holder, and surfaceCreated opens the camera
		// itself.
		if (surfaceHolder != null) resetCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the camera whenever the fragment pauses, so it is never held in the background.
		stopCamera();
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
		canCapture = true;
	}

	public final void resetCamera() {
		// An open camera is stopped first because the device cannot be opened a second time while
		// still held.
		if (camera != null) stopCamera();
		openCamera(cameraId);
		startCameraPreview();
	}

	/**
	 * Any exception is only logged, so canCapture then stays as stopCamera or takePicture left it.
	 */
	private void startCameraPreview() {
		try {
			final Camera.CameraInfo info        = new Camera.CameraInfo();
			final int               rotation    = getActivity().getWindowManager().getDefaultDisplay().getRotation();
			int                     degrees     = 0;
			// Turns the Surface rotation constant into degrees; unknown values count as 0.
			final int               orientation = rotation == Surface.ROTATION_0 ? 0 :
					                                      rotation == Surface.ROTATION_90 ? 90 :
							                                      rotation == Surface.ROTATION_180 ? 180 :
									                                      rotation == Surface.ROTATION_270 ? 270 :
											                                      0;

			Camera.getCameraInfo(cameraId, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// The front camera is mirrored, so the sum is negated: sensor 270 with display 0
				// gives 270, then 90; with display 90 it gives 0, then 0.
				degrees = (info.orientation + orientation) % 360;
				degrees = (360 - degrees) % 360;
			}
			else {
				// Back camera example: sensor 90 with display 0 gives 90; with display 90 it gives
				// 0.
				degrees = (info.orientation - orientation + 360) % 360;
			}

			imageParameters.mRotation = degrees;
			imageParameters.mDisplayRotation = orientation;

			if (camera != null) camera.setDisplayOrientation(imageParameters.mRotation);

			final Camera.Parameters parameters = camera.getParameters();

			// Preview and picture sizes are chosen separately, each as the widest 4:3 size its
			// list offers.
			Camera.Size         size           = choose4To3BestSize(parameters.getSupportedPreviewSizes());
			Camera.Size         imageSize      = choose4To3BestSize(parameters.getSupportedPictureSizes());

			parameters.setPreviewSize(size.width, size.height);
			parameters.setPictureSize(imageSize.width, imageSize.height);

			// Continuous picture focus is only set when the device lists it, since setParameters
			// rejects unsupported modes.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}

			camera.setParameters(parameters);
			// The display surface must be attached before startPreview; capture is only enabled
			// once the preview runs.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			canCapture = true;
		}
		catch (Exception e) {
			Log.e(TAG, "startCameraPreview: Exception occurred: " + e.getMessage());
		}
	}

	private void stopCamera() {
		// Capture is blocked first; the camera is stopped, released and cleared, and the preview
		// loses its camera reference.
		canCapture = false;
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (cameraPreview != null) {
			cameraPreview.setCamera(null);
		}
	}

	// Widest 4:3 size, or the last size of the list if there is none
	private static Camera.Size choose4To3BestSize(final List<Camera.Size> supportSizeList) {
		Camera.Size size = null;
		for (Camera.Size r: supportSizeList) {
			// Integer division gives a loose test: 640x480 yields 160 == 160 and passes, 1280x720
			// yields 320 != 240 and fails, and 642x480 also passes.
			boolean is4to3 = r.width / 4 == r.height / 3;
			if ((size == null || (r.width > size.width)) && is4to3) size = r;
		}
		// An empty list makes get(-1) throw IndexOutOfBoundsException.
		if (size == null) size = supportSizeList.get(supportSizeList.size() - 1);
		return size;
	}

	/**
	 * @return The {@link TabbedFragment.TabInfo}s shown by this fragment
	 */
	@Override
	public final List<TabInfo> getTabs() {
		List<TabInfo> result       = new ArrayList<>();
		Translations  translations = null;
		if (getSettings() != null) {
			translations = getSettings().getTranslations();
		}
		result.add(new TabInfo(
			Section.POPULAR.name(), translations != null ? translations.get(Translations.KEYS.selfie_popular_title) : "",
			SelfieCarouselFragment.class, new SelfieFragment.PARAM(Section.POPULAR, iconResourceIds.get(0))));
		result.add(new TabInfo(
			Section.FLAGS.name(), translations != null ? translations.get(Translations.KEYS.selfie_flag_title) : "",
			SelfieCarouselFragment.class, new SelfieFragment.PARAM(Section.FLAGS, iconResourceIds.get(1))));
		final String[] countries = new String[actCodes.length];
		for (int index = 0; index < countries.length; index++) {
			// Country names follow actCodes order, matching the flag order.
			countries[index] = translations != null ? translations.get(actCodes[index]) : "";
		}
		result.add(new TabInfo(
			Section.COUNTRIES.name(), translations != null ? translations.get(Translations.KEYS.selfie_countries_title) : "",
			SelfieCarouselFragment.class, new SelfieFragment.PARAM(Section.COUNTRIES, countries)));

		return result;
	}

	/**
	 * @return The resource id of the layout of this fragment
	 */
	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_selfie;
	}

	@Override
	public final void onTabChange(final String tabId) {
		if (Section.POPULAR.name().equals(tabId)) {
			ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_ITEM_POPULAR);
		} else if (Section.FLAGS.name().equals(tabId)) {
			ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_ITEM_FLAGS);
		} else if (Section.COUNTRIES.name().equals(tabId)) {
			ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_ITEM_COUNTRIES);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inherited layout creation happens first, since it supplies the view and the pager
		// used below.
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			cameraPreview = view.findViewById(R.id.camera_preview);
			cameraPreview.getHolder().addCallback(this);
			imageParameters = new ImageParameters();
			// Two listeners: SelfieLayoutListener watches the preview, and this fragment's
			// onGlobalLayout watches the pager.
			cameraPreview.getViewTreeObserver().addOnGlobalLayoutListener(new SelfieLayoutListener(this));
			pager.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the pager listener is removed here.
		pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		shareButton = view.findViewById(R.id.buttons_field);
		shareButton.setOnClickListener(new ShareClickListener(this));
		albumButton = view.findViewById(R.id.popular);
		albumButton.setOnClickListener(new AlbumClickListener(this));
		shutterButton = view.findViewById(R.id.save);
		shutterButton.setOnClickListener(new TriggerClickListener(this));
		switchButton = view.findViewById(R.id.divider);
		switchButton.setOnClickListener(new CameraSwitchClickListener(this));
	}

	private void setControlsEnabled(boolean isEnabled) {
		switchButton.setEnabled(isEnabled);
		shutterButton.setEnabled(isEnabled);
		albumButton.setEnabled(isEnabled);
		shareButton.setEnabled(isEnabled);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Controls are re-enabled on every activity result, whatever its code or outcome.
		setControlsEnabled(true);
		// Only a successful result for request code 5419 is turned into a selfie bitmap.
		if (requestCode == 5419 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = imageReturnedIntent.getData();

			try {
				Bitmap selectedBitmap = MediaStore.Images.Media
						                        .getBitmap(getActivity().getContentResolver(),
								                        selectedImage);

				int imageWidth = selectedBitmap.getWidth();
				int imageHeight = selectedBitmap.getHeight();
				float layoutHeight = layoutRect.height();
				float layoutWidth = layoutRect.width();

				int startX = 0;
				int startY = 0;

				// Scale the picked image to the layout and cut off half the overhang on each side
				float scale = layoutWidth / imageWidth;
				float overhangY = (scale * imageHeight - layoutHeight) / 2;

				float heightScale = layoutHeight / imageHeight;
				float overhangX = (heightScale * imageWidth - layoutWidth) / 2;

				// A 4000x3000 image gives overhangX 180 > 0, so the height scale 0.36 is used and
				// the crop starts at x 180.
				if (overhangX > 0) {
					scale = heightScale;
					startX = (int) overhangX;
				}
				else {
					startY = (int) overhangY;
				}

				Bitmap scaledBitmap = Bitmap
						                      .createScaledBitmap(selectedBitmap, (int) (scale * imageWidth), (int)
								                                                                                   (scale * imageHeight), false);

				// Cuts startX or startY pixels from both edges, so the layout-sized middle is kept.
				Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, startX, startY, scaledBitmap
						                                                              .getWidth() - 2 * startX, scaledBitmap
						                                                                                            .getHeight() - 2 * startY);
				setSelfieBitmap(croppedBitmap);
			}
			catch (IOException ex) {
				// A failed image load is only logged; the current selfie stays unchanged.
				LOG.error("", ex);
			}
		}
	}

	/**
	 * Null clears the pager background and shows the shoot and switch icons; a bitmap becomes the
	 * pager background and shows the retake and save icons. Returns the stored bitmap.
	 */
	private Bitmap setSelfieBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			selfieBitmap = null;
			pager.setBackgroundResource(0);
			shutterButton.setImageResource(R.drawable.selfie_button_shoot);
			switchButton.setImageResource(R.drawable.selfie_button_switch);
		}
		else {
			selfieBitmap = bitmap;
			pager.setBackgroundDrawable(new BitmapDrawable(selfieBitmap));
			shutterButton.setImageResource(R.drawable.selfie_button_retake);
			switchButton.setImageResource(R.drawable.selfie_button_save);
		}
		return selfieBitmap;
	}

	/**
	 * The title of this fragment shown in the action bar.
	 */
	@Override
	public final String resolveTitle(final AppContext settings) {
		return settings.getTranslations().get(Translations.KEYS.menu_selfielayers_menulabel);
	}

	/**
	 * The action bar mode of this fragment.
	 */
	@Override
	public final ActionBarFragment.ActionBarMode getBarMode() {
		return ActionBarFragment.ActionBarMode.MENU;
	}

	/**
	 * Get the type of menu that this instance represents.
	 *
	 * @return Any of the {@link Menus.TYPE}
	 */
	@Override
	public final Menus.TYPE getType() {
		return Menus.TYPE.SELFIE_LAYERS;
	}

	@Override
	public void onGlobalLayout() {

		int[] posPager = new int[2];
		pager.getLocationOnScreen(posPager);

		previewRect = new Rect(cameraPreview.getLeft(), cameraPreview.getTop(),
				cameraPreview.getRight(), cameraPreview.getBottom());
		layoutRect = new Rect(pager.getLeft(), pager.getTop(), pager.getRight(),
				pager.getBottom());
	}

	private Uri saveBitmap(final Bitmap bitmap) throws FileNotFoundException {
		Uri uri;
		FileOutputStream fileOutputStream = null;
		try {
			// The target is an esc folder under the public DCIM directory; mkdir's result is not
			// checked, and a missing folder makes the stream constructor throw
			// FileNotFoundException.
			File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "esc");
			dir.mkdir();
			// The name has minute precision, so a later save within the same minute gets a number
			// and does not overwrite the earlier file.
			String name = "selfie_saved_" + sdf.format(new Date());
			File file = new File(dir, name + ".jpg");
			// Collision example: a second save in the same minute becomes name_2.jpg, a third
			// name_3.jpg.
			for (int count = 2; file.exists(); count++) file = new File(dir, name + "_" + count + ".jpg");
			LOG.warn("Store picture to {}", file);
			fileOutputStream = new FileOutputStream(file);
			// Written as JPEG at maximum quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			LOG.warn("add to gallery");
			// The media-scan broadcast gets a file URI so the gallery picks up the new image.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			getActivity().sendBroadcast(mediaScanIntent);
			// The returned URI is a FileProvider content URI for the authority de.mivoro.esc,
			// which shareImage can pass to other apps.
			uri = FileProvider.getUriForFile(getActivity(), "de.mivoro.esc", file);
		}
		finally {
			// The stream is closed even when writing fails; close errors are only logged.
			if (fileOutputStream != null) {
				try {fileOutputStream.close();}
				catch (IOException ex) {LOG.error("", ex);}
			}
		}
		return uri;

	}
}
