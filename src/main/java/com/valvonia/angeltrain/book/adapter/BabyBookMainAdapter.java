/*
 * List adapter for book entries, with two row layouts chosen by a single itemType shared by every
 * row. Type 0 is a book row with title, author, praise count and cover, and it highlights the
 * search keyword in the title when one is set. Type 1 is a home row with an HTML-converted title,
 * a count and a picture. Covers load through the hosting BaseActivity's imgLoader, which the
 * constructor reaches by casting its context. updateItem copies the favorite and praise flags from
 * a detail object into a listed item and refreshes the list.
 */
package com.valvonia.angeltrain.book.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BabyBookMainAdapter extends BaseListAdapter<BooklistContent> {

    /**
     * Shared by all rows; getView handles only the values 0 and 1.
     */
    private int itemType =0;
    private Context mContext;
    /**
     * Keyword to highlight; when it is empty or null, titles are shown plain.
     */
    private String searchContent;
    private BaseActivity activity;
    private DisplayImageOptions options,options2;
    public BabyBookMainAdapter (Context context) {
        this.mContext = context;
        // The context must be a BaseActivity, because its imgLoader loads every cover.
        activity = (BaseActivity)mContext;
        options =ImageLoaderTools.setRoundImage(mContext, R.drawable.default_pic_home,360);
        // Placeholder image options used for every cover load in getView.
        options2 =ImageLoaderTools.setDafaultImage(mContext, R.drawable.default_pic_home);
    }
    /**
     * Leaves mContext and activity unset, and getView needs both.
     */
    public BabyBookMainAdapter() {
        super();
    }
    @Override
    public int getViewTypeCount() {
        // Declaring two view types keeps the list from recycling a view of one layout into a row
        // of the other.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so changing itemType switches all rows at once.
        return getItemType();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        ViewHolderHome homeHolder =null;
        int type= getItemViewType(position);
        // New views are inflated per type and store their holder as the tag; recycled views read
        // the holder back from it.
        if (convertView == null) {
            switch (type) {
                case 0:
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_babybook, parent, false);
                    holder.headIcon =(ImageView) convertView.findViewById(R.id.book_iv_list_icon);
                    holder.title =(TextView)convertView.findViewById(R.id.book_tv_list_title);
                    holder.author =(TextView)convertView.findViewById(R.id.book_tv_list_auther);
                    holder.praise =(TextView)convertView.findViewById(R.id.book_tv_list_praise);
                    convertView.setTag(holder);
                    break;
                case 1:
                    homeHolder =new ViewHolderHome();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_home, parent, false);
                    homeHolder.headIcon =(ImageView) convertView.findViewById(R.id.home_iv_ad);
                    homeHolder.title =(TextView)convertView.findViewById(R.id.home_tv_title);
                    homeHolder.nums =(TextView)convertView.findViewById(R.id.home_tv_nums);
                    convertView.setTag(homeHolder);
                    break;
            }
        }else {
            switch (type) {
                case 0:
                    holder =(ViewHolder) convertView.getTag();
                    break;
                case 1:
                    homeHolder =(ViewHolderHome) convertView.getTag();
                    break;
            }
        }
        final BooklistContent info =getItem(position);
        switch (type) {
            case 0:
                if (null !=info) {
                    String title =info.getTitle();
                    if(StringUtil.isEmpty(getSearchContent())) {//普通列表
                        holder.title.setText(title);
                    }else {//搜索结果列表
                        // Example: title abc with keyword b gives index 1 and a span over 1..2. If
                        // the title lacks the keyword, indexOf returns -1, setSpan throws, and the
                        // catch leaves the title unhighlighted.
                        int index =title.indexOf(searchContent);
                        SpannableString spString =  new SpannableString(title);
                        try {
                            int colors =BaseApplication.getInstance().getResourceColor(R.color.text_green);
                            ForegroundColorSpan span = new ForegroundColorSpan(colors);
                            spString.setSpan(span,index , index+searchContent.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.title.setText(spString);
                    }
                    holder.author.setText("作者："+info.getPublisher());
                    holder.praise.setText(" "+(info.getPraiseCount()));
                    // The image is cleared and set to the placeholder before loading, so a
                    // recycled view does not keep showing the previous row's cover.
                    holder.headIcon.setImageDrawable(null);
                    String url="";
                    if (StringUtil.isNotEmpty(info.getViewPicture())) {
                        url =new StringBuilder(String.valueOf(ConfigurationSettings.HTTP_DOMAINNAME)).append(info.getViewPicture()).toString();
                    }else {
                        url ="drawable://"+ R.drawable.default_pic_home;
                    }
                    holder.headIcon.setImageResource(R.drawable.default_pic_home);
                    activity.imgLoader.displayImage(url, holder.headIcon,options2);
                }
                break;
            case 1:
                if (null !=info) {
                    homeHolder.title.setText(StringUtil.changeToHtml(info.getTitle()));
                    homeHolder.nums.setText("  "+(info.getPraiseCount()));
                    homeHolder.headIcon.setImageResource(R.drawable.default_pic_home);
                    // Without a picture the home row loads the placeholder, which replaces any pending load.
                    if (StringUtil.isNotEmpty(info.getViewPicture())) {
                        String url =new StringBuilder(String.valueOf(ConfigurationSettings.HTTP_DOMAINNAME)).append(info.getViewPicture()).toString();
                        activity.imgLoader.displayImage(url, homeHolder.headIcon,options2);
                    }else {
                        activity.imgLoader.displayImage("drawable://"+ R.drawable.default_pic_home, homeHolder.headIcon,options2);
                    }
                }
                break;
        }
        return convertView;
    }
    /**
     * Caches one book row's child views, so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        private ImageView headIcon;
        private TextView title,author,praise;
    }
    class ViewHolderHome {
        private ImageView headIcon;
        private TextView title,nums;
    }
    public int getItemType() {
        return itemType;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public String getSearchContent() {
        return searchContent;
    }
    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
    /** 更新收藏与点赞源数据
     * @param position:在列表中存在位置；
     * @param info:详情；
     */
    public void updateItem(int position,BooklistContent info) {
        //实际的列表位置需要减去头部
        position =position-2;
        // The position is shifted by 2, as in the activity's click handler; any exception from a
        // bad position or null info is caught and printed, and the list stays unchanged.
        try {
            BooklistContent item =getItem(position);
            item.setIsFavorite(info.getIsFavorite());
            item.setIsPraise(info.getIsPraise());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
