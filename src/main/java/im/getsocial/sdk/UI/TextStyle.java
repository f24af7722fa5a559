/*
 * Holds a text look: typeface, size, colour and stroke settings. Size and stroke values are stored
 * unscaled and passed through the caller's Scaler on every read. The path constructor loads the
 * typeface from a class resource or else an expansion file, copies it to a temporary file because
 * Typeface.createFromFile reads files, and caches the result by path in a map shared by all
 * instances. If loading fails, the error is logged and getTypeface returns null.
 */
package im.getsocial.sdk.UI;

import android.graphics.Typeface;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TextStyle {
	private float textSize;
	private int textColor;
	private Typeface typeface;
	private int strokeColor;
	private float strokeSize;
	private float strokeXOffset;
	private float strokeYOffset;
		
	/**
	 * Keyed by the exact path string, so two different spellings of one font load it twice.
	 */
	private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public TextStyle(Typeface typeface, float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
		this.typeface = typeface;
		this.textSize = textSize;
		this.textColor = textColor;
		this.strokeColor = strokeColor;
		this.strokeSize = strokeSize;
		this.strokeXOffset = strokeXOffset;
		this.strokeYOffset = strokeYOffset;
	}

	public TextStyle(String typefacePath, float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
		// Typefaces are cached by path
		typeface = typefaceCache.get(typefacePath);
		// A path already in the cache reuses the stored typeface with no file work.
		if(typeface == null) {
			try {
				// The class resource is tried first; the expansion file is used only when the
				// resource is not found.
				InputStream is = TextStyle.class.getResourceAsStream(typefacePath);
		          
		        if (is==null) {
		        	is = Utilities.getExpansionFileInputStream(typefacePath);
		        }
	          
	         	// Create a temporary file to store the file
				File tempFile = File.createTempFile(typefacePath.substring(typefacePath.lastIndexOf("/") + 1), null); 

				// The stream is copied in 16 KB chunks until read returns no more bytes.
				FileOutputStream outputStream = new FileOutputStream(tempFile);
				
				// Copy the data from the input into the output
				byte[] buf = new byte[16*1024];
				int read;
				while ((read = is.read(buf)) > 0){
					outputStream.write(buf, 0, read);
				}

				// Use the loaded file
				typeface = Typeface.createFromFile(tempFile);

				// Save the object in the cache
				typefaceCache.put(typefacePath, typeface);

				// Remove the file, we do not need it anymore
				outputStream.close();
				// The temporary file is deleted once the typeface has been created and cached.
				tempFile.delete();			
			} catch (Throwable e) {
				// Any Throwable is caught and logged, so construction still completes and the
				// fields below are set.
				Log.e(e, "Failed to load typeface, error: " + e.getMessage());
			} 
		}
		this.textSize = textSize;
		this.textColor = textColor;
		this.strokeColor = strokeColor;
		this.strokeSize = strokeSize;
		this.strokeXOffset = strokeXOffset;
		this.strokeYOffset = strokeYOffset;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Scaled on every call, so the same style gives different sizes for different scalers.
	 */
	public float getStrokeSize(Utilities.Scaler scaler) {
		return scaler.scale(strokeSize);
	}

	public float getStrokeXOffset(Utilities.Scaler scaler) {
		return scaler.scale(strokeXOffset);
	}
	public float getStrokeYOffset(Utilities.Scaler scaler) {
		return scaler.scale(strokeYOffset);
	}

	public int getTextColor() {
		return textColor;
	}
	
	public float getTextSize(Utilities.Scaler scaler) {
		return scaler.scale(textSize);
	}
	
	public Typeface getTypeface() {
		return typeface;
	}

}
