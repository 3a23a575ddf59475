/*
 * Shows one forum post with its replies in a pull-to-refresh list, and lets the user reply,
 * praise, favorite or delete. initData sets up the adapter and list listeners, then calls
 * getDataUrl, which fetches the post with its first page of replies. convertToListVo turns that
 * response into a root PostDetailVo at index 0, followed by one item per reply. Scrolling to the
 * last row calls loadMoreData, which appends page currPage. setLoadCompleteStatues compares the
 * reply count with the rows requested so far and advances currPage. Tapping an item sets
 * mReplyParentId and mPeplyParentPosition, which doUploadPostFile uses to send the reply and to
 * attach the new item locally.
 */
package com.valvonia.angeltrain.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.AlbumActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.community.adapter.PostDetailAdapter;
import com.valvonia.angeltrain.community.model.PostDetail;
import com.valvonia.angeltrain.community.model.PostDetailVo;
import com.valvonia.angeltrain.community.model.ReplyInfo;
import com.valvonia.angeltrain.community.model.ResponsePostDetail;
import com.valvonia.angeltrain.community.model.ResponsePostDetailMore;
import com.valvonia.angeltrain.community.model.ResponseReply;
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
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = PostDetailActivity.class.getSimpleName();
	private Context mContext;
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.postdetail_listview)
	private MyListView mListView;
	@InjectView(R.id.comm_et_sendcontent)
	private EditText contentView;
	@InjectView(R.id.comm_tv_sendbtn)
	private TextView sendMsgView;
	@InjectView(R.id.postdetail_layout_bottom)
	private LinearLayout mBottomLayout;
	/**
	 * Flat list rebuilt by each full load: the root post first, then the replies in server order.
	 * It is handed to the adapter with setItems.
	 */
	private List<PostDetailVo> postDetails;
	private PostDetailAdapter mAdapter;
	private int pageSize = 10;
	/**
	 * Next page number for loadMoreData, starting at 1. onRefresh and onResume reset it to 1, and
	 * setLoadCompleteStatues increments it while more replies remain.
	 */
	private int currPage = 1;
	private String forumId; // 帖子ID 唯一表示
	/**
	 * Root item built by convertToListVo. loadMoreData appends only once this exists, and it
	 * supplies the reply count used for paging.
	 */
	private PostDetailVo mHosterInfo = null;
	/**
	 * True while a pull-to-refresh or load-more request is running. It stops getDataUrl from
	 * showing the progress dialog and blocks a second loadMoreData until loadingListComplete
	 * clears it.
	 */
	private boolean isLoading = false;
	private boolean isLoadComplete = false;
	/**
	 * Parent reply id sent with a new reply; an empty value is sent when no item has been tapped
	 * since the last refresh.
	 */
	private String mReplyParentId = "";
	/**
	 * Adapter index of the last tapped item, read after a successful reply to pick the new item's
	 * parent.
	 */
	private int mPeplyParentPosition=0;
	/**
	 * Row-count threshold for showing the list footer.
	 */
	private final int mMaxShowItem = 4;
	/**
	 * Set after a successful delete so that finishActivity returns RESULT_OK to the caller.
	 */
	protected boolean isChangeFlag=false;
	private boolean sendFlag=false;
	private int replyPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen on the application's activity stack; onDestroy pops it.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		// Works with the check in onResume, which reloads the post only when
		// getActivityRefreshStatue reports true for this class.
		ActivityManager.getScreenManager().refreshActivityCompelete(
				PostDetailActivity.class);
		mContext = this;
	}

	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_postdetail);
	}

	protected void initViews() {
		super.initViews();
		mTitleView.setText("帖子详情");
		// Post id from the launching intent, used as forumId in every request below.
		forumId = getIntent().getStringExtra("param_ID");
		// Returning true consumes the touch, so a tourist user cannot focus the input and start
		// typing.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View paramAnonymousView, MotionEvent event) {
				return UserLevelManager.isTouristUser(mContext);
			}
		});
	}

	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		sendMsgView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The list must exist before getDataUrl runs, because its success callback clears and
		// refills it.
		postDetails = new ArrayList<PostDetailVo>();
		initMyListView();
		initProgressDialog();
		getDataUrl();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Another screen asked for a refresh. The flag is cleared and page 1 is reloaded, which
		// replaces all current items.
		if (ActivityManager.getScreenManager().getActivityRefreshStatue(PostDetailActivity.class)) {
			ActivityManager.getScreenManager().refreshActivityCompelete(PostDetailActivity.class);
			currPage = 1;
			getDataUrl();
		}
	}

	private void initMyListView() {
		mAdapter = new PostDetailAdapter(this, mListView);
		mAdapter.setOnViewOnCliklistener(new PostDetailAdapter.TextCliklistener() {
			@Override
			public void setPostListener(int type, PostDetailVo info) {
					
			}
			@Override
			public void setPhotoListener(int position, List<String> imgs) {
				// Opens the album viewer with all image URLs of the tapped item, passing the
				// tapped index as a string.
				Intent i = new Intent(mContext, AlbumActivity.class);
				i.putStringArrayListExtra(AlbumActivity.INTENT_PARAM_NAME,
						(ArrayList<String>) imgs);
				i.putExtra(AlbumActivity.INTENT_PARAM_INDEX, position + "");
				startActivity(i);
			}

			@Override
			public void setOwnerListener(int type,PostDetailVo info) {
				
			}

			@Override
			public void setViewListener(int type, TextView view, PostDetailVo info) {
				// type=0：点赞 其他：收藏
				int flag = 0;
				if (type == 0) { //---点赞
					if (info.getIsPraise() == 0) {
						flag = 1; // 0不点赞 1点赞
					}
				} else {
					// Tourists may praise but not favorite. This returns before the view is
					// disabled, so it stays clickable.
					if (UserLevelManager.isTouristUser(mContext)) {
						return ;
					}
					if (info.getIsFavorite() == 0) {
						flag = 1; // 0不收藏 1收藏
					}
				}
				// Blocks repeated taps until doPraiseOrCollection's success or failure callback
				// makes the view clickable again.
				view.setClickable(false); // 设置提交后不可点击
				doPraiseOrCollection(view, type, info.getForumId(), flag);
			}

		});
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(0);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				//--重置为0，正常提交
				mReplyParentId = "";
				mPeplyParentPosition = 0;
				isLoading = true;
				currPage = 1;
				getDataUrl();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The bottom is checked only after a fling or when scrolling stops, not on every
				// scroll step.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The last visible position equals the last row, so the user has reached the
					// end of the list.
					if (mListView.getLastVisiblePosition() == mListView
							.getCount() - 1) {
						// 如果滚动到最后一行
						if (isLoadComplete) {
							mListView.setFootViewText(R.string.list_loadcomplete);
							// With four rows or fewer, the "all loaded" footer is hidden.
							if(mListView.getCount()>mMaxShowItem){ // 超过4个，就显示
								mListView.setFootViewVisible();
							}else{
								mListView.setFootViewGone();
							}
						} else {
							// The isLoading guard keeps a second page request from starting before
							// the first one finishes.
							if (!isLoading) {
								isLoading = true;
								loadMoreData();
								mListView
										.setFootViewTextVisible(R.string.list_loadmore);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passes the first visible row to MyListView on every scroll.
				mListView.setFirstItemIndex(firstVisibleItem);
			}
		});//--end setScrollListener
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The list's position is one more than the adapter index. For example, tapping
				// position 3 selects adapter item 2, and the hint reads "回复2楼...", because the
				// root post sits at index 0.
				if(mAdapter.getCount()>position-1){
					try {
						mPeplyParentPosition = position-1;//--这个position是parent.size()的值，比getItems()多1个单位
						PostDetailVo info = mAdapter.getItem(position-1);
						String str = "";
						if(info.isRoot()){
							str = "楼主";
							mReplyParentId = "";
							replyPosition = -1 ;
						}else{
							str = (position-1)+"楼";
						}
						// These two assignments run for the root and for replies alike, after the
						// branch above.
						replyPosition = position;
						mReplyParentId = info.getReplyId();
						contentView.setHint("回复"+str+"...");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 获取帖子信息以及第一页回复信息
	 */
	private void getDataUrl() {
		// The dialog is shown only for loads not started by pull-to-refresh or scrolling.
		if (!isLoading) {
			showProgressDialog();
		}
		// BaseUrlConfig is a shared instance. The method name and parameters must be set
		// immediately before getHttpUserUrl builds the URL.
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_POSTDETAIL_INFO.getValue());
		// No pageNumber is sent, so the server returns the post with its first page of replies.
		String param = "forumId=" + forumId + "&pageSize=" + pageSize;
		baseUrl.setMethodParam(param);
		HttpManager.get(PostDetailActivity.this, baseUrl.getHttpUserUrl(), null,
				new BaseAsyncHttpResponseHandler2<ResponsePostDetail>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccessTrans(ResponsePostDetail response) {
						super.onSuccessTrans(response);
						PostDetail datas = response.getData();
						// A null payload leaves the list unchanged, but loading state is still
						// reset below.
						if (datas != null) {
							// --设置是否加载完成
							setLoadCompleteStatues(datas.getReplyCount());
							//--回帖是否允许
							shutupPost(datas.isShutup());
							// The whole list is replaced. convertToListVo also creates a fresh
							// mHosterInfo.
							postDetails.clear();
							convertToListVo(datas, postDetails);
							// --合并adapter数据
							mAdapter.setItems(postDetails);
							mAdapter.notifyDataSetChanged();
							if(sendFlag){
								sendFlag=false;
							}
						}
						// Runs whether or not data came back, so the refresh header and dialog
						// always close.
						loadingListComplete();
					}

					@Override
					public void onFailure(Throwable th, String content) {
						super.onFailure(th, content);
						loadingListComplete();
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						DialogManager.showLongToast(response.getMessage());
						loadingListComplete();
					}

				});
	}

	/**
	 * 加载更多回复信息
	 */
	private void loadMoreData() {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_POSTDETAIL_MORE.getValue());
		// Tourist users are switched to the guest endpoint for further pages.
		if(ConfigurationSettings.isTouristUser()){
			baseUrl.setMethodName(MethodUrlEnum.GET_POSTDETAIL_MORE_GUEST.getValue());
		}
		// currPage was already advanced by setLoadCompleteStatues, so this asks for the next
		// unseen page.
		String param = "forumId=" + forumId + "&pageSize=" + pageSize
				+ "&pageNumber=" + currPage;
		baseUrl.setMethodParam(param);
		HttpManager.get(PostDetailActivity.this, baseUrl.getHttpUserUrl(), null,
				new BaseAsyncHttpResponseHandler2<ResponsePostDetailMore>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccessTrans(ResponsePostDetailMore response) {
						super.onSuccessTrans(response);
						List<ReplyInfo> datas = response.getData();
						// mHosterInfo exists only after a successful full load, so a page cannot
						// be appended before then.
						if (datas != null && mHosterInfo != null) {
							// --设置是否加载完成
							setLoadCompleteStatues(mHosterInfo.getReplyCount());
							List<PostDetailVo> tempLists = new ArrayList<PostDetailVo>();
							// The new replies go into the root's child list and into tempLists,
							// and only tempLists is appended to the adapter.
							setReplys(mHosterInfo, tempLists, datas);
							// --合并adapter数据
							mAdapter.addItems(tempLists);
							mAdapter.notifyDataSetChanged();
						}
						loadingListComplete();
					}

					@Override
					public void onFailure(Throwable th, String content) {
						super.onFailure(th, content);
						loadingListComplete();
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						DialogManager.showLongToast(response.getMessage());
						loadingListComplete();
					}

				});

	}

	/**
	 * 提交回复
	 * 
	 * @param content
	 */
	private void doUploadPostFile(String content) {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_POSTDETAIL_REPLY.getValue());
		HttpEntity entitys = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("forum.forumId", forumId));
			// The reply text goes through StringUtil.changeToHtml before it is form-encoded.
			params.add(new BasicNameValuePair("replyContent", StringUtil
					.changeToHtml(content)));
			// Empty unless a reply item was tapped; otherwise it is the tapped item's reply id.
			params.add(new BasicNameValuePair("parentId", mReplyParentId));
			params.add(new BasicNameValuePair("userId", ConfigurationSettings
					.getUserId()));
			params.add(new BasicNameValuePair("resource", "ANDROID"));
			params.add(new BasicNameValuePair("clientId", BaseApplication
					.getInstance().getVID()));
			params.add(new BasicNameValuePair("clientVersion",
					BaseApplication.getInstance().getAppVersionName()));
			// Sent as a UTF-8 form body, which matches the content type passed to
			// HttpManager.post.
			entitys = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpManager.post(PostDetailActivity.this, baseUrl.getPostHttpUrl(),
				ConfigurationSettings.getHttpHeader(), entitys,
				"application/x-www-form-urlencoded;charset=UTF-8",
				new BaseAsyncHttpResponseHandler2<ResponseReply>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccessTrans(ResponseReply response) {
						super.onSuccessTrans(response);
						DialogManager.showToast("回复成功");
						// The input is cleared on every successful send.
						contentView.setText("");
						ReplyInfo info = response.getData();
						// The reply is added locally only when every page is already loaded.
						// Otherwise the list is left as is and the server message is shown.
						if (isLoadComplete) {
							// Index 0 always holds the root post, which collects all replies as
							// children.
							PostDetailVo pNode = (PostDetailVo) mAdapter.getItems().get(0);
							PostDetailVo vo = replyConvertToDetail(info);
							PostDetailVo pinfo = mAdapter.getItem(mPeplyParentPosition);
							// A parent is linked only when the tapped item was a reply, not the
							// post itself.
							if(pinfo!=null&&!pinfo.isRoot()){
								vo.setParendNodes(pinfo);
							}
							pNode.getChildsNodes().add(vo);
							mAdapter.getItems().add(mAdapter.getCount(), vo);
							// The count after insertion. With the one-row offset used by the click
							// handler, it is the list position of the new last row.
							int index = mAdapter.getCount();
							mAdapter.notifyDataSetChanged(); 
							movoToPositon(index);
						} else {
							DialogManager.showToast(response.getMessage());
						}
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						// Only states "9001" (long toast) and "9992" (short toast) show a message;
						// other error states show nothing here.
						if (response.getState().equals("9001")) {
							String value = "发送失败:";
							value = value + response.getMessage();
							DialogManager.showLongToast(response.getMessage());
						} else if (response.getState().equals("9992")) {
							DialogManager.showToast(response.getMessage());
						}
						loadingListComplete();
					}

				});
	}
	/**
	 * Copies the display fields of a reply returned by the server. The caller sets the parent
	 * link, and forum, image and praise fields stay unset.
	 */
	public PostDetailVo replyConvertToDetail(ReplyInfo info){
		PostDetailVo vo = new PostDetailVo();
		vo.setAvatarUrl(info.getAvatarUrl());
		vo.setDateTime(info.getDateTime());
		vo.setUserName(info.getUserName());
		vo.setReplyId(info.getReplyId());
		vo.setParentId(info.getParentId());
		vo.setOpenId(info.getOpenId());
		vo.setUserId(info.getUserId());
		vo.setContent(info.getContent());
		vo.setReplyCount(info.getReplyCount());
		return vo;
	}
	
	/**
	 * 删帖或删除回复
	 */
	public void deletePost(final int type, String id, final int position) {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		// Type 1 deletes a single reply by forumReplyId; any other type deletes the whole post by
		// forumId.
		if (type == 1) { // --删除回复
			baseUrl.setMethodName(MethodUrlEnum.GET_POSTDETAIL_REPLY_DELETE
					.getValue());
			baseUrl.setMethodParam("forumReplyId=" + id);
		} else {// --删除帖子
			baseUrl.setMethodName(MethodUrlEnum.GET_POSTDETAIL_POST_DELETE
					.getValue());
			baseUrl.setMethodParam("forumId=" + id);
		}
		HttpManager.get(PostDetailActivity.this, baseUrl.getHttpUserUrl(),
				null, new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
					@Override
					public void onStart() {
					}

					@Override
					public void progressStart() {
						progressStart(false);
					}

					@Override
					public void onSuccessTrans(BaseResponseJsonModelVO response) {
						super.onSuccessTrans(response);
						isChangeFlag = true ;
						// Deleting the post closes this screen with RESULT_OK. Deleting a reply
						// only removes that item from the adapter.
						if (type == 0) {
							setResult(RESULT_OK);
							finish();
						} else {
							mAdapter.deleteChildItems(position);// 把Item数据移除
						}
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						DialogManager.showLongToast(response.getMessage());
					}

				});
	}

	/**
	 * 点赞 收藏
	 * @param view 
	 * @param type
	 *            0点赞1收藏
	 * 
	 * @param ownId
	 *            帖子ID
	 * @param flag
	 *            1点赞或者收藏 0取消点赞或者取消收藏
	 */
	public void doPraiseOrCollection(final TextView view, final int type, String ownId, final int flag) {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		String url = "";
		if (type == 0) { // --点赞
			baseUrl.setMethodName(MethodUrlEnum.GET_PRIASE.getValue());
			// Praise sends flag as isPraise, plus the current user's open id as praiserId.
			baseUrl.setMethodParam("forum.forumId=" + ownId + "&isPraise="+ flag
					+ "&praiserId=" + ConfigurationSettings.getUserOppenId());
			url = baseUrl.getHttpUserUrl();
		} else {
			// Favorite inverts the flag. Flag 1 sends "isCancel=false" and flag 0 sends
			// "isCancel=true", always with the FAVORITE_ARTICLE type.
			Boolean isCancel = (flag == 0 );//-收藏 1 取消收藏 0
			baseUrl.setMethodName(MethodUrlEnum.GET_COLLECTION.getValue());
			String params = "ownerId=" + ownId + "&isCancel=" + isCancel+ "&favoriteType=FAVORITE_ARTICLE";
			baseUrl.setMethodParam(params);
			url = baseUrl.getHttpUserUrl();
		}
		HttpManager.get(PostDetailActivity.this, url , null,
				new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccessTrans(BaseResponseJsonModelVO response) {
						super.onSuccessTrans(response);
						DialogManager.showToast(response.getMessage());
						view.setClickable(true); // 接收以及返回后恢复
						// Both actions target the post id, so the new state is stored on the root
						// item at index 0.
						PostDetailVo info = mAdapter.getItem(0);
						if (type == 0) {
							info.setIsPraise(flag);
						} else {
							info.setIsFavorite(flag);
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailureTrans(BaseResponseJsonModelVO responseModelVO) {
						super.onFailureTrans(responseModelVO);
						// On failure the button is only re-enabled; the praise or favorite state
						// is left unchanged.
						view.setClickable(true); // 接收以及返回后恢复
					}

				});
	}

	/**
	 * 转换成适配器列表数据
	 * 
	 * @param datas
	 * @param postDetails
	 */
	protected void convertToListVo(PostDetail datas, List<PostDetailVo> postDetails) {
		// Builds the root item, the only one marked isRoot. The item click and reply code rely on
		// that mark.
		mHosterInfo = new PostDetailVo();
		mHosterInfo.setAvatarUrl(datas.getAvatarUrl());
		mHosterInfo.setContent(datas.getContent());
		mHosterInfo.setUserId(datas.getUserId());
		mHosterInfo.setOpenId(datas.getOpenId());
		mHosterInfo.setUserName(datas.getUserName());
		mHosterInfo.setForumTypeName(datas.getForumTypeName());
		mHosterInfo.setReplyCount(datas.getReplyCount());
		mHosterInfo.setPraiseCount(datas.getPraiseCount());
		mHosterInfo.setForumId(datas.getForumId());
		mHosterInfo.setDateTime(datas.getDateTime());
		mHosterInfo.setIsPraise(datas.getIsPraise());
		mHosterInfo.setIsFavorite(datas.getIsFavorite());
		mHosterInfo.setIsMyForum(datas.getIsMyForum());
		mHosterInfo.setImgUrlList(datas.getImgUrlList());
		mHosterInfo.setShutup(datas.isShutup());
		mHosterInfo.setRoot(true);
		// The root is added before the replies, which keeps it at index 0.
		postDetails.add(mHosterInfo);
		setReplys(mHosterInfo, postDetails, datas.getReplys());
	}

	private void setReplys(PostDetailVo info, List<PostDetailVo> postDetails,
			List<ReplyInfo> list) {
		// Each reply becomes an item. When the server includes the reply it answered, that parent
		// is copied into a separate PostDetailVo and linked with setParendNodes.
		for (int i = 0; i < list.size(); i++) {
			ReplyInfo datas = list.get(i);
			PostDetailVo vo = new PostDetailVo();
			vo.setAvatarUrl(datas.getAvatarUrl());
			vo.setContent(datas.getContent());
			vo.setUserId(datas.getUserId());
			vo.setOpenId(datas.getOpenId());
			vo.setUserName(datas.getUserName());
			vo.setReplyId(datas.getReplyId());
			vo.setDateTime(datas.getDateTime());
			vo.setReplyCount(datas.getReplyCount());
			ReplyInfo pReply = datas.getParentReplys();
			if (pReply != null) {
				PostDetailVo pvo = new PostDetailVo();
				pvo.setAvatarUrl(pReply.getAvatarUrl());
				pvo.setContent(pReply.getContent());
				pvo.setUserId(pReply.getUserId());
				pvo.setOpenId(pReply.getOpenId());
				pvo.setUserName(pReply.getUserName());
				pvo.setReplyId(pReply.getReplyId());
				pvo.setDateTime(pReply.getDateTime());
				pvo.setReplyCount(pReply.getReplyCount());
				vo.setParendNodes(pvo);
			}
			// Each reply is recorded both as a child of the given root and as a row in the flat
			// list.
			info.getChildsNodes().add(vo);
			postDetails.add(vo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finishActivity();
			break;
		case R.id.comm_tv_sendbtn:
			// Tourists cannot send; the check runs before the text is read.
			if(UserLevelManager.isTouristUser(mContext)){
				return;
			}
			String content = contentView.getText().toString();
			if (checkParam(content)) {
				doUploadPostFile(content);// 上传到服务器
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishActivity, so the RESULT_OK set after a delete is kept; other
		// keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * @desc：退出activity
	 * @return void
	 */
	public void finishActivity(){
		// The caller is told about changes only when a delete succeeded; otherwise it gets the
		// default result.
		if(isChangeFlag){
			setResult(RESULT_OK );
		}
		finish();
	}
	
	/**
	 * 滚动到指定位置
	 * 
	 * @param index
	 */
	protected void movoToPositon(int index) {
		// smoothScrollToPosition exists only from API level 8, so older devices jump with
		// setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {// Android2.2+
			mListView.smoothScrollToPosition(index);
		} else {
			mListView.setSelection(index);
		}
	}
	
	protected void setLoadCompleteStatues(Integer count){
		// Works out whether all replies are loaded from the rows requested so far. With 25 replies
		// and pageSize 10: at page 1, 25 > 10, so currPage becomes 2; at page 2, 25 > 20, so
		// currPage becomes 3; at page 3, 25 <= 30, so loading is complete.
		if (count.intValue() <= pageSize * currPage) {
			isLoadComplete = true;
		} else {
			isLoadComplete = false;
			currPage++;
		}
	}
	/**加载完成调用，关闭ProgressDialog，包含刷新控件
	 * @return void
	 */
	public void loadingListComplete(){
		// Called after each list response. The list and footer are reset only for refresh or
		// load-more requests.
		sendFlag=false;
		if (isLoading) {
			isLoading = false;
			// Fewer than four rows hides the footer. The refresh header is then closed.
			if(mListView.getCount()<mMaxShowItem){ 
				mListView.setFootViewGone();
			}else{
				mListView.setFootViewVisible();
			}
			mListView.onRefreshComplete();
		}
		// The progress dialog is cancelled even when getDataUrl never showed it.
		cancleProgressDialog();
	}

	private boolean checkParam(String content) {
		if (StringUtil.isEmpty(content)) {
			DialogManager.showToast("回复内容不能为空");
			return false;
		}
		// At most 150 characters, counted as Java string length. For example, a 151-character
		// reply is rejected with a toast.
		if (content.length() > 150) {
			DialogManager.showToast("回帖内容长度需在150字之间");
			return false;
		}
		return true;
	}
	/**
	 * @param isShutup void
	 */
	private void shutupPost(boolean isShutup) {
		// When the post is shut up, both the input and the send button are disabled, and the
		// button background switches drawable.
		contentView.setEnabled(!isShutup);
		sendMsgView.setEnabled(!isShutup);
		if(isShutup){
			sendMsgView.setBackgroundResource(R.drawable.bg_btn_green);
		}else{
			sendMsgView.setBackgroundResource(R.drawable.bg_btn_darkgreen);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Removes this screen from the activity stack pushed in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
}
