/*
 * Displays an image from the app's assets inside a WebView by loading a small generated HTML page
 * whose body uses the image as a centered background scaled with contain.
 */
package com.torbenix.littlechess.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GifView extends WebView{

	private static final String TAG = GifView.class.getSimpleName();

	/**
	 * Base URL for the loaded page, so the relative image name in the CSS url() resolves against
	 * the app's asset folder.
	 */
	private static final String BASE_URL= "file:///android_asset/";
	private static final String MIME    = "text/html";
	private static final String ENCODING= "utf-8";

	public GifView(final Context context) {
		super(context);
	}

	public GifView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGifImage(final String imageName){
		// imageName is inserted into url('...') as is, so it is a path relative to the assets
		// folder.
		final String html = createHtmlWith(imageName);
		loadDataWithBaseURL(BASE_URL, html, MIME, ENCODING, null);
		// A transparent background lets the parent show through wherever the contained image
		// leaves empty space.
		setBackgroundColor(Color.TRANSPARENT);
	}

	private static String createHtmlWith(final String imageName) {
		return "<!doctype html>\n" +
		       "<html style=\"width: 100%; height: 100%;\">\n" +
		       "<head>\n" +
		       "\t<meta charset=\"UTF-8\">\n" +
		       "\t<title></title>\n" +
		       "</head>\n" +
		       "<body style=\"width: 100%; height: 100%; margin: 0; background-image: url('" + imageName + "'); background-size: contain; background-repeat: no-repeat; background-position: center;\">\n" +
		       "</body>\n" +
		       "</html>";
	}

}
