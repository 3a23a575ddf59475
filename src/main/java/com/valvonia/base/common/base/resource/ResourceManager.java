/*
 * Resolves layout and skin resources: it maps a layout id to an area-suffixed variant and re-reads
 * a layout's XML to restyle its views from a separately loaded skin package. init must run first:
 * it copies skin files out of assets, loads the configured skin package and reads the area from
 * shared preferences. BaseLayoutInflater calls getBaseResourceAreaLayoutID before inflating and
 * initViewsSkin afterwards. initViewsSkin gathers SkinAttributes from the layout XML through
 * getLayoutSkinAttributes, then sets each matching view's background, text color and text size
 * through getSkinDrawable, getSkinColor and getSkinTextSize, which find skin entries by the base
 * resource's entry name and type.
 */
package com.valvonia.base.common.base.resource;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvonia.base.common.base.resource.skin.SkinAttributes;
import com.valvonia.base.common.resource.BaseResource;
import com.valvonia.base.common.util.ApkTool;
import com.valvonia.base.common.util.AssetFileUtil;
import com.valvonia.base.common.util.SharedPreUtil;
import com.valvonia.base.common.util.StringUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 资源管理类<br>
 * 1）皮肤资源的加载与替换<br>
 * 2）按区域后缀转换布局资源ID<br>
 */
public class ResourceManager {
    /**
     * Resources from the framework package keep their ids and are never looked up by name in the
     * skin package.
     */
    private static final String ANDROID_PACKAGE_NAME = "android";

    private static final String LAYOUT = "layout";
    private static final String TAG_INCLUDE = "include";
    private static final String TAG_REQUEST_FOCUS = "requestFocus";
    private static final String TAG = ResourceManager.class.getSimpleName();
    private static final String TAG_MERGE = "merge";
    private static final String TAG_BLINK = "blink";

    /**
     * Held weakly; once the context is gone, area lookup returns 0, skinning does nothing, and
     * init loads nothing.
     */
    private WeakReference<Context> contentRef;

    /**
     * Stays null until init finds a configured skin file; while null, every skin getter returns
     * null and getSkinResourceID returns its input.
     */
    private SkinResource skinResource;
    private BaseResource baseResource;

    /**
     * Suffix read from the "app_area" preference; null or empty turns area lookup off.
     */
    private String area;

    /**
     * 构造方法
     *
     * @param context
     * @param baseResource
     */
    public ResourceManager(Context context, BaseResource baseResource) {
        super();

        this.baseResource = baseResource;
        contentRef = new WeakReference<Context>(context);
    }

    /**
     * 初始化
     */
    public void init() {
        // reload repeats both steps, so the skin assets are copied again and both preferences are
        // read again.
        initSkinResource();

        area = initArea();
    }

    /**
     * 重新加载资源
     */
    public void reload() {
        init();
    }

    /**
     * Returns the id of "<entryName>_<area>" of the same type in the context's package, or 0 when
     * there is no area, no context or no such resource. Example: layout main with area us looks up
     * layout main_us. The inflater treats any result below 1 as "keep the original id".
     */
    public int getBaseResourceAreaLayoutID(int layoutID) {
        int iNewID = 0;
        if (!StringUtil.isEmpty(area)) {
            Context context = contentRef.get();
            if (context != null) {
                String strResourceName = baseResource.getResourceEntryName(layoutID);
                String strResourceTypeName = baseResource.getResourceTypeName(layoutID);

                Log.i(TAG, "translate BaseResource ID, resourceName:" + strResourceName);
                Log.i(TAG, "translate BaseResource ID, resourceTypeName:" + strResourceTypeName);
                Log.i(TAG, "translate BaseResource ID, suffix:" + area);

                String newResourceName = strResourceName + "_" + area;

                Log.i(TAG, "translate BaseResource ID, new resourceName:" + newResourceName);

                iNewID = baseResource.getIdentifier(newResourceName, strResourceTypeName, context.getPackageName());

                Log.i(TAG, "translate BaseResource ID, new ID:" + iNewID);

                if (iNewID == 0) {
                    Log.i(TAG, "translate BaseResource ID failed.");
                }
            }
        }
        return iNewID;
    }

    /**
     * 获取皮肤里的Drawable<br>
     * 1）根据默认资源ID，通过skinResource.getIdentifier获取皮肤包中的实际ID<br>
     * 2）然后从skinResource中根据该ID，创建skinDrawable<br>
     *
     * @param id
     * @return 相对应的皮肤drawable
     */
    public Drawable getSkinDrawable(int id) {

        if (skinResource != null) {
            try {
                int iSkinID = getSkinResourceID(id);
                // Without a skin match, getSkinResourceID returns the base id, so such ids are
                // skipped.
                if (iSkinID < 1 || !hasSkinResource(id)) {
                    Log.i(TAG, "get skin Drawable not found");
                    return null;
                }

                // iSkinID belongs to the skin package, so the drawable comes from the skin's
                // resources, not the app's.
                Drawable skinDrawable = skinResource.getDrawable(iSkinID);

                if (skinDrawable != null) {
                    Log.i(TAG, "get skin Drawable found");
                    return skinDrawable;
                }

                Log.i(TAG, "get skin Drawable not found");
            } catch (Resources.NotFoundException e) {
                Log.i(TAG, "get skin Drawable error", e);
            }
        }

        return null;
    }

    /**
     * 获取皮肤主题的Color
     *
     * @param id
     * @return
     */
    public Integer getSkinColor(int id) {

        if (skinResource != null) {
            try {
                int iSkinID = getSkinResourceID(id);
                // A color missing from the skin gives null.
                if (!hasSkinResource(id)) {
                    return null;
                }
                // If getColor throws NotFoundException, the catch below turns it into a null
                // result.
                int skinColor = skinResource.getColor(iSkinID);
                Log.i(TAG, "get skin Color sucess");
                return skinColor;
            } catch (Resources.NotFoundException e) {
                Log.i(TAG, "get skin Color error", e);
            }
        }

        return null;
    }

    /**
     * 获取皮肤主题的尺寸
     *
     * @param id
     * @return
     */
    public Float getSkinDimension(int id) {

        if (skinResource != null) {
            try {
                int iSkinID = getSkinResourceID(id);
                if (!hasSkinResource(id)) {
                    return null;
                }
                // getDimension gives pixels; getSkinTextSize converts them for setTextSize.
                float skinDimension = skinResource.getDimension(iSkinID);
                Log.i(TAG, "get skin Dimension found");
                return skinDimension;
            } catch (Resources.NotFoundException e) {
                Log.i(TAG, "get skin Dimension error", e);
            }
        }

        return null;
    }

    /**
     * 获取按屏幕密度换算后的皮肤字体尺寸
     *
     * @param id
     * @return
     */
    public Float getSkinTextSize(int id) {
        // getDimension returns pixels, so the value is divided by scaledDensity before it is passed
        // to TextView.setTextSize(float). Example: 48px at scaledDensity 3.0 gives 16.
        float scaleRatio = baseResource.getDisplayMetrics().scaledDensity;
        return getSkinDensityDimension(id, scaleRatio);
    }

    /**
     * A missing skin dimension stays null instead of being divided.
     */
    public Float getSkinDensityDimension(int id, float scaleRatio) {
        Float fSkinDimension = getSkinDimension(id);

        return fSkinDimension != null ? fSkinDimension / scaleRatio : null;
    }

    /**
     * 初始化资源文件
     */
    private void initSkinResource() {
        Context context = contentRef.get();
        if (context != null) {
            // Skins are kept under the app's internal files directory, and the skin file name is
            // resolved relative to it.
            String skinsDir = context.getFilesDir().getAbsolutePath() + "/skins/";

            // 把Asset中的皮肤文件拷贝至应用文件目录
            AssetFileUtil.copyAssets(context, "skins", skinsDir);

            // 从配置中获取当前主题
            String strSkinFileName = SharedPreUtil.getInstance().getString("skinFileName", null);

            // A missing or empty skinFileName leaves skinResource as it was, so reload does not
            // remove a skin that is already loaded.
            if (!StringUtil.isEmpty(strSkinFileName)) {
                // 加载皮肤包资源
                skinResource = ApkTool.getApkResource(context, skinsDir + strSkinFileName);
            }
        }
    }

    /**
     * Whether the skin package holds a resource of the same name and type as the base id.
     */
    private boolean hasSkinResource(int id) {
        // Framework ids count as present, so callers read them from skinResource under the
        // unchanged framework id.
        if (ANDROID_PACKAGE_NAME.equalsIgnoreCase(baseResource.getResourcePackageName(id))) {
            return true;
        }
        // Requires skinResource to be non-null, which every caller checks first; a match needs the
        // same entry name and type in the skin's own package.
        return skinResource.getIdentifier(baseResource.getResourceEntryName(id),
                baseResource.getResourceTypeName(id), skinResource.getPackageName()) > 0;
    }

    /**
     * 从SharePrefer读取对应Area信息
     */
    private String initArea() {
        String strArea = SharedPreUtil.getInstance().getString("app_area", null);

        return strArea;
    }

    /**
     * 获取皮肤资源ID
     */
    public int getSkinResourceID(int id) {
        // The input id comes back unchanged when there is no skin, when it belongs to the
        // framework package, or when the skin has no matching entry.
        if (skinResource == null) {
            Log.w(TAG, "skinResource is null, use default ResourceID:" + id);
        } else {
            String strResourceName = baseResource.getResourceEntryName(id);
            String strResourceTypeName = baseResource.getResourceTypeName(id);
            String strResourcePackageName = baseResource.getResourcePackageName(id);

            // 仅当包名不为android才会替换
            if (!ANDROID_PACKAGE_NAME.equalsIgnoreCase(strResourcePackageName)) {

                Log.i(TAG, "get Skin Resource ID resourceName:" + strResourceName);
                Log.i(TAG, "get Skin Resource ID resourceTypeName:" + strResourceTypeName);
                Log.i(TAG, "get Skin Resource ID resourcePackageName:" + strResourcePackageName);
                Log.i(TAG, "get Skin Resource ID skinResource PackageName:" + skinResource.getPackageName());

                int iSkinID = skinResource.getIdentifier(strResourceName, strResourceTypeName, skinResource.getPackageName());

                if (iSkinID < 1) {
                    Log.w(TAG, "getSkinResourceID not found, please check it!");
                } else {
                    id = iSkinID;
                }
            }
        }

        return id;
    }

    /**
     * 将ViewGroup，遍历其中包含的view替换成skin
     *
     * @param viewGroup
     * @param layoutResID
     */
    public void initViewsSkin(ViewGroup viewGroup, int layoutResID) {
        Context context = contentRef.get();
        if (context != null) {
            // The layout XML is parsed again on every call, once per inflation.
            List<SkinAttributes> lstSkinAttributes = getLayoutSkinAttributes(context, layoutResID);
            for (SkinAttributes sa : lstSkinAttributes) {
                int id = sa.getId();
                // findViewById returns the first view with this id, so when an id repeats across
                // included layouts, only the first such view is restyled.
                View view = viewGroup.findViewById(id);
                if (view != null) {

                    int iBackgroundRes = sa.getBackgroundRes();
                    // The code treats -1 as "no resource reference"; the background changes only
                    // when the skin supplies a drawable.
                    if (iBackgroundRes != -1) {
                        Drawable skinDrawable = getSkinDrawable(iBackgroundRes);
                        if (skinDrawable != null) {
                            view.setBackgroundDrawable(skinDrawable);
                        }
                    }

                    // Text color and size are applied only to TextView and its subclasses.
                    if (view instanceof TextView) {
                        int iTextColorRes = sa.getTextColorRes();
                        if (iTextColorRes != -1) {
                            Integer iSkinColor = getSkinColor(iTextColorRes);
                            if (iSkinColor != null) {
                                ((TextView) view).setTextColor(iSkinColor);
                            }
                        }

                        int fTextSizeRes = sa.getTextSizeRes();
                        if (fTextSizeRes != -1) {
                            Float fSkinDimension = getSkinTextSize(fTextSizeRes);
                            if (fSkinDimension != null) {
                                ((TextView) view).setTextSize(fSkinDimension);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取布局中的需要替换皮肤对象的属性
     */
    public List<SkinAttributes> getLayoutSkinAttributes(Context context, int layoutResID) {
        // Reads the compiled layout XML from the app's resources; the views themselves are not
        // involved.
        XmlResourceParser objParser = context.getResources().getXml(layoutResID);

        List<SkinAttributes> lstAttributeSet = new ArrayList<SkinAttributes>();

        try {

            int state;
            do {

                state = objParser.next();
                // 仅针对标签
                if (state == XmlPullParser.START_TAG) {
                    String name = objParser.getName();

                    // 解决include标签不能解析特例
                    if (TAG_INCLUDE.equals(name)) {

                        // 获取引入layout
                        int iIncludeLayoutResID = objParser.getAttributeResourceValue(null, LAYOUT, 0);

                        List<SkinAttributes> lstIncludeSkinAttrs = getLayoutSkinAttributes(context, iIncludeLayoutResID);

                        // 集合添加
                        lstAttributeSet.addAll(lstIncludeSkinAttrs);
                    }
                    // 针对其他TAG，自动解析，没有id的不替换皮肤
                    else {
                        SkinAttributes sas = new SkinAttributes(context, objParser);

                        // Elements without an id are left out because initViewsSkin can only find
                        // views by id.
                        if (-1 != sas.getId()) {
                            lstAttributeSet.add(sas);
                        } else {
                            Log.v(TAG, "WARNNING: " + name + " attr id not exist, will lose all skin attrs,  please check it !");
                        }
                    }
                }

            } while (state != XmlPullParser.END_DOCUMENT);

        } catch (XmlPullParserException e) {
            // On a parse error, the attributes collected so far are returned, and the finally
            // block still closes the parser.
            Log.w(TAG, "getLayoutSkinAttributes XmlPullParserException", e);
        } catch (IOException e) {
            Log.w(TAG, "getLayoutSkinAttributes IOException", e);
        } catch (Exception e) {
            Log.w(TAG, "getLayoutSkinAttributes Exception", e);
        } finally {
            objParser.close();
        }

        return lstAttributeSet;
    }

    /**
     * 获取皮肤包
     *
     * @return
     */
    public SkinResource getSkinResource() {
        return skinResource;
    }

    /**
     * 设置皮肤包
     *
     * @param skinResource
     */
    public void setSkinResource(SkinResource skinResource) {
        // Replaces the skin without re-running init, so later skin lookups use the new package.
        this.skinResource = skinResource;
    }

    public BaseResource getBaseResource() {
        return baseResource;
    }

    public void setBaseResource(BaseResource baseResource) {
        this.baseResource = baseResource;
    }

    /**
     * 获取区域
     *
     * @return
     */
    public String getResourceArea() {
        return area;
    }

    /**
     * 设置资源区域
     */
    public void setResourceArea(String resourceArea) {
        // Changes the suffix used by the next getBaseResourceAreaLayoutID call; a later init or
        // reload overwrites it from preferences.
        this.area = resourceArea;
    }
}
