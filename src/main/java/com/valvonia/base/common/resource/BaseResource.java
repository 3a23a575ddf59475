/*
 * A Resources subclass that looks up drawables, colors and dimensions in the skin package first,
 * through the application's resource manager. When the skin lookup returns null, it falls back to
 * this package's own resources. Nothing is cached here, so each call asks the manager again.
 */
package com.valvonia.base.common.resource;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.valvonia.base.common.base.application.BaseApplication;

public class BaseResource extends Resources {
	private static final String TAG = BaseResource.class.getSimpleName();

	public BaseResource(AssetManager assets, DisplayMetrics metrics,
			Configuration config) {
		super(assets, metrics, config);
	}

	/**
	 * 优先从皮肤包取资源，取不到时使用当前包的资源
	 */
	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		Drawable drawable = null;
		drawable = BaseApplication.getInstance().getResourceManager()
				.getSkinDrawable(id);
		// A null from the skin lookup means the skin has no such drawable; the superclass then
		// resolves the id or throws NotFoundException.
		if (drawable == null)
			drawable = super.getDrawable(id);
		return drawable;
	}

	/**
	 * 优先从皮肤包取资源，取不到时使用当前包的资源
	 */
	@Override
	public int getColor(int id) throws NotFoundException {
		Integer skinColor = BaseApplication.getInstance().getResourceManager()
				.getSkinColor(id);

		// The boxed Integer lets null mean "no skin color", which keeps it apart from every real
		// ARGB value, including 0.
		if (skinColor != null)
			return skinColor;
		return super.getColor(id);
	}

	/**
	 * 优先从皮肤包按屏幕密度取尺寸，取不到时使用当前包的资源
	 */
	public float getDensityDimension(int id) throws NotFoundException {
		// Screen density, such as 2.0 on an xhdpi screen, is handed to the manager so it can scale
		// its value; the fallback getDimension already applies density for dp-based dimensions.
		float ratio = getDisplayMetrics().density;
		Float skinDimension = BaseApplication.getInstance()
				.getResourceManager().getSkinDensityDimension(id, ratio);
		if (skinDimension != null)
			return skinDimension;
		return super.getDimension(id);
	}

	/**
	 * 优先从皮肤包取资源，取不到时使用当前包的资源
	 */
	@Override
	public float getDimension(int id) throws NotFoundException {
		Float skinDimension = BaseApplication.getInstance()
				.getResourceManager().getSkinDimension(id);

		if (skinDimension != null)
			return skinDimension;
		return super.getDimension(id);
	}
}
