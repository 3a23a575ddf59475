/*
 * Shows one of three lists of the user's saved items (articles, forum posts or recipes), chosen by
 * the "param_type" intent extra, and pages them in from one collection endpoint that differs only
 * in the favoriteType parameter. initViews picks the adapter, empty-state hint and title; initData
 * wires pull-to-refresh, load-more at the list end and item taps, then fetches page 1. Each fetch
 * takes a new requestSeq number, so only the newest request's response updates the adapter,
 * pageIndex and isLoadingComplete. Every handled response path of that newest request ends in
 * loadingListComplete, which clears isLoading, sets the footer and switches between the list and
 * the empty layout.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.community.adapter.BabyCommunityMainAdapter;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.setting.adapter.CollectionBookAdapter;
import com.valvonia.angeltrain.setting.adapter.CollectionFoodMenuAdapter;
import com.valvonia.angeltrain.setting.model.ResponseCollectionBook;
import com.valvonia.angeltrain.setting.model.ResponseCollectionPost;
import com.valvonia.angeltrain.setting.model.ResponseFoodMenuList;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import roboguice.inject.InjectView;

public class CollectionsModel extends BaseActivity implements View.OnClickListener{
    private String TAG = CollectionsModel.class.getSimpleName();
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;

    @InjectView(R.id.listview)
    private MyListView mListView;

    @InjectView(R.id.layout_nodata)
    private LinearLayout mNodataLayout;
    @InjectView(R.id.nodata_iv_logo)
    private ImageView mNodataLogo;
    @InjectView(R.id.nodata_tv_hint)
    private TextView mNodataText;

    private String title="";
    /**
     * Row threshold for showing the footer: loadingListComplete hides it below 7 adapter items,
     * and the scroll listener shows it only above 7 list-view rows.
     */
    private final int mMaxShowItem=7;
    /**
     * Rows asked for per request, sent as the pageSize parameter.
     */
    private int pageSize=16;
    /**
     * Next page to request, starting at 1; refresh resets it to 1 and each accepted success adds
     * one, so after pages 1 and 2 arrive it is 3.
     */
    private int pageIndex=1;
    /**
     * Copied from the server's lastPage flag in the newest accepted response; while true, reaching
     * the list end shows the end-of-list footer instead of fetching.
     */
    private boolean isLoadingComplete=false;
    /**
     * Blocks a second page request while one is pending. Every response path of the latest
     * request clears it through loadingListComplete.
     */
    private boolean isLoading=false;
    /**
     * Number of the latest request. Responses to older requests are ignored.
     */
    private int requestSeq=0;
    /**
     * Holds BookType, PostType or FoodType from the intent. Any other value leaves the list
     * without an adapter, makes loadData send nothing and keeps the item count at 0.
     */
    private int Type;
    /**
     * Values compared against Type; each one selects an adapter, a favoriteType, an empty-state
     * hint and a detail screen.
     */
    public static int BookType=1;
    public static int PostType=2;
    public static int FoodType=3;
    /**
     * All three adapters are created, but only the one matching Type is attached to the list and
     * filled.
     */
    private CollectionBookAdapter adapterBook;
    private BabyCommunityMainAdapter adapterPost;
    private CollectionFoodMenuAdapter adapterFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入Activity管理堆栈
        BaseApplication.getInstance().getActivityManager()
                .pushActivity(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_collections);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapterPost=new BabyCommunityMainAdapter(this);
        adapterBook=new CollectionBookAdapter(this);
        adapterFood=new CollectionFoodMenuAdapter(this);
        // A missing extra falls back to the article list.
        Type=getIntent().getIntExtra("param_type",BookType);
        mNodataLogo.setImageResource(R.drawable.icon_nodate_collection);
        // These checks are separate ifs, but Type holds one value, so at most one branch runs;
        // with none, the title stays empty.
        if(Type==BookType){
            mNodataText.setText(R.string.emptystring_collection_article);
            title="文章收藏";
            mListView.setAdapter(adapterBook);
        }
        if(Type==PostType){
            mNodataText.setText(R.string.emptystring_collection_post);
            title="帖子收藏";
            mListView.setAdapter(adapterPost);
        }
        if(Type==FoodType){
            mNodataText.setText(R.string.emptystring_collection_food);
            title="菜谱收藏";
            mListView.setAdapter(adapterFood);
        }
        mTitleView.setText(title);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Refresh restarts at page 1 and sets isLoading so that loadingListComplete closes the
        // refresh header and the scroll listener starts no second load meanwhile. The reply for
        // page 1 replaces the items instead of appending.
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                isLoading=true;
                loadData();
            }
        });
        // The flags passed to the library listener pause image loading during touch scrolling but
        // not during a fling; calling super keeps that behaviour.
        mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Acts only when the last list-view row, the footer included, is visible and the
                // list is idle or flinging.
                if((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE) && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    // After the last page, the end-of-list footer is shown only when the list has
                    // more rows than mMaxShowItem.
                    if (isLoadingComplete){
                        mListView.setFootViewText(R.string.list_loadcomplete);
                        if(mListView.getCount() > mMaxShowItem) {
                            mListView.setFootViewVisible();
                        }else{
                            mListView.setFootViewGone();
                        }
                    }else {
                        // Allows one pending page request at a time; loadingListComplete clears
                        // the flag when the newest request ends.
                        if(!isLoading) {
                            isLoading=true;
                            loadData();
                            mListView.setFootViewTextVisible(R.string.list_loadmore);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.setFirstItemIndex(firstVisibleItem);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of adapter indexes, so row 1 is item 0; the count
                // check ignores taps on rows past the last item, such as the footer.
                if(Type==BookType){
                    if(adapterBook.getCount()<=position-1) return;
                    ResponseCollectionBook.CollectionBooks.CollectionBookInfo info=(ResponseCollectionBook.CollectionBooks.CollectionBookInfo)adapterBook.getItem(position-1);
                    Intent intent=new Intent(CollectionsModel.this, BookDetailActivity.class);
                    intent.putExtra("param_ID",info.getInfoId());
                    startActivity(intent);
                }
                if(Type==PostType){
                    if(adapterPost.getCount()<=position-1) return;
                    CommunitylistContent info=(CommunitylistContent)adapterPost.getItem(position-1);
                    if(info!=null){
                        Intent intent=new Intent(CollectionsModel.this, PostDetailActivity.class);
                        intent.putExtra("param_ID",info.getForumId());
                        startActivityForResult(intent,10);
                    }
                }
                if(Type==FoodType){
                    if(adapterFood.getCount()<=position-1) return;
                    ResponseFoodMenuList.CollectionFoodMenus.CollectionFoodMenuInfo info=(ResponseFoodMenuList.CollectionFoodMenus.CollectionFoodMenuInfo)adapterFood.getItem(position-1);
                    if(info!=null){
                        Intent intent=new Intent(CollectionsModel.this, FoodMenuDetailActivity.class);
                        intent.putExtra("param_ID",info.getId());
                        // The recipe detail screen gets both the item id and its external URL.
                        intent.putExtra("param_url",info.getExternalUrl());
                        startActivityForResult(intent,10);
                    }
                }
            }
        });
        // First fetch when the screen opens.
        pageIndex=1;
        this.loadData();
    }

    /**
     * Sends the fetch for the current Type. Each fetch reads pageIndex when called, so callers set
     * it first.
     */
    public void loadData(){
        if(Type==BookType){
            getCollectionBook();
        }
        if(Type==PostType){
            getPostPostUrl();
        }
        if(Type==FoodType){
            getFoodMenuUrl();
        }
    }

    private void getFoodMenuUrl(){
        // With pageIndex 2 this builds "page=2&pageSize=16&favoriteType=FAVORITE_RECIPE".
        String param="page=" + pageIndex + "&pageSize=" + pageSize+"&favoriteType=FAVORITE_RECIPE";
        // The method name and parameters are stored on the BaseUrlConfig singleton before the URL
        // is read from it, so these three calls must stay together and in this order.
        BaseUrlConfig baseInfo=BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_MYCOLLECTION.getValue());
        baseInfo.setMethodParam(param);
        String url=baseInfo.getHttpUserUrl();
        // Captured so the response still knows whether it answers page 1, even if pageIndex
        // changes before it arrives.
        final int currPage=pageIndex;
        // This call now owns requestSeq. If a refresh starts while page 3 is pending, page 3's seq
        // no longer matches and its reply is dropped.
        final int seq=++requestSeq;
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<ResponseFoodMenuList>(){
            @Override
            public void progressStart() {
                progressStart(false);
            }

            @Override
            public void onSuccessTrans(ResponseFoodMenuList response) {
                super.onSuccessTrans(response);
                // A stale reply returns before touching any state; the newer request calls
                // loadingListComplete itself.
                if(seq!=requestSeq) return;
                ResponseFoodMenuList.CollectionFoodMenus collectionInfo=response.getData();
                List<ResponseFoodMenuList.CollectionFoodMenus.CollectionFoodMenuInfo> list=collectionInfo.getRecipeContents();
                isLoadingComplete=collectionInfo.getLastPage();
                // Advanced only on success, so a failed page is asked for again at the next
                // load-more.
                pageIndex++;
                // Page 1 replaces the adapter's items; later pages append to them.
                if(currPage==1){
                    adapterFood.setItems(list);
                }else{
                    adapterFood.addItems(list);
                }
                adapterFood.notifyDataSetChanged();
                loadingListComplete();
            }

            // Each failure path of the latest request still calls loadingListComplete; otherwise
            // isLoading would stay true and block all further loading.
            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                if(seq==requestSeq) loadingListComplete();
            }

            @Override
            public void onFailureTrans(ResponseFoodMenuList responseModelVO) {
                super.onFailureTrans(responseModelVO);
                if(seq==requestSeq) loadingListComplete();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                super.onSuccessErrorCode(responseModelVO);
                if(seq==requestSeq) loadingListComplete();
            }
        });
    }

    private void getCollectionBook(){
        // Same flow as the recipe fetch, with FAVORITE_INFORMATION and the article adapter.
        String param="page=" + pageIndex + "&pageSize=" + pageSize+"&favoriteType=FAVORITE_INFORMATION";
        BaseUrlConfig baseInfo=BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_MYCOLLECTION.getValue());
        baseInfo.setMethodParam(param);
        String url=baseInfo.getHttpUserUrl();
        final int currPage=pageIndex;
        final int seq=++requestSeq;
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<ResponseCollectionBook>(){
            @Override
            public void progressStart() {
                progressStart(false);
            }

            @Override
            public void onSuccessTrans(ResponseCollectionBook response) {
                super.onSuccessTrans(response);
                if(seq!=requestSeq) return;
                ResponseCollectionBook.CollectionBooks collectionInfo=response.getData();
                List<ResponseCollectionBook.CollectionBooks.CollectionBookInfo> list=collectionInfo.getInfoContentList();
                isLoadingComplete=collectionInfo.getLastPage();
                pageIndex++;
                if(currPage==1){
                    adapterBook.setItems(list);
                }else{
                    adapterBook.addItems(list);
                }
                adapterBook.notifyDataSetChanged();
                loadingListComplete();
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                if(seq==requestSeq) loadingListComplete();
            }

            @Override
            public void onFailureTrans(ResponseCollectionBook responseModelVO) {
                super.onFailureTrans(responseModelVO);
                if(seq==requestSeq) loadingListComplete();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                super.onSuccessErrorCode(responseModelVO);
                if(seq==requestSeq) loadingListComplete();
            }
        });
    }

    private void getPostPostUrl(){
        // Same flow again, with FAVORITE_ARTICLE and the post adapter.
        String param="page=" + pageIndex + "&pageSize=" + pageSize+"&favoriteType=FAVORITE_ARTICLE";
        BaseUrlConfig baseInfo=BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_MYCOLLECTION.getValue());
        baseInfo.setMethodParam(param);
        String url=baseInfo.getHttpUserUrl();
        final int currPage=pageIndex;
        final int seq=++requestSeq;
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<ResponseCollectionPost>(){
            @Override
            public void progressStart() {
                progressStart(false);
            }

            @Override
            public void onSuccessTrans(ResponseCollectionPost response) {
                super.onSuccessTrans(response);
                if(seq!=requestSeq) return;
                ResponseCollectionPost.CollectionPostInfo collectionInfo=response.getData();
                List<CommunitylistContent> list=collectionInfo.getForumContentList();
                isLoadingComplete=collectionInfo.getLastPage();
                pageIndex++;
                if(currPage==1){
                    adapterPost.setItems(list);
                }else{
                    adapterPost.addItems(list);
                }
                adapterPost.notifyDataSetChanged();
                loadingListComplete();
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                if(seq==requestSeq) loadingListComplete();
            }

            @Override
            public void onFailureTrans(ResponseCollectionPost responseModelVO) {
                super.onFailureTrans(responseModelVO);
                if(seq==requestSeq) loadingListComplete();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                super.onSuccessErrorCode(responseModelVO);
                // Unlike the other two fetches, a server error code here is also shown as a toast,
                // and this happens before the seq check, so stale replies show it too.
                DialogManager.showToast(responseModelVO.getMessage());
                if(seq==requestSeq) loadingListComplete();
            }
        });
    }
    /**
     * Reads the item count from the active adapter; it stays 0 when Type matches none of the
     * three.
     */
    public void loadingListComplete() {
        int count=0;
        if(Type==BookType){
            count=adapterBook.getCount();
        }
        if(Type==PostType){
            count=adapterPost.getCount();
        }
        if(Type==FoodType){
            count=adapterFood.getCount();
        }
        // The footer and the refresh header are reset only when a load was pending; the
        // empty-state switch below always runs. With 5 items the footer is hidden, and with 16 it
        // is shown.
        if(isLoading) {
            isLoading = false;
            if(count < mMaxShowItem) {
                mListView.setFootViewGone();
            }else{
                mListView.setFootViewVisible();
            }
            mListView.onRefreshComplete();
        }
        // With no items, the list is hidden and the empty layout shows the hint chosen in
        // initViews.
        if(count == 0) {
            mNodataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mNodataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the push from onCreate before the base teardown runs.
        BaseApplication.getInstance().getActivityManager()
                .popActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered here, and it closes the screen.
        switch (v.getId()){

            case R.id.head_tv_back:
                this.finish();
                break;
        }
    }
}
