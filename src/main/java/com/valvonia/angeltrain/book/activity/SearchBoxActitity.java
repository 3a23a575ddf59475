/*
 * Search box shared by guide and article search. It lists saved queries newest first and records
 * each new query in SearchHistoryDAO. History is reloaded in onResume, so the list is current on
 * every return to this screen. A query comes from the keyboard search action, the search button or
 * a tapped history row, and each path ends in goToResult. goToResult chooses by the launching
 * intent's action: it either opens SearchResultActivity directly or returns the query to the
 * caller.
 */
package com.valvonia.angeltrain.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.book.adapter.SearchHistoryAdapter;
import com.valvonia.angeltrain.book.dao.SearchHistoryDAO;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.database.entity.SearchHistoryVO;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;

import java.sql.SQLException;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * <p> Description : 宝典和文章的搜索框</p>
 */
public class SearchBoxActitity extends BaseActivity implements View.OnClickListener{

    private String TAG = SearchBoxActitity.class.getSimpleName();
    @InjectView(R.id.book_et_seachcontent)
    private EditText searchContentView;
    @InjectView(R.id.book_iv_searchbtn)
    private ImageView searchBtn;
    @InjectView(R.id.searchhistory_listview)
    private MyListView mListView;
    @InjectView(R.id.searchbox_tv_cancel)
    private TextView mCancelBtn;
    private SearchHistoryAdapter adapter;
    private SearchHistoryDAO dao;
    private List<SearchHistoryVO> historys;
    /**
     * The action of the launching intent. It decides in goToResult whether results are opened here
     * or handed back.
     */
    String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // call precedes super.onCreate.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().getActivityManager()
                .pushActivity(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_searchbox);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        searchBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        dao = new SearchHistoryDAO();
        Intent intent = getIntent();
        if(intent != null){
            action = intent.getAction();
        }
        adapter = new SearchHistoryAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes. For example, tapping position 3
                // reads adapter item 2.
                if(adapter.getCount() > position-1){
                    SearchHistoryVO info = adapter.getItem(position-1);
                    // Only entries with item type 0 start a search. The entry appended in onResume
                    // is not matched by this path.
                    if(info != null && info.getItemType() == 0){
                        SearchHistoryDAO dao = new SearchHistoryDAO();
                        try {
                            // Saving the tapped query again goes through saveOrUpdateHistory. A
                            // database error is only printed, and the search still proceeds.
                            dao.saveOrUpdateHistory(info);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        goToResult(info.getContent());
                    }
                }

            }
        });
        adapter.setOnClickButtonlistener(new SearchHistoryAdapter.ClickButtonlistener() {
            @Override
            public void onClickButton() {
                SearchHistoryDAO dao = new SearchHistoryDAO();
                // Empties both the stored table and the in-memory list, then rebinds, so the list
                // shows nothing without a reload.
                dao.clearTableData();
                historys.clear();
                adapter.setItems(historys);
                adapter.notifyDataSetChanged();
            }
        });
        searchContentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returns true only for the keyboard search action, which consumes it. Other
                // editor actions fall back to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    //搜索
                    searchResult();
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            historys = dao.queryAllHistoryVOByTimeDesc();
            // The extra entry built with 1 is appended only when at least one saved query exists,
            // so an empty history shows an empty list.
            if(historys.size()>0){
                historys.add(new SearchHistoryVO(1));
            }
            adapter.setItems(historys);
            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.searchbox_tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.book_iv_searchbtn:
                searchResult();
                break;

        }

    }

    public void searchResult() {
        String content = searchContentView.getText().toString();
        // Blanks are stripped before the emptiness check. Only a non-empty result is saved as
        // history, with type 0.
        content = StringUtil.replaceBlank(content);
        if(StringUtil.isNotEmpty(content)){
            SearchHistoryVO vo = new SearchHistoryVO();
            vo.setContent(content);
            vo.setType(0);
            SearchHistoryDAO dao = new SearchHistoryDAO();
            try {
                dao.saveOrUpdateHistory(vo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // goToResult runs even when the content is empty, passing the empty string on.
        goToResult(content);
    }

    private void goToResult(String content){
        Intent data = new Intent(this,SearchResultActivity.class);
        data.putExtra("param_content",content);

        // Opened from guide search or doctor articles, this screen starts the result screen itself
        // with the search-box action and stays in the back stack. From any other caller, it
        // returns the query under "param_content" with RESULT_OK and closes.
        if("com.valvonia.angle.book.search".equals(action) || "com.valvonia.angle.doctor.article".equals(action)) {
            data.setAction("com.valvonia.angle.search.box");
            startActivity(data);
        }else{
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().getActivityManager()
                .popActivity(this);
        super.onDestroy();
    }
}
