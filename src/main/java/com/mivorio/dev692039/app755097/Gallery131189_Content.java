/*
 * Full-screen viewer that pages through photos bundled as assets and lets the user toggle
 * captions, share the current photo or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page from three parallel string-array resources, and keeps weak
 * references to live pages so a caption toggle can reach pages that are off screen. Setting a
 * wallpaper first passes through the write-storage permission request, and the grant may arrive
 * later in onRequestPermissionsResult. The wallpaper is then either streamed straight into
 * WallpaperManager, or copied into public Pictures storage, registered with MediaStore and offered
 * to other apps through an ATTACH_DATA chooser. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, shows a success toast when a wallpaper change arrives while
 * wallpaperPending is set.
 */
package com.mivorio.dev692039.app755097;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Gallery131189_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pager adapter whose pages are PhotoViewerFragments. It records each instantiated page by
     * position so the activity can push caption changes to pages that are alive but not visible.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {    	
    	/**
    	 * Maps a page position to a weak reference to its fragment. Entries are cleared rather
    	 * than removed, so a lookup can return a reference whose get() is null, and callers check
    	 * for that.
    	 */
    	Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();
    	
        public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// The page count comes from the files array alone. getItem indexes the titles and
			// captions arrays with the same position, so those arrays need at least as many
			// entries.
			return getResources().getStringArray(R.array.Gallery131189_photo_files).length;
		}

		@Override
		public final Fragment getItem(int index) {
			Fragment rval = null;
			Resources r = getResources();
			if ( r != null ) {
				String[] files = r.getStringArray(R.array.Gallery131189_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery131189_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery131189_photo_captions);
				
				if (files != null
		    			&& titles != null
		    			&& captions != null) {
					// Uses the same folder prefix as getPhotoPath, so the asset a page shows and
					// the one shared or set as wallpaper resolve to the same path.
					String asset = "Gallery131189/gallery_755097_692039_131189/" + files[index];
					// captionsVisible and viewerPrefs are read from the activity when the page is
					// created. A page built after a caption toggle therefore starts in the current
					// state without needing a refresh.
					rval = PhotoViewerFragment.newInstance(asset, titles[index], captions[index], captionsVisible, viewerPrefs);
				}
			}
			return rval;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object rval = null;
			// The superclass returns the fragment the FragmentManager already holds for this
			// position, or creates one through getItem. refreshFragment relies on this to reach
			// the live fragment for a page.
			Object superObj = super.instantiateItem(container, position);
			if ( superObj != null ) {
				PhotoViewerFragment wrapped = (PhotoViewerFragment)superObj;
				// Any older reference for this position is cleared before it is replaced, so only
				// the newest fragment stays reachable through the map.
				WeakReference<Fragment> existingFragRef = photoFragments.get(position);
				if ( existingFragRef != null ) {
					Fragment existingFrag = existingFragRef.get();
					if ( existingFrag != null ) {
						existingFragRef.clear();
					}
				}
				WeakReference<Fragment> newFragRef = new WeakReference<Fragment>(wrapped);
				photoFragments.put(position, newFragRef);
				
				rval = wrapped;
			}
			return rval;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The entry stays in the map with a cleared reference. The caption loop in
			// onOptionsItemSelected then sees null and skips destroyed pages.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragRef = photoFragments.get(position);
			if ( fragRef != null ) {
				fragRef.clear();
			}
		}
    }
    /**
     * Listens for system wallpaper-changed broadcasts. It shows the success toast only while
     * wallpaperPending is set, which happens on the direct-stream paths of setAsWallpaper, and it
     * resets the flag so each request toasts at most once.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                Intent intent) {
            if ( wallpaperPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;
    
    int startIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once from the feature flag. It gates the context-menu entry, the options-menu item and
     * setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled, and onCreate or onRestoreInstanceState overwrite it with the
     * saved "CaptionState" value.
     */
    private boolean captionsVisible = captionsEnabled;
    private ViewerPrefs viewerPrefs = null;
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper(); 
    /**
     * Set to 2 before each permission request. onRequestPermissionsResult matches the literal 2 to
     * resume setting the wallpaper.
     */
    private int permissionRequestCode;

    private Uri exportImageToStorage(int photoIndex, boolean forWallpaper) {
    	Uri fileUri = null;
    	String assetName = getPhotoPath(photoIndex);
    	if ( assetName != "" ) {
    		Uri uri = Uri.parse(assetName);
    		if ( uri != null ) {
    			String fileName = uri.getLastPathSegment();
    			String extension = fileName.substring(fileName.lastIndexOf("."));
    			if ( forWallpaper ) {
    				if ( fileName == null
    						|| "".equals(fileName) ) {
    					fileName = "wallpaper";
        				extension = ".jpg";
    				} else {
    					extension = fileName.substring(fileName.lastIndexOf("."));
    					fileName = "wallpaper";
    				}
    			} else if ( fileName == null
    						|| "".equals(fileName) ) {
    				fileName = "image";
    				extension = ".jpg";
    			}
    			    			
    			File extPicturesDir;
    			// From API level 8 the public Pictures directory is asked for directly. Older
    			// builds assemble the same folder path from the external storage root.
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
	    			extPicturesDir = new File(
	                        Environment.getExternalStoragePublicDirectory(
	                                Environment.DIRECTORY_PICTURES), File.separator + "Predator Wallpapers");
    			} else {
    				extPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Predator Wallpapers");	
    			}
    			// Creates the folder on first use so the copy has a parent directory to write
    			// into.
    			if ( !extPicturesDir.exists() ) {
    				extPicturesDir.mkdirs();
    			}
            	String localPictureDirectory = extPicturesDir.getAbsolutePath();
    			    			
    			if ( localPictureDirectory != null ) {
    				String targetFileNameUri = uniqueFileUri(localPictureDirectory, fileName, extension);

                	if ( targetFileNameUri != null ) {
                		fileUri = Uri.parse(targetFileNameUri);
                	}
                	
                	File dstFile = (fileUri != null) ? new File(fileUri.getPath()) : null;
                	
                	if ( dstFile != null ) {
                        try {
        					// openFd works only for assets stored uncompressed in the APK.
        					// Otherwise it throws, and the failure is logged and shown.
        					copyAsset(getResources().getAssets().openFd(assetName), dstFile);

        					// The scan broadcast lets MediaStore pick up the new file. The scan
        					// runs asynchronously, so setAsWallpaper inserts a MediaStore row
        					// itself if its query does not find the file yet.
        					Intent galleryIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        		        	sendBroadcast(galleryIntent);
        				}
        				catch (IOException e) {
        					// The target URI is still returned after a failed copy; the user sees
        					// the failure through the toast.
        					e.printStackTrace();
        					Toast.makeText(Gallery131189_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        				}       
                	}
    			}
            }
    	}
    	
    	return fileUri;
    }
    
    private static String uniqueFileUri(String path, String fileNoExtension, String extension) {
        String fileName = fileNoExtension + extension;
        
        File targetFile = new File(path, fileName);
        int i = 0;
        while ( targetFile.exists() ) {
            i++;
            fileName = fileNoExtension + i + extension;
            targetFile = new File(path, fileName);
        }
        
        String fullPath = "file://" + path + File.separator + fileName;
        return fullPath;
    }

    /**
     * If write permission is already granted, this sets the current page as wallpaper at once.
     * Otherwise it requests the permission, first showing a rationale dialog when the system says
     * one is due. The actual set then happens in onRequestPermissionsResult. Cancelling the dialog
     * or denying the permission does nothing further.
     */
    private void requestWritePermissionThenSet() {
	    permissionRequestCode = 2;
	    // Should we show an explanation?
	    if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
	        if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
	            String msg = getString(R.string.file_save_permission_request);
	            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dlg, int whichButton) {
	                    switch (whichButton) {
	                        case DialogInterface.BUTTON_POSITIVE:
	                            // Show the system permission request.
	                            ActivityCompat.requestPermissions(Gallery131189_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
	                            break;
	                        case DialogInterface.BUTTON_NEGATIVE:
	                        default:
	                            break;
	                    }
	                }
	            };
	            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
	            builder.create().show();
	        } else {
	            // No explanation needed, just request the permission
	            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
	        }
	    } else {
	        setAsWallpaper(viewPager.getCurrentItem());
	    }
	}

    /**
     * Positions outside 0..count-1 are ignored, which lets onPageScrolled pass position + 1
     * freely. instantiateItem returns the existing fragment, or creates one, and the caption state
     * and immediate flag are passed on to it.
     */
    private void refreshFragment(int position, boolean captionState, boolean immediate) {
        PhotoViewerFragment frag;
        if ( position >= 0
                && position < pagerAdapter.getCount() ) {
            frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if ( frag != null ) {
                frag.setCaptionVisible(captionState, immediate);
            }
        }
    }
    
    /**
     * Streams the asset descriptor into the target file in 8 KB chunks until read returns -1. Both
     * streams are closed in finally, and IO errors are printed and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor input, File target) throws IOException { 
    	InputStream fis = null;
    	OutputStream fos = null;
    	try {
	        final byte[] buffer = new byte[8 * 1024];
	        int read = 0;
	        fis = new BufferedInputStream(input.createInputStream());
	        fos = new BufferedOutputStream(new FileOutputStream(target));
	        while ( (read = fis.read(buffer)) != -1 ) {
	            fos.write(buffer, 0, read);        
	        }
    	} catch ( IOException e ) {
    		e.printStackTrace();
    		throw e;
    	}
    	finally {
    		try {
	    		if ( fis != null ) {
	    			fis.close();
	    		}
	    		if ( fos != null ) {
	    			fos.close();
	    		}
    		} catch ( IOException e ) {
        		e.printStackTrace();
        		throw e;
        	}
    	}
    } 
    
    /**
     * Returns null when sharing is off or the position has no asset. Otherwise it wraps an
     * image/jpeg ACTION_SEND in a chooser titled share_using. The stream extra is a content URI on
     * the app's FileAssetProvider authority with the asset path appended, not a file copy.
     */
    private Intent createShareIntent(int position) {
    	Intent rval = null;
    	
    	if ( shareEnabled ) {
	    	
	    	Intent shareIntent = null;
	    	
	    	if ( shareEnabled ) {
	    	    shareIntent = new Intent(Intent.ACTION_SEND);
	        	shareIntent.setType("image/jpeg");
	    	    String imagePath = getPhotoPath(position);
	    	    if ( imagePath != "" ) {
		    	    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev692039.app755097.provider.FileAssetProvider/" + imagePath));	    	    	
	    	    } else {
	    	    	shareIntent = null;
	    	    }
	    	}
	    	
        	if ( shareIntent != null ) {
        		rval = Intent.createChooser(shareIntent, getString(R.string.share_using));	        		
        	}
    	}
    	
    	return rval;
    }
    
    /**
     * Returns an empty string for positions outside the files array, which every caller treats as
     * "no photo". Otherwise it returns the folder prefix plus the file name, e.g. files[0] "a.jpg"
     * gives "Gallery131189/gallery_755097_692039_131189/a.jpg".
     */
    private String getPhotoPath(int position) {
    	String rval = "";
    	
    	Resources r = getResources();
    	String[] assetArray = r.getStringArray(R.array.Gallery131189_photo_files);
    	if ( position >= 0
    			&& position < assetArray.length
    			&& assetArray[position] != "" ) {
	    	String asset = assetArray[position];     
			rval = "Gallery131189/gallery_755097_692039_131189/" + asset;
			}
    	
    	return rval;
    }
    
    /**
     * Takes one of two routes. Before Gingerbread, unless WallpaperCompat prefers a chooser, it
     * streams the asset straight into WallpaperManager. Otherwise it exports the image, finds or
     * creates a MediaStore entry for it and launches an ATTACH_DATA chooser. If no app can take
     * that intent, it uses WallpaperCompat's custom handler when one exists, else it falls back to
     * the direct stream.
     */
    private void setAsWallpaper(int position) {
    	if ( wallpaperEnabled ) {
	    	if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
	        		&& !WallpaperCompat.prefersChooser() ) {
	            String imagePath = getPhotoPath(position);
	            if ( imagePath != "" ) {	
		            try {
		                // The flag is raised before setStream so the wallpaper-changed broadcast
		                // finds it set and shows the toast. It is lowered again on failure so a
		                // later unrelated change shows no toast.
		                wallpaperPending = true;
		                InputStream imgStream = getResources().getAssets().open(imagePath); 
		                try {
		                    WallpaperManager.getInstance(Gallery131189_Content.this).setStream(imgStream);
		                } finally {
		                    imgStream.close();
		                }
		                getActivityTitleForAnalytics();
		            } catch ( IOException ioEx ) {
		                wallpaperPending = false;
		                Toast.makeText(Gallery131189_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
	            }
	        } else if ( wallpaperEnabled ) {
	        	String imagePath = getPhotoPath(position);
	            if ( imagePath != "" ) {
		        	Uri imageUri = exportImageToStorage(position, wallpaperEnabled);
	
	        		Uri wallpaperUri = null;
	        		
	        		File srcFile = new File(imageUri.getPath());
	        	    String filePath = srcFile.getAbsolutePath();
	        	    // Looks up an existing MediaStore row whose DATA column equals the exported
	        	    // file's absolute path. A match gives a content URI built from its _ID;
	        	    // otherwise, if the file exists, a new row is inserted with that path.
	        	    Cursor cursor = getContentResolver().query(
	        	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	        	            new String[] { MediaStore.Images.Media._ID },
	        	            MediaStore.Images.Media.DATA + "=? ",
	        	             new String[] { filePath }, null);
	        	    if (cursor != null && cursor.moveToFirst()) {
	        	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	        	        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	        	    } else if (srcFile.exists()) {
	        	        ContentValues values = new ContentValues();
	        	        values.put(MediaStore.Images.Media.DATA, filePath);
	        	        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        	    }
	        	    if (cursor != null) {
	        	        cursor.close();
	        	    }
	        		
	        		if ( wallpaperUri != null ) {
	        			Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	        			wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
	        			wallpaperIntent.putExtra("mimeType", "image/*");
	        			// The grant flags let the receiving app open the content URI even without
	        			// its own storage permission.
	        			wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        			Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
	        			// NEW_TASK starts the chosen app in its own task.
	        			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    getActivityTitleForAnalytics();
	        			try {
	        				startActivity(chooser);
	                    } catch ( ActivityNotFoundException e ) {
	                    	if ( WallpaperCompat.hasCustomHandler() ) {
	                			WallpaperCompat.openCustomHandler(Gallery131189_Content.this);    
	                        } else {
	                        	try {
	                		        if ( imagePath != "" ) {	
	                			        try {
	                			            // Same direct-stream fallback as the pre-Gingerbread
	                			            // branch, used when no activity handles ATTACH_DATA
	                			            // and there is no custom handler.
	                			            wallpaperPending = true;
	                			            InputStream imgStream = getResources().getAssets().open(imagePath); 
	                			            try {
	                			                WallpaperManager.getInstance(Gallery131189_Content.this).setStream(imgStream);
	                			            } finally {
	                			                imgStream.close();
	                			            }
	                			            getActivityTitleForAnalytics();
	                			        } catch ( IOException ioEx ) {
	                			            wallpaperPending = false;
	                			            Toast.makeText(Gallery131189_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                			        }
	                		        }
	                        	} catch ( NullPointerException npEx ) {
	                        		// ignored
	                        	}
	                        }
	                    }
	        		}
		        }
	        }
    	}
	}
    
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery131189_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo";
    }
    
    /**
     * Swaps each unpinned detail style for its pinned counterpart. Any other style id from the
     * superclass passes through unchanged.
     */
    @Override
	protected int getDetailOverridesResId() {
    	int rval = super.getDetailOverridesResId();
    	if ( rval == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
    		rval = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	} else if ( rval == R.style.DetailOverrides_UnpinnedNoImage ) {
    		rval = R.style.DetailOverrides_PinnedNoImage;
    	}
    	return rval;
	}

    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
    
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
    @Override
	protected boolean isParentReachable() {
		// The parent is reachable only when the theme helper reports the "material" theme for this
		// activity.
		return themeHelper.hasTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed with no action, and any other group, or a pager with no current item, goes
        // to the superclass.
        int currentPhoto = viewPager.getCurrentItem();
        boolean handled = true;
        if ( currentPhoto != -1 ) {
        	switch ( item.getGroupId() ) {
				case 1:
					if ( wallpaperEnabled ) {
			            requestWritePermissionThenSet();
					}
		            break;
	            case 2:
	            	break;
	            case 3:
	            	if ( shareEnabled ) {
		            	Intent shareIntent = createShareIntent(currentPhoto);
		            	if ( shareIntent != null ) {
			            	startActivity(shareIntent);	            		
		            	}
	            	}
	            	break;
	            default:
	        		handled = super.onContextItemSelected(item);	            	
	            	break;
        	}
        } else {
        	handled = super.onContextItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                                                
        setToolbarTitle(R.string.Gallery131189_activity_title);
        
        if ( savedInstanceState != null ) {
        	// The caption state is restored before the adapter exists, so the first pages are
        	// built with the saved visibility. It defaults to true when the key is missing.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
        	captionsVisible = captionsEnabled;
        }
        
        viewerPrefs = ViewerPrefs.load(this);
        
        // Registered here and unregistered in onDestroy, so wallpaper-changed broadcasts are heard
        // for the whole life of the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels for the current screen density.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // The adapter must already be set for setCurrentItem to take effect. Passing false jumps
        // to the page without a scroll animation, and the default of -1 leaves the pager on page
        // 0.
        if ( useIntentIndex ) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int startPosition = -1;
            if ( extras != null ) {
                startPosition = extras.getInt("index_position", -1);
            }
            if ( startPosition != -1 ) {
                viewPager.setCurrentItem(startPosition, false);
            }
        }
        
        // set up ads
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner flag is handed on as the loader's boolean argument.
        if ( AdConfig.Content.showBanner ) {
            AdBannerLoader.loadBanner(this, adLayout, true);
        } else {
            AdBannerLoader.loadBanner(this, adLayout, false);
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        // Group ids 1 and 3 here are the ones onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if ( wallpaperEnabled ) {
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if ( shareEnabled ) {
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

    	// The captions and wallpaper items come from the inflated menu and are removed when their
    	// features are off.
    	if ( menu != null ) {
        	if ( !captionsEnabled ) {
        		menu.removeItem(R.id.captions);
        	}
	    	if ( !wallpaperEnabled ) {
	    		menu.removeItem(R.id.set_as_wallpaper);
	    	}
    	}
    	
        if ( shareEnabled ) {
        	// The share item is added in code under id R.id.share, which onOptionsItemSelected
        	// handles, and is always shown as a toolbar action with a share icon.
        	MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
    		if ( shareItem != null ) {
    			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    			shareItem.setIcon(R.drawable.ic_share_black_24dp);
    		}
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
    	
		switch (item.getItemId()) {
    		case R.id.captions:
    			// The visible page switches captions immediately. Other live pages are switched
    			// without the immediate flag through the adapter's weak references, and pages not
    			// yet created pick up the new state in getItem.
    			captionsVisible = !captionsVisible;
    			int visiblePosition = viewPager.getCurrentItem();
				refreshFragment(visiblePosition, captionsVisible, true);
                for ( int indx = 0; indx < pagerAdapter.getCount(); indx++ ) {
                	WeakReference<Fragment> fragRef = pagerAdapter.photoFragments.get(indx);
                	Fragment f = (fragRef != null) ? fragRef.get() : null;
                	PhotoViewerFragment frag = (f != null) ? (PhotoViewerFragment)f : null;
                	if ( indx != visiblePosition
                			&& frag != null ) {
                		frag.setCaptionVisible(captionsVisible, false);
                	}
                }
    			break;
    		case R.id.set_as_wallpaper:
                requestWritePermissionThenSet();
    			break;
    		case R.id.share:
            	startActivity(createShareIntent(viewPager.getCurrentItem()));
            	break;
    		default:
    			handled = super.onOptionsItemSelected(item);
    			break;
		}
	    
		return handled;
	}
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Not used
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates page position and the page after it. position + 1 past the last page is dropped
        // by the range check.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.pendingSelection = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults ) {
        switch ( requestCode ) {
            // Code 2 is the one set in requestWritePermissionThenSet. The wallpaper is taken from
            // the page current when the result arrives, and a denial or empty result does nothing.
            case 2:
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	if ( savedInstanceState != null ) {
        	// Same "CaptionState" key and default as onCreate, applied before the superclass
        	// restores the views.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
		super.onRestoreInstanceState(savedInstanceState);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }
        
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if ( outState != null ) {
			// Saved under the key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
    }
	
	@Override
	protected void onStop() {
        super.onStop();
    }

    @Override
	protected void setContentView() {
    	// The photo_main layout has to provide the pager and contentAdLayout views that onCreate
    	// looks up.
    	setContentView(R.layout.photo_main);
    }
}
