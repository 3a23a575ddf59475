/*
 * Turns a list of chat messages into rows for a list view, choosing one of five row layouts from
 * each message's type: received messages (0), sent messages (1), a rating prompt (2), a sent
 * rating (3) and an end-of-consultation divider (4). getView first inflates a row or takes back a
 * recycled one, stores its views in a holder in the matching holdView field, and then fills that
 * holder from the message in a second switch. Both steps read the same holdView field, so the
 * second step relies on the first having set it in the same call. Taps on the resend flag and on
 * the rating link go to an IMChatListener, while taps on photos open AlbumActivity. The item list
 * is re-sorted after every setItems or addItems.
 */
package com.valvonia.angeltrain.comm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.AlbumActivity;
import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.xlist.XListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageListAdapter extends BaseListAdapter<IMMessageInfo> {

	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions imgOptions;
	private DisplayImageOptions imgOptions2;
	private DisplayImageOptions imgOptions3;
	private List<IMMessageInfo> items;

	/**
	 * Each getView call overwrites the holder field for the current row's type, and the binding
	 * step then reads that field, so these only hold the current row's views.
	 */
	private HoldView1 holdView1;// 接收消息
	private HoldView2 holdView2;// 发送消息
	private HoldView3 holdView3;// 评价
	private HoldView4 holdView4;// 咨询结束

	protected int mSelectedRow;
	private String CreateId;
	/**
	 * Receives resend and rating-link taps; when it is null, those taps do nothing.
	 */
	private IMChatListener onIMChatListener;
	private XListView adapterList;


	/**
	 * The context must be a BaseActivity, because getView casts it to reach its shared imgLoader;
	 * imgOptions gives round avatars with a default head placeholder, and imgOptions2 is used for
	 * photo messages.
	 */
	public MessageListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgOptions = ImageLoaderTools.setRoundImage(context,
				R.drawable.icon_round_head_mornal,
				360);
		imgOptions2 = ImageLoaderTools.setDafaultImage(context, 0);
	}
	/**
	 * The list view requires every value returned by getItemViewType to fall in 0 to 4, so message
	 * types outside that range are not supported.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		IMMessageInfo info = getItem(position);
		return info.getMsgType();
	}


	/**
	 * Works in two passes: the first switch builds or recycles the row and sets the holder field
	 * for its type, and the second switch binds the message at this position into that holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			// Received messages and rating prompts share the left-hand layout and the HoldView1
			// holder, but they stay separate view types so their rows are recycled apart.
			case 0:
			case 2:
				holdView1 = new HoldView1();
				convertView = inflater.inflate(R.layout.item_list_chat_left,
						parent, false);
				holdView1.head = (ImageView) convertView
						.findViewById(R.id.left_from_head);
				holdView1.image = (ImageView) convertView
						.findViewById(R.id.left_formclient_row_image);
				holdView1.name = (TextView) convertView
						.findViewById(R.id.left_formclient_row_userid);
				holdView1.time = (TextView) convertView
						.findViewById(R.id.left_formclient_row_date);
				holdView1.content = (TextView) convertView
						.findViewById(R.id.left_formclient_row_msg);
				convertView.setTag(holdView1);
				break;
			case 1:
				holdView2 = new HoldView2();
				convertView = inflater.inflate(R.layout.item_list_chat_right,
						parent, false);
				holdView2.head = (ImageView) convertView
						.findViewById(R.id.right_from_head);
				holdView2.image = (ImageView) convertView
						.findViewById(R.id.right_formclient_row_image);
				holdView2.sendFlag = (ImageView) convertView
						.findViewById(R.id.right_formclient_row_send);
				holdView2.name = (TextView) convertView
						.findViewById(R.id.right_formclient_row_userid);
				holdView2.time = (TextView) convertView
						.findViewById(R.id.right_formclient_row_date);
				holdView2.content = (TextView) convertView
						.findViewById(R.id.right_formclient_row_msg);
				holdView2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.right_progress_statue);
				convertView.setTag(holdView2);
				break;
			case 3:
				holdView3 = new HoldView3();
				convertView = inflater.inflate(R.layout.item_list_chat_right2,
						parent, false);
				holdView3.head = (ImageView) convertView
						.findViewById(R.id.right_from_head);
				holdView3.statue = (TextView) convertView
						.findViewById(R.id.right_formclient_row_statue);
				holdView3.sendFlag = (ImageView) convertView
						.findViewById(R.id.right_formclient_row_send);
				holdView3.name = (TextView) convertView
						.findViewById(R.id.right_formclient_row_userid);
				holdView3.time = (TextView) convertView
						.findViewById(R.id.right_formclient_row_date);
				holdView3.content = (TextView) convertView
						.findViewById(R.id.right_formclient_row_msg);
				holdView3.progressBar = (ProgressBar) convertView
						.findViewById(R.id.right_progress_statue);
				convertView.setTag(holdView3);
				break;
			case 4:
				holdView4 = new HoldView4();
				convertView = inflater.inflate(R.layout.item_list_chat_bottom,
						parent, false);
				holdView4.time01 = (TextView) convertView
						.findViewById(R.id.right_formclient_row_item_01);
				holdView4.time02 = (TextView) convertView
						.findViewById(R.id.right_formclient_row_item_02);
				holdView4.line = (TextView) convertView
						.findViewById(R.id.right_formclient_row_item_03);
				convertView.setTag(holdView4);

			default:
				break;
			}
		} else {
			// The list view only passes back a recycled row of the same view type, so the tag cast
			// matches the holder that was stored when the row was inflated.
			switch (type) {
			case 0:
			case 2:
				holdView1 = (HoldView1) convertView.getTag();
				break;

			case 1:
				holdView2 = (HoldView2) convertView.getTag();
				break;
			case 3:
				holdView3 = (HoldView3) convertView.getTag();
				break;

			case 4:
				holdView4 = (HoldView4) convertView.getTag();
				break;
			default:
				break;
			}
		}

		final IMMessageInfo message = getItem(position);

		switch (type) {
		case 0:
			if (message != null) {
				String url = ConfigurationSettings.HTTP_DOMAINNAME
						+ message.getAvartarId();

				((BaseActivity) context).imgLoader.displayImage(url,
						holdView1.head, imgOptions);
				// Only the string "False", in any case, hides the timestamp; any other value shows
				// it.
				if (message.getDisplayTime().equalsIgnoreCase("False")) {
					holdView1.time.setVisibility(View.GONE);
				} else {
					holdView1.time.setVisibility(View.VISIBLE);
					holdView1.time.setText(message.getTime());
				}
				holdView1.name.setText(message.getName());
				// Photo messages hide the text view and load the image from the server domain plus
				// the message content, which is a relative path.
				if ("PHOTO".equalsIgnoreCase(message.getContentType())) {
					holdView1.content.setVisibility(View.GONE);
					holdView1.image.setVisibility(View.VISIBLE);
					String photoUrl = ConfigurationSettings.HTTP_DOMAINNAME
							+ message.getContent();
					((BaseActivity) context).imgLoader.displayImage(photoUrl,
							holdView1.image, imgOptions2);
					// Opens the album with a one-item list holding the raw content, not the full
					// URL, and passes the start index as the string "0".
					holdView1.image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ArrayList<String> ps = new ArrayList<String>();
							ps.add(message.getContent());
							Intent i = new Intent(context, AlbumActivity.class);
							i.putStringArrayListExtra(
									AlbumActivity.INTENT_PARAM_NAME, ps);
							i.putExtra(AlbumActivity.INTENT_PARAM_INDEX, "0");
							context.startActivity(i);

						}
					});
				} else {
					holdView1.content.setVisibility(View.VISIBLE);
					holdView1.image.setVisibility(View.GONE);
					holdView1.content.setText(StringUtil
							.changeToHtml(message.getContent()));
				}
			}
			break;
		case 1:
			if (message != null) {
				String url = ConfigurationSettings.HTTP_DOMAINNAME
						+ message.getAvartarId();
				((BaseActivity) context).imgLoader.displayImage(url,
						holdView2.head, imgOptions);

				if (message.getDisplayTime().equalsIgnoreCase("False")) {
					holdView2.time.setVisibility(View.GONE);
				} else {
					holdView2.time.setVisibility(View.VISIBLE);
					holdView2.time.setText(message.getTime());
				}
				holdView2.name.setText(message.getName());
				// Sending shows the spinner and hides the flag; a failed send shows the flag; any
				// other status hides both.
				if (message.getSendStatue() == IMMessageInfo.SEND_ING) {
					holdView2.progressBar.setVisibility(View.VISIBLE);
					holdView2.sendFlag.setVisibility(View.GONE);
				} else {
					holdView2.progressBar.setVisibility(View.GONE);
					if (message.getSendStatue() == IMMessageInfo.SEND_FAILUE) {
						holdView2.sendFlag.setVisibility(View.VISIBLE);
					} else {
						holdView2.sendFlag.setVisibility(View.GONE);
					}
				}

				// 刷新点击
				holdView2.sendFlag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position is captured when the row is bound, so it names the row as
						// it was at that time.
						if (onIMChatListener != null) {
							onIMChatListener.onSendChekListener(message,
									position);
						}
					}
				});

				if ("PHOTO".equalsIgnoreCase(message.getContentType())) {
					holdView2.content.setVisibility(View.GONE);
					holdView2.image.setVisibility(View.VISIBLE);
					String photoUrl = "";
					if (message.getContent().startsWith("file://")) {
						photoUrl = message.getContent();
					} else {
						// 服务器返回的是相对地址
						photoUrl = ConfigurationSettings.HTTP_DOMAINNAME
								+ message.getContent();
					}

					((BaseActivity) context).imgLoader.displayImage(photoUrl,
							holdView2.image, imgOptions2);

					holdView2.image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ArrayList<String> ps = new ArrayList<String>();
							ps.add(message.getContent());
							Intent i = new Intent(context, AlbumActivity.class);
							i.putStringArrayListExtra(
									AlbumActivity.INTENT_PARAM_NAME, ps);
							i.putExtra(AlbumActivity.INTENT_PARAM_INDEX, "0");
							context.startActivity(i);

						}
					});
				} else {
					holdView2.content.setVisibility(View.VISIBLE);
					holdView2.image.setVisibility(View.GONE);
					String value = message.getContent();
					value = StringUtil.changeToHtml(value);
					// Splits at the first marker only, then strikes through the text before it and
					// colours everything after it red. For example, "old</s-s/>new" becomes
					// "oldnew", struck through over 0 to 3 and red over 3 to 6 (13 minus the
					// 7-character marker). Because only one marker is removed, the red span always
					// ends at the builder's length.
					if (value.contains("</s-s/>")) {

						SpannableStringBuilder ss = new SpannableStringBuilder();
						String[] s = value.split("</s-s/>", 2);
						ss.append(s[0]);
						ss.append(s[1]);
						ss.setSpan(new StrikethroughSpan(), 0, s[0].length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(Color.RED),
								s[0].length(),
								value.length() - "</s-s/>".length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						holdView2.content.setText(ss);
					} else {
						holdView2.content.setText(value);
					}

				}
			}
			break;
		case 2:
			// The rating prompt uses the left-hand row, but its avatar comes from a fixed drawable
			// loaded with non-caching round options.
			imgOptions3 = ImageLoaderTools.setRoundImageNoCache(context,
					R.drawable.icon_round_head_mornal,
					360);
			String photoUrl = "drawable://2130837710";

			((BaseActivity) context).imgLoader.displayImage(photoUrl,
					holdView1.head, imgOptions3);
			
			String clicktext="立即评价>";
			
			// Appends the clickable prompt text to the message. For example, content "abc" gives
			// an 8-character string, with the 5-character prompt at 3 to 8.
			String str = message.getContent()+clicktext;
			SpannableStringBuilder cao2 = new SpannableStringBuilder(str);
			Pattern p = Pattern.compile(clicktext);
			Matcher m = p.matcher(str);

			// Every match gets a span that forwards to onTextClickListener, so the prompt text
			// also becomes clickable if it appears inside the message content itself.
			while (m.find()) {
				ClickableSpan what = new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						if (onIMChatListener != null) {
							onIMChatListener
									.onTextClickListener(widget);
						}
					}
				};
				cao2.setSpan(what, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Colours only the appended prompt, from the end of the original content to the end of
			// the string (3 to 8 in the example above).
			cao2.setSpan(
					new ForegroundColorSpan(BaseApplication.getInstance().getResourceColor(R.color.text_blue)),
					message.getContent().length(), str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holdView1.content.setText(cao2);
			holdView1.content.setMovementMethod(LinkMovementMethod.getInstance()); // 设置了才能响应

			break;
		case 3:
			if (message != null) {
				String url = ConfigurationSettings.HTTP_DOMAINNAME
						+ message.getAvartarId();
				((BaseActivity) context).imgLoader.displayImage(url,
						holdView3.head, imgOptions);

				if (message.getDisplayTime().equalsIgnoreCase("False")) {
					holdView3.time.setVisibility(View.GONE);
				} else {
					holdView3.time.setVisibility(View.VISIBLE);
					holdView3.time.setText(message.getTime());
				}
				holdView3.name.setText(message.getName());
				if (message.getSendStatue() == IMMessageInfo.SEND_ING) {
					holdView3.progressBar.setVisibility(View.VISIBLE);
					holdView3.sendFlag.setVisibility(View.GONE);
				} else {
					holdView3.progressBar.setVisibility(View.GONE);
					if (message.getSendStatue() == IMMessageInfo.SEND_FAILUE) {
						holdView3.sendFlag.setVisibility(View.VISIBLE);
					} else {
						holdView3.sendFlag.setVisibility(View.GONE);
					}
				}

				// 刷新点击
				holdView3.sendFlag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onIMChatListener != null) {
							onIMChatListener.onSendChekListener(message,
									position);
						}
					}
				});

				holdView3.content.setText(message.getContent());
				int statueValue=0;
				// Maps comment status 3, 2 and 1 to the high, medium and low rating strings; any
				// other value leaves statueValue at 0.
				if (3==message.getCommentStatue()) {
					statueValue=R.string.doctor_comment_h;
				}else if (2==message.getCommentStatue()) {
					statueValue=R.string.doctor_comment_m;
				}else if(1==message.getCommentStatue()) {
					statueValue=R.string.doctor_comment_l;
				}
				
				holdView3.statue.setText(statueValue);

			}
			break;

		case 4:
			// Status 0 shows the divider line and the content in time01, with the fixed
			// "consultation ended" text in time02. Status 1 hides both and puts the content in
			// time02. Any other status leaves the recycled row's previous visibility and text in
			// place.
			if (message.getOrderEndStatue() == 0) {
				holdView4.line.setVisibility(View.VISIBLE);
				holdView4.time01.setVisibility(View.VISIBLE);
				holdView4.time01.setText(message.getContent());
				holdView4.time02.setText("咨询结束");
			} else if (message.getOrderEndStatue() == 1) {
				holdView4.line.setVisibility(View.GONE);
				holdView4.time01.setVisibility(View.GONE);
				holdView4.time02.setText(message.getContent());
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holder for the left-hand layout, used by both received messages and rating prompts; the
	 * rating prompt fills only head and content.
	 */
	class HoldView1 {
		ImageView head;
		ImageView image;
		TextView name;
		TextView time;
		TextView content;
	}

	/**
	 * Holder for sent messages; progressBar and sendFlag show the delivery state.
	 */
	class HoldView2 {
		ImageView head;
		ImageView image;
		ImageView sendFlag;
		TextView name;
		TextView time;
		TextView content;
		ProgressBar progressBar;
	}

	/**
	 * Holder for sent ratings; statue shows the rating level text, and there is no image view.
	 */
	class HoldView3 {
		ImageView head;
		ImageView sendFlag;
		TextView name;
		TextView statue;
		TextView time;
		TextView content;
		ProgressBar progressBar;
	}

	/**
	 * Holder for the end-of-consultation row; line is a divider that is hidden when orderEndStatue
	 * is 1.
	 */
	class HoldView4 {
		TextView time01;
		TextView time02;
		TextView line;
	}

	/**
	 * Implemented by the hosting screen: onSendChekListener receives the message and row position
	 * when the resend flag is tapped, and onTextClickListener receives the text view whose rating
	 * link was tapped.
	 */
	public interface IMChatListener {
		void onSendChekListener(IMMessageInfo msgInfo, int position);

		void onTextClickListener(View view);
	}

	/**
	 * Re-sorts the whole backing list after appending, using IMMessageInfo's natural ordering, so
	 * new messages take their sorted place instead of staying at the end.
	 */
	@Override
	public void addItems(List<IMMessageInfo> items) {
		super.addItems(items);
		Collections.sort(this.getItems());
	}

	@Override
	public void setItems(List<IMMessageInfo> items) {
		super.setItems(items);
		Collections.sort(this.getItems());
	}

	public void updateItemSendStatue(int position, IMMessageInfo info) {
		IMMessageInfo vo = getItem(position);
		vo.setSendStatue(info.getSendStatue());
		vo.setContent(info.getContent());
		this.notifyDataSetChanged();
	}

	public void setOnIMChatListener(IMChatListener onIMChatListener) {
		this.onIMChatListener = onIMChatListener;
	}
}
