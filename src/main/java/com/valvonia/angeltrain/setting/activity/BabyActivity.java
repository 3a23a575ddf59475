/*
 * Shows the signed-in user's babies in a grid, where a tap makes an entry the default baby, a long
 * press asks to delete it, and the header icon or the large create button opens
 * BabyInformationActivity to add one. The base-class hooks set up the layout, header, listeners
 * and adapter, and initData starts the first GET of the list. Each fetch stores the result in
 * babylist, which the long-press and delete handlers read. setViewNoDateStatue switches between
 * the empty placeholder and the grid. Default changes and deletions call updateBabyRelateView so
 * that other registered screens refresh. A RESULT_OK from the add screen triggers a new fetch.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.setting.adapter.BabyListAdapter;
import com.valvonia.angeltrain.setting.model.BabyInfo;
import com.valvonia.angeltrain.setting.model.ResponseBabyList;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.widget.NoSlideGridView;
import com.valvonia.main.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * @说明 宝宝列表
 */
public class BabyActivity extends BaseActivity implements View.OnClickListener {

    protected String TAG = BabyActivity.class.getSimpleName();
    //上下文
    private Context mContext;
    //头部信息显示
    @InjectView(R.id.head_tv_right)
    private ImageView mRightView;
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    //列表
    @InjectView(R.id.baby_listviews)
    private NoSlideGridView mListView;
    private BabyListAdapter mAdapter;
    @InjectView(R.id.baby_layout_nodata)
    private LinearLayout mEmptyDataView;
    @InjectView(R.id.nodata_iv_icon)
    private ImageView mNodataImg;
    @InjectView(R.id.nodata_tv_hint)
    private TextView mNodataHint;
    @InjectView(R.id.baby_layout_create)
    private LinearLayout mCreateBtnView;
    @InjectView(R.id.baby_layout_gvcontainer)
    private LinearLayout mGridViewContainer;
    private View footView;
    @InjectView(R.id.textview_fotter_text)
    private TextView mBottomView; //底部提示


    //中间变量
    private Intent intent;
    /**
     * Holds the most recently fetched list. The long-click handler looks up entries by grid
     * position here, and the delete callback removes entries from it, so it must stay in the same
     * order as the adapter's items.
     */
    public List<BabyInfo> babylist;
    /**
     * onActivityResult matches this request code to recognise a return from
     * BabyInformationActivity.
     */
    public static final int INTENT_PARAM_REQCODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application's activity stack. onDestroy pops it again, so
        // the push and the pop must stay paired.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
        mContext = this;
    }

    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_baby);
        // The footer is inflated without a parent, and its text is set to the default grid hint.
        footView = getLayoutInflater().inflate(R.layout.ly_list_footer, null);
        footView.findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
        ((TextView) footView.findViewById(R.id.textview_fotter_text)).setText(R.string.baby_gv_default);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("宝宝列表");
        mRightView.setImageResource(R.drawable.icon_add_baby);
        mRightView.setVisibility(View.VISIBLE);
        //无数据界面
        mNodataImg.setImageResource(R.drawable.icon_nodate_imbaby);
        mNodataHint.setText(R.string.emptystring_baby);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mCreateBtnView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new BabyListAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemViewClickListener(new BabyListAdapter.OnItemViewClickListener() {
            @Override
            public void OnItemViewClick(BabyInfo info) {//修改默认宝宝信息
                //只有非默认宝宝才需要设为默认
                if(info.getDefaultBaby().intValue() == 0){
                    setBabyDefaultUrl(info);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isDeleteRes= false;
                //删除宝宝信息
                if(babylist != null && babylist.size()>position){
                    BabyInfo babyInfo = babylist.get(position);
                    deleteBabyDialog(position,babyInfo); //提示是否需要删除
                    isDeleteRes = true;
                }
                return isDeleteRes;
            }
        });
        //请求数据信息
        getDataUrl();
    }

    //获取宝宝列表数据
    private void getDataUrl() {
        //获取数据信息
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        // BaseUrlConfig is a shared singleton, so the method name is set on it immediately before
        // the URL is read. Another request that sets a name in between would change the URL built
        // here.
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_BABY_LIST.getValue());
        String url = baseInfo.getHttpUrl();
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<ResponseBabyList>() {
            @Override
            public void onSuccessTrans(ResponseBabyList data) {
                super.onSuccessTrans(data);
                babylist = data.getData();
                // A null or empty list shows the "add a baby" placeholder. Any other list shows
                // the grid.
                if(babylist == null|| (babylist!=null && babylist.size()==0)){//显示添加宝宝图片
                    setViewNoDateStatue(true);
                }else {
                    setViewNoDateStatue(false);
                }
                // A null list leaves the adapter's earlier items in place, hidden behind the
                // placeholder.
                if (babylist != null) {
                    mAdapter.setItems(babylist);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo pResModelVO) {
                super.onSuccessErrorCode(pResModelVO);
                // Errors reported by the server in a successful response are shown as a toast.
                DialogManager.showToast(pResModelVO.getMessage());
            }
        });
    }

    //修改默认宝宝信息
    private void  setBabyDefaultUrl(final BabyInfo babyInfo){
        //1.请求数据信息
        HttpEntity mHttpEntity = null;
        try {
            // The form body holds babyId (left out when babyInfo is null), relatedId taken from
            // ConfigurationSettings, and defaultBaby=1 to mark this baby as the default.
            List<NameValuePair> pDataList = new ArrayList<NameValuePair>();
            if(babyInfo != null) {
                pDataList.add(new BasicNameValuePair("babyId", babyInfo.getBabyId()));
            }
            pDataList.add(new BasicNameValuePair("relatedId", ConfigurationSettings.getUserOppenId()));
            pDataList.add(new BasicNameValuePair("defaultBaby", "1"));
            // If the encoding throws, mHttpEntity stays null and the post below is still sent.
            mHttpEntity = new UrlEncodedFormEntity(pDataList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //2.url
        BaseUrlConfig baseInfo =  BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_BABY_EDIT.getValue());
        // The edit call uses the POST form of the URL, with the shared HTTP header and a
        // form-urlencoded content type.
        String url = baseInfo.getPostHttpUrl();
        HttpManager.post(this, url,ConfigurationSettings.getHttpHeader(), mHttpEntity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>() {
            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO data) {
                super.onSuccessTrans(data);
                // On success the adapter marks this baby as default locally, without refetching
                // the list. Then every screen registered for refresh is told to update.
                mAdapter.updateDefaultBaby(babyInfo);
                updateBabyRelateView();
            }
        });
    }
    //删除宝宝信息
    public void deleteMyBabyUrl(final BabyInfo info,final int position){
        //1.获取数据信息
        BaseUrlConfig baseInfo =  BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_BABY_DELETE.getValue());
        // The baby's id travels as a query parameter on this GET request.
        baseInfo.setMethodParam("babyId="+info.getBabyId());
        String url = baseInfo.getHttpUrl();
        //2.请求
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO data) {
                super.onSuccessTrans(data);
                DialogManager.showToast(data.getMessage());
                //获取数据进行更新
                boolean isNoData = false;
                // isNoData is computed from babylist before info is removed further down. The
                // getDataUrl call at the end sets the empty or grid state again from the server's
                // list.
                if(babylist.size() ==0){
                    isNoData = true;
                }
                //更新无数据内容
                if (isNoData || 1 == info.getDefaultBaby() || position == 0) {
                    updateBabyRelateView();
                }
                //更新界面信息相关
                setViewNoDateStatue(isNoData);
                // The entry is removed from the list by object equality, and the adapter is reset
                // from the shortened list.
                babylist.remove(info);
                //更新adapter
                mAdapter.setItems(babylist);
                mAdapter.notifyDataSetChanged();
                // Refetching the list brings the local list back in line with the server after the
                // local removal.
                getDataUrl();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo pResModelVO) {
                super.onSuccessErrorCode(pResModelVO);
                DialogManager.showToast(pResModelVO.getMessage());
            }
        });
    }
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The header add icon and the large create button share one branch. Only the create button
        // sets the extra intent action before the screen is started for a result.
        switch (v.getId()) {
            case R.id.head_tv_right: //添加宝宝信息
            case R.id.baby_layout_create: //添加大按键
                intent = new Intent(this, BabyInformationActivity.class);
                if(v.getId() == R.id.baby_layout_create){
                    intent.setAction("com.valvonia.angle.baby.change");
                }
                startActivityForResult(intent, INTENT_PARAM_REQCODE);
                break;
            case R.id.head_tv_back: //返回前页
                finish();
                break;
        }
    }

    //设置没有数据时
    public void setViewNoDateStatue(boolean isNoData){
        // When isNoData is true, the placeholder and create button are shown, and the grid, its
        // container and the add icon are hidden. When false, the opposite views are shown.
        if(isNoData){//显示无数据界面
            mEmptyDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mGridViewContainer.setVisibility(View.GONE);
            mCreateBtnView.setVisibility(View.VISIBLE);
            // INVISIBLE, rather than GONE, keeps the icon's space in the header layout.
            mRightView.setVisibility(View.INVISIBLE);
        }else {//显示默认性列表
            mEmptyDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mGridViewContainer.setVisibility(View.VISIBLE);
            mCreateBtnView.setVisibility(View.GONE);
            mRightView.setVisibility(View.VISIBLE);
        }
    }

    //更新宝宝列表相关信息
    public void updateBabyRelateView(){
        //刷新所有需要更新的界面
        ActivityManager.getScreenManager().updateAllRefreshActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == INTENT_PARAM_REQCODE){
            // Any RESULT_OK from the baby-information screen refetches the list. Other result
            // codes and other request codes are ignored.
            if(resultCode == RESULT_OK) { //添加,修改,删除个人信息都需要更新列表
                getDataUrl();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The screen is popped before super.onDestroy, which matches the push in onCreate.
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        super.onDestroy();
    }

    public void deleteBabyDialog(final int position, final BabyInfo info) {
        //只读的宝宝信息不能删除
        if("yes".equalsIgnoreCase(info.getReadOnly())){
            return;
        }
        String desc = getResources().getString(R.string.baby_dlg_delete_hint);
        // In the dialog, index 0 is cancel and does nothing. Index 1 confirms and calls
        // deleteMyBabyUrl with the captured info and position. The dialog title is empty and the
        // confirm button reads "删除".
        CustomAlertDialog.createDeleteDialog(mContext, new CustomAlertDialog.OnItemClickListener() {
            @Override
            public void onItemViewClickListener(int index) {
                switch (index) {
                    case 0://取消
                        //没有事件
                        break;
                    case 1: //确定
                        deleteMyBabyUrl(info,position);
                        break;
                }
            }
        }, "", "删除", desc);
    }

}
