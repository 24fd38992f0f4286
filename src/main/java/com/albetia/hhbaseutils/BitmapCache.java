/*
 * Keeps decoded bitmaps in one process-wide LRU cache with a byte budget. Behind it sits a map of
 * soft references that catches entries pushed out of the LRU. getInstance builds the single
 * instance once. get looks in the LRU first, then in the soft map, and drops any bitmap that is
 * already recycled. put and getFromResource fill the LRU, and clear empties both layers.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个图片缓存
 * 
 */
class BitmapCache {
	private final static String TAG = BitmapCache.class.getSimpleName();

	/**
	 * The budget is counted in bytes through sizeOf, not in entries.
	 */
	private LruCache<String, Bitmap> cache;
	private Map<String, SoftReference<Bitmap>> softCache;
	private static BitmapCache instance;

	private BitmapCache() {
	}

	/**
	 * Only the first call's maxSize takes effect; later calls return the same instance whatever
	 * size they pass.
	 */
	public static BitmapCache getInstance(int maxSize) {
		synchronized (BitmapCache.class) {
			if (instance == null) {
				instance = new BitmapCache();
				instance.init(maxSize, false);
			}
		}
		return instance;
	}

	private void init(int maxSize, final boolean isKeepInMem) {

		if (maxSize < 1) {
			// A size below 1 means a quarter of the heap limit in bytes, e.g. a 256 MB limit gives
			// a 64 MB cache.
			maxSize = (int) (SystemUtils.getMaxMemory() / 4);
		}
		softCache = new HashMap<String, SoftReference<Bitmap>>();
		cache = new LruCache<String, Bitmap>(maxSize) {
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				onEntryRemoved(evicted, key, oldValue, newValue);
			}

			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmapSize(key, bitmap);
			}

			protected void onEntryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				LogUtils.info(TAG, "entryRemove:" + key);
				// getInstance passes isKeepInMem as false, so only LRU evictions move a bitmap
				// into the soft map; explicit removals and same-key replacements do not. Even an
				// eviction moves it only when the key has no live soft reference.
				if (evicted | isKeepInMem) {
					SoftReference<Bitmap> softReference = softCache.get(key);
					if (softReference == null || softReference.get() == null) {
						if (softReference != null) {
							softCache.remove(key);
						}
						softCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
				}
			}

			protected int bitmapSize(String key, Bitmap bitmap) {
				// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40000.
				return bitmap.getHeight() * bitmap.getRowBytes();
			}
		};
	}

	public Bitmap get(String id) {
		Bitmap bitmap = cache.get(id);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(id);
			bitmap = null;
		}
		if (bitmap == null) {
			SoftReference<Bitmap> softReference = softCache.get(id);
			if (softReference != null) {
				bitmap = softReference.get();
				if (bitmap != null && bitmap.isRecycled()) {
					softCache.remove(id);
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	public void put(String id, Bitmap bitmap) {
		synchronized (cache) {
			cache.put(id, bitmap);
		}
	}

	public void clear() {
		// evictAll reports each entry as evicted, so the LRU bitmaps move into the soft map first
		// and the loop below recycles them with the rest.
		cache.evictAll();
		for (SoftReference<Bitmap> softReference : softCache.values()) {
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		softCache.clear();
	}

	public Bitmap getFromResource(Context context, int resourceId) {
		// The cache key is the resource id as a decimal string; an id of 0 or below is never
		// decoded, so only a cached bitmap or null can come back.
		String id = resourceId + "";
		Bitmap bitmap = get(id);
		if (bitmap == null || bitmap.isRecycled()) {
			if (resourceId > 0) {
				bitmap = BitmapFactory.decodeStream(context.getResources()
						.openRawResource(resourceId));
				if (bitmap != null) {
					put(id, bitmap);
				}
			}
		}
		return bitmap;
	}

}
