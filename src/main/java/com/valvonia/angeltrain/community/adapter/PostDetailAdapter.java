/*
 * Renders a post detail list of PostDetailVo items in two layouts. Items whose isRoot() is true
 * use the head layout (author, category, images, content, praise and favorite toggles); every
 * other item uses the reply layout (author, floor label, content, quoted parent reply). getView
 * inflates by type, keeps the holder of the row being bound in the fields holder or holder1, then
 * fills the row. Image, praise and favorite taps go to the TextCliklistener set through
 * setOnViewOnCliklistener, and nothing is sent while it is null. Posts with two or more images get
 * a three-column grid backed by a PostImageAdapter kept in imgAdapter, and a single image shows in
 * its own ImageView.
 */
package com.valvonia.angeltrain.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.community.model.PostDetailVo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.PhoneUtils;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.ViewHelper;
import com.valvonia.base.widget.MyListView;
import com.valvonia.base.widget.NoSlideGridView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PostDetailAdapter extends BaseListAdapter<PostDetailVo> {

	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;
	private MyListView mListView;

	// 图片
	private PostImageAdapter imgAdapter;

	/**
	 * Holders for the row bound by the current getView call; each call reassigns the one for its
	 * row type.
	 */
	private ViewHolder holder;
	private ViewHolder1 holder1;

	// 点击事件接口；
	private TextCliklistener onViewOnCliklistener;

	public PostDetailAdapter() {
		super();
	}

	/**
	 * The context must be a BaseActivity, whose imgLoader loads the avatars; options is built once
	 * from the round head drawable and 360 and is shared by head and reply avatars.
	 */
	public PostDetailAdapter(Context contex, MyListView mListView) {
		super();
		this.mListView = mListView;
		this.mContext = contex;
		this.activity = (BaseActivity) mContext;
		options = ImageLoaderTools.setRoundImage(mContext,
				R.drawable.icon_round_head_mornal, 360);// 预先加载图片；
	}

	@Override
	public int getViewTypeCount() {
		// The count must cover every value getItemViewType returns, so that ListView only hands
		// back a convertView inflated for the same type; the tag casts in getView rely on this.
		return 2;
	}

	/*
	 * 添加Item类型
	 */
	@Override
	public int getItemViewType(int position) {
		PostDetailVo info = getItem(position);// 获取对应的item
		// A root item maps to type 0, the head layout, and any other item maps to type 1, the
		// reply layout.
		return info.isRoot() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Fresh rows are inflated for their type, with their views cached in a new holder stored
		// as the tag; recycled rows get their holder back from the tag, which matches the type
		// because views are recycled per view type.
		if (convertView == null) {

			switch (type) {
			case 0:// 头部
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_postdetail_head, null);

				holder.headIcon = (ImageView) convertView
						.findViewById(R.id.postdetail_iv_item_head);
				holder.name = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_name);
				holder.level = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_level);
				holder.category = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_category);
				holder.content = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_time);
				holder.praise = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_praise);
				holder.comment = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_comment);
				holder.hoster = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_upstairs);
				holder.collection = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_collection);
				holder.imgsLayout = (LinearLayout) convertView
						.findViewById(R.id.postdetail_layout_imgs);
				holder.imgsHint = (TextView) convertView
						.findViewById(R.id.postdetail_tv_item_imgs);
				holder.imgGridview = (NoSlideGridView) convertView
						.findViewById(R.id.postdetail_gview_imgs);
				holder.onImage = (ImageView) convertView
						.findViewById(R.id.postdetail_image_one);
				convertView.setTag(holder);
				break;
			case 1:// 回复；
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_postdetail, null);
				holder1.headIcon = (ImageView) convertView
						.findViewById(R.id.community_iv_item_head);
				holder1.name = (TextView) convertView
						.findViewById(R.id.community_tv_item_name);
				holder1.content = (TextView) convertView
						.findViewById(R.id.community_tv_item_content);
				holder1.time = (TextView) convertView
						.findViewById(R.id.community_tv_item_time);
				holder1.expandMore = (TextView) convertView
						.findViewById(R.id.tv_foot_more);
				holder1.replyMessage = (TextView) convertView
						.findViewById(R.id.community_tv_item_sendmessage);
				holder1.position = (TextView) convertView
						.findViewById(R.id.community_tv_item_position);
				holder1.layoutExpand = (LinearLayout) convertView
						.findViewById(R.id.layout_more);
				holder1.layoutContainer = (LinearLayout) convertView
						.findViewById(R.id.postdetail_layout_container);
				holder1.layoutContent = (LinearLayout) convertView
						.findViewById(R.id.postdetail_layout_content);
				holder1.replyContainer = (LinearLayout) convertView
						.findViewById(R.id.community_tv_item_pcontainer);
				holder1.pPosition = (TextView) convertView
						.findViewById(R.id.community_tv_item_pposition);
				holder1.pName = (TextView) convertView
						.findViewById(R.id.community_tv_item_pname);
				holder1.pContent = (TextView) convertView
						.findViewById(R.id.community_tv_item_pcontent);
				convertView.setTag(holder1);
				break;

			default:
				break;
			}

		} else {
			switch (type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				holder1 = (ViewHolder1) convertView.getTag();
			default:
				break;
			}

		}
		final PostDetailVo info = getItem(position);
		// url stays empty when the item has no avatar path, and both avatar branches below test it
		// to choose between loading and cancelling.
		String url = "";
		if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
			url = ConfigurationSettings.HTTP_DOMAINNAME + info.getAvatarUrl();
		}
		switch (type) {
		case 0:
			// 头像；
			holder.headIcon.setImageDrawable(null);
			if (!url.equals("")) {
				activity.imgLoader.displayImage(url, holder.headIcon, options);
			} else {
				activity.imgLoader.cancelDisplayTask(holder.headIcon);
			}

			// 姓名；
			String name = info.getUserName();
			holder.name.setText(StringUtil.subString(name, 10));// 截取非Html元素的获取

			// 等级；
			holder.level.setText("LV 1");

			// 类别；
			holder.category.setText(info.getForumTypeName());

			// 判断图片的多少然后填充数，或者imageview;
			final List<String> imgs = info.getImgUrlList();
			// imgs and tempItems are the same list; the click listeners pass tempItems so the
			// receiver gets the post's whole image list along with the tapped index.
			final List<String> tempItems = info.getImgUrlList();
			// No images hides the whole image block, exactly one shows the single ImageView, and
			// two or more show the grid with a count hint.
			if (imgs == null || imgs.size() == 0) {
				holder.imgsLayout.setVisibility(View.GONE);
			} else {

				// A tap on the single image always reports index 0 of the list.
				if (imgs.size() == 1) {
					holder.imgsLayout.setVisibility(View.VISIBLE);
					holder.imgGridview.setVisibility(View.GONE);
					holder.onImage.setVisibility(View.VISIBLE);

					String uri = ConfigurationSettings.HTTP_DOMAINNAME
							+ imgs.get(0);
					// 添加下载缓存，
					ImageLoader.getInstance().displayImage(uri, holder.onImage);
					// 添加图片的查看功能；
					holder.onImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (onViewOnCliklistener != null) {
								onViewOnCliklistener.setPhotoListener(0,
										tempItems);
							}

						}
					});
				} else {

					holder.imgsLayout.setVisibility(View.VISIBLE);
					holder.imgGridview.setVisibility(View.VISIBLE);
					holder.onImage.setVisibility(View.GONE);

					// The grid adapter is created, filled and sized for a grid that does not hold
					// it yet: the first bind of a multi-image post, or a newly inflated head row.
					if(imgAdapter==null || holder.imgGridview.getAdapter()!=imgAdapter){
						// imgAdapter now refers to this grid's adapter, and the size calls below
						// configure it before the grid lays out its cells.
						imgAdapter = new PostImageAdapter(mContext);

						imgAdapter.addItems(imgs);
						holder.imgGridview.setAdapter(imgAdapter);

						// 动态计算宽高;
						int spacing = ViewHelper.dip2px(mContext, 1);
						// Square cells sized from the screen width: if dip2px gives 3 px for 1 dp
						// on a 1080 px wide window, then spacing is 3 and each of the 3 columns is
						// (1080 - 3*12) / 3 = 348 px, used for both width and height.
						int swidth = PhoneUtils.getWindowWidth(mContext);
						int size = imgs.size();
						int columnWidth = size % 3 == 0 ? size / 3 : size / 3 + 1;
						columnWidth = 0;
						if (size == 1) {
							// 只有一个显示一个原图；
							String uri = ConfigurationSettings.HTTP_DOMAINNAME
									+ imgs.get(0);
							// Once the bitmap loads, the grid adapter takes its natural width and
							// height and refreshes so the cell is resized to match.
							ImageLoader.getInstance().loadImage(uri,
									new SimpleImageLoadingListener() {

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											imgAdapter.setImageWidth(loadedImage
													.getWidth());
											imgAdapter.setImageHeigh(loadedImage
													.getHeight());
											imgAdapter.notifyDataSetChanged();
										};
									});

							// One column, with the cell size coming from the loaded bitmap rather
							// than the screen width.
							holder.imgGridview.setNumColumns(1);
						} else {
							columnWidth = (swidth - spacing * 12) / 3;
							int columnHeigh = columnWidth;
							holder.imgGridview.setNumColumns(3);
							imgAdapter.setImageWidth(columnWidth);
							imgAdapter.setImageHeigh(columnHeigh);
						}
						// Receives the computed square size on the three-column path and 0 on the
						// single-column path.
						holder.imgGridview.setColumnWidth(columnWidth);
					}
					// The hint and the item click listener are set on every bind, including when
					// the grid already has its adapter, so both follow the post now shown.
					holder.imgsHint.setText("上传了" + imgs.size() + "张图片到帖子");

					holder.imgGridview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								// arg2 is the tapped cell's position, which is also the index into
								// tempItems because the grid adapter was filled with that same
								// list in order.
								public void onItemClick(AdapterView<?> arg0,
										View arg1, final int arg2, // 当前点击的位置
										long arg3) {
									if (onViewOnCliklistener != null) {
										onViewOnCliklistener.setPhotoListener(
												arg2, tempItems);
									}

								}
							});
				}

			}
			// 内容；
			holder.content.setText(StringUtil.changeToHtml(info.getContent()));
			// 时间；
			holder.time.setText(info.getDateTime());
			// 点赞；
			holder.praise.setText(" 赞");
			// 收藏；
			holder.collection.setText(" 收藏");

			// The praise and favorite icons switch between focus and normal drawables only when
			// the flag is non-null; a null flag leaves the drawable untouched here.
			if (info.getIsPraise() != null) {
				ImageUtils.setDrawableLeftFocus(info.getIsPraise(),
						holder.praise, R.drawable.praise_focus,
						R.drawable.praise_normal);
			}
			if (info.getIsFavorite() != null) {
				ImageUtils.setDrawableLeftFocus(info.getIsFavorite(),
						holder.collection, R.drawable.collection_focus,
						R.drawable.collection_normal);
			}
			// 评论;
			holder.comment.setText(" " + info.getReplyCount());

			// 添加点赞事件；
			holder.praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Praise reports viewId 0 and favorite reports viewId 1, each with its
					// TextView and the item, so the receiver can tell the two apart and restyle
					// the toggle.
					if (onViewOnCliklistener != null) {
						onViewOnCliklistener.setViewListener(0,
								holder.praise, info);
					}

				}
			});
			//收藏；
			holder.collection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onViewOnCliklistener != null) {
						onViewOnCliklistener.setViewListener(1, holder.collection,
								info);
					}
				}
			});
			break;
		case 1:// 回复；
			// Made visible on every bind, so the reply body shows on each reply row.
			holder1.layoutContainer.setVisibility(View.VISIBLE);
			// 头像；
			holder1.headIcon.setImageDrawable(null);
			// Same clear-then-load pattern as the head avatar, so recycled reply rows do not show
			// another user's picture.
			if (StringUtil.isNotBlank(url)) {
				activity.imgLoader
						.displayImage(url, holder1.headIcon, options);
			} else {
				activity.imgLoader.cancelDisplayTask(holder1.headIcon);
			}
			holder1.name.setText(info.getUserName());
			holder1.content
					.setText(StringUtil.changeToHtml(info.getContent()));
			holder1.time.setText(info.getDateTime());
			// The expand footer is hidden on every bind. The floor label below uses the list
			// position directly, so when the root item sits at position 0 the first reply reads
			// floor 1 and the next reads floor 2.
			holder1.layoutExpand.setVisibility(View.GONE);
			// 回复消息；
			holder1.position.setText(position + "楼");
			holder1.replyMessage.setText(" " + info.getReplyCount());

			// 查询是否有回复回复的；
			if (info.getParendNodes() != null) {
				// A reply to another reply shows the parent's name and content in a quoted block,
				// and the parent floor label is filled but kept hidden; replies without a parent
				// hide the block, because a recycled row may have shown one.
				PostDetailVo pNodes = info.getParendNodes();
				holder1.replyContainer.setVisibility(View.VISIBLE);
				// 回复楼层；
				holder1.pPosition.setText("楼");
				holder1.pPosition.setVisibility(View.GONE);
				holder1.pName.setText(pNodes.getUserName());
				holder1.pContent.setText(StringUtil.changeToHtml(pNodes
						.getContent()));
			} else {
				holder1.replyContainer.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 删除评论
	 * 
	 * @param position
	 */
	public void deleteChildItems(int position) {
		// The caller's position is one ahead of the data index, so position 3 removes item 2; if
		// getItem or removeItem throws, the exception is printed and notifyDataSetChanged is
		// skipped.
		int mPos = position - 1;

		try {
			PostDetailVo item = getItem(mPos);
			removeItem(position - 1);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Views of the head layout, filled only for type-0 rows.
	 */
	class ViewHolder {
		private ImageView headIcon;
		private TextView name;
		private TextView level;
		private TextView category;
		private TextView content;
		private TextView time;
		private TextView praise;
		private TextView comment;
		private TextView hoster;
		private TextView collection;
		private LinearLayout imgsLayout;
		private NoSlideGridView imgGridview;
		private TextView imgsHint;
		private ImageView onImage;
	}

	/**
	 * Views of the reply layout; the p-prefixed views inside replyContainer show the quoted parent
	 * reply.
	 */
	class ViewHolder1 {
		private ImageView headIcon;
		private TextView name;
		private TextView content;
		private TextView time;
		// 自增长的楼层
		private TextView position;
		private TextView expandMore;
		private TextView replyMessage;
		private LinearLayout layoutExpand;
		private LinearLayout layoutContainer;
		private LinearLayout layoutContent;

		// 父类的容器
		private TextView pPosition;
		private TextView pName;
		private TextView pContent;
		private LinearLayout replyContainer;
	}

	/**
	 * Stores the single receiver for image, praise and favorite taps; a null value makes those
	 * taps do nothing.
	 */
	public void setOnViewOnCliklistener(TextCliklistener onViewOnCliklistener) {
		this.onViewOnCliklistener = onViewOnCliklistener;
	}

	/**
	 * Callbacks for taps in the detail rows: setPhotoListener gets the tapped index and the post's
	 * image list, and setViewListener gets 0 for praise or 1 for favorite together with the
	 * TextView and item.
	 */
	public interface TextCliklistener {
		// 添加本文图片的点击事件
		public void setPhotoListener(int position, List<String> imgs);

		/**
		 * 作者；点赞，收藏;
		 * 
		 * @param viewId
		 * @param textView
		 */
		public void setViewListener(int viewId, TextView textView,
				PostDetailVo mPostDetailVo);

		/**
		 * 进行回复作者；
		 * 
		 * @param position
		 * @param info
		 */
		public void setOwnerListener(int position, PostDetailVo info);

		/**
		 * 回复点赞，收藏;
		 * 
		 * @param postId
		 * @param info
		 */
		public void setPostListener(int postId, PostDetailVo info);

	}

}
