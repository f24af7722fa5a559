/*
 * Hosts a native-rendered JNIView inside a RelativeLayout and fans each activity callback out to a
 * fixed, ordered list of TfComponent objects, handing each a TfInfo with the current activity and
 * layout. onCreate(Bundle, String) must run first: it sets the static fields (main_activity,
 * mView, layout_, JNILib's context and handler) and builds the component list that every later
 * callback walks. Pause, resume, stop and destroy act on native code and components only when this
 * instance is still main_activity, so an older instance torn down after a newer one was created
 * only logs. Back, menu and search keys are tracked on key-down and sent to native code as
 * negative codes on key-up, after registered back handlers get a chance to consume back.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TfActivity extends Activity {
    /**
     * Literal platform values: 6 and 7 are passed to setRequestedOrientation, and 9 is compared
     * with Build.VERSION.SDK_INT.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int ANDROID_BUILD_GINGERBREAD = 9;

    /**
     * Bound to the looper of the thread that first loads this class; TfAskRating and TfPrilanex
     * post their UI work to it, and onCreate hands it to JNILib.
     */
    public static Handler main_handler = new Handler();
    /**
     * Static, so it outlives an activity instance; its order is the order in which every callback
     * and activity result visits the components.
     */
    private static ArrayList<TfComponent> mComponents = new ArrayList<TfComponent>();
    private static String TAG = "tf";
    public static JNIView mView = null; // Our JNIView
    public static TfActivity main_activity = null;

    private static RelativeLayout layout_ = null;
    
    /**
     * False until the first resume of the main activity in this process; being static, it stays
     * true for later activity instances, so their first resume does call JNILib.onResume.
     */
    static boolean has_initialized_completely = false;
    
    /**
     * Asked in list order on a back key-down, and the first one returning true consumes the press;
     * TfPrilanex adds itself here in comOnCreate, and a new activity instance starts with an empty
     * list.
     */
    public ArrayList<TfBackButtonHandler> back_button_handlers_ = new ArrayList<TfBackButtonHandler>();
    
    /**
     * Built fresh before each fan-out, so components always see the activity and layout current at
     * that moment.
     */
    static TfInfo createInfo() {
		TfInfo info = new TfInfo();
		info.activity_ = main_activity;
		info.layout_ = layout_;
		return info;		
    }

    
    /**
     * Exceptions from threads whose names start with AdWorker are only logged as warnings; all
     * others go to the handler that was installed before, or are rethrown as a RuntimeException
     * when there was none. Each onCreate calls this again, wrapping whatever handler the previous
     * call installed.
     */
    private void fixBadGooglePlayServicesAdWorkerThread() {
    	final Thread.UncaughtExceptionHandler defaultHandler = Thread
    			.getDefaultUncaughtExceptionHandler();
    	 
    	if (defaultHandler != null) {
    	    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        	    public void uncaughtException(Thread thread, Throwable ex) {
        	        if (thread.getName().startsWith("AdWorker")) {
        	            Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
        	        } else {
        	            defaultHandler.uncaughtException(thread, ex);
        	        }
        	    }
    	    });
    	} else {
    		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
    	    public void uncaughtException(Thread thread, Throwable ex) {
	            if (thread.getName().startsWith("AdWorker")) {
	                Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
	            } else {
	                throw new RuntimeException("No default uncaught exception handler.", ex);
	            }
	    	    }
	    	});
    	}
    }
    
    
    /**
     * Returns ANDROID_ID unless it equals the excluded value, otherwise the telephony device id,
     * which can be null; an exception in either step, such as a null ANDROID_ID reaching equals,
     * is swallowed and leaves the value from the step before. Needs JNILib.context, which onCreate
     * sets.
     */
    public static String getAnyDeviceIdHash() {
    	String str = "";
    	if (str.length() == 0) {
    	  try {
      		// Skip a known non-unique ANDROID_ID value
      		String android_id = android.provider.Settings.Secure.getString(JNILib.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
      		if (!android_id.equals("9774d56d682e549c"))
      			str = android_id;
    	  } catch (Exception ex) {
    		  // Do nothing.
    	  }
    	}
    	
    	if (str.length() == 0) {
    	  try {
      		TelephonyManager telephonyManager = (TelephonyManager)JNILib.context.getSystemService(Context.TELEPHONY_SERVICE);
      		str = telephonyManager.getDeviceId();
    	  } catch (Exception ex) {
    		  //do nothing
    	  }
    	}

		return str;
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The result goes to each component in list order and the first that returns true ends the
	    // loop without calling the superclass; for example requestCode 51239827 is claimed by
	    // TfBaseComponent, third in the list, so TfPrilanex and the components after it never see
	    // it.
	    Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    final TfInfo info = createInfo();
	    for (TfComponent comp : mComponents)
	    	if (comp.comHandleActivityResult(info, requestCode, resultCode, data))
	    		return;
	    
		super.onActivityResult(requestCode, resultCode, data);
	}    
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
		    // Only logs the new orientation and locale after the superclass has applied the
		    // change.
		    super.onConfigurationChanged(newConfig);   
		    Log.w("tf", "Configuration has changed!");
		    Log.w("tf", "Orientation is now " + newConfig.orientation);
		    Log.w("tf", "Language code is " + newConfig.locale.getLanguage());
		    Log.w("tf", "Country code is " + newConfig.locale.getCountry());
	}
	
	
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState, String raw_file) {
		
        // The string is fixed to sensorLandscape, so on SDK 9 and later only the first branch runs
        // and requests orientation 6; the portrait branch never matches.
        String screenOrientation = "sensorLandscape";
        if (screenOrientation.toLowerCase().equals("sensorlandscape") && android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }        
        if (screenOrientation.toLowerCase().equals("sensorportrait") && android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        // Set first so createInfo and the main_activity checks see this instance; from here on an
        // older instance's onPause, onStop and onDestroy skip native code and components.
        main_activity = this;
        
        
        fixBadGooglePlayServicesAdWorkerThread();
        
        Log.w("tf", "onCreate " + this);
        super.onCreate(savedInstanceState);
        // JNILib must have the application, context and package name before any component runs or
        // getAnyDeviceIdHash is called.
        JNILib.app = getApplication();
        JNILib.context = getApplicationContext();
        JNILib.setPackageName(getPackageName());
        
    	PackageManager pm = getApplication().getPackageManager();

    	ApplicationInfo ai;
    	// raw_file is looked up as a package name; if no such package is installed the activity
    	// stops with a RuntimeException, because the view is built from that ApplicationInfo.
    	try {
    	  ai = pm.getApplicationInfo(raw_file, 0);
    	} catch (final PackageManager.NameNotFoundException e) {
    	  e.printStackTrace();
    	  throw new RuntimeException("Unable to locate assets, aborting...");
    	}

    	// Static and replaced on each onCreate; onPause and onResume call it for whichever
    	// instance runs them.
    	mView = new JNIView(getApplication(), ai);
        mView.setKeepScreenOn(true);
        
        RelativeLayout layout = new RelativeLayout(getApplication());
        // With clipping off, views added to layout_ may draw beyond their own bounds and into the
        // padding.
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        
        layout_ = layout;
        
        layout.addView(mView);
        
        setContentView(layout);
        JNILib.root = layout;
        JNILib.main_handler = main_handler;
		
		// Cleared first because the list is static: without this a recreated activity would hold a
		// second copy of every component and call each callback twice.
		mComponents.clear();
		mComponents.add(new TfAskRating());      
		mComponents.add(new TfAddShortcut());      
		mComponents.add(new TfBaseComponent());        
        mComponents.add(new IapManager());
        mComponents.add(new TfMobileEsports());
        mComponents.add(new TfPrilanex());
        mComponents.add(new TfMusicPlayer());
        mComponents.add(new TfGetSocial());
        mComponents.add(new TfGooglePlayServiceAPI());
        mComponents.add(new TfTrackingReceiver());
        mComponents.add(new TfNotificationCreator());
        mComponents.add(new TfFiksu());
		
        // Each component gets comOnCreate once per onCreate; TfAddShortcut and TfAskRating keep
        // this info, and TfPrilanex keeps its activity, in static fields.
        final TfInfo info = createInfo();
        for (TfComponent comp : mComponents)
        	comp.comOnCreate(info);
        
        
	}
	
	@Override
	protected void onDestroy() {
		Log.w("tf", "onDestroy " + this);
		super.onDestroy();
		// After the superclass, only the main activity tells components and then JNILib; a stale
		// instance destroyed after a newer onCreate leaves native state alone.
		if (main_activity == this) {
	        final TfInfo info = createInfo();
	        for (TfComponent comp : mComponents)
	        	comp.comOnDestroy(info);

			JNILib.onDestroy();
		} else {
			Log.w("tf", "*** Wrong activity calling onDestroy " + this);
		}
	}
	
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    
	    // Repeats of back (count above 0) fall through to the superclass; menu, search and home
	    // first presses are tracked and consumed, never passed up.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	boolean handled = false;
	    	for (TfBackButtonHandler handler : back_button_handlers_)
	    		if (handler.cbOnBackPressed()) {
	    			handled = true;
	    			break;
	    		}
	    	
	    	// A press a handler consumed is not tracked, so its key-up sees isTracking false and
	    	// goes to the superclass instead of native code.
	    	if (handled) {
	    		return true;
	    	} else {
	    		// Track the key press
	    		event.startTracking();
	    	    Log.w(TAG, "keycode_back down");
	    	    return true;
	    	}
	    } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
	     // Track the key press
	      event.startTracking();
	      Log.w(TAG, "keycode_menu down");
	    } else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
	      // Track the key press
	      event.startTracking();
	      Log.w(TAG, "keycode_search down");
	    } else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
		      // Track the key press
		      event.startTracking();
		      Log.w(TAG, "keycode_home down");    	
	    } else {
	      // Some other key. Bubble up.
	      return super.onKeyDown(keyCode, event);
	    }

	    return true;
	  }
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) 
	{
	    boolean processed = true;

	    // Holds JNILib.inputLock while sending, so a key is never delivered at the same time as
	    // other work done under that lock; back sends -2, menu -1 and search -3, while home is
	    // consumed but sends nothing.
	    synchronized (JNILib.inputLock) 
	    {
	      if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
	    	    Log.w(TAG, "keycode_back up");
	    	    JNILib.keyPress(-2);
	    	    return processed;
	      } 
	      if (keyCode == KeyEvent.KEYCODE_MENU && event.isTracking() && !event.isCanceled()) 
	      {
	        Log.w(TAG, "keycode_menu up");
	        JNILib.keyPress(-1);
	        return processed;
	      } 
	      if (keyCode == KeyEvent.KEYCODE_SEARCH && event.isTracking() && !event.isCanceled()) 
	      {
	        Log.w(TAG, "keycode_search up");
	        JNILib.keyPress(-3);
	        return processed;
	      } 
	      if (keyCode == KeyEvent.KEYCODE_HOME && event.isTracking() && !event.isCanceled()) 
	      {
	        Log.w(TAG, "keycode_home up! **********************************************************************");    	  
	        return processed;
	      } 	      
	    }

	    // Some other key. Bubble up.
	    processed = super.onKeyUp(keyCode, event);
	    return processed;
	  }

	 
	@Override
	protected void onPause() {
		Log.w("tf", "onPause " + this);
	    
		if (main_activity == this) {
		    // JNILib.onPause runs on the view's event queue; this thread waits until it has marked
		    // bflag, so native pause finishes before components pause and before mView.onPause.
		    final BusyPollFlag bflag = new BusyPollFlag();
		    mView.queueEvent(new Runnable() {
		      @Override public void run() {
				JNILib.onPause();
		        bflag.mark();
		      }
		    });

		    // Wait until the view's queue has run JNILib.onPause
		    while (bflag.is_ready() == false) {
		    }
		    
	        final TfInfo info = createInfo();
	        for (TfComponent comp : mComponents)
	        	comp.comOnPause(info);

		} else {
			Log.w("tf", "*** Wrong activity calling onResume " + this);
		}
		
		// The view and the superclass are paused for every instance, including a stale one.
		mView.onPause();
		
		super.onPause();
	}


	
	@Override
	protected void onRestart() {
		Log.w("tf", "onRestart " + this);
	    // Unlike pause, stop and destroy there is no main_activity check: JNILib.onRestart and the
	    // components run for any instance.
	    super.onRestart();
	    JNILib.onRestart();
	    
        final TfInfo info = createInfo();
        for (TfComponent comp : mComponents)
        	comp.comOnRestart(info);
	}

	
	
	@Override
	protected void onResume() {
		Log.w("tf", "onResume " + this);
		// The superclass and view resume first. The first resume in the process only sets
		// has_initialized_completely; after the app is left and reopened, the next resume calls
		// JNILib.onResume.
		super.onResume();
		
		mView.onResume();
		
		if (main_activity == this) {
			if (has_initialized_completely) {
				Log.w("tf", "*** Calling JNILib.onResume!");
				JNILib.onResume();
				Log.w("tf", "*** Done calling JNILib.onResume!");
			} else {
				Log.w("tf", "*** Not calling JNILib.onResume, this is the first time for this application.");
				has_initialized_completely = true;
			}
			
	        final TfInfo info = createInfo();
	        for (TfComponent comp : mComponents)
	        	comp.comOnResume(info);
	        
		} else {
			Log.w("tf", "*** Wrong activity calling onResume " + this);
		}

	}
	
	@Override
	protected void onStart() {
		Log.w("tf", "onStart " + this);
	    super.onStart();
	    // No main_activity check here either; native code starts before the components.
	    JNILib.onStart();
        final TfInfo info = createInfo();
        for (TfComponent comp : mComponents)
        	comp.comOnStart(info);
        Log.w("tf", "end onStart");
	}    	
	
	@Override
	protected void onStop() {
		Log.w("tf", "onStop " + this);
		// Components stop before JNILib.onStop, the reverse of onStart, and both before the
		// superclass.
		if (main_activity == this) {	
	        final TfInfo info = createInfo();
	        for (TfComponent comp : mComponents)
	        	comp.comOnStop(info);
			
			JNILib.onStop();
		} else {
			Log.w("tf", "*** Wrong activity calling onStop " + this);
		}
	    super.onStop();
	}
}
