/*
 * Loads local images into ImageViews through a memory cache and a fixed thread pool. loadImage
 * tags the view with its path and shows a cached bitmap at once; otherwise it queues a decode.
 * Each addTask stores the job in mTasks and also submits a runner that takes one job from there.
 * This keeps submissions and queued jobs equal in number, and FIFO or LIFO order is decided when a
 * thread frees up. Results are posted to the main thread and shown only if the view's tag still
 * matches.
 */
package com.zalnenex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：解码按控件大小缩小，放内存缓存；固定数量的线程执行，
 * 排队的任务按Type先进先出或后进先出(列表快速滑动时先加载最后请求的)
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		// Capacity is an eighth of the heap limit, counted in bytes because sizeOf returns byte
		// counts: a 256 MB limit gives 32 MB of bitmaps.
		mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mType = type;
	}

	/**
	 * 第一次调用时按threadCount和type建好，之后的参数不再起作用
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	/**
	 * 把path的图显示到imageView；控件被复用给别的图时，迟到的结果不再显示
	 */
	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap bitmap = mLruCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the old image so a recycled view does not show its previous picture while
		// loading.
		imageView.setImageBitmap(null);
		// A view that has not been measured uses a third of the screen width, for example 360 px
		// on a 1080 px screen.
		final int size = imageView.getWidth() > 0 ? imageView.getWidth()
				: imageView.getResources().getDisplayMetrics().widthPixels / 3;
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(path, size, size);
				if (bm == null) {
					return;
				}
				mLruCache.put(path, bm);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the bitmap if the view has been tagged with another path in the
						// meantime; the bitmap stays cached.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private synchronized void addTask(Runnable task) {
		mTasks.add(task);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				takeTask().run();
			}
		});
	}

	private synchronized Runnable takeTask() {
		// Example with one busy thread and jobs A, B and C queued: LIFO runs C next, FIFO runs A.
		return mType == Type.LIFO ? mTasks.removeLast() : mTasks.removeFirst();
	}
}
