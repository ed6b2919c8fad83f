package com.branevel.guardsquare.dexguard.runtime.encryption;

import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Serves URLs that start with prefix from assets through streamFactory. Every other request, and
 * every callback not overridden here, is left to SystemWebViewClient.
 */
public class EncryptedSystemWebViewClient extends SystemWebViewClient {

	/**
	 * Control flow state counters.
	 */
	private static int opState;
	private static int opCounter = 1;

	/**
	 * The URL prefix of the encrypted asset files.
	 */
	private String prefix;

	/**
	 * The Android asset manager to read the assets from.
	 */
	private AssetManager assets;

	/**
	 * Some necessary constant strings.
	 */
	private static final byte[] encodedBytes = {
		(byte)12, (byte)25, (byte)64, (byte)-103, (byte)6, (byte)-7, (byte)-18, (byte)18
	};

	/**
	 * This is the component that actually reads the input asset.
	 */
	private AssetInputStreamFactory streamFactory;

	/**
	 * Constructs a new EncryptedSystemWebViewClient,
	 * using the default AssetInputStreamFactory.
	 *
	 * @param engine
	 *            The system web view engine.
	 * @param assets
	 *            The Android asset manager to read the assets from.
	 * @param prefix
	 *            The URL prefix of the encrypted asset files.
	 */
	public EncryptedSystemWebViewClient(SystemWebViewEngine engine,
										AssetManager assets,
										String prefix) {
		// Same as the four-argument constructor, with a DefaultSystemAssetInputStreamFactory built
		// from (byte) 0.
		this(engine, assets, prefix, new DefaultSystemAssetInputStreamFactory((byte) 0));
	}

	/**
	 * Constructs a new EncryptedSystemWebViewClient.
	 *
	 * @param engine
	 *            The system web view engine.
	 * @param assets
	 *            The Android asset manager to read the assets from.
	 * @param prefix
	 *            The URL prefix of the encrypted asset files.
	 * @param streamFactory
	 *            An object that knows how to read input streams from an
	 *            AssetManager and an asset path.
	 */
	public EncryptedSystemWebViewClient(SystemWebViewEngine engine,
										AssetManager assets,
										String prefix,
										AssetInputStreamFactory streamFactory) {
		super(engine);
		this.assets        = assets;
		this.prefix        = prefix;
		this.streamFactory = streamFactory;
	}

	/**
	 * Returns a String decoded from the encoded constant bytes,
	 * starting after the given offset.
	 */
	private static String decodeString(byte offset) {
		byte[] bytes = encodedBytes;
		// index is increased before each read. With offset -1, the four reads therefore take
		// indices 4 to 7 of the eight-entry encodedBytes.
		int index = offset + 4;
		int value = 85;
		byte[] decodedBytes = new byte[5];
		int step = opState + 113;
		opCounter = step % 128;
		if ((step % 2 != 0 ? 68 : 43) == 43) {
			((Object) null).hashCode();
		}
		int position = 0;
		while (true) {
			int next = position + 1;
			// The first byte is always 85, and the loop returns once five bytes are written.
			decodedBytes[position] = (byte) value;
			if (next == 5) {
				return new String(decodedBytes, 0);
			}
			index++;
			byte num = bytes[index];
			int branchStep = opCounter + 91;
			opState = branchStep % 128;
			if ((branchStep % 2 == 0 ? 36 : 73) != 73) {
				value = value + num - 7;
			} else {
				value = (value >> num) + 93;
			}
			position = next;
		}
	}

	/**
	 * Returns the decrypted asset response if the URL starts with the prefix;
	 * otherwise, just delegates to the super class.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		int counter = opCounter;
		int step = ((counter | 0x67) << 1) - (counter ^ 0x67);
		opState = step % 128;
		int parity = step % 2;
		// URLs that do not start with prefix go to the superclass unchanged.
		if ((!url.startsWith(prefix) ? 44 : 15) != 15) {
			WebResourceResponse response = super.shouldInterceptRequest(view, url);
			int responseStep = opCounter + 57;
			opState = responseStep % 128;
			if (responseStep % 2 == 0) {}
			return response;
		}
		int state = opState;
		int prefixStep = (state ^ 0x4f) + ((state & 0x4f) << 1);
		opCounter = prefixStep % 128;
		int prefixParity = prefixStep % 2;
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String assetPath = url.substring(prefix.length());
		String mimeType;
		if ((assetPath.lastIndexOf(46) < 0 ? 0 : 1) != 1) {
			mimeType = null;
		} else {
			int extensionCounter = opCounter;
			int extensionStep = (extensionCounter ^ 0x29) + ((extensionCounter & 0x29) << 1);
			opState = extensionStep % 128;
			int extensionParity = extensionStep % 2;
			int dotIndex = assetPath.lastIndexOf(46);
			// (d ^ 1) + ((d & 1) << 1) equals d + 1. For "www/app.js" the dot is at 7, giving 8
			// and the extension "js".
			mimeType = mimeTypeMap.getMimeTypeFromExtension(assetPath.substring((dotIndex ^ 1) + ((dotIndex & 1) << 1)));
			int afterStep = opCounter + 23;
			opState = afterStep % 128;
			if (afterStep % 2 == 0) {}
		}

		try {
			InputStream inputStream =
					this.streamFactory.createInputStream(assets, assetPath);

			String encoding = decodeString((byte)-1).intern();

			return new WebResourceResponse(mimeType, encoding, inputStream);
		} catch (IOException ex) {
			// A failed open returns null, which lets the WebView load the URL itself without
			// asking the superclass.
			return null;
		}
	}
}
