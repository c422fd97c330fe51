/*
 * Lets a WebView page choose an image from the gallery or take one with the camera. attachTo
 * installs a FileChromeClient whose file-chooser requests land in chooserCallback. That callback
 * stores the page's callback and shows a two-item dialog, which checks permissions and starts a
 * pick or capture activity. The hosting Activity must forward onActivityResult and
 * onRequestPermissionsResult here, where the stored callback is answered with the image Uri or
 * with null. The context must be an Activity, because it is cast to one for every permission check
 * and every launch.
 */
package com.zenrotor.gamesdk.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooser {
	//请求码
	public static final int REQUEST_PICK = 0;
	/**
	 * The gallery and camera codes must differ and must match the values passed to
	 * startActivityForResult, because onActivityResult uses them to tell the two flows apart.
	 */
	public static final int REQUEST_CAPTURE = 1;
	/**
	 * onRequestPermissionsResult reacts only to this request code.
	 */
	public static final int REQUEST_PERMISSIONS = 101;
	private WebView webView;
	private Context context;
	//跳转到本地相册或相机的intent,也可以通过该也获得图片的在本地存储的路径
	private Intent pendingIntent;
	/**
	 * valueCallback comes from the single-Uri openFile path and filePathCallback from
	 * onShowFileChooser. Each is set to null once it is answered, so the page never gets a second
	 * reply.
	 */
	private ValueCallback<Uri> valueCallback;
	private ValueCallback<Uri[]> filePathCallback;

	public FileChooser(Context context) {
		this.context = context;
	}

	//在接到js调用打开文件后显示dialog的callback
	private FileChromeClient.ChooserCallback chooserCallback = new FileChromeClient.ChooserCallback() {
		@Override
		public void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType) {
			valueCallback = uploadMsg;
			showChooserDialog();
		}

		@Override
		public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
									   WebChromeClient.FileChooserParams fileChooserParams) {
			FileChooser.this.filePathCallback = filePathCallback;
			showChooserDialog();
			// Returning true tells the WebView that filePathCallback will be answered here, with
			// null on cancel or denial.
			return true;
		}
	};

	//点击js选择图片后弹出的显示相机和相册dialog
	private void showChooserDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Dismissing the dialog without a choice answers the page with null through
		// CancelListener.
		builder.setOnCancelListener(new CancelListener());
		builder.setTitle("请选择操作");
		final String[] items = new String[]{"相册", "拍照"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items, so 0 is the gallery and any other index is the
				// camera.
				if (which == 0) {
					//解决android6.0以上调用相册失败
					if (PermissionUtil.isMarshmallowOrAbove()
							&& !PermissionUtil.hasPermission((Activity) context, "android.permission.READ_EXTERNAL_STORAGE")) {
						//没有权限
						Toast.makeText(context, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
						// The page gets null before the prompt appears, so after granting the
						// permission the user has to open the chooser again.
						cancelCallbacks();
						requestStoragePermissions();
						return;
					}
					try {
						// pendingIntent is kept so that resolveImagePath can consult it when the
						// result comes back.
						pendingIntent = ImageUtil.createPickIntent();
						((Activity) context).startActivityForResult(pendingIntent, REQUEST_PICK);
					} catch (Exception e) {
						//没有调用相册权限
						e.printStackTrace();
						Toast.makeText(context, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
						cancelCallbacks();
					}
				} else {
					//android6.0以上权限判断
					if (PermissionUtil.isMarshmallowOrAbove()) {
						if (!PermissionUtil.hasPermission((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
							//没有写存储权限
							Toast.makeText(context, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
							cancelCallbacks();
							requestStoragePermissions();
							return;
						}
						if (!PermissionUtil.hasPermission((Activity) context, "android.permission.CAMERA")) {
							//没有相机拍照权限
							Toast.makeText(context, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
							cancelCallbacks();
							requestStoragePermissions();
							return;
						}
					}
					try {
						// The capture intent points EXTRA_OUTPUT at a new file Uri.
						// resolveImagePath falls back to that Uri when the result intent gives no
						// usable path.
						pendingIntent = ImageUtil.createCaptureIntent();
						((Activity) context).startActivityForResult(pendingIntent, REQUEST_CAPTURE);
					} catch (Exception e) {
						e.printStackTrace();
						//没有调用相机权限
						Toast.makeText(context, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
						cancelCallbacks();
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * 请求存储和相机权限
	 */
	private void requestStoragePermissions() {
		// Below Android M, permissions are granted at install time, so nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions = new ArrayList<String>();
			permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
			permissions.add("android.permission.READ_EXTERNAL_STORAGE");
			permissions.add("android.permission.CAMERA");
			// Only the permissions not yet granted are asked for. If all three are already
			// granted, no prompt appears and no result comes back.
			PermissionUtil.requestPermissions((Activity) context, REQUEST_PERMISSIONS, permissions);
		}
	}

	//dialog取消按钮
	private class CancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			cancelCallbacks();
		}
	}

	//js调用没有选择文件取消调用
	private void cancelCallbacks() {
		// Each call answers only one callback: valueCallback wins, and filePathCallback is touched
		// only when valueCallback is null.
		if (valueCallback != null) {
			valueCallback.onReceiveValue(null);
			valueCallback = null;
		} else {
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		}
	}

	public WebView getWebView() {
		return webView;
	}

	//创建存储图片文件的文件夹
	private void createImageDir() {
		// The folder must exist before a capture, because createCaptureIntent builds its output
		// path inside it without creating it.
		String path = ImageUtil.getImageDir();
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
	}

	/**
	 * Call this before loadUrl, since loadUrl does nothing while webView is null or the url is
	 * empty.
	 */
	public void attachTo(WebView webView) {
		this.webView = webView;
		createImageDir();//创建存储图片文件的文件夹
		webView.setWebViewClient(new ChooserWebViewClient());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// This lets an https page load http sub-resources. The setting exists only from
			// Lollipop on.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new FileChromeClient(chooserCallback));
	}

	public void loadUrl(String url) {
		if (webView != null && !TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	//调用相册下拍照完成后处理返回的intent：需要在activity里面调用
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the gallery and camera results answer the page; each callback is answered once.
		if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
			return;
		}
		// A cancelled or failed activity answers whichever callbacks are pending with null, then
		// clears both.
		if (resultCode != Activity.RESULT_OK) {
			// 取消选择，不提示
			if (valueCallback != null)
				valueCallback.onReceiveValue(null);
			if (filePathCallback != null)
				filePathCallback.onReceiveValue(null);
			valueCallback = null;
			filePathCallback = null;
			return;
		}
		try {
			switch (requestCode) {
				case REQUEST_PICK:
				case REQUEST_CAPTURE:
					// Before Lollipop the page waits on the single-Uri valueCallback, and from
					// Lollipop on it waits on the Uri[] filePathCallback. If the matching callback
					// is null, the result is dropped.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						if (valueCallback == null)
							return;
						String picPath = ImageUtil.resolveImagePath(context, pendingIntent, data);
						// The path must be non-empty and must exist on disk. Otherwise null is
						// passed, which tells the page that nothing was chosen.
						if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
							Uri uri = Uri.fromFile(new File(picPath));
							valueCallback.onReceiveValue(uri);
						} else {
							valueCallback.onReceiveValue(null);
						}
						valueCallback = null;
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (filePathCallback == null)
							return;
						String picPath = ImageUtil.resolveImagePath(context, pendingIntent, data);
						if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
							Uri uri = Uri.fromFile(new File(picPath));
							Uri[] uris = new Uri[1];
							uris[0] = uri;
							filePathCallback.onReceiveValue(uris);
						} else {
							filePathCallback.onReceiveValue(null);
						}
						filePathCallback = null;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//处理权限请求结果
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Whatever the user granted, the pending callback is answered with null here, so the
		// choice has to be started again.
		if (requestCode == REQUEST_PERMISSIONS) {
			showDeniedToast(permissions, grantResults);
			cancelCallbacks();
			return;
		}
	}

	//被拒绝的权限提示
	private void showDeniedToast(String[] permissions, int[] grantResults) {
		// Collects the permissions whose result is not PERMISSION_GRANTED and keeps the same order
		// as the permissions array.
		List<String> deniedList = new ArrayList<String>();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				if (PermissionUtil.isMarshmallowOrAbove()) {
					deniedList.add(permissions[i]);
				}
			}
		}
		if (deniedList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < deniedList.size(); i++) {
				String permission = deniedList.get(i);
				if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
					sb.append(",文件写入");
				} else if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
					sb.append(",文件读取");
				} else if ("android.permission.CAMERA".equals(permission)) {
					sb.append(",相机");
				}
			}
			// substring(1) drops the leading comma. For example, with WRITE, READ and CAMERA
			// requested and READ and CAMERA denied, sb is ",文件读取,相机", and the toast names 文件读取,相机.
			String toast = "请允许使用\"" + sb.substring(1) + "\"权限, 以正常使用APP的所有功能.";
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}
	}

	public void release() {
		// The references are cleared without answering any pending callback, so a page still
		// waiting receives no reply.
		context = null;
		pendingIntent = null;
		filePathCallback = null;
		valueCallback = null;
	}

	//http(s)留在WebView内打开，其他协议交给系统
	static class ChooserWebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links stay in the WebView because returning false lets it load them.
			// Any other scheme goes to the system as ACTION_VIEW, and returning true keeps the
			// WebView from loading it even when no app can open it.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				return false;
			}
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
	}
}
