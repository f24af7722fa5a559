/*
 * Shows a three-button rating dialog when native code asks and reports the user's choice back
 * through three native methods, each called under the JNILib class lock. askRating posts the
 * dialog to the shared main handler and builds it with the activity that comOnCreate stored in
 * info_, so comOnCreate must run first. Yes opens this package's store page before reporting; the
 * neutral and negative buttons only report. The remaining callbacks are empty and no activity
 * result is claimed.
 */
package com.alnetia.tf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class TfAskRating implements TfComponent {

	static TfAskRating instance_;
	static TfInfo info_;
	
	static native void ratedNever(); 
	static native void ratedNo(); 
	static native void ratedYes();
	
	/**
	 * These wrappers hold the JNILib class lock around the native call; the dialog callbacks below
	 * go through them.
	 */
	public static void pubRatedNever() { synchronized (JNILib.class) { ratedNever(); } }
	public static void pubRatedNo() { synchronized (JNILib.class) { ratedNo(); } }
	public static void pubRatedYes() { synchronized (JNILib.class) { ratedYes(); } }
	
	/**
	 * May be called from any thread, since all dialog work runs inside the posted Runnable; the
	 * five strings are used as given for title, message and the three button labels.
	 */
	public static void askRating(final String title, final String body,	final String yes, final String no, final String never) {
		
		TfActivity.main_handler.post(new Runnable() { 
		    public void run() {
		        
		    	// Built from the activity rather than the application context, as a dialog needs
		    	// an activity window.
		    	AlertDialog mRatingDialog = new AlertDialog.Builder(info_.activity_).create();
		        
		        mRatingDialog.setTitle(title);
		        mRatingDialog.setMessage(body);	        
		        

		        mRatingDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // Rate Now
		            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+info_.activity_.getPackageName()));
		                // If no app handles the store URI the exception is swallowed and the
		                // choice is still reported as yes.
		                try {
		                    info_.activity_.startActivity(i);
		                } catch (ActivityNotFoundException e) {
		                }
		                pubRatedYes();
		            }
		        });

		        mRatingDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, no, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // Rate Later
		                pubRatedNo();
		            }
		        });

		        mRatingDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, never, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // Rate Never
		                pubRatedNever();
		            }
		        });
		      

		        // show returns at once; the native callbacks fire later from the button listeners
		        // on the handler's thread.
		        mRatingDialog.show();	        
		      
		    }
		});	
	}
	
	@Override
	public void comOnCreate(final TfInfo info) {
		// Static so the static askRating can reach the activity; a new activity replaces it here.
		instance_ = this;
		info_ = info;
	}

	@Override
	public void comOnStart(final TfInfo info) {
	}

	@Override
	public void comOnResume(final TfInfo info) {
	}

	@Override
	public void comOnPause(final TfInfo info) {
	}

	@Override
	public void comOnStop(final TfInfo info) {
	}

	@Override
	public void comOnDestroy(final TfInfo info) {
	}
	
	@Override
	public void comOnRestart(final TfInfo info) {
	}	
	

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
