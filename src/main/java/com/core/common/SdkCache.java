/*
 * Singleton file cache for assets, downloaded URLs, raw bytes and bitmaps, stored under an
 * internal and an external directory set up by makeValid. Every entry path comes from makeName,
 * which hashes the key; external entries are spread over two-character subdirectories. Downloads
 * run as Request tasks on an AsyncExecutor, stream into a temporary file and are renamed into
 * place. Readers print the exception and return null on failure, and readSecureText also undoes a
 * byte shift described by a small header.
 */
package com.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.core.async.AsyncExecutor;
import com.core.network.Request;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class SdkCache {
	private static final SdkCache instance = new SdkCache();

	private Context context;
	private String internalCacheDir;
	private String externalCacheDir;
	private AsyncExecutor executor;

	public SdkCache() {
	}

	public static SdkCache cache() {
		return instance;
	}

	/**
	 * Must run before any other instance method, since paths, asset access and downloads use the
	 * context, directories and executor set here. When external storage is not mounted, external
	 * entries keep the subdirectory layout but sit under the internal directory.
	 */
	public void makeValid(Context context) {
		this.context = context;
		// Directory and key are joined by plain string concatenation, here and in makeName, so
		// CACHE_DIR must carry the path separators.
		this.internalCacheDir = context.getFilesDir() + SdkEnv.CACHE_DIR;
		ensureDirectory(this.internalCacheDir);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.externalCacheDir = Environment.getExternalStorageDirectory() + SdkEnv.CACHE_DIR;
			ensureDirectory(this.externalCacheDir);
		} else {
			this.externalCacheDir = this.internalCacheDir;
		}

		this.executor = new AsyncExecutor(3);
	}

	private static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// A plain file already at the path is deleted and replaced by a directory.
		if (!dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		}

	}

	public String makeUri(String url, boolean external) {
		return "file://" + this.makeName(url, external);
	}

	/**
	 * With external, a key starting "3f" goes to externalCacheDir + "3f/" + the rest of the
	 * key. Otherwise the whole key is appended to internalCacheDir.
	 */
	public String makeName(String url, boolean external) {
		String key = SdkEnv.md5(url);
		// The external split needs a key of at least two characters; its subdirectory is created
		// on first write by openOutputStream.
		return external ? this.externalCacheDir + key.substring(0, 2) + "/" + key.substring(2) : this.internalCacheDir + key;
	}

	public void cacheAsset(String url, boolean external) {
		try (InputStream in = this.openAsset(url)) {
			// The buffer is sized from available(), taken as the full asset length. A missing
			// asset makes openAsset return null, and the resulting NullPointerException is caught
			// below.
			byte[] data = new byte[in.available()];
			// A compressed asset may give fewer bytes per read, so the whole array is filled.
			new DataInputStream(in).readFully(data);
			try (FileOutputStream out = openOutputStream(this.makeName(url, external))) {
				out.write(data);
				out.getFD().sync();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A cached file answers at once on the caller's thread; otherwise the callback runs from the
	 * Request handlers when the download ends, with onFailure both when the request fails and when
	 * the write fails.
	 */
	public void cacheUrl(final int requestId, String url, final boolean external, final CacheCallback callback) {
		String path = this.makeName(url, external);
		if (fileExists(path)) {
			callback.onSuccess(requestId, path);
		} else {
			this.executor.execute(new Request(url) {
				@Override
				public void onSuccess(HttpURLConnection conn) {
					try {
						if(cacheInputStream(url, conn.getInputStream(), external)) {
							callback.onSuccess(requestId, path);
						} else {
							callback.onFailure(requestId);
						}
					} catch (Exception ex) {
						// rethrow throws the checked exception unchanged; the throw keyword here
						// only marks that the handler ends.
						throw rethrow(ex);
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					super.onFailure(code, msg);
					callback.onFailure(requestId);
				}
			});
		}
	}

	/**
	 * Returns the path at once, before any download finishes; callers can use has(url, external)
	 * to learn whether the file is there yet.
	 */
	public String cacheUrl(final String url, final boolean external) {
		String path = this.makeName(url, external);
		if (!fileExists(path)) {
			this.executor.execute(new Request(url) {
				@Override
				public void onSuccess(HttpURLConnection conn) {
					try {
						cacheInputStream(url, conn.getInputStream(), external);
					} catch (Exception ex) {
						throw rethrow(ex);
					}
				}
			});
		}

		return path;
	}

	/**
	 * The key goes through makeName like a URL, so has and openCache with the same key find these
	 * bytes.
	 */
	public void cache(String key, byte[] data, boolean external) {
		try (FileOutputStream out = openOutputStream(makeName(key, external))) {
			out.write(data);
			out.getFD().sync();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void cacheBitmap(String key, Bitmap bm, boolean external) {
		try (FileOutputStream out = openOutputStream(this.makeName(key, external))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.getFD().sync();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Writing to name plus ".td" and renaming afterwards means the final name appears only after a
	 * complete, synced copy, so has and the exists checks in cacheUrl never see a partial file. A
	 * failed rename or any exception returns false.
	 */
	public boolean cacheInputStream(String key, InputStream in, boolean external) {
		boolean success = false;

		try {
			String name = this.makeName(key, external);
			String tempName = name + ".td";
			// Both streams are closed on every path, the caller's included.
			try (in; FileOutputStream out = openOutputStream(tempName)) {
				byte[] buffer = new byte[8192];

				while(true) {
					int count = in.read(buffer);
					if (count == -1) {
						break;
					}

					out.write(buffer, 0, count);
				}

				// Forces the bytes to disk before the rename makes the entry visible.
				out.getFD().sync();
			}
			success = (new File(tempName)).renameTo(new File(name));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return success;
	}

	private static FileOutputStream openOutputStream(String path) throws Exception {
		File file = new File(path);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}

		return new FileOutputStream(file);
	}

	private static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public boolean has(String key, boolean external) {
		return (new File(this.makeName(key, external))).exists();
	}

	public String readSecureText(String key, boolean assets, boolean external) {
		String text = null;
		try {
			InputStream in;
			if(assets) {
				in = this.openAsset(key);
			} else {
				in = this.openCache(key, external);
			}

			try (in) {
				text = readSecureStream(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * Header is one signed shift byte, an int count of leading bytes to shift back, and an int
	 * payload length; a negative length throws, and both callers then return null.
	 */
	private static String readSecureStream(InputStream in) throws Exception {
		DataInputStream text = new DataInputStream(in);
		int originalSecureCode = text.readByte();
		int remain = text.readInt();
		int length = text.readInt();
		byte[] buffer = new byte[length];
		text.readFully(buffer);

		// val comes from a signed byte, so it is always below 128 and only remain decides: with
		// shift 3 and remain 2, bytes 100, 101, 120 become 97, 98, 120.
		for(int i = 0; i < length; ++i) {
			int val = buffer[i];
			if(remain > 0 && (val + originalSecureCode <= 255 || val < 128)) {
				val -= originalSecureCode;
			}
			--remain;

			buffer[i] = (byte)val;
		}

		// Closing the wrapper closes the source too, so the static readSecureText consumes the
		// caller's stream when decoding succeeds.
		text.close();
		// Decoded with the default charset; leading and trailing whitespace is trimmed.
		return new String(buffer).trim();
	}

	public static String readSecureText(InputStream in) {
		String text = null;
		try {
			text = readSecureStream(in);
		} catch (Exception | Error ex) {
			ex.printStackTrace();
		}

		return text;
	}

	/**
	 * From API 11 the decoder may reuse recycledBitmap's memory through inBitmap; before that the
	 * old bitmap is recycled first. Any exception or error yields null.
	 */
	public Bitmap readBitmap(String key, Bitmap recycledBitmap, boolean external) {
		Bitmap result = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				options.inBitmap = recycledBitmap;
			} else {
				recycledBitmap.recycle();
			}

			result = BitmapFactory.decodeFile(this.makeName(key, external), options);
		} catch (Exception | Error ex) {
			;
		}

		return result;
	}

	/**
	 * Returns null when the entry is missing; readText and readSecureText then fail on the null
	 * stream and return null text.
	 */
	public FileInputStream openCache(String key, boolean external) {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(this.makeName(key, external));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return fis;
	}

	public InputStream openAsset(String name) {
		InputStream is = null;

		try {
			is = this.context.getAssets().open(name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return is;
	}

	public String readText(String url, boolean ofAsset, boolean external) {
		String text = null;

		try {
			InputStream in;
			if (ofAsset) {
				in = this.openAsset(url);
			} else {
				in = this.openCache(url, external);
			}

			try (in) {
				// The whole stream is read into one buffer sized by available() and decoded with
				// the default charset.
				byte[] data = new byte[in.available()];
				new DataInputStream(in).readFully(data);
				text = new String(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text;
	}

	public static String readText(InputStream in) {
		String text = null;

		try {
			// Line breaks are dropped, so "a\nb" reads back as "ab"; the caller's stream is closed
			// on success.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder builder = new StringBuilder();

			String line;
			while((line = reader.readLine()) != null) {
				builder.append(line);
			}

			reader.close();
			text = builder.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T erases to Throwable, so the original checked exception escapes unwrapped,
		// and the RuntimeException return value is never produced.
		throw (T) thrown;
	}
	
	/**
	 * Receives the results of the callback form of cacheUrl, tagged with the caller's request id;
	 * onSuccess gets the cache path.
	 */
	public interface CacheCallback {
		void onSuccess(int requestId, String path);
		void onFailure(int requestId);
	}
}
