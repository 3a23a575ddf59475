/*
 * Sets up the Universal Image Loader singleton and builds DisplayImageOptions presets for
 * placeholder, rounded and uncached rounded images. initImageLoaderConfig has to run once,
 * typically in Application.onCreate, before any displayImage call. The presets only describe how
 * an image is displayed and rely on the global configuration for caches and downloads. Each preset
 * shows the given drawable when the URI is empty or loading fails.
 */
package com.valvonia.base.common.util;

import android.content.Context;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

/*
 * 图片加载工具(第三方库)使用说明：
 * 1. 在Application的onCreate中调用initImageLoaderConfig初始化全局默认的图片加载配置。
 * 2. 在需要设置图片显示的地方，通过ImageLoader.getInstance().displayImage显示图片，
 *    显示选项可由本类的方法生成。对应的属性显示，可查看库文档说明。
 * */
public class ImageLoaderTools {
	/*
	 * 配置设定
	 * */
	// 配置文件及缓存目录.
	public static void initImageLoaderConfig(Context context) {

		// The disk cache directory comes from the application context. The configuration below
		// caps the memory cache at 2 * 1024 * 1024 = 2,097,152 bytes and processes queued loads
		// LIFO, so the most recent request starts first. It names disk files by the MD5 of the URI
		// and gives downloads 5000 ms to connect and 30000 ms to read.
		File cacheDir = FileUtils.getCacheFile(BaseApplication.getInstance().getApplicationContext());

		// 创建配置文件
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.threadPoolSize(3)
				// default
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(
						new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(1024 * 1024 * 5).defaultDisplayImageOptions(
						DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// init installs the configuration on the shared singleton; the next line depends on the
		// disk cache being set up here, because it looks up one cached avatar file by its URL key
		// and deletes it.
		ImageLoader.getInstance().init(config);

		// 清除老缓存.
		ImageLoader.getInstance().getDiskCache().get(BaseUrlConfig.getImageUrl("/avatar/get_avatar?avatarId=null")).delete();
	}

	/*
	 * 功能:默认的图片显示选项，地址为空或加载失败时显示指定图片，使用内存和磁盘缓存.
	 */
	public static DisplayImageOptions setDafaultImage(Context context, int drawId) {
		// IN_SAMPLE_INT downsamples by an integer factor while decoding to limit memory use, and
		// both memory and disk caching are on.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(drawId).showImageForEmptyUri(drawId)
				.showImageOnFail(drawId).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return options;
	}

	/*
	 * 功能:图片的圆角效果.
	 */
	public static DisplayImageOptions setRoundImage(Context context,
			int drawId, int roundpx) {
		// roundpx is the corner radius in pixels given to RoundedBitmapDisplayer; caching and
		// scaling match the default preset.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(drawId).showImageForEmptyUri(drawId)
				.showImageOnFail(drawId).displayer(new RoundedBitmapDisplayer(roundpx))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}
	
	/*
	 * 功能:图片的圆角效果，不使用缓存.
	 */
	public static DisplayImageOptions setRoundImageNoCache(Context context,
			int drawId, int roundpx) {
		// Both caches are off, so each display fetches the image again; no scale type is set, so
		// the builder's default applies.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(drawId).showImageForEmptyUri(drawId)
				.showImageOnFail(drawId).displayer(new RoundedBitmapDisplayer(roundpx))
				.cacheInMemory(false).cacheOnDisk(false).build();
		return options;
	}
}
