/*
 * Adapts WebChromeClient file-chooser requests to a ChooserCallback. onShowFileChooser forwards
 * the Uri[] request with its params unchanged, while openFile and the two methods built on it
 * funnel the single-Uri request into onOpenFile. openFileDefault passes an empty accept type, and
 * openFileWithAccept drops the capture argument.
 */
package com.zenrotor.gamesdk.d;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChromeClient extends WebChromeClient {
	private ChooserCallback callbackHandler;

	public FileChromeClient(ChooserCallback callbackHandler) {
		super();
		this.callbackHandler = callbackHandler;
	}
	public void openFile(ValueCallback<Uri> uploadMsg, String acceptType) {
		callbackHandler.onOpenFile(uploadMsg, acceptType);
    }

	@Override
	public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams)
	{
		Log.i("---1", "111");
		// The callback's return value goes straight back to the WebView. true means the callback
		// will answer filePathCallback itself.
		return callbackHandler.showFileChooser(webView,filePathCallback,fileChooserParams);
	}

    public void openFileDefault(ValueCallback<Uri> uploadMsg) {
    	openFile(uploadMsg, "");
    }
    
    public void openFileWithAccept(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFile(uploadMsg, acceptType);
    }
    
    public interface ChooserCallback
    {
    	public void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType);
    	public boolean showFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams);
    }
}
