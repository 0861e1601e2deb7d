/*
 * Shows a scrollable grid of photo thumbnails read from bundled assets, and lets the user open a
 * photo, set it as wallpaper or share it from a long-press menu. onCreate sizes the thumbnails to
 * the display and attaches a PhotoAdapter, which loads images through ImageCache and passes taps
 * back to onImageClick. Menu choices go to onContextItemSelected. The wallpaper choice first
 * checks storage-write permission, possibly finishing in onRequestPermissionsResult.
 * applyWallpaper then either streams the asset straight into WallpaperManager or copies it to
 * public Pictures, registers it with MediaStore and offers a "set as" chooser. A receiver that
 * lives from onCreate to onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev438479.app423691;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery52104 extends MivorioActivity implements
        ImageClickListener {

    /**
     * A value of -1 means the theme is not resolved yet; onCreate asks ThemeHelper only in that
     * case.
     */
    int themeId = -1;
	private int pendingIndex = -1;
	// set while a wallpaper is applied directly, so the receiver reports success only then
	private boolean wallpaperPending = false;
	// wallpaper support state
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();

    /**
     * Held in a final field so that the object registered in onCreate is the same one unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // sharing support
    @SuppressWarnings("ConstantConditions")
	private static boolean shareEnabled = true;

    // layout type
    private int layoutType = 1;
    // number of columns to use (only used in grid layout)
    private int columnCount = 0;

    /**
     * Static, so all instances of this activity share one checker; isParentReachable queries it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    
    // thumbnail size in pixels
    private int thumbnailSize = 0;
    
    // layout manager
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Looked up in onCreate; if the layout has no view with this id, no layout manager or adapter
     * is attached.
     */
    protected RecyclerView recyclerView;
    // adapter
    PhotoAdapter adapter;

    /**
     * Set to 2 before the rationale dialog asks for permission, matching the only request code
     * that onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;

    /**
     * Adapter position of the photo chosen for wallpaper, kept so onRequestPermissionsResult can
     * apply it once permission arrives.
     */
    private int selectedItemId;

    @SuppressLint("NewApi")
    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        Uri newUri = null;
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            File outputFile = null;

            if (assetUri != null) {
                String assetPrefix = "image";
                String assetExt = ".jpg";

                String filename = assetUri.getLastPathSegment();
                // The extension runs from the last dot, so a last segment of "sunset.jpg" gives
                // ".jpg".
                assetExt = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        assetExt = filename.substring(filename.lastIndexOf("."));
                        assetPrefix = "wallpaper";
                    } else {
                        assetPrefix = "wallpaper";
                        assetExt = ".jpg";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        assetPrefix = filename;
                    } else {
                        assetPrefix = "image";
                        assetExt = ".jpg";
                    }
                }
                File wallpaperDir = null;
                // From FROYO on, the platform supplies the public Pictures directory; older
                // releases build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Life's Quotes Wallpapers");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Life's Quotes Wallpapers");
                }

                // Creates the folder and any missing parent folders on first use.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }

                String fileURL = wallpaperDir.getAbsolutePath();

                if (fileURL != null) {
                    fileURL = uniqueFileUrl(fileURL, assetPrefix, assetExt);
                }

                if (fileURL != null) {
                    newUri = Uri.parse(fileURL);
                    if (newUri != null) {
                        outputFile = new File(newUri.getPath());
                    }
                }

                if (outputFile != null) {
                    AssetManager assetManager = getResources().getAssets();
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset makes it throw, which lands in the catch below.
                        copyStream(assetManager.openFd(assetPath), outputFile);
                        // The scan broadcast lets other apps, and the MediaStore lookup in
                        // applyWallpaper, see the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch(IOException e) {
                        e.printStackTrace();
                        // The partly written file is removed, but newUri is still returned, so
                        // callers check that the file exists before using it.
                        outputFile.delete();
                    }
                }

            }
        }
        return newUri;
    }

    private static @NonNull String uniqueFileUrl(@NonNull final String dirUrl, @NonNull final String prefixFile, @NonNull final String postfix) {
        int i = 0;
        String filename = prefixFile + postfix;
        File file = new File(dirUrl, filename);
        while (file.exists()) {
            i++;
            filename = prefixFile + i + postfix;
            file = new File(dirUrl, filename);
        }
        return "file://" + dirUrl + File.separator + filename;
    }

    /**
     * Copies the whole asset into output in 8 KB chunks. Any IOException is logged and rethrown so
     * copyAssetToPictures can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor fileDescriptor, @NonNull final File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            byte[] buffer = new byte[8192];

            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Both streams are closed whether or not the copy succeeded; a failure while closing
            // is logged and rethrown as well.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a gallery index to an asset path by prefixing the gallery asset folder to the entry at
     * that index in the photo_files array. The index must be within that array's bounds. An empty
     * entry gives an empty string, which callers treat as "no photo". Adapter positions come from
     * a different array, photo_index_files, so the two arrays must line up entry for entry.
     */
    private String getPhotoPath(int index) {
        Resources resources = this.getResources();
        String[] photoList = resources.getStringArray(R.array.Gallery52104_photo_files);
        if (photoList[index] != "") {
            return "Gallery52104/gallery_423691_438479_52104/"
                    + photoList[index];
        }
        return "";
    }

    @SuppressWarnings("ConstantConditions")
	private void applyWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Before GINGERBREAD, unless WallpaperHelper prefers the chooser, the asset is streamed
        // straight into WallpaperManager with no copy on storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersSetAsChooser()) {
            // set the wallpaper directly from the asset
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    // Set before setStream because the resulting ACTION_WALLPAPER_CHANGED
                    // broadcast is what shows the success toast. It is cleared on failure so a
                    // later unrelated change shows nothing.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                                         R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                Uri wallpaperUri = null;

                // forWallpaper is true here, since wallpaperEnabled was checked above, so the copy
                // gets the "wallpaper" prefix.
                File wallpaperFile = new File(
                        copyAssetToPictures(index, wallpaperEnabled)
                                .getPath());
                String filePath = wallpaperFile
                        .getAbsolutePath();
                // Looks for an existing MediaStore row whose DATA column equals the copied file's
                // absolute path.
                String where = MediaStore.Images.Media.DATA
                        + "=? ";
                String[] selectionArgs = new String[]{filePath};

                ContentResolver contentResolver = getContentResolver();
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{MediaStore.Images.Media._ID};

                Cursor cursor = contentResolver.query(baseUri,
                        projection, where, selectionArgs, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // the file already has a media store entry, use its id
                    int imageId = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));

                    // Builds the row's content Uri by appending the id to the images base Uri,
                    // e.g. id 42 gives ".../images/media/42".
                    wallpaperUri = Uri.withAppendedPath(baseUri,
                            String.valueOf(imageId));

                } else if (wallpaperFile.exists()) {
                    // register the copied file with the media store
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA,
                            filePath); // put the path as DATA
                    // Inserting only the path creates a row and returns its content Uri, or null
                    // if the insert is refused.
                    wallpaperUri = contentResolver.insert(
                            baseUri, values);
                }
                // The cursor is closed on both branches before anything is launched.
                if (cursor != null)
                    cursor.close();

                // If the copy or the insert fails and the Uri is null, nothing is launched and the
                // failure toast is shown.
                if (wallpaperUri != null) {
                    // ACTION_ATTACH_DATA with an image type offers the apps that can use a
                    // picture, such as wallpaper pickers; the grant flags let the chosen app open
                    // the content Uri.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Set background wallpaper picture

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(
                                                                                R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    // If no app can handle the chooser, this falls back to WallpaperHelper's "set
                    // as" screen when one exists, and otherwise to a direct set.
                    try {
						startActivity(chooser);
						return;
					} catch (ActivityNotFoundException e1) {
						if (WallpaperHelper.hasSetAsFallback()) {
							WallpaperHelper.showSetAsFallback(this);
							return;
						}

                        // no chooser available, set the wallpaper directly
                        try {
                            // Same direct WallpaperManager route as the pre-GINGERBREAD branch,
                            // including the pending flag used by the receiver.
                            if (assetPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                    this.getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this,
                                                         R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException e) {
                        }
					}
                } else {
                    // Reached when neither the MediaStore lookup nor the insert produced a Uri.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

    }
    
    
    /**
     * Static nested adapter with one item per entry of photo_index_files. It holds no activity
     * reference itself and reads the outer class's static wallpaper and share flags.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Square thumbnail cell that forwards taps to the click listener and, when wallpaper or
         * share is on, builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            // listener to call when an image is clicked
            private ImageClickListener clickListener;

            /**
             * Gives the thumbnail view square layout params of the computed size. The context menu
             * listener is attached only when at least one menu action is enabled.
             */
            public ThumbnailHolder(View aView, final int aThumbnailSize,
                                   ImageClickListener aClickListener) {
                super(aView);
                clickListener = aClickListener;
                aView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    aView.setOnCreateContextMenuListener(this);
                }
                thumbnail = aView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(aThumbnailSize, aThumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Taps are reported by adapter position, which onImageClick passes on as the
                    // photo index.
                    int position = getAdapterPosition(); // gets item position
                    clickListener.onImageClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is used as the menu item id and the group picks the action
                // (1 wallpaper, 3 share); onContextItemSelected reads both back. RecyclerView
                // reports -1 when the holder has no position, which the selection handler passes
                // to the superclass.
                int position = getAdapterPosition(); // gets item position
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private ImageClickListener clickListener;

        Resources resources;
        String[] photoFiles;
        int photoIndexArrayRes = R.array.Gallery52104_photo_index_files;

        /**
         * Reads the photo list once at construction, so getItemCount stays fixed for the adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int aThumbnailSize, ImageClickListener aClickListener) {

            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayRes);
            thumbnailSize = aThumbnailSize;
            clickListener = aClickListener;

        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

                // Same asset folder as getPhotoPath, but the file name comes from
                // photo_index_files.
                String assetPath = "Gallery52104/gallery_423691_438479_52104/" +
                        photoFiles[position];

                ThumbnailLoadTask loadTask =
                        new ThumbnailLoadTask(thumbnailHolder.thumbnail, assetPath);
                // The tag records which asset this view is waiting for; it is cleared below when
                // the cached image can be shown at once.
                thumbnailHolder.thumbnail.setTag(assetPath);
                // try to load the thumbnail image
                BitmapDrawable thumbnail = imageCache.loadBitmap(assetPath, loadTask);
                if (thumbnail != null) {
                    // display thumbnail if its cached already
                    thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size and the activity as its click listener.
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }
    }

    @Override
    public final void onImageClick(int position) {
        try {
            Intent intent =
                    new Intent(this, Class
                            .forName("com.mivorio.dev438479.app423691.Gallery52104_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing, we tried
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED, registered in onCreate.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only wallpapers set by this activity's direct route raise the flag, so changes made
            // through the chooser or by other apps show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                                     Toast.LENGTH_LONG).show();
                wallpaperPending  = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Same string resource that onCreate uses for the toolbar title.
        return getString(R.string.Gallery52104_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu, so it doubles as the
        // photo index.
        int id = item.getItemId();
        // A position of -1 means the holder had no position; those items go to the superclass
        // untouched.
        if (id != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedItemId = id;
                        boolean hasStoragePermission =
                                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED;

                        // With permission already granted the wallpaper is applied at once;
                        // otherwise the request ends in onRequestPermissionsResult with code 2.
                        if (hasStoragePermission) {
                            applyWallpaper(selectedItemId);
                        } else {
                            // When Android says a rationale is due, a dialog explains why first.
                            // Only OK requests the permission; Cancel just closes the dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery52104.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                return;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]
                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                    }
                    break;
                // Group 2 has no action but is still reported as handled.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            // Shares the asset through the app's own content provider, appending
                            // the asset path to the provider's authority Uri, and wraps the intent
                            // in a chooser. An empty asset path shares nothing.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            String assetPath = getPhotoPath(id);
                            if (assetPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev438479.app423691.provider.FileAssetProvider/" + assetPath));

                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                            else  {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    // see if this activity can handle context menu events
                    return super.onContextItemSelected(item);
            }

            // Groups 1 to 3 count as handled even when their feature flag is off.
            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // listen for wallpaper changes (protected broadcast)
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime; onDestroy unregisters the same receiver
        // object.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery52104_activity_title);

        // compute grid item size
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
			// Each thumbnail starts at a third of the shorter screen side. The column count is
			// rounded up and the width is split evenly among the columns. For 1080x1920: min(360,
			// 640) is 360, 1080/360 gives 3 columns, and the size stays 360. For 1000x1800: 333
			// gives 3.003, which rounds up to 4 columns of 250.
			thumbnailSize  = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item size does not depend on content, which lets RecyclerView skip full relayouts.
            recyclerView.setHasFixedSize(true);

            // layoutType is 1, so the grid uses columnCount; 0 or any other value gives a
            // single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only between grid cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }


        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The ad loads after the grid is set up; onDelayedAdLoad repeats the same load into the
        // same layout.
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with a fixed "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Applies the wallpaper for the photo stored in selectedItemId before the
                    // request. A denied or cancelled request does nothing.
                    applyWallpaper(selectedItemId);
                }
                return;
            }

            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    

    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
