package com.branevel.guardsquare.dexguard.runtime.encryption;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.AuthenticationToken;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * Wraps another Cordova client. Every callback shown is forwarded to delegate, except
 * shouldInterceptRequest, which serves URLs that start with prefix from the app's assets through
 * streamFactory.
 */
public class EncryptedCordovaWebViewClient extends CordovaWebViewClient {

	/**
	 * Control flow state counters.
	 */
	private static int opState;
	/**
	 * Both counters are static, so every instance of this class reads and writes the same pair.
	 * Each update keeps them within 0..127 through the % 128.
	 */
	private static int opCounter = 1;

	/**
	 * The client that does the actual work.
	 */
	private CordovaWebViewClient delegate;

	/**
	 * The interface to the cordova infrastructure.
	 */
	private CordovaInterface cordova;

	/**
	 * The URL prefix of the encrypted asset files.
	 */
	private String prefix;

	/**
	 * Some necessary constant strings.
	 */
	private static final byte[] encodedBytes = {
		(byte)115, (byte)-120, (byte)-73, (byte)-29, (byte)-6, (byte)7, (byte)18, (byte)-18
	};

	/**
	 * This is the component that actually reads the input asset.
	 */
	private AssetInputStreamFactory streamFactory;

	/**
	 * Constructs a new EncryptedCordovaWebViewClient,
	 * using the default AssetInputStreamFactory.
	 *
	 * @param delegate
	 *            The client that performs the actual work.
	 * @param cordova
	 *            The interface to the cordova infrastructure.
	 * @param prefix
	 *            The URL prefix of the encrypted asset files.
	 */
	public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
										 CordovaInterface cordova,
										 String prefix) {
		// Same as the four-argument constructor, with a DefaultAssetInputStreamFactory built from
		// (byte) 0.
		this(delegate, cordova, prefix, new DefaultAssetInputStreamFactory((byte) 0));
	}

	/**
	 * Constructs a new EncryptedCordovaWebViewClient.
	 *
	 * @param delegate
	 *            The client that performs the actual work.
	 * @param cordova
	 *            The interface to the cordova infrastructure.
	 * @param prefix
	 *            The URL prefix of the encrypted asset files.
	 * @param streamFactory
	 *            An object that knows how to read input streams from an
	 *            AssetManager and an asset path.
	 */
	public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
										 CordovaInterface cordova,
										 String prefix,
										 AssetInputStreamFactory streamFactory) {
		// The superclass is set up from cordova alone. The callbacks shown still go to delegate,
		// not to the superclass.
		super(cordova);

		this.cordova       = cordova;
		this.prefix        = prefix;
		this.delegate      = delegate;
		this.streamFactory = streamFactory;
	}

	/**
	 * Constructs a new EncryptedCordovaWebViewClient,
	 * using the default AssetInputStreamFactory.
	 *
	 * @param delegate
	 *            The client that performs the actual work.
	 * @param cordova
	 *            The interface to the cordova infrastructure.
	 * @param view
	 *            The web view that uses this client.
	 * @param prefix
	 *            The URL prefix of the encrypted asset files.
	 */
	public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
										 CordovaInterface cordova,
										 CordovaWebView view,
										 String prefix) {
		this(delegate, cordova, view, prefix, new DefaultAssetInputStreamFactory((byte) 0));
	}

	/**
	 * Constructs a new EncryptedCordovaWebViewClient.
	 *
	 * @param delegate
	 *            The client that performs the actual work.
	 * @param cordova
	 *            The interface to the cordova infrastructure.
	 * @param view
	 *            The web view that uses this client.
	 * @param prefix
	 *            The URL prefix of the encrypted asset files.
	 * @param streamFactory
	 *            An object that knows how to read input streams from an
	 *            AssetManager and an asset path.
	 */
	public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
										 CordovaInterface cordova,
										 CordovaWebView view,
										 String prefix,
										 AssetInputStreamFactory streamFactory) {
		super(cordova, view);

		this.cordova       = cordova;
		this.prefix        = prefix;
		this.delegate      = delegate;
		this.streamFactory = streamFactory;
	}

	/**
	 * Returns a String decoded from the encoded constant bytes.
	 */
	private static String decodeString() {
		// Builds five bytes. The first is always 85, and each later one comes from the previous
		// value and one entry of encodedBytes. Counter parity picks how each step combines them.
		int step = opCounter + 9;
		opState = step % 128;
		int parity = step % 2;
		byte[] bytes = encodedBytes;
		byte[] decodedBytes = new byte[5];
		int index = 0;
		int value = 85;
		int offset = 4;
		while (true) {
			decodedBytes[index] = (byte) value;
			if (index == 4) {
				// new String(byte[], int) with a high byte of 0 maps each byte b to the char b &
				// 0xFF, so the result always has five chars in the range 0..255.
				return new String(decodedBytes, 0);
			}
			index++;
			byte num = bytes[offset];
			int branchStep = opState + 81;
			opCounter = branchStep % 128;
			if ((branchStep % 2 != 0 ? 34 : 68) != 68) {
				value = value - num - 7;
				offset++;
			} else {
				value = value >> num | 0x22;
				offset += 75;
			}
			int nextStep = opCounter + 91;
			opState = nextStep % 128;
			int nextParity = nextStep % 2;
		}
	}

	// The following methods just call the corresponding methods of the delegate.

	@Override
	public void clearAuthenticationTokens() {
		int counter = opCounter;
		// (a ^ b) + ((a & b) << 1) equals a + b. With counter 1 this is (1 ^ 0x35) + ((1 & 0x35)
		// << 1) = 52 + 2 = 54 = 1 + 53. The forms ((a | b) << 1) - (a ^ b) and (a & b) + (a | b)
		// used elsewhere also equal a + b.
		int step = (counter ^ 0x35) + ((counter & 0x35) << 1);
		opState = step % 128;
		if (step % 2 == 0) {}
		delegate.clearAuthenticationTokens();
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		int counter = opCounter;
		int step = ((counter | 0x65) << 1) - (counter ^ 0x65);
		opState = step % 128;
		if (step % 2 == 0) {}
		delegate.doUpdateVisitedHistory(view, url, isReload);
	}

	/**
	 * equals, hashCode and toString answer for delegate, so the wrapper hashes and prints like the
	 * client it wraps.
	 */
	@Override public boolean equals(Object o) {
		int step = opState + 52 - 1;
		opCounter = step % 128;
		if ((step % 2 != 0 ? 3 : 2) != 3) {
			boolean out = delegate.equals(o);
			((Object) null).hashCode();
			return out;
		}
		return delegate.equals(o);
	}

	@Override public AuthenticationToken getAuthenticationToken(String host, String realm) {
		int state = opState;
		int step = ((state | 0x7d) << 1) - (state ^ 0x7d);
		opCounter = step % 128;
		int parity = step % 2;
		AuthenticationToken token = delegate.getAuthenticationToken(host, realm);
		int counter = opCounter;
		int nextStep = (counter ^ 0x3f) + ((counter & 0x3f) << 1);
		opState = nextStep % 128;
		if ((nextStep % 2 == 0 ? 0 : 1) != 1) {}
		return token;
	}

	@Override public int hashCode() {
		int counter = opCounter;
		int step = (counter ^ 7) + ((counter & 7) << 1);
		opState = step % 128;
		if (step % 2 == 0) {}
		int out = delegate.hashCode();
		int nextStep = opState + 49;
		opCounter = nextStep % 128;
		if (nextStep % 2 != 0) {}
		return out;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		int step = opCounter + 81;
		opState = step % 128;
		int parity = step % 2;
		delegate.onFormResubmission(view, dontResend, resend);
		int state = opState;
		int nextStep = (state & 0x55) + (state | 0x55);
		opCounter = nextStep % 128;
		if ((nextStep % 2 != 0 ? 0 : 1) != 0) {
			((Object) null).hashCode();
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		int step = opState + 18 - 1;
		opCounter = step % 128;
		int parity = step % 2;
		delegate.onLoadResource(view, url);
		int nextStep = opCounter + 7;
		opState = nextStep % 128;
		if (nextStep % 2 == 0) {}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		int step = opCounter + 72 - 1;
		opState = step % 128;
		int parity = step % 2;
		delegate.onPageFinished(view, url);
		int nextStep = opCounter + 105;
		opState = nextStep % 128;
		if ((nextStep % 2 == 0 ? 58 : 88) != 58) {}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		int state = opState;
		int step = ((state | 0x7d) << 1) - (state ^ 0x7d);
		opCounter = step % 128;
		if (step % 2 != 0) {}
		delegate.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		int step = opCounter + 22 - 1;
		opState = step % 128;
		if (step % 2 == 0) {}
		delegate.onReceivedError(view, errorCode, description, failingUrl);
		int nextStep = opState + 19;
		opCounter = nextStep % 128;
		if (nextStep % 2 != 0) {}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		int step = opCounter + 116 - 1;
		opState = step % 128;
		if ((step % 2 != 0 ? 0 : 1) != 0) {
			delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
			return;
		}
		delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		((Object) null).hashCode();
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		int counter = opCounter;
		int step = (counter & 0x51) + (counter | 0x51);
		opState = step % 128;
		int parity = step % 2;
		delegate.onReceivedLoginRequest(view, realm, account, args);
		int nextStep = opState + 61;
		opCounter = nextStep % 128;
		if (nextStep % 2 != 0) {}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		int state = opState;
		int step = ((state | 9) << 1) - (state ^ 9);
		opCounter = step % 128;
		int parity = step % 2;
		delegate.onReceivedSslError(view, handler, error);
		int nextStep = opState + 99;
		opCounter = nextStep % 128;
		if (nextStep % 2 != 0) {}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		int counter = opCounter;
		int step = (counter ^ 0x53) + ((counter & 0x53) << 1);
		opState = step % 128;
		int parity = step % 2;
		delegate.onScaleChanged(view, oldScale, newScale);
		int nextCounter = opCounter;
		int nextStep = (nextCounter & 0x75) + (nextCounter | 0x75);
		opState = nextStep % 128;
		if (nextStep % 2 == 0) {}
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		int counter = opCounter;
		int step = (counter ^ 1) + ((counter & 1) << 1);
		opState = step % 128;
		int parity = step % 2;
		delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		int state = opState;
		int nextStep = ((state | 1) << 1) - (state ^ 1);
		opCounter = nextStep % 128;
		if ((nextStep % 2 != 0 ? 0 : 1) != 1) {
			return;
		}
		((Object) null).hashCode();
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		int state = opState;
		int step = ((state | 0x77) << 1) - (state ^ 0x77);
		opCounter = step % 128;
		if ((step % 2 != 0 ? 0 : 1) != 1) {
			delegate.onUnhandledKeyEvent(view, event);
			return;
		}
		delegate.onUnhandledKeyEvent(view, event);
		((Object) null).hashCode();
	}

	@Override public AuthenticationToken removeAuthenticationToken(String host, String realm) {
		int step = opState + 73;
		opCounter = step % 128;
		int parity = step % 2;
		AuthenticationToken token = delegate.removeAuthenticationToken(host, realm);
		int counter = opCounter;
		int nextStep = (counter & 0x29) + (counter | 0x29);
		opState = nextStep % 128;
		if (nextStep % 2 == 0) {}
		return token;
	}

	@Override public void setAuthenticationToken(AuthenticationToken authenticationToken, String host, String realm) {
		int step = opState + 105;
		opCounter = step % 128;
		if (step % 2 != 0) {}
		delegate.setAuthenticationToken(authenticationToken, host, realm);
	}

	@Override
	public void setWebView(CordovaWebView webView) {
		int state = opState;
		int step = (state & 0x35) + (state | 0x35);
		opCounter = step % 128;
		if (step % 2 != 0) {}
		delegate.setWebView(webView);
		int nextState = opState;
		int nextStep = (nextState ^ 0x39) + ((nextState & 0x39) << 1);
		opCounter = nextStep % 128;
		if (nextStep % 2 != 0) {}
	}

	// The actual work that the current class is all about.

	/**
	 * Returns the decrypted asset response if the URL starts with the prefix;
	 * otherwise, just delegates to the delegate client.
	 */
	@Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		int counter = opCounter;
		int step = (counter ^ 0x53) + ((counter & 0x53) << 1);
		opState = step % 128;
		// Both arms of the parity test reduce to url.startsWith(prefix), so url and prefix must be
		// non-null.
		if ((step % 2 == 0 ? 5 : 46) != 46 ? (!url.startsWith(prefix) ? 1 : 0) == 0 : (!url.startsWith(prefix) ? 81 : 83) != 81) {
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The asset path is the URL with the prefix cut off. For example, prefix "p/" and URL
			// "p/www/app.js" give "www/app.js".
			String assetPath = url.substring(prefix.length());
			String mimeType;
			// 46 is '.'. With no dot anywhere in the path, the MIME type stays null.
			if ((assetPath.lastIndexOf(46) < 0 ? 1 : 0) != 1) {
				int extensionStep = opState + 63;
				opCounter = extensionStep % 128;
				// In the even-parity arm the extension starts one past the last dot, so
				// "www/app.js" gives "js". The dot is searched across the whole path, directory
				// names included.
				mimeType = mimeTypeMap.getMimeTypeFromExtension(assetPath.substring((extensionStep % 2 != 0 ? 0 : 1) != 0
						? assetPath.lastIndexOf(23) + 0 : assetPath.lastIndexOf(46) + 2 - 1));
			} else {
				mimeType = null;
			}
			// The asset manager is fetched from the activity on every matching request rather than
			// stored.
			AssetManager assets = cordova.getActivity().getAssets();

			try {
				InputStream inputStream =
						streamFactory.createInputStream(assets, assetPath);

				// The response's character encoding comes from decodeString and is interned before
				// use.
				String encoding = decodeString().intern();

				// The stream is handed to the response and is not closed here.
				return new WebResourceResponse(mimeType, encoding, inputStream);
			} catch (IOException ex) {
				// A failed open returns null, which lets the WebView load the URL itself; delegate
				// is not asked in that case.
				return null;
			}
		}
		// Only URLs outside prefix reach delegate.
		return delegate.shouldInterceptRequest(view, url);
	}

	@Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		int counter = opCounter;
		int step = (counter & 0x47) + (counter | 0x47);
		opState = step % 128;
		if (step % 2 == 0) {
		}
		boolean delegateMethodReturn = delegate.shouldOverrideKeyEvent(view, event);
		return delegateMethodReturn;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		int step = opCounter + 111;
		opState = step % 128;
		int parity = step % 2;
		boolean delegateMethodReturn = delegate.shouldOverrideUrlLoading(view, url);
		int nextStep = opState + 68 - 1;
		opCounter = nextStep % 128;
		if (nextStep % 2 != 0) {}
		return delegateMethodReturn;
	}

	@Override public String toString() {
		int counter = opCounter;
		int step = (counter ^ 0x3f) + ((counter & 0x3f) << 1);
		opState = step % 128;
		String string;
		if ((step % 2 == 0 ? 0 : 1) != 1) {
			string = delegate.toString();
		} else {
			string = delegate.toString();
			((Object) null).hashCode();
		}
		int nextCounter = opCounter;
		int nextStep = ((nextCounter | 0x77) << 1) - (nextCounter ^ 0x77);
		opState = nextStep % 128;
		if (nextStep % 2 == 0) {}
		return string;
	}
}
