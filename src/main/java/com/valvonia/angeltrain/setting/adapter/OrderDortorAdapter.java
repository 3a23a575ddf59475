/*
 * Binds doctor consultation orders to list rows, turning each order's numeric service status, text
 * status, order status, price and latest message into labels, backgrounds, visibilities and an
 * online icon. Rows are recycled through a ViewHolder stored in the tag, so getView resets the
 * complain button, the avatar and the preview's line settings on every bind. The steps run in a
 * fixed order: service status picks the labels and the complain button, order status 3 or 4 may
 * then replace the message preview, and a zero price finally hides the complain button. The action
 * button passes taps to the OnViewClickListener, while the complain button starts ComplainActivity
 * itself.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.activity.ComplainActivity;
import com.valvonia.angeltrain.setting.model.OrderDoctorInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class OrderDortorAdapter extends BaseListAdapter<OrderDoctorInfo> {

	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;
	private OnViewClickListener onViewClickListener;

	public OrderDortorAdapter() {
	}

	public OrderDortorAdapter(Context contex) {
		this.mContext = contex;
		// The context must be a BaseActivity, whose imgLoader loads the avatars; the round options
		// built here are reused for every row.
		activity = (BaseActivity) mContext;
		options = ImageLoaderTools.setRoundImage(mContext,
				R.drawable.icon_head_baby, 360);
	}

	/**
	 * Html.fromHtml(String), used for the new-message prefix, is deprecated on newer Android,
	 * which this suppression covers.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_doctor_order, null);

			holder.avartarIcon = (ImageView) convertView
					.findViewById(R.id.order_iv_avartar);
			holder.onlineIcon = (ImageView) convertView
					.findViewById(R.id.order_iv_online_statue);
			holder.orderCode = (TextView) convertView
					.findViewById(R.id.order_tv_code);
			holder.orderStatue = (TextView) convertView
					.findViewById(R.id.order_tv_statue);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.order_tv_price);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_tv_buytime);
			holder.sendMsg = (TextView) convertView
					.findViewById(R.id.order_tv_sendmessage);
			holder.complain = (TextView) convertView
					.findViewById(R.id.order_tv_complain);

			holder.name = (TextView) convertView
					.findViewById(R.id.order_tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.order_tv_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderDoctorInfo info = getItem(position);

		if (info != null) {
			holder.orderCode.setText("编号：" + info.getOrderNo());

			// The button is hidden first so a recycled row doesn't keep it. Only service statuses
			// 3 and 4 without a "YES" feedback flag show it again, and the price check further
			// down can still hide it.
			holder.complain.setVisibility(View.GONE);
			// Service status sets the status label, its background and the action button. Status 1
			// shows a waiting or in-progress label by orderConsulteStatus, 2 is in progress, 3 and
			// 4 have their own labels, and 5 is closed with the button invisible. For 1 and 2 the
			// button text also depends on whether the text status is "1".
			if (info.getServiceStatus() == 1) {
				if (info.getOrderConsulteStatus() == 0) {
					holder.orderStatue.setText("待咨询");
				} else {
					holder.orderStatue.setText("进行中");
				}
				if ("1".equals(info.getStatus())) {
					holder.sendMsg.setText("开始咨询");
				} else {
					holder.sendMsg.setText("给我留言");
				}

				holder.orderStatue
						.setBackgroundResource(R.drawable.bg_round_red);
				holder.sendMsg.setVisibility(View.VISIBLE);
				holder.sendMsg
						.setBackgroundResource(R.drawable.bg_round_green_empty);
			} else if (info.getServiceStatus() == 2) {
				holder.orderStatue.setText("进行中");
				if ("1".equals(info.getStatus())) {
					holder.sendMsg.setText("继续咨询");
				} else {
					holder.sendMsg.setText("给我留言");
				}

				holder.orderStatue
						.setBackgroundResource(R.drawable.bg_round_red);
				holder.sendMsg.setVisibility(View.VISIBLE);
				holder.sendMsg
						.setBackgroundResource(R.drawable.bg_round_green_empty);
			} else if (info.getServiceStatus() == 3) {
				if ("YES".equalsIgnoreCase(info.getFeedbackFlag())) {
					holder.complain.setVisibility(View.GONE);
				} else {
					holder.complain.setVisibility(View.VISIBLE);
				}
				holder.orderStatue.setText("待评价");
				holder.orderStatue
						.setBackgroundResource(R.drawable.bg_round_red);
				holder.sendMsg.setVisibility(View.VISIBLE);
				holder.sendMsg.setText("去评价");
				holder.sendMsg
						.setBackgroundResource(R.drawable.bg_round_green_empty);
			} else if (info.getServiceStatus() == 4) {
				if ("YES".equalsIgnoreCase(info.getFeedbackFlag())) {
					holder.complain.setVisibility(View.GONE);
				} else {
					holder.complain.setVisibility(View.VISIBLE);
				}
				holder.orderStatue.setText("已评价");
				holder.orderStatue
						.setBackgroundResource(R.drawable.bg_round_green);
				holder.sendMsg.setVisibility(View.VISIBLE);
				holder.sendMsg.setText("查看详情");
				holder.sendMsg
						.setBackgroundResource(R.drawable.bg_round_green_empty);
			} else if (info.getServiceStatus() == 5) {
				holder.orderStatue.setText("已关闭");
				holder.orderStatue.setBackgroundResource(R.drawable.bg_round_grad);
				holder.sendMsg.setVisibility(View.INVISIBLE);
			}

			holder.complain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The whole order is passed under "param_info", so OrderDoctorInfo must be
					// storable as an Intent extra.
					Intent i = new Intent(mContext, ComplainActivity.class);
					i.putExtra("param_info", info);
					mContext.startActivity(i);
				}
			});

			holder.avartarIcon
					.setImageResource(R.drawable.icon_head_baby);
			if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
				String url = new StringBuilder()
						.append(ConfigurationSettings.HTTP_DOMAINNAME)
						.append(info.getAvatarUrl()).toString();
				activity.imgLoader.displayImage(url, holder.avartarIcon, options);
			} else {
				// With no avatar path, any load still pending for this recycled ImageView is
				// cancelled, so it cannot overwrite the default head set above.
				activity.imgLoader.cancelDisplayTask(holder.avartarIcon);
			}
			// Text statuses "1", "2" and "3" each pick an online-state icon. Any other value
			// leaves whatever icon the recycled row last had.
			if ("1".equals(info.getStatus())) {
				holder.onlineIcon.setImageResource(R.drawable.doc_online);
			} else if ("2".equals(info.getStatus())) {
				holder.onlineIcon.setImageResource(R.drawable.doc_onlineing);
			} else if ("3".equals(info.getStatus())) {
				holder.onlineIcon.setImageResource(R.drawable.doc_unline);
			}

			holder.name.setText(info.getDoctorName());
			// A full-width "｛name｝" placeholder in the preview is replaced by the doctor's name.
			// Failing that, text containing an "<img" tag becomes the fixed picture label.
			String result = StringUtil.changeToHtml(info.getNewMessage());
			if (result.contains("｛name｝")) {
				result = result.replace("｛name｝", info.getDoctorName());
			}else if (result.contains("<img")) {
				result = "图片";
			}
			// Only a new message on an in-progress order (service status 2) gets the red prefix,
			// rendered as HTML. Anything else is set as plain text, with a fixed prefix added for
			// status 4. Example: status 3 with isNew true takes the plain branch.
			if (info.isNew() && info.getServiceStatus()==2) {
				holder.content.setText(Html.fromHtml("<font color=\"red\">"
						+ "【新消息】" + "</font>" + result));
			}else {
				if (info.getServiceStatus()==4) {
					result = "【评价】"+result;
				}
				holder.content.setText(result);
			}

			holder.content.setEllipsize(TextUtils.TruncateAt.END);

			// Without an order status the content is one line. Refund statuses 3 and 4 replace it
			// with a configured tip over two lines; any other status goes back to the layout's
			// two lines at most, whatever a recycled row had set.
			if (info.getOrderStatus() == null) {
				holder.content.setLines(1);
			} else if (info.getOrderStatus() != 3 && info.getOrderStatus() != 4) {
				holder.content.setMinLines(0);
				holder.content.setMaxLines(2);
			}
			if (info.getOrderStatus() != null) {
				if (info.getOrderStatus() == 3) {
					String str = ConfigurationSettings.getSystemConfig()
							.getWaitingRefundTips();
					if (info.getOverTime() != null) {
						try {
							String replStr;
							// Overtime counts minutes here: below 60 it stays in minutes,
							// otherwise it becomes hours rounded to one decimal. Example: 45 gives
							// "45分钟"; 100 gives 100/60 = 1.666..., round(16.67) = 17, and 17/10.0
							// = 1.7, so "1.7小时". The result replaces the literal "48小时" in the
							// configured tip.
							if (info.getOverTime() < 60) {
								replStr = info.getOverTime() + "分钟";
							} else {
								double time = (double) ((double) info
										.getOverTime() / 60);
								time = Math.round(time * 10) / 10.0;
								replStr = time + "小时";
							}
							str = str.replace("48小时", replStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					holder.content.setText(str);
					holder.content.setLines(2);
				}
				if (info.getOrderStatus() == 4) {
					String str = ConfigurationSettings.getSystemConfig()
							.getFinishRefundTips();
					if (info.getOverTime() != null) {
						try {
							// Here the raw overtime number replaces every bare "48" in the tip,
							// with no unit conversion.
							str = str.replace("48", info.getOverTime() + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					holder.content.setText(str);
					holder.content.setLines(2);
				}
			}

			// The price is compared exactly with zero. Free orders show a fixed gray label and
			// lose the complain button whatever their service status chose; others show the price
			// after a currency sign in red.
			if (info.getPrice() == 0.00) {
				holder.complain.setVisibility(View.GONE);
				holder.orderPrice.setText("免费");
				holder.orderPrice.setTextColor(BaseApplication.getInstance()
						.getResourceColor(R.color.text_middlegray));
			} else {
				holder.orderPrice.setText("¥ " + info.getPrice());
				holder.orderPrice.setTextColor(BaseApplication.getInstance()
						.getResourceColor(R.color.text_middlered));
			}

			holder.orderTime.setText(" 购买时间：" + info.getCreateDate());

			// The listener is rebound on each bind so a recycled view reports the current row's
			// position and order.
			holder.sendMsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onViewClickListener != null) {
						onViewClickListener.onItemClick(position, info);
					}
				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		private ImageView avartarIcon;
		private ImageView onlineIcon;
		private TextView orderCode;
		private TextView orderStatue;
		private TextView orderPrice;
		private TextView orderTime;
		private TextView sendMsg;
		private TextView complain;
		private TextView name;
		private TextView content;
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	public interface OnViewClickListener {
		public void onItemClick(int position, OrderDoctorInfo item);
	}

}
