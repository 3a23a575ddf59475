/*
 * Reads the skin-related resource ids (background, textColor, textSize) from one layout XML
 * element while that element is being inflated. The constructor first reads android:id. Only when
 * an id is present does it resolve the three attributes. Each one takes the value from the
 * element's style first, then lets a resource reference written directly on the element override
 * it. Resolved ids are kept in fields and read back through getters, with View.NO_ID meaning
 * nothing was found. The parser must still be positioned on the element, because every read goes
 * through its current attributes.
 */
package com.valvonia.base.common.base.resource.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class SkinAttributes {
	
	public static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/res/android";
	
	public static final String ATTR_KEY_ID = "id";
	public static final String ATTR_KEY_STYLE = "style";
	public static final String ATTR_KEY_BACKGROUND = "background";
	public static final String ATTR_KEY_TEXT_COLOR = "textColor";
	public static final String ATTR_KEY_TEXT_SIZE = "textSize";
	
	private static final long serialVersionUID = -11657488235484824L;
	private static final String TAG =SkinAttributes.class.getSimpleName();

	private int id;

	/**
	 * Held weakly, so this object does not keep the context alive; getContext returns null once
	 * the context has been collected.
	 */
	private WeakReference<Context> mContextRef;

	// background
	private int backgroundRes;
	// text color
	private int textColorRes;
	// text size
	private int textSizeRes;

	public SkinAttributes(Context context, XmlResourceParser parser) {
		mContextRef = new WeakReference<Context>(context);

		// 只有带id的View才解析皮肤属性
		parseID(context, parser);

		// Elements without an id skip all three parses, so their resource fields keep the int
		// default 0 rather than View.NO_ID.
		int id = getId();
		if (id != View.NO_ID) {
			// The entry name is used only in the log lines; the lookup goes through the weakly
			// held context.
			String strIdName = getResources().getResourceEntryName(id);
			Log.v(TAG, "parse SkinAttributes Id Name = " + strIdName+" ...start");
			parseBackground(context, parser);
			parseTextColor(context, parser);
			parseTextSize(context, parser);
			Log.v(TAG, "parse SkinAttributes Id Name = " + strIdName+" ...end");
		}
	}

	/**
	 * parse the id of xml node.
	 * 
	 * @param context
	 * @param parser
	 */
	private void parseID(Context context, XmlResourceParser parser) {
		// Yields View.NO_ID when android:id is absent from the element.
		int iParseID = parser.getAttributeResourceValue(ATTR_NAMESPACE, ATTR_KEY_ID, View.NO_ID);
		setId(iParseID);
	}

	/************************************************** parse background, text color & text size ******************************************************/

	/**
	 * parse the backgroundRes
	 * 
	 * @param context
	 * @param parser
	 */
	private void parseBackground(Context context, XmlResourceParser parser) {
		int iBackgroundRes = View.NO_ID;
		
		// style : background
		int iBackgroundStyleRes = View.NO_ID;
		// The style value is read first so that a later element attribute can replace it. For
		// example, a style with @drawable/a and an element with @drawable/b stores b.
		int iStyleRes = getStyleResourceId(context, parser);
		if (iStyleRes != View.NO_ID) {
			iBackgroundStyleRes = parseBackgroundFromStyle(context, parser, iStyleRes);
		}

		if (iBackgroundStyleRes == View.NO_ID) {
			Log.v(TAG, "parse background from Style return null, try to parse from xml node");
		}else{
			Log.v(TAG, "parse background from Style not null");
			iBackgroundRes=iBackgroundStyleRes;
		}

		// This goes through the helper, so a hard-coded "#..." value on the element yields
		// View.NO_ID and the style's value is kept.
		int iBackgroundXmlRes = getAttributeResourceValue(context, parser, SkinAttributes.ATTR_NAMESPACE, SkinAttributes.ATTR_KEY_BACKGROUND);
		if (iBackgroundXmlRes != View.NO_ID) {//如果存在background属性,则覆盖style中的同名属性
			Log.v(TAG, "parse background from xml node not null, override iBackgroundStyleRes.");
			iBackgroundRes = iBackgroundXmlRes;
		}

		// With neither source giving a reference, View.NO_ID is stored.
		if (iBackgroundRes == View.NO_ID) {
			Log.v(TAG, "WARNNING: attr background not exist, maybe you can check it !");
		}

		setBackgroundRes(iBackgroundRes);
	}

	/**
	 * parse background from style.
	 * 
	 * @param context
	 * @param parser
	 * @param iStyleRes
	 * @return
	 */
	private int parseBackgroundFromStyle(Context context, XmlResourceParser parser, int iStyleRes) {
		int iBackgroundRes = View.NO_ID;
		try {
			// 读取style下的属性
			int[] arrAttrs = { android.R.attr.background };
			// Reads the attribute from the style resource itself, not from the theme; index 0 is
			// the single attribute requested.
			TypedArray objTA = context.obtainStyledAttributes(iStyleRes, arrAttrs);
			// View.NO_ID results if the style does not set the attribute or sets it to a literal
			// instead of a resource.
			iBackgroundRes = objTA.getResourceId(0, View.NO_ID);
			objTA.recycle();
		} catch (Exception e) {
			// Any failure, such as an unknown style id, is logged and View.NO_ID is returned so
			// the other attributes still get parsed.
			Log.e(TAG, "parse background from Style error", e);
		}

		return iBackgroundRes;
	}

	/**
	 * parse text color
	 * 
	 * @param context
	 * @param parser
	 */
	private void parseTextColor(Context context, XmlResourceParser parser) {
		int iTextColorRes = View.NO_ID;

		// style : textColor
		int iStyleRes = getStyleResourceId(context, parser);
		int iTextColorStyleRes = View.NO_ID;
		if (iStyleRes != View.NO_ID) {
			iTextColorStyleRes = parseTextColorFromStyle(context, parser, iStyleRes);
		}

		if (iTextColorStyleRes == View.NO_ID) {
			Log.v(TAG, "parse textColor from Style return null, try to parse from xml node");
		}else{
			Log.v(TAG, "parse textColor from Style not null");
			iTextColorRes=iTextColorStyleRes;
		}

		// Same precedence as background: an element-level reference overrides the style's
		// textColor.
		int iTextColorXmlRes = getAttributeResourceValue(context, parser, SkinAttributes.ATTR_NAMESPACE, SkinAttributes.ATTR_KEY_TEXT_COLOR);
		if (iTextColorXmlRes != View.NO_ID) {
			Log.v(TAG, "parse textColor from xml node not null, override iBackgroundStyleRes.");
			iTextColorRes = iTextColorXmlRes;
		}

		if (iTextColorRes == View.NO_ID) {
			Log.v(TAG, "WARNNING: attr textColor not exist, maybe you can check it !");
		}

		setTextColorRes(iTextColorRes);
	}

	/**
	 * parse text color from style.
	 * 
	 * @param context
	 * @param parser
	 * @param iStyleRes
	 * @return
	 */
	private int parseTextColorFromStyle(Context context, XmlResourceParser parser, int iStyleRes) {
		int iTextColorRes = View.NO_ID;
		try {
			// 读取style下的属性
			int[] arrAttrs = { android.R.attr.textColor };
			// Same style lookup as for background, but for android.R.attr.textColor.
			TypedArray objTA = context.obtainStyledAttributes(iStyleRes, arrAttrs);
			iTextColorRes = objTA.getResourceId(0, View.NO_ID);
			objTA.recycle();
		} catch (Exception e) {
			Log.e(TAG, "parse textColor from Style error", e);
		}

		return iTextColorRes;
	}

	/**
	 * parse text size.
	 * 
	 * @param context
	 * @param parser
	 */
	private void parseTextSize(Context context, XmlResourceParser parser) {
		int iTextSizeRes = View.NO_ID;

		// style : textSize
		int iStyleRes = getStyleResourceId(context, parser);
		int iTextSizeStyleRes = View.NO_ID;

		if (iStyleRes != View.NO_ID) {
			iTextSizeStyleRes = parseTextSizeFromStyle(context, parser, iStyleRes);
		}
		
		if (iTextSizeStyleRes == View.NO_ID) {
			Log.v(TAG, "parse textSize from Style return null, try to parse from xml node");
		}else{
			Log.v(TAG, "parse textSize from Style not null");
			iTextSizeRes=iTextSizeStyleRes;
		}

		// A literal size such as "14sp" on the element yields View.NO_ID here, so only a style or
		// @dimen reference gets stored.
		int iTextSizeXmlRes = getAttributeResourceValue(context, parser, SkinAttributes.ATTR_NAMESPACE, SkinAttributes.ATTR_KEY_TEXT_SIZE);
		if (iTextSizeXmlRes != View.NO_ID) {
			Log.v(TAG, "parseTextSize -> parse from xml node not null, override iBackgroundStyleRes.");
			iTextSizeRes = iTextSizeXmlRes;
		}

		if (iTextSizeRes == View.NO_ID) {
			Log.v(TAG, "WARNNING: attr textSize not exist, maybe you can check it !");
		}
		
		setTextSizeRes(iTextSizeRes);
	}

	private int parseTextSizeFromStyle(Context context, XmlResourceParser parser, int iStyleRes) {
		int iTextSizResId = View.NO_ID;
		try {
			// 读取style下的属性
			int[] arrAttrs = { android.R.attr.textSize };
			TypedArray objTA = context.obtainStyledAttributes(iStyleRes, arrAttrs);
			// A literal textSize inside the style is not a resource id and gives View.NO_ID.
			iTextSizResId = objTA.getResourceId(0, View.NO_ID);
			objTA.recycle();
		} catch (Exception e) {
			Log.e(TAG, "parse textSize from Style error", e);
		}

		return iTextSizResId;
	}

	/**
	 * get the style id which this view needed.
	 * 
	 * @param context
	 * @param parser
	 * @return
	 */
	private int getStyleResourceId(Context context, XmlResourceParser parser) {
		int iStyleId = View.NO_ID;
		// The style attribute in layouts carries no namespace, hence null; View.NO_ID is returned
		// when it is absent.
		iStyleId = parser.getAttributeResourceValue(null, ATTR_KEY_STYLE, View.NO_ID);
		return iStyleId;
	}

	/**
	 * Classifies the raw attribute string by its first character and returns a resource id only
	 * for theme ("?") and resource ("@") references. Null, "#" and other literals give View.NO_ID.
	 */
	private int getAttributeResourceValue(Context context, XmlResourceParser parser, String strNamespace, String strKey) {
		int iAttributeResourceValue = View.NO_ID;
		String strAttributeValue = parser.getAttributeValue(strNamespace, strKey);
		if (strAttributeValue != null) {
			if (strAttributeValue.startsWith("#")) {
				Log.w(TAG, "WARNNING: attr " + strKey + " value  hard coding , value= " + strAttributeValue);
			} else if (strAttributeValue.startsWith("?")) {
				// The parser gives a theme reference as "?" plus the numeric attribute id, e.g.
				// "?123" becomes "123". A non-numeric remainder makes Integer.valueOf throw
				// NumberFormatException, which is not caught here.
				String strAttributeValueRef = strAttributeValue.replaceAll("\\?", "");
				int[] arrAttrs = { Integer.valueOf(strAttributeValueRef) };
				// Resolved against the context's current theme; the result is View.NO_ID if the
				// theme does not map the attribute to a resource.
				TypedArray objTA = context.getTheme().obtainStyledAttributes(arrAttrs);
				iAttributeResourceValue = objTA.getResourceId(0, View.NO_ID);
				objTA.recycle();
			} else if (strAttributeValue.startsWith("@")) {
				// For an "@" reference the parser returns the resource id directly.
				iAttributeResourceValue = parser.getAttributeResourceValue(strNamespace, strKey, View.NO_ID);
			} else {
				// Any other literal, such as a dimension, is logged and yields View.NO_ID.
				Log.w(TAG, "WARNNING: attr " + strKey + " value  hard coding , value= " + strAttributeValue);
			}
		}

		return iAttributeResourceValue;
	}

	/******************************************************* get & set *****************************************************/

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the Background
	 */
	public int getBackgroundRes() {
		return backgroundRes;
	}

	/**
	 * @param background
	 *            the Background to set
	 */
	public void setBackgroundRes(int background) {
		this.backgroundRes = background;
	}

	/**
	 * @return the textColor
	 */
	public int getTextColorRes() {
		return textColorRes;
	}

	/**
	 * @param textColor
	 *            the textColor to set
	 */
	public void setTextColorRes(int textColor) {
		this.textColorRes = textColor;
	}

	/**
	 * @return the textSizeRes
	 */
	public int getTextSizeRes() {
		return textSizeRes;
	}

	/**
	 * @param textSizeRes
	 *            the textSizeRes to set
	 */
	public void setTextSizeRes(int textSizeRes) {
		this.textSizeRes = textSizeRes;
	}

	public Context getContext() {
		return mContextRef.get();
	}

	public Resources getResources() {
		// Depends on the weak reference still holding a context.
		return getContext().getResources();
	}

}
