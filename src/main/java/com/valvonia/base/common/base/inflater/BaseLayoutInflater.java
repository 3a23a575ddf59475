package com.valvonia.base.common.base.inflater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvonia.base.common.base.application.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * 1）获取layoutInflater界面后，根据区域重新获取正确的布局id<br>
 * 2）获取layoutInflater界面后，替换原有皮肤<br>
 */
public class BaseLayoutInflater {
    private static final String TAG = BaseLayoutInflater.class.getSimpleName();

    private WeakReference<Context> contentRef;
    private LayoutInflater layoutInflater;

    protected BaseLayoutInflater(Context context, LayoutInflater layoutInflater) {
        super();

        contentRef = new WeakReference<Context>(context);
        this.layoutInflater = layoutInflater;
    }

    /**
     * Obtains the LayoutInflater from the given context.
     */
    public static BaseLayoutInflater from(Context context) {
        // Needs a non-null context. Every call builds a new wrapper.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            throw new AssertionError("LayoutInflater not found.");
        }
        return new BaseLayoutInflater(context, layoutInflater);
    }

    /**
     * 加载资源布局
     *
     * @param resource
     * @return 资源对应的界面，即由资源ID初始化View
     */
    public View inflate(int resource) {
        View view = inflate(resource, null);

        return view;
    }

    /**
     * 加载资源布局
     *
     * @param resource
     * @param root     this ViewGroup will default the params of root View. if root is null, the root view's params will from inflate xml layout.
     * @return 资源对应的界面，即由资源ID初始化View
     */
    public View inflate(int resource, ViewGroup root) {
        View view = inflate(resource, root, false);

        return view;
    }

    /**
     * 加载资源布局
     *
     * @param resource
     * @param root       this ViewGroup will default the params of root View. if root is null, the root view's params will from inflate xml layout.
     * @param attachToRoot
     * @return 资源对应的界面，即由资源ID初始化View
     */
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        if (layoutInflater == null) {
            throw new AssertionError("LayoutInflater not found.");
        }

        int targetResId = resource;

        // The entry name of the requested layout is used only for the start and end log lines.
        String strResourceName = BaseApplication.getInstance().getBaseResource().getResourceEntryName(resource);

        Log.i(TAG, "#### inflate layoutName = " + strResourceName + " start. ####");

        // 区域上下文中查询资源转化
        int translateBaseResourceID = BaseApplication.getInstance().getResourceManager().getBaseResourceAreaLayoutID(resource);
        // The area lookup returns 0 when no area is set or no "<name>_<area>" layout exists. Any
        // value below 1 keeps the requested id.
        if (translateBaseResourceID < 1) {
            // 默认使用传入的layoutResId
            Log.i(TAG, "inflate use layoutResID:" + resource);
        } else {
            String strTranslateResourceName = BaseApplication.getInstance().getBaseResource().getResourceEntryName(translateBaseResourceID);

            Log.i(TAG, "inflate use translate layoutName:" + strTranslateResourceName);

            Log.i(TAG, "inflate use translate layoutResID:" + translateBaseResourceID);

            targetResId = translateBaseResourceID;
        }

        // 1）使用按区域后缀匹配后的布局生成界面
        View view = layoutInflater.inflate(targetResId, root, attachToRoot);

        // With a root and attachToRoot true, inflate returns the root. Skinning then searches the
        // root using the child layout's attributes. A non-ViewGroup result gets no skin.
        if (view instanceof ViewGroup) {
            // 2）获取界面后，进行皮肤替换
            BaseApplication.getInstance().getResourceManager().initViewsSkin((ViewGroup) view, targetResId);
        }

        Log.i(TAG, "#### inflate layoutName = " + strResourceName + " end. ####\n");

        return view;
    }
}
