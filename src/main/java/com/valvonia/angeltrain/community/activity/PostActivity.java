/*
 * Builds the screen for writing and sending a community post, made of text content, a circle
 * category picked from a dropdown, and photos. Categories are read from local storage into a
 * CategoryPopwin, and picking one records its position and sets selectorType, which checkParam
 * requires before sending. Photos come back from the gallery or camera through onActivityResult. A
 * background task compresses each one, saves it to a file and adds it to ImageAdapter, whose last
 * grid cell acts as the add button. Sending builds a form body off the UI thread, Base64-encoding
 * each image, then posts it from onPostExecute. The send button stays disabled until a response
 * callback re-enables it, and success finishes with RESULT_OK.
 */
package com.valvonia.angeltrain.community.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.adapter.ImageAdapter;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.model.ColumnType;
import com.valvonia.angeltrain.comm.model.ImageFile;
import com.valvonia.angeltrain.comm.popwin.CategoryPopwin;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.ModelUtils;
import com.valvonia.angeltrain.community.dao.CommunityTypeDAO;
import com.valvonia.angeltrain.community.model.CommunityType;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.FileUtils;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * 发帖界面
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = PostActivity.class.getSimpleName();

	@InjectView(R.id.head_tv_back)
	private TextView mBackView;

	@InjectView(R.id.head_tv_right)
	private TextView mRightView;

	@InjectView(R.id.community_report_gview_icon)
	private GridView mGridView;

	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;

	@InjectView(R.id.community_report_et_content)
	private EditText contentView;

	@InjectView(R.id.community_report_tv_size)
	private TextView mTextSize;
	
	@InjectView(R.id.community_report_tv_select)
	private TextView selectTypeView;
	
	/**
	 * Category dropdown, created in initPopwin before getTypeUrl fills it, and shown from onClick.
	 */
	private CategoryPopwin mPopWin;

	/**
	 * Holds the picked images plus a trailing add cell; the tap handler and the upload loop both
	 * treat its last position as that cell.
	 */
	private ImageAdapter mAdapter;

	/**
	 * Position reported by the popup, later used as an index into communityTypes; it stays 0 until
	 * a pick, and the selectorType gate in checkParam stops a send before then.
	 */
	private int currentTypePositon = 0;

	private boolean isChangeFlag = false;
	
	/**
	 * Set on the first category pick and never cleared, so later sends skip the category prompt.
	 */
	private boolean selectorType = false;

	/**
	 * Photo-source sheet, replaced on each showDialog call and closed by its cancel button or when
	 * a picked photo arrives in setBitmapView.
	 */
	private Dialog dialog;
	
	/**
	 * Local category list with the hot-circles entry removed; UploadFileAsyncTask reads the chosen
	 * forumTypeId from it.
	 */
	private List<CommunityType> communityTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide activity stack; onDestroy pops it again.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_post);
		initProgressDialog(false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("发布新帖");
		selectTypeView.setText("请选择圈子");
		mRightView.setText(R.string.community_report_send);
		mRightView.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
		mRightView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		selectTypeView.setOnClickListener(this);
		contentView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counter only; for example 12 characters shows "12/500". The 10 to 500 limit is
				// enforced in checkParam, not while typing.
				int size = contentView.getText().toString().length(); 
				mTextSize.setText(size + "/500");
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new ImageAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the last cell reacts to a tap. With 3 images the count is 4, so position 3
				// opens the sheet; with 9 images the add cell sits at position 9 and only a toast
				// appears.
				if (position == mAdapter.getCount() - 1) {
					if (position == 9) {
						DialogManager.showToast("最多只能上传9张图片");
					} else {
						showDialog();
					}
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long press only switches delete mode on, and redraws the grid just when the flag
				// actually changes.
				if (!mAdapter.isDeleteFlag()) {
					mAdapter.setDeleteFlag(true);
					mAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		initPopwin();
		getTypeUrl();
	}
	
	private void getTypeUrl(){
		//获取本地数据
		com.valvonia.angeltrain.community.dao.CommunityTypeDAO dao = new CommunityTypeDAO();
		communityTypes = dao.queryAllCommunityType();
		if(communityTypes.size()> 0){
			for(CommunityType info : communityTypes){
				// Drops the first entry named "热门圈子" so it cannot be chosen as a post target. The
				// break right after remove matters, because continuing a for-each after changing
				// the list would throw ConcurrentModificationException.
				if("热门圈子".equals(info.getCategoryName())){
					communityTypes.remove(info);
					break;
				}
			}
			// With an empty list this is skipped and the popup gets no data.
			mPopWin.setData(ModelUtils.getColumnTyesByCommunity(communityTypes,-1));
		}
	}

	private void initPopwin() {
		mPopWin = new CategoryPopwin(this);
		mPopWin.setOnCategoryItemClickListener(new CategoryPopwin.CatogeryListener() {
			@Override
			public void onItemClick(ColumnType type, int position, float y) {
				// Records the choice for checkParam and the upload, and shows the name in place of
				// the prompt.
				selectorType = true;
				currentTypePositon = position;
				selectTypeView.setText(type.getCategoryName());
			}

		});
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the arrow when the popup closes; onClick flips it before showing the
				// popup.
				ImageUtils.setArrowDirect(true, selectTypeView);
			}
		});
	}

	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		view.findViewById(R.id.openCamera).setOnClickListener(this);
		view.findViewById(R.id.openPhones).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// A y equal to the display height, together with full width and wrapped height, pins the
		// sheet to the bottom of the screen.
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Tapping outside dismisses the sheet the same way the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_report_tv_select:
			// Flip the arrow first so it matches the open popup; the dismiss listener flips it
			// back.
			ImageUtils.setArrowDirect(false, selectTypeView);
			mPopWin.showAsDropDown(selectTypeView);
			break;
		case R.id.head_tv_right:
			String content = contentView.getText().toString();
			if (checkParam(content)) {
				// Disabled so repeated taps cannot start a second upload while one is running;
				// every response callback below re-enables it.
				mRightView.setClickable(false);
				doUploadPostFile(content);
			}
			break;
		case R.id.head_tv_back:
			finish();
			break;
		case R.id.openPhones:
			ImageUtils.openPhones(this);
			break;
		case R.id.openCamera:
			ImageUtils.openCamera(this);
			break;
		case R.id.cancel:
			dialog.cancel();
			break;
		default:
			break;
		}
	}

	private void doUploadPostFile(String content) {
		showProgressDialog();
		// Encoding every image can be slow, so the body is built in the background and the actual
		// post happens in onPostExecute on the UI thread.
		UploadFileAsyncTask uploadFileAsyncTask = new UploadFileAsyncTask();
		uploadFileAsyncTask.execute(new String[] { content });
	}

	private class UploadFileAsyncTask extends AsyncTask<String, Integer, HttpEntity> {

		@Override
		protected HttpEntity doInBackground(String... params) {
			HttpEntity postbody = null;
			String content = params[0];
			try {
				// Maps the popup position back to a category; this relies on the popup rows
				// following the order of communityTypes.
				String typeId = communityTypes.get(currentTypePositon).getForumTypeId(); 
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("forumType.forumTypeId", typeId));
				paramsList.add(new BasicNameValuePair("content", content));
				// 最后一项为添加按钮，不上传
				for (int i = 0; i < mAdapter.getCount() - 1; i++) {
					String imgs = ImageUtils.getSimpleBase64ImageFile(mAdapter.getItem(i).getImgFileUrl());
					paramsList.add(new BasicNameValuePair("lstForumPicture[" + (i) + "].imageBase64", imgs));
				}
				paramsList.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
				paramsList.add(new BasicNameValuePair("resource", "ANDROID"));
				paramsList.add(new BasicNameValuePair("clientId", BaseApplication.getInstance().getVID()));
				paramsList.add(new BasicNameValuePair("clientVersion", BaseApplication.getInstance().getAppVersionName()));
				// UTF-8 here matches the charset declared in the content type passed to
				// HttpManager.post.
				postbody = new UrlEncodedFormEntity(paramsList, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Returns null if encoding failed.
			return postbody;
		}

		@Override
		protected void onPostExecute(HttpEntity postbody) {
			BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
			// The shared BaseUrlConfig is given the method name before getPostHttpUrl reads it, so
			// this order must be kept.
			baseUrl.setMethodName(MethodUrlEnum.GET_COMMUNITY_POST_SEND.getValue());
			HttpManager.post(PostActivity.this, baseUrl.getPostHttpUrl(), ConfigurationSettings.getHttpHeader(),
					postbody, "application/x-www-form-urlencoded;charset=UTF-8",
					new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {

						@Override
						public void progressStart() {
						}

						@Override
						public void onSuccessTrans(BaseResponseJsonModelVO responseModelVO) {
							super.onSuccessTrans(responseModelVO);
							// Closes the progress dialog and hands RESULT_OK back to the caller
							// before finishing.
							cancleProgressDialog();
							mRightView.setClickable(true);
							isChangeFlag = true;
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							mRightView.setClickable(true);
							cancleProgressDialog();
						}

						@Override
						public void onFailureTrans(BaseResponseJsonModelVO responseModelVO) {
							super.onFailureTrans(responseModelVO);
							mRightView.setClickable(true);
							cancleProgressDialog();
						}

						@Override
						public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
							super.onSuccessErrorCode(responseModelVO);
							mRightView.setClickable(true);
							cancleProgressDialog();
							// Only state "9001" shows the server message here; other states show
							// nothing from this override.
							if (responseModelVO.getState().equals("9001")) {
								DialogManager.showToast(responseModelVO.getMessage());
							}
						}

						@Override
						public void onCancel() {
							super.onCancel();
							mRightView.setClickable(true);
							cancleProgressDialog();
						}
					});
		}
	}

	private boolean checkParam(String content) {
		boolean flag = false;
		// Checks run in order and the first failure shows a toast and returns false. For example,
		// 9 characters gives the length message even with no category, and 10 or 500 characters
		// pass because both ends are inclusive.
		if (StringUtil.isEmpty(content)) {
			DialogManager.showToast("发帖内容不能为空");
		} else if (content.length() < 10 || content.length() > 500) {
			DialogManager.showToast("发帖内容长度需在10~500字之间");
		} else if(!selectorType){
			DialogManager.showToast("请选择圈子类型");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data to read.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// Request 0 reads the gallery Uri from the returned intent; request 1 uses the fixed
		// camera temp file.
		case 0:
			Uri uri = data.getData();
			setBitmapView(uri);
			break;
		case 1:
			if (FileUtils.isExitSdcard()) {
				File tempFile = new File(UserConstants.IMGURL + "temp_faceImage.png");
				// The temp file is rotated in place before loading, then goes through the same
				// compress path as a gallery pick.
				ImageUtils.rotaingImageFile(tempFile);
				setBitmapView(Uri.fromFile(tempFile));
			} else {
				DialogManager.showToast("未找到存储卡,无法存储照片");
			}
			break;
		default:
			break;
		}

	}

	public void setBitmapView(Uri uri) {
		// Closes the source sheet once a photo has come back.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		CompressImageAsyncTask compressTask = new CompressImageAsyncTask();
		compressTask.execute(uri);
	}

	private class CompressImageAsyncTask extends AsyncTask<Uri, Integer, File> {

		@Override
		protected File doInBackground(Uri... params) {
			File rotateTatgetFile = null;
			Bitmap photo = null;
			InputStream inputStream = null;
			try {
				Uri uri = params[0];
				inputStream = getContentResolver().openInputStream(uri);
				// Decodes the full bitmap, then compresses it to bytes before writing.
				photo = BitmapFactory.decodeStream(inputStream);
				// 压缩图片为byte数组
				byte[] photobyte = ImageUtils.compressImageByScaleToByte(photo, 200);
				String fileDir = UserConstants.IMAGE_FILE_DIR;
				// A timestamp name gives each saved photo its own file.
				String fileName = System.currentTimeMillis() + ".png";
				ImageUtils.copyByteToFile(fileDir, fileName, photobyte);
				rotateTatgetFile = new File(fileDir, fileName);
				// If the copy produced no file, the task returns null and onPostExecute adds
				// nothing.
				if (!rotateTatgetFile.exists()) {
					rotateTatgetFile = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, freeing the decoded bitmap and closing the
				// stream.
				if (photo != null && !photo.isRecycled()) {
					photo.recycle();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return rotateTatgetFile;
		}

		@Override
		protected void onPostExecute(File result) {
			if(result != null) {
				ImageFile imgefile = new ImageFile();
				imgefile.setImgFileUrl(result.toString());
				mAdapter.addItem(imgefile);
				// Each added image also turns delete mode on.
				mAdapter.setDeleteFlag(true);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pops the activity before super.onDestroy, mirroring the push in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}

}
