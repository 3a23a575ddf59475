/*
 * Shows a short list of recommended books under a search result, plus a button that leaves for the
 * main screen. onCreate stores the activity as the context. initViews builds the adapter and both
 * click handlers from it, and initData then requests the books, so the adapter exists before the
 * response fills it. Tapping a book opens its detail screen. The button tells an optional
 * listener, starts MainActivity and finishes the host activity.
 */
package com.valvonia.angeltrain.book.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.book.activity.SearchResultActivity;
import com.valvonia.angeltrain.book.adapter.BabyBookMainAdapter;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.inter.ButtonViewInter;
import com.valvonia.angeltrain.home.model.ResponseHomeBooks;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchResultFragment extends BaseFragment {

	@InjectView(R.id.result_listview)
	private ListView mListView;
	@InjectView(R.id.result_recommend)
	private TextView mNextView;
	/**
	 * Created in initViews and filled later from the network callback in getHomeBookList.
	 */
	private BabyBookMainAdapter adapter;
	/**
	 * Set in onCreate and used for the adapter, both intents and the finish call.
	 */
	private Context mContext;

	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated once, later calls return the same view.
		if (rootView == null) {
            rootView = baseLayoutInflater.inflate(R.layout.fragment_searchresult_recomment, container);
        }
        return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this.getActivity();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		adapter=new BabyBookMainAdapter(mContext);
		adapter.setItemType(0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The adapter index is one less than the clicked position, so a tap at position 3
				// reads item 2.
				BooklistContent info=adapter.getItem(position-1);
				if(info!=null){
					Intent intent=new Intent(mContext, BookDetailActivity.class);
					// The book's infoId goes to the detail screen under the key "param_ID".
					intent.putExtra("param_ID", info.getInfoId());
					startActivity(intent);
				}
			}
		});
		// The handler casts the context to SearchResultActivity to finish it, so this fragment
		// must be hosted by that activity.
		mNextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional and is set through setOnButtonView, and a null one is
				// skipped.
				if(onButtonView!=null){
					onButtonView.onButtonClick();
				}
				Intent intent=new Intent(mContext, MainActivity.class);
				intent.setAction("com.valvonia.angle.search.doctor.recommend");
				intent.putExtra("param_ID", 1);
				startActivity(intent);
				((SearchResultActivity)mContext).finish();
			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		getHomeBookList();
	}

	/**
	 * 加载首页书籍列表
	 */
	public void getHomeBookList() {
		BaseUrlConfig baseUrl=BaseUrlConfig.getInstance();
		// The method name and parameters are set on the instance that getInstance returns, before
		// getHttpUserUrl reads them to build the URL.
		baseUrl.setMethodName(MethodUrlEnum.GET_HOME_BOOKS_LIST.getValue());
		// Asks for page 1 with three items per page.
		baseUrl.setMethodParam("pageNo=1&pageSize=3");
		HttpManager.get(getActivity(), baseUrl.getHttpUserUrl(), null, new BaseAsyncHttpResponseHandler3<ResponseHomeBooks>() {
			@Override
			public void onSuccessTrans(ResponseHomeBooks values) {
				super.onSuccessTrans(values);
				List<BooklistContent> booksLists=values.getData();
				// The response's list replaces the adapter's items, and notifyDataSetChanged
				// redraws the list.
				adapter.setItems(booksLists);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private ButtonViewInter onButtonView;
	public void setOnButtonView(ButtonViewInter onButtonView) {
		this.onButtonView = onButtonView;
	}
}
