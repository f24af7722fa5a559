/*
 * Static bridge between the Android side and the native engine. Native methods carry events into
 * the engine: frame steps, lifecycle, touches, keys, resize, sound loads and keyboard text. The
 * Java methods are called from native to play sounds through one shared SoundPool, open URLs,
 * store pages and other apps, show a hidden text field for soft-keyboard input, and share to
 * Twitter or Facebook clients. The static fields app, main_handler and root are shared state and
 * must be assigned before the methods that use them run. Keyboard work is posted to main_handler,
 * so it runs on that handler's thread in call order.
 */
package com.alnetia.tf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.device.yearclass.YearClass;

import java.io.File;
import java.util.List;
import java.util.Locale;

//
//  Android-to-native communication
//
//  Calls between the Android part of the library (mostly
//  onXxx events, such as touches on the screen) and the
//  native code.
//

public class JNILib implements SoundPool.OnLoadCompleteListener {
	static {
        // Static initializers run in textual order, so the native library is loaded before the
        // SoundPool below is created and its listener attached.
        System.loadLibrary("jni");
        }

    //
    //  Drawing events
    public static int screen_width;
    /**
     * screen_width and screen_height hold the last size passed to resize and stay 0 until it first
     * runs.
     */
    public static int screen_height;

    /**
     * step and the lifecycle callbacks are static synchronized, so they share the JNILib class
     * lock and never overlap each other or musicFinished.
     */
    public static synchronized native void step();

    //
    //  Lifecycle events

    public static synchronized native void onPause();
    public static synchronized native void onRestart();
    public static synchronized native void onResume();
    public static synchronized native void onStart();
    public static synchronized native void onStop();
    public static synchronized native void onDestroy();

    // initialize native engine, using the given path
    public static native void init(String path);

	/**
	 * Needs JNILib.app set first. The engine is initialised before anything else; then both
	 * document dirs point at the one private directory from getDir (mode 0), then the default
	 * locale's codes are sent, e.g. "en" and "US".
	 */
	public static void init_lib(String path)
		{
		Log.d("tf", "JNILib.init_lib");
        init(path);

        // set the native paths for documents dir
        File dd = JNILib.app.getDir("files", 0);
        setUserDocumentsDir(dd.toString());
        setApplicationDocumentsDir(dd.toString());

        Locale loc = Locale.getDefault();
        Log.d("tf", "country " + loc.getCountry());
        Log.d("tf", "language " + loc.getLanguage());
        setLocales(loc.getLanguage(), loc.getCountry());
		}

    public static native void touch(int pid, int type, float x, float y);

    public static native void keyPress(int kc);
    public static native void handleKeypresses();

    public static native void handleTouches();

    public static native void gotActivityResults(String package_name, int uri_hash);

    public static native void accelerometer(float x, float y, float z);

    private static native void nativeResize(int w, int h, float density);

    /**
     * Density falls back to 1.0 when the metrics can't be read, e.g. while app is still null, so
     * native always gets a usable scale.
     */
    public static void resize(int w, int h)
		{
		// try to acquire the current context's display metrics
		float density = 1.0f;
		try
            {
            density = JNILib.app.getResources().getDisplayMetrics().density;
            Log.e("tf", "Got a display size density of " + density);
            }
        catch (Exception e)
        	{
        	Log.e("tf", "Trying to acquire display metrics: " + e.toString());
        	}
		
		screen_width = w;
		screen_height = h;
		nativeResize(w, h, density);
		}
 
	//
	//  AdMob
	//
    public static native void adAdmobLoadGood(int id);
    public static native void adAdmobLoadBad(int id);
    
    //
    //  Sounds
    //
    private static SoundPool sounds = new SoundPool(60, AudioManager.STREAM_MUSIC, 0);
    static { sounds.setOnLoadCompleteListener(new JNILib()); }
    
    /**
     * SoundPool.setVolume takes a stream ID from sound_play, not the sound ID from sound_load;
     * both channels get vol.
     */
    public static void sound_set_volume(int id, float vol)
    	{ sounds.setVolume(id, vol, vol); }
    /**
     * Reported only from onLoadComplete, because SoundPool decodes asynchronously and sound_load
     * returns before the sound is ready.
     */
    private static native void soundLoaded(int id);
    public static int sound_load(String name)
    	{
    	Log.d("sound_load", name);
    	AssetManager mgr = JNILib.app.getAssets();
    	try
            {
    		// Drops everything up to the first '/', so "assets/sfx/hit.ogg" opens "sfx/hit.ogg";
    		// with no '/', indexOf gives -1 and the whole name is used.
    		String asset_name = name.substring(name.indexOf('/')+1);
			AssetFileDescriptor afd = mgr.openFd(asset_name);
			int result = 0;
			try
	    	    {
                // Priority 1; the returned sound ID is what sound_play and sound_unload take, and
                // the descriptor is closed in finally even if load throws.
                result = sounds.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
	            Log.e("tf", "loaded sound " + result + " from file " + asset_name + " offset " + afd.getStartOffset() + " size " + afd.getLength());
	            }
			finally { afd.close(); }
            return result;
            }
		catch (Exception e)
			{
			Log.e("tf", "sound_load error: " + e.toString());
			}
    	// Reached only when opening or loading threw, so 0 tells the caller the sound was not
    	// loaded.
    	return 0;
    	}
    
    /**
     * Runs on the listener instance created in the static block; status 0 is success, and only
     * then is native told the ID is ready, so failed loads are only logged.
     */
    public void onLoadComplete(SoundPool pool, int id, int status)
	    {
		Log.d("tf", "Sound status " + status + " for sound id " + id + ".");
	    if (status == 0)
	    	soundLoaded(id);
	    }
    /**
     * Same volume on both channels, priority 0, loop -1 repeats until stopped and 0 plays once,
     * rate relative_speed; returns the stream ID that the setters, stop, pause and unpause take.
     */
    public static int sound_play(int id, float volume,
    		boolean is_loop, float relative_speed)
    	{ return(sounds.play(id, volume, volume, 0, is_loop ? -1 : 0, relative_speed)); }

	public static void sound_set_volume(int id, float volume_left, float volume_right)
		{
		sounds.setVolume(id, volume_left, volume_right);
		}

	/**
	 * A loop count of -1 repeats forever; 0 turns looping off for the stream.
	 */
	public static void sound_set_looping(int stream_id, boolean is_looping)
        { sounds.setLoop(stream_id, is_looping ? -1 : 0); }
    
    /**
     * Pitch is applied as the SoundPool playback rate, so it changes speed as well.
     */
    public static void sound_set_pitch(int stream_id, float pitch)
        { sounds.setRate(stream_id, pitch); }
    
    /**
     * SoundPool.stop takes a stream ID from sound_play.
     */
    public static void sound_stop(int id)
    	{ sounds.stop(id); }

	public static void sound_pause(int stream_id)
		{
		sounds.pause(stream_id);
		}

    public static void sound_unpause(int stream_id)
    	{
    	sounds.resume(stream_id);
    	}
    
    /**
     * Takes the sound ID from sound_load, unlike stop and pause, which take stream IDs.
     */
    public static void sound_unload(int id)
    	{ sounds.unload(id); }

	//
	//  Activity management
	//
	
    public static void system_deactivate_task()
		{
		Log.d("tf", "Deactivating current activity.");
    	// Does nothing before the main activity exists; otherwise the whole task goes to the
    	// background without finishing, since moveTaskToBack(true) works even when this activity
    	// is not the task root.
    	if (TfActivity.main_activity != null)
    		TfActivity.main_activity.moveTaskToBack(true);
		}
	
    
    //
    //  Context
    //
    public static Application app;
    public static Context context;
    
    
    //
    //  Handler
    //
    public static Handler main_handler;

    private static native void setUserDocumentsDir(String doc_path);

    private static native void setApplicationDocumentsDir(String doc_path);

    private static native void setLocales(String language_code, String language_country);

	public static native void setPackageName(String packageName);
    
    //
    //  Audio
    //
    static synchronized native void musicFinished(int id);
    
    
    //
    //  ViewGroup
    //
    public static ViewGroup root;
    
    
    //
    //  Web
    //
    public static void open_url(String url)
		{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// The intent is started from the Application context, not an activity, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		JNILib.app.startActivity(i);
		}


	//
	//  Push notifications
	//
	public static native void remoteNotificationRegistered(String token);
	public static native void remoteNotificationRegistrationFailed(String error_message);
	public static native void sendRemoteNotificationEvent(Object[] message);


	//
	//  Native app communication
	//
	//  Components in the form package/activity
	//
    public static boolean sendUriToPackage(String uri, String data)
        {
        Intent intent = new Intent();
        // uri has the form package/activity; the text before the first '/' is stored in
        // TfBaseComponent.requested_package_ before the activity starts, e.g. "a.b/.Main" stores
        // "a.b".
        intent.setComponent(ComponentName.unflattenFromString(uri));
        TfBaseComponent.requested_package_ = uri.split("/")[0];
        intent.setData(Uri.parse(data));
        try
            {
            // The result comes back under GENERAL_REQUEST_CODE. Returns false only when no
            // matching activity exists.
            TfActivity.main_activity.startActivityForResult(intent, TfBaseComponent.GENERAL_REQUEST_CODE);
            Log.d("tf", "Starting activity for " + uri + " with URI " + data);
            return(true);
            }
        catch (ActivityNotFoundException e)
            {
            Log.e("tf", "sendUriToPackage: Activity not found: " + e.toString());
            }
        return(false);
        }

    public static boolean isAppInstalled(String uri)
		{
		Log.d("tf", "isAppInstalled: looking for package " + uri);
		PackageManager pm = app.getPackageManager();
		boolean installed = false;
		// getPackageInfo throws NameNotFoundException for an absent package, so reaching the next
		// statement proves it is installed; here uri is a bare package name.
		try { pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES); installed = true; Log.d("tf", "isAppInstalled: package " + uri + " found"); }
		catch (PackageManager.NameNotFoundException e) { Log.d("tf", "isAppInstalled: package " + uri + "NOT found");}
		return installed;
		}
    

	/**
	 * Returns whatever TfBaseComponent.maybe_get_result_parameter yields for the given hash.
	 */
	public static String getIntentUri(int hash)
        { return TfBaseComponent.maybe_get_result_parameter(hash);}

	
	//
	//  Frame rate control and handling
	//
	private static int framerate = 0;

	/**
	 * The rate is only stored for native to read back; it is 0 until set_framerate runs.
	 */
	public static int get_framerate()
		{
		return framerate;
		}

	public static void set_framerate(int wanted_framerate)
		{
		Log.d("tf", "java: set_framerate " + wanted_framerate);
		framerate = wanted_framerate;
		}
	
	//
	//  Soft keyboard
	//
    public static native void enterTextOnKeyboard(String new_text, int start, int before, int count);
    public static native void enterTextOnKeyboardDone();
    public static Object inputLock = new Object();
	/**
	 * The hidden input field while the keyboard is shown, else null; read and written only inside
	 * runnables posted to main_handler.
	 */
	private static EditText the_keyboard;

	public static void keyboard_hide()
        {
		//  Remove keyboard edit control
    	Log.d("tf", "keyboard_hide");
    	// Posting puts the removal after any show already queued; clearing the_keyboard lets a
    	// later keyboard_show build a fresh field.
    	main_handler.post(
			new Runnable()
				{
				public void run()
					{
					root.removeView(the_keyboard);
					JNILib.the_keyboard = null;
					}
				});
        }
    
	public static void keyboard_show(final String old_text)
		{
    	Log.d("tf", "keyboard_show");
		
		//  Create a keyboard edit control
    	main_handler.post(new Runnable()
			{public void run()
				{
				// A second show is ignored while a keyboard exists. The check runs on the main
				// thread, in order with any hide posted before it.
				if (JNILib.the_keyboard != null) return;
		    	final EditText ed;
		    	Log.d("tf", "Going to create a new EditText");
		        ed = new EditText(JNILib.app);
				// Built on the Application context, single-line and pre-filled with old_text.
				ed.setSingleLine();
                        	ed.setImeOptions(EditorInfo.IME_ACTION_DONE);   // forces the done action
				ed.setText(old_text, TextView.BufferType.EDITABLE);
                final EditText finalEditText = ed;
                ed.addTextChangedListener(new TextWatcher()
						{
								
						public void onTextChanged(CharSequence s, int start, int before, int count)
								{
								Log.d("tf", "onTextChanged " + s + " " + start + " " + before + " " + count);
							
								String s_string = s.toString();
								// Enter arrives as an inserted '\n' at start, e.g. start 5 and
								// count 1, and ends input. Any other change sends the whole
								// current text with the TextWatcher's start, before and count, so
								// a deletion arrives with count 0 and before above 0.
								if(count > 0 && s_string.charAt(start) == '\n')
									{
									//  Enter key, keyboard done
									Log.d("tf", "enter pressed!");
                                                                                                        
                                    JNILib.enterTextOnKeyboardDone();
                                                                                                                                       
                                    InputMethodManager imm = (InputMethodManager)JNILib.app.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Hides the soft keyboard but leaves the field attached;
                                    // removing it is keyboard_hide's job.
                                    imm.hideSoftInputFromWindow(finalEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									}
								else
									{
									JNILib.enterTextOnKeyboard(s.toString(), start, before, count);
									}
								}
						public void afterTextChanged(Editable text)
								{
								Log.d("tf", "afterTextChanged");
								}
						
						public void beforeTextChanged(CharSequence s, int start, int count, int add)
								{
								Log.d("tf", "beforeTextChanged");
								}
						});
                        	ed.setLongClickable(false);
                        	ed.setFocusable(true);
                        	ed.setFocusableInTouchMode(true);
		    			// 1000x100 with a left margin of 10000 places the field far to the right
		    			// of root, normally off-screen, so it takes focus and IME input without
		    			// being seen.
		    			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(1000,100);
		    			pp.leftMargin = 10000;
		    			pp.topMargin = 200;
		    			JNILib.root.addView(ed,pp);
                        	ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                	@Override
                                	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
										{
										Log.d("tf", "UNKNOWN EDITOR ACTION"+actionId);
                                        if(actionId==EditorInfo.IME_ACTION_DONE)
											{
               										   Log.d("tf", "keyboard done!");
														JNILib.enterTextOnKeyboardDone();
														InputMethodManager imm = (InputMethodManager) JNILib.app.getSystemService(Context.INPUT_METHOD_SERVICE);
														imm.hideSoftInputFromWindow(finalEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
											}
										// Returning false lets the default editor-action handling
										// run after native has been told input is done.
										return false;
							    }
						});
		    			// Focus is requested before showSoftInput so the IME attaches to this
		    			// field.
		    			ed.requestFocus();
		    			
		    			//  Now show the keyboard
						InputMethodManager imm = (InputMethodManager)JNILib.app.getSystemService(Context.INPUT_METHOD_SERVICE);
		    			imm.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);

		    			// Stored last, once the view is attached; a later hide removes this same
		    			// field.
		    			JNILib.the_keyboard = ed;
		    	        Log.w("tf", "Done creating EditText");
		    	        }
			});
		}

	//
	//  Share intent
	//
	
	public static boolean canTweet()
		{
		// True exactly when internalFindTwitterClient finds an installed client from its list.
		Intent twitt = internalFindTwitterClient();
		if (twitt != null)
			{
			return(true);
			}
		return(false);
		}
	
	
	public static void tweet(String text, String url_to_share, String filename)
		{
		Intent twitt = internalFindTwitterClient();
		if (twitt == null)
			return;
			
		// Text and URL are joined by a space, so length above 1 means at least one is non-empty;
		// both empty gives " " and no EXTRA_TEXT is added.
		String tweet = text + " ";
		tweet += url_to_share;
		if (tweet.length() > 1)
            {
    	    twitt.putExtra(Intent.EXTRA_TEXT, tweet);
    	    }

		// share a local file which should be uploaded to twitter
		if (filename.length() != 0)
    	    {
    	    // On Gingerbread and later the file is made readable by all apps so the receiving
    	    // client can open it.
    	    File f = new File(filename);
    	    if (Build.VERSION.SDK_INT >= TfActivity.ANDROID_BUILD_GINGERBREAD)
    	        f.setReadable(true, false);
    	    Log.e(TAG, "Filename " + f.getAbsolutePath());
    	    // The extension is whatever follows the last '.', e.g. "shot.png" gives "png"; with no
    	    // '.' the whole name is used, and an unknown extension gives a null MIME type.
    	    String extension = f.getName().substring(f.getName().lastIndexOf(".")+1);
    	    String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    	    
    	    ContentValues values = new ContentValues(2);
    	    values.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
    	    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
    	    // The file is registered in the external media store so it can be passed as a content
    	    // Uri in EXTRA_STREAM.
    	    Uri u = JNILib.app.getContentResolver().insert(
    	    			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	    twitt.putExtra(Intent.EXTRA_STREAM, u);
    	    }
	    JNILib.app.startActivity(twitt);
		}

	private static String TAG = "tf";

	/**
	 * Builds an ACTION_SEND text intent and pins it to an installed client whose package starts
	 * with a listed prefix, or returns null when none matches.
	 */
	public static Intent internalFindTwitterClient()
		{
		String[] supported_packages = new String[]{
					"com.twitter.android",
					"com.twidroid",
					"com.handmark.tweetcaster",
					"com.thedeck.android"
					};
		Intent twitter_intent = new Intent(Intent.ACTION_SEND);
		twitter_intent.setType("text/plain");
		twitter_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		twitter_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		// Finds out if any client fitting for one of the above packages is really installed
		// and selects it
		boolean found_client = false;
		// MATCH_DEFAULT_ONLY limits results to activities accepting the default category, the ones
		// startActivity could launch with this intent.
		List<ResolveInfo> resInfos = JNILib.app.getPackageManager().queryIntentActivities(twitter_intent, PackageManager.MATCH_DEFAULT_ONLY);
		// The outer loop walks the preference list, so list order, not the order
		// queryIntentActivities returns, decides the winner when several clients are installed.
		for (int i = 0; i < supported_packages.length; i++)
			{
			for (ResolveInfo resInfo : resInfos)
				{
				String packageName = resInfo.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(supported_packages[i]))
					{
					twitter_intent.setPackage(packageName);
					found_client = true;
					break;
					}
				}
			if (found_client) break;
			}	
		
		if ( ! found_client)
			return null;
	
		return twitter_intent;
		}
	

	//
	//  Open store page
	//
	public static boolean openStorePage(String package_name)
		{
		try
			{
			TfActivity.main_activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + package_name)));
			return true;
			}
		catch (ActivityNotFoundException e)
			{
			return false;
			}
		}
	
	
	//
	//  Facebook share intent
	//
	
	// Returns true if a Facebook client is found.
	public static boolean canShareOnFacebook()
		{
		// Only packages starting with "com.facebook.katana" count as a client.
		Intent twitt = internalFindFacebookClient();
		if (twitt != null)
			return true;
		return false;
		}
	
	public static void shareOnFacebook(String text, String url_to_share, String filename)
		{
		Intent facebook_intent = internalFindFacebookClient();
		if (facebook_intent == null)
			return;
		    // Only the URL goes into EXTRA_TEXT, and a URL of 0 or 1 character is left out.
		    if (url_to_share.length() > 1)
	            {
	            Log.e(TAG, "sharing url " + url_to_share);
	            facebook_intent.putExtra(Intent.EXTRA_TEXT, url_to_share);
	            }
		
		// share a local file which should be uploaded to facebook
		if (filename.length() != 0)
    	    {
    	    File f = new File(filename);
    	    if (Build.VERSION.SDK_INT >= TfActivity.ANDROID_BUILD_GINGERBREAD)
    	        f.setReadable(true, false);
    	    Log.e(TAG, "Filename " + f.getAbsolutePath());
    	    String extension = f.getName().substring(f.getName().lastIndexOf(".")+1);
    	    String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    	    
    	    ContentValues values = new ContentValues(2);
    	    values.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
    	    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
    	    Uri u = JNILib.app.getContentResolver().insert(
    	    			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	    facebook_intent.putExtra(Intent.EXTRA_STREAM, u);
    	    // With an attachment the type changes from "text/plain" to the file's MIME type.
    	    facebook_intent.setType(mime_type);
    	    }
	    JNILib.app.startActivity(facebook_intent);
		}

	/**
	 * Same search as internalFindTwitterClient with a one-entry list: an ACTION_SEND intent pinned
	 * to that package, or null.
	 */
	public static Intent internalFindFacebookClient()
		{
		String[] supported_packages = new String[]{
					"com.facebook.katana",
					};
		Intent facebook_intent = new Intent(Intent.ACTION_SEND);
		facebook_intent.setType("text/plain");
		facebook_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		facebook_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		// Finds out if any client fitting for one of the above packages is really installed
		// and selects it
		boolean found_client = false;
		List<ResolveInfo> resInfos = JNILib.app.getPackageManager().queryIntentActivities(facebook_intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < supported_packages.length; i++)
			{
			for (ResolveInfo resInfo : resInfos)
				{
				String packageName = resInfo.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(supported_packages[i]))
					{
					facebook_intent.setPackage(packageName);
					found_client = true;
					break;
					}
				}
			if (found_client) break;
			}	
		
		if ( ! found_client)
			return null;
	
		return facebook_intent;
		}
	
	
	//
	//  Year class
	//
	
	public static int getYearClass()
		{
		// YearClass.get rates the device by a hardware-based year class; TfActivity.main_activity
		// must be set.
		int year_class = YearClass.get(TfActivity.main_activity.getApplicationContext());
        Log.d(TAG, "YearClass is " + year_class);
		return(year_class);
		}
}
