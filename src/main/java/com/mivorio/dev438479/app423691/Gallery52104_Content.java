package com.mivorio.dev438479.app423691;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos named in the Gallery52104_photo_files array, offering
 * set-as-wallpaper and share for the current page. It is its own page-change listener for the
 * pager.
 */
public class Gallery52104_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Not read or written anywhere in this class; the starting page comes from the
	 * "index_position" extra instead.
	 */
	int selectedIndex = -1;

	/** If true, activity will set the starting page to the one selected as part of the starting intent. */
	private boolean restorePositionFromIntent = true;

	/** If true, the context menu should allow for setting pictures as wallpaper. */
	private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();

	/** If true, the context menu should allow for sharing pictures. */
	private boolean shareEnabled = true;

	/** Initial state for the captions: on or off. */
	private boolean captionsDefault = false;

	/**
	 * Broadcast receiver listening for receiving messages when the wallpaper changes. The only indication happening to
	 * the user accurately indicating that the wallpaper has successfully been changed.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Set just before a wallpaper change is started and cleared by the receiver, so a toast shows
	 * only for changes this activity started, not for any system-wide change.
	 */
	private boolean wallpaperPending = false;

	/** If true, current photo ActionBar options and captions are displayed; default value set when the activity is created. */
	private boolean captionsVisible = captionsDefault;

	/** Shared with every PhotoViewerFragment created by the adapter. */
	private ImageCache imageCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery52104_activity_title);

		// A restored state with no "CaptionState" key turns captions on, while a fresh start uses
		// captionsDefault; the two defaults differ.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true)
				: captionsDefault;
		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy, so the pair spans the whole
		// activity lifetime; moving only one of them would leak the receiver or unregister one
		// that was never registered.
		registerReceiver(wallpaperChangeReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// 16dp Margin on pager
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
				.getDisplayMetrics()));
		// The adapter has to be set before the starting page is chosen below; selecting an item on
		// a pager with no adapter has no pages to move to.
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restorePositionFromIntent) {
			int selected;
			Bundle args = getIntent().getExtras();
			if (args != null)
				selected = args.getInt("index_position", -1);
			else
				selected = -1;

			// -1 means no index was passed, either because there were no extras or the key was
			// missing, and the pager stays on page 0. An out-of-range index is passed straight to
			// the pager.
			if (selected != -1) {
				pager.setCurrentItem(selected, false);
			}
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		int id = super.getDetailOverridesResId();
		// Only the two unpinned detail styles are swapped for their pinned counterparts; every
		// other style id passes through unchanged.
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (id == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;

		return id;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery52104_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	/**
	 * Bundle-saved state: captionState (boolean)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate and onRestoreInstanceState.
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * Bundle-saved state: captionState (boolean)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs before the super call, so captionsVisible is already restored when super
			// restores the pager's fragments.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// The group id, not the item id, selects the action in onContextItemSelected: 1 is
		// wallpaper and 3 is share. Group 2 is never added here.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int pos = pager.getCurrentItem();

		// With no current page there is nothing to act on, so the event is passed to super.
		if (pos != -1) {
			int groupId = item.getGroupId();

			switch (groupId) {
			// Set wallpaper
			case 1:
				if (wallpaperEnabled)
					requestWallpaperPermission();

				break;

			case 2:
				break;

			// Share
			case 3:
				if (shareEnabled) {
					Intent sendIntent = createShareChooser(pos);
					if (sendIntent != null)
						startActivity(sendIntent);
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}

			return true;
		} else
			return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions toggle shows only when captionsDefault is true, so while it is false
			// the caption state can only come from a restored bundle.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
			// Added in code rather than inflated, with item id R.id.share, which
			// onOptionsItemSelected matches.
			MenuItem i = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (i != null) {
				i.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				i.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			requestWallpaperPermission();
			return true;
		case R.id.share:
			// createShareChooser returns null if the copy fails or share is off; then nothing starts.
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null)
				startActivity(shareChooser);
			return true;
		case R.id.captions:
			captionsVisible = !captionsVisible;

			int index = pager.getCurrentItem();

			// The current page animates its change; the loop below updates the other live pages
			// without animation.
			applyCaptionState(index, captionsVisible, true);

			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment page = null;
				// Only fragments still tracked and not yet collected are updated. Pages created
				// later read captionsVisible in getItem.
				WeakReference<Fragment> pageRef = pagerAdapter.pageFragments.get(i);
				if (pageRef != null)
					page = pageRef.get();
				PhotoViewerFragment f = (PhotoViewerFragment) page;
				if (i != index && f != null)
					f.setCaptionsVisible(captionsVisible, false);
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		// 2 is the code used by requestWallpaperPermission. An empty result array means the
		// request was cancelled and counts as a denial.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void requestWallpaperPermission() {
		// Stored in a field so the rationale dialog's click handler, which runs later, asks with
		// the same code that onRequestPermissionsResult handles.
		permissionRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.

				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface d, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery52104_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// dismiss
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, l)
						.setNegativeButton(android.R.string.cancel, l);
				builder.create().show();

			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			// Already granted, so the wallpaper is set at once without a permission round trip.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Adapter providing access to the set of static photos, contained as resources within this package.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Position to weak fragment reference, so caption changes can reach live pages without
		 * keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			WeakReference<Fragment> result = pageFragments.get(position);
			if (result != null)
				result.clear();
		}

		@Override
		public final int getCount() {
			// Reads the resource array on each call; the page count follows the number of file
			// names.
			return getResources().getStringArray(R.array.Gallery52104_photo_files).length;
		}

		@Override
		public final Fragment getItem(int pos) {
			// Get the resources we need to create the fragment at this position.
			Resources res = getResources();
			if (res != null) {
				String[] files = res.getStringArray(R.array.Gallery52104_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery52104_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery52104_photo_captions);

				// All three arrays are indexed by the same pos, so titles and captions must have
				// at least as many entries as files.
				if (files != null && titles != null && captions != null) {
					return PhotoViewerFragment.newInstance(
							"Gallery52104/gallery_423691_438479_52104/" + files[pos], titles[pos], captions[pos],
							captionsVisible, imageCache);
				}
			}

			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// When a fragment is instantiated, watch for it so we can refer back to it later.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;

				// The old reference for the same position is cleared before it is replaced, so at
				// most one live entry exists per position.
				WeakReference<Fragment> currentFragment = pageFragments.get(position);
				if (currentFragment != null)
					currentFragment.clear();

				pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While scrolling, both the left page and the page coming in from the right get the
		// current caption state. A position + 1 past the end is ignored by the range check in
		// applyCaptionState.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's cached view when a new page is selected.
		pager.currentView = null;
		applyCaptionState(position, captionsVisible, false);
	}

	private void applyCaptionState(int index, final boolean display, final boolean animate) {
		PhotoViewerFragment fragment;
		if (index >= 0 && index < pagerAdapter.getCount()) {
			// instantiateItem returns the fragment that already exists for this index, or creates
			// it, and also records it in pageFragments.
			fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
		} else
			fragment = null;

		if (fragment != null)
			fragment.setCaptionsVisible(display, animate);
	}

	/**
	 * Copies in 8 KiB chunks. A failure is logged and rethrown, and both streams are closed in
	 * finally even when the copy throws.
	 */
	private static void copyAssetToFile(AssetFileDescriptor file, File output) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] b = new byte[8192];

			in = new BufferedInputStream(file.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(output));

			int read;
			while ((read = in.read(b)) != -1) {
				out.write(b, 0, read);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
				throw ioEx;
			}
		}
	}

	private Uri exportPhoto(int selected, boolean wallpaper) {
		String asset = photoAssetPath(selected);

		// Generate the new filename in a unique manner.
		String filenameMain = "image";
		String filenameExtension = ".jpg";

		// Compares by reference with the "" literal that photoAssetPath returns for an
		// out-of-range index.
		if (asset != "") {
			Uri assetFile = Uri.parse(asset);
			if (assetFile != null) {
				String lastSegment = assetFile.getLastPathSegment();
				filenameMain = lastSegment;
				// Runs before the null and empty checks below and needs a '.' in the name;
				// lastIndexOf gives -1 without one, and substring(-1) throws.
				filenameExtension = lastSegment.substring(lastSegment.lastIndexOf("."));

				if (wallpaper) {
					if (lastSegment == null || "".equals(lastSegment)) {
						filenameMain = "wallpaper";
						filenameExtension = ".jpg";
					} else {
						filenameExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
						filenameMain = "wallpaper";
					}
				} else {
					if (lastSegment == null || "".equals(lastSegment)) {
						filenameMain = "image";
						filenameExtension = ".jpg";
					}
				}

				File root;
				// Pictures/Life's Quotes Wallpapers on external storage. API 8 and later get it
				// from the public Pictures directory; older versions build the same path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Life's Quotes Wallpapers");
				else
					root = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Life's Quotes Wallpapers");

				if (!root.exists())
					root.mkdirs();

				String uniqueUrl = root.getAbsolutePath();
				if (uniqueUrl != null)
					uniqueUrl = buildUniqueFileUrl(uniqueUrl, filenameMain, filenameExtension);
				Uri outputUri = null;
				if (uniqueUrl != null)
					outputUri = Uri.parse(uniqueUrl);

				File outputFile = null;
				if (outputUri != null)
					outputFile = new File(outputUri.getPath());

				if (outputFile != null) {
					try {
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(asset);
						copyAssetToFile(assetFd, outputFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
						return outputUri;
					} catch (IOException ioEx) {
						ioEx.printStackTrace();
						// A failed copy is removed, so the caller finds no file at the URI returned.
						outputFile.delete();
						return outputUri;
					}
				} else
					return outputUri;
			}
		}
		return null;
	}

	private static String buildUniqueFileUrl(String directory, String filenameMain, String filenameExtension) {
		String fileName = filenameMain + filenameExtension;
		File f = new File(directory, fileName);
		int counter = 0;
		while (f.exists()) {
			counter++;
			fileName = filenameMain + counter + filenameExtension;
			f = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Create an intent chooser for sharing an image file.
	 * 
	 * @param selected
	 *            Index position of the image for which the share operation will apply.
	 * @return the chooser intent, or null if no share intent could be built.
	 */
	private Intent createShareChooser(int selected) {
		if (shareEnabled) {
			Intent sendIntent = buildShareIntent(selected);
			if (sendIntent != null) {
				sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
			return sendIntent;
		}

		return null;
	}

	/**
	 * Build a share intent for the image file specified.
	 * 
	 * @param selected
	 *            Index of the image file to share; image will be copied from the assets folder to the application's
	 *            files directory and read using a content URI created by the FileProviderWrapper.
	 * @return intent to use as a share intent for the specified image file.
	 */
	private Intent buildShareIntent(int selected) {
		if (shareEnabled) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");

			String filename, filenameExtension;
			String asset = photoAssetPath(selected);

			if (asset != "") {
				// The copy keeps the asset's extension but takes the current millisecond time as
				// its name, so repeated shares write new files in the files directory.
				filenameExtension = asset.substring(asset.lastIndexOf("."));

				// Create a file in the application's files dir then use the FileProvider wrapper to generate a URI
				// granting access only to this specific file.
				filename = System.currentTimeMillis() + filenameExtension;

				File f = new File(getFilesDir(), filename);
				Uri imgSrc;
				InputStream is = null;
				FileOutputStream fOut = null;

				try {
					// Create a file in the application's files directory, then copy one of the assets files to it.
					is = getAssets().open(asset);
					byte[] buffer = new byte[1024];
					fOut = new FileOutputStream(f);

					// Copy the assets file into the new file
					int lengthRead = 0;
					// A read of 0 or -1 ends the copy. If a read or write throws, the streams are closed
					// and this method returns null.
					while ((lengthRead = is.read(buffer, 0, 1024)) > 0) {
						fOut.write(buffer, 0, lengthRead);
					}

					// Close both streams
					fOut.close();
					is.close();

					// Get a content URI for the File object so the target application is given permission to access
					// the specific file only.
					imgSrc = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);

					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_STREAM, imgSrc);

					return sendIntent;
				} catch (Exception e) {
					try {
						if (fOut != null)
							fOut.close();
						if (is != null)
							is.close();
					} catch (IOException ioEx) {
					}
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Transformation for the asset path used by the AssetManager to reference specific assets.
	 * 
	 * @param selected
	 *            local index of the image for which a full path is needed
	 * @return the asset path, or an empty string if the index is out of range.
	 */
	private String photoAssetPath(int selected) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery52104_photo_files);
		String asset = "";
		if (selected >= 0 && selected < photoFiles.length) {
			// Compares by reference, so only the identical "" object is treated as empty.
			if (photoFiles[selected] != "")
				asset = "Gallery52104/gallery_423691_438479_52104/" + photoFiles[selected];
		}

		return asset;
	}

	/**
	 * Specific BroadcastReceiver for detecting and presenting a notification whenever we know for sure the
	 * WallpaperManager has been successful in its attempt to change the wallpaper for the device.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only wallpaper changes started by this activity get the success toast; the flag is
			// then cleared so a later change does not show it again.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Sets the image as wallpaper, either directly through the WallpaperManager or by creating the ACTION_ATTACH_DATA
	 * intent to display the system's Set As menu options.
	 * 
	 * @param selected
	 *            index of the image to use
	 */
	private void setAsWallpaper(int selected) {
		if (wallpaperEnabled) {
			// The direct WallpaperManager path runs only below API 9 when the helper does not ask
			// for the chooser; otherwise the photo is exported and offered through Set As.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersSetAsChooser()) {
				String asset = photoAssetPath(selected);
				if (asset != "") {
					try {
						// Set before setStream so the change broadcast, if it arrives, finds the
						// flag already raised.
						wallpaperPending = true;
						InputStream resStream = getResources().getAssets().open(asset);
						WallpaperManager.getInstance(this).setStream(resStream);
						resStream.close();

						getActivityTitleForAnalytics();
					} catch (IOException ioEx) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String asset = photoAssetPath(selected);
					if (asset != "") {
						// Export the photo to external storage and offer it through the system's Set As chooser.

						Uri exportedUri = exportPhoto(selected, wallpaperEnabled);

						Uri wallpaperUri = null;

						// exportPhoto can return null, and that result is used here without a
						// check.
						File fileSrc = new File(exportedUri.getPath());
						String absPath = fileSrc.getAbsolutePath();
						String[] projection = { MediaStore.Images.Media._ID };

						// Check for the existence of a file to match the filename we're saving.
						// If found, attach this same URI
						Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
										MediaStore.Images.Media.DATA + "=? ", new String[] { absPath }, null);

						// If so, attach the uri of the row from the cursor
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

							wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else {
							// Otherwise register the exported file with the media store if it exists.

							if (fileSrc.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, absPath);
								wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
						}
						if (cursor != null)
							cursor.close();

						if (wallpaperUri != null) {

							// Create the ACTION_ATTACH_DATA intent, including mime type, and create the intent
							// chooser so we can push the activity
							Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
							attach.setDataAndType(wallpaperUri, "image/*");
							attach.putExtra("mimeType", "image/*");
							attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(attach,
									getString(R.string.set_as_chooser_title));

							// The chooser is started with a new-task flag.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException anfe) {
								// Only when no activity can handle the chooser does it fall back,
								// first to the helper's fallback and otherwise to setting the
								// stream directly.
								if (WallpaperHelper.hasSetAsFallback()) {
									WallpaperHelper.showSetAsFallback(this);
								} else {
									// No chooser available: set the wallpaper directly.
									try {
										if (asset != "") {
											try {
												wallpaperPending = true;
												InputStream resStream = getResources().getAssets().open(asset);
												WallpaperManager.getInstance(this).setStream(resStream);
												resStream.close();

												getActivityTitleForAnalytics();
											} catch (IOException ioEx) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {

									}
								}
							}
						} else {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
}
