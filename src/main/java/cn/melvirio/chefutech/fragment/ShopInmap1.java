/*
 * Shows a paged, pull-to-refresh list of shops loaded from the GetMSListBy endpoint and filtered
 * by a typed search name, city and district, category and sort order. Every filter change (search
 * action or button, a cleared search box, a popup choice, checkinfo) and every pull-down sets
 * PageIndex to 1, empties ShopBeans and calls getShop. The success handler of getShop appends the
 * parsed page to ShopBeans and hands that list to the adapter. Pull-up only increments PageIndex,
 * so the next page is appended, and an empty or failed page rolls PageIndex back. District and
 * category options come in through setinfo and setinfos, and a message with what 0 sent to
 * ChefuApp.handler turns the three filter arrows back down.
 */
package cn.melvirio.chefutech.fragment;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.FisrttBotomAdapter;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.ChoseBean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.pop.Showchosepop;
import cn.melvirio.chefutech.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 洗车的fragment
 */
@SuppressLint("HandlerLeak")
public class ShopInmap1 extends ChefuFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Set to mode BOTH in initViews, so a pull-down reloads page 1 and a pull-up fetches the next
     * page through the OnRefreshListener2 callbacks.
     */
    WRefreshListView ll_list;

    // 收到消息0时，把三个筛选按钮的箭头恢复为向下
    android.os.Handler Handler = new android.os.Handler() {


        // Other code reaches this handler through ChefuApp.handler, which initViews assigns. Only
        // what 0 is handled, and it undoes the up arrow that onClick puts on the tapped filter.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context, R.drawable.down), null);
                    allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context, R.drawable.down), null);
                    juli.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context, R.drawable.down), null);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    // 全部地址的
    TextView all_adress;
    // 全部就能洗店的
    TextView allshaop;

    // 智能排序
    TextView juli;
    /**
     * Built in initData over ShopBeans itself. ShopBeans is cleared and appended in place, so the
     * rows shown follow that list after setdata or notifyDataSetChanged.
     */
    FisrttBotomAdapter fisrttbotomadapter;
    /**
     * Empty when no search is active. It is sent as the name parameter, and it decides whether an
     * empty first page shows the no-result toast.
     */
    private String serchname = "";
    /**
     * Read by index from the sort popup, so its order must match the four labels built in onClick.
     * For example, position 0 (智能排序) sends auto and position 2 (好评优先) sends e_desc.
     */
    List<String> sort_types = new ArrayList<>();
    // 地址选项
    List<ChoseBean> ChoseBeans = new ArrayList<>();
    /**
     * Category options supplied through setinfos and shown by the allshaop popup. The district
     * options above come through setinfo instead.
     */
    List<ChoseBean> bean = new ArrayList<>();
    //页数
    int PageIndex = 1;

    /**
     * 排序的图片的显示的位置的控件
     */
    ImageView showview;

    /**
     * Accumulates every loaded page. After pages 1 and 2 at a PageSize of 15 it holds at most 30
     * shops, and it is emptied whenever the query restarts at page 1.
     */
    List<Bean> ShopBeans = new ArrayList<>();

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated without a parent, so layout params declared on the XML root are not
        // resolved against container.
        return inflater.inflate(R.layout.layout_xiche2, null);
    }

    // 地址搜索商家列表
    String address_xian = "";
    // 排序方式，自动
    String sort_type = "";
    // 市
    String address_shi = "";
    // 类型
    String category_id = "";

    /**
     * 搜索的控件
     */
    EditText et_location_city;
    // 清除搜索框的东西
    private ImageView iv_textclear;


    @Override
    public void initViews(View view) {
        // Insertion order is the contract: each index equals a row position in the sort popup.
        sort_types.add("auto");
        sort_types.add("d_asc");
        sort_types.add("e_desc");
        sort_types.add("o_desc");

        // ChefuApp.handler is assigned through the class name, so whichever instance last ran
        // initViews receives the arrow-reset messages.
        ChefuApp.handler = Handler;

        ll_list = view.findViewById(R.id.ll_list);
        all_adress = view.findViewById(R.id.all_adress);
        allshaop = view.findViewById(R.id.allshaop);
        juli = view.findViewById(R.id.juli);
        showview = view.findViewById(R.id.showview);
        et_location_city = view.findViewById(R.id.et_location_city);

        all_adress.setOnClickListener(this);
        allshaop.setOnClickListener(this);
        juli.setOnClickListener(this);
        ll_list.setMode(PullToRefreshBase.Mode.BOTH);
        ll_list.setOnRefreshListener(this);

        iv_textclear = view.findViewById(R.id.iv_textclear);

        et_location_city.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, whether by typing or by the clear icon, reloads the list
                // unfiltered from page 1. Non-empty text only shows the clear icon; a search waits
                // for the IME search action or tv_search.
                String etString = s.toString();
                if (TextUtils.isEmpty(etString)) {
                    iv_textclear.setVisibility(View.INVISIBLE);
                    serchname = "";
                    PageIndex = 1;
                    ShopBeans.clear();
                    fisrttbotomadapter.notifyDataSetChanged();
                    getShop();
                } else {
                    iv_textclear.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_textclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_textclear.setVisibility(View.INVISIBLE);
                // Setting empty text fires afterTextChanged above, and that listener performs the
                // reload, so this listener does not call getShop itself.
                et_location_city.setText("");

            }

        });

        et_location_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is acted on. Returning false leaves the action
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Because of trim, input made only of spaces counts as empty and shows the
                    // toast instead of searching.
                    String fillTexts = et_location_city.getText().toString().trim();
                    if (TextUtils.isEmpty(fillTexts)) {
                        MyUtils.showToast(context, "请输入所有关键字");
                    } else {
                        hideSoftKeyboard();
                        serchname = fillTexts;
                        PageIndex = 1;
                        ShopBeans.clear();
                        // Passing the cleared list empties the visible rows before the new
                        // response arrives.
                        fisrttbotomadapter.setdata(ShopBeans);
                        getShop();
                    }
                }
                return false;
            }
        });
        /**
         * 搜索的监听
         */
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the IME search action above, so a search from either control
                // resets the page and list identically.
                String fillTexts = et_location_city.getText().toString().trim();
                if (TextUtils.isEmpty(fillTexts)) {
                    MyUtils.showToast(context, "请输入所有关键字");
                } else {
                    hideSoftKeyboard();
                    serchname = fillTexts;
                    PageIndex = 1;
                    ShopBeans.clear();
                    fisrttbotomadapter.setdata(ShopBeans);
                    getShop();
                }

            }
        });

    }

    @Override
    public void initData() {
        // The city is read here and read again from ChefuApp.City when a category or sort is
        // chosen, but not when a district is chosen.
        address_shi = ChefuApp.City;

        fisrttbotomadapter = new FisrttBotomAdapter(context, ShopBeans);
        ll_list.setAdapter(fisrttbotomadapter);
        getShop();

    }

    private void getShop() {
        // The request is built from whatever the filter fields and PageIndex hold at call time, so
        // callers must set them before calling. PageSize is fixed at 15.
        Map<String, String> params = API.getmap(ChefuApp.mID);
        params.put("UID", ChefuApp.mID);
        params.put("lng", ChefuApp.Longitude + "");
        params.put("lat", ChefuApp.Latitude + "");
        params.put("PageIndex", PageIndex + "");
        params.put("PageSize", "15");
        params.put("name", serchname);
        params.put("address_shi", address_shi);
        params.put("address_xian", address_xian);
        params.put("category_id", category_id);
        params.put("sort_type", sort_type);
        params.put("is_subscribe", "-1");
        Loger.i("TAG", params.toString());
        ZmNetUtils.request(new ZmStringRequest(API.GetMSListBy, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Loger.i("TAG", "列表数据--------------" + response);
                // The dialog and refresh indicator are closed before the body is checked, so they
                // close whether or not the page holds data.
                dismissDialog();
                stopRefresh();
                // When filterJson rejects the body, the page counts as empty. On page 1 with a
                // search name this shows 无搜索结果. On a later page with rows already loaded it shows
                // 已加载全部, and PageIndex drops back, so a failed page 3 returns it to 2 and the next
                // pull asks for 3 again.
                if (API.filterJson(response)) {
                    List<Bean> ShopBeanss = API.parseJson(response, Bean.class);
                    ShopBeans.addAll(ShopBeanss);
                    fisrttbotomadapter.setdata(ShopBeans);
                } else {
                    if (PageIndex == 1 && !TextUtils.isEmpty(serchname)) {
                        MyUtils.showToast(context, "无搜索结果");
                    }
                    if (ShopBeans.size() > 0 && PageIndex != 1) {
                        MyUtils.showToast(context, "已加载全部");
                    }
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list keeps its current rows. The refresh indicator and the
                // dialog are closed, and a failed pull-up page is asked for again on the next pull.
                stopRefresh();
                dismissDialog();
                if (PageIndex > 1) {
                    PageIndex--;
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 地址
            case R.id.all_adress:
                all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.uppic), null);
                allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.down), null);
                juli.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.down), null);

                // With no district options received through setinfo, no popup opens, though the
                // arrow still points up.
                if (ChoseBeans.size() > 0) {

                    Showchosepop showchosepop1 = new Showchosepop(context);
                    showchosepop1.setinfo(ChoseBeans);
                    showchosepop1.setOnClickMoreListener(new Showchosepop.OnClickMoreListener() {
                        @Override
                        public void onClickMore(int position, ChoseBean text) {
                            // The district filter sends the option's name, while the category
                            // filter below sends its id.
                            address_xian = text.name;
                            all_adress.setText(text.name);
                            PageIndex = 1;
                            ShopBeans.clear();
                            fisrttbotomadapter.setdata(ShopBeans);
                            getShop();

                        }
                    });

                    showchosepop1.showAsDown(showview, 0, 0);
                }
                break;


            // 商家
            case R.id.allshaop:
                all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.down), null);
                allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.uppic), null);
                juli.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.down), null);
                Showchosepop showchosepop2 = new Showchosepop(context);
                showchosepop2.setinfo(bean);
                showchosepop2.setOnClickMoreListener(new Showchosepop.OnClickMoreListener() {
                    @Override
                    public void onClickMore(int position, ChoseBean text) {
                        allshaop.setText(text.name);
                        // Besides category_id, the city is refreshed from ChefuApp.City so a city
                        // change made elsewhere is applied to this query.
                        category_id = text.id;
                        address_shi = ChefuApp.City;
                        PageIndex = 1;
                        ShopBeans.clear();
                        fisrttbotomadapter.setdata(ShopBeans);
                        getShop();
                    }
                });
                showchosepop2.showAsDown(showview, 0, 0);
                break;
            case R.id.juli:
                all_adress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.down), null);
                allshaop.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.down), null);
                juli.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.uppic), null);
                // 选择排序方式

                Showchosepop showchosepop3 = new Showchosepop(context);
                // This local list shadows the ChoseBeans field, so the district options stay
                // untouched. The labels carry no ids; the chosen position picks the value from
                // sort_types.
                List<ChoseBean> ChoseBeans = new ArrayList<>();
                ChoseBean smartSort = new ChoseBean();
                smartSort.name = "智能排序";
                ChoseBean nearest = new ChoseBean();
                nearest.name = "离我最近";
                ChoseBean bestRated = new ChoseBean();
                bestRated.name = "好评优先";
                ChoseBean mostPopular = new ChoseBean();
                mostPopular.name = "人气最高";
                ChoseBeans.add(smartSort);
                ChoseBeans.add(nearest);
                ChoseBeans.add(bestRated);
                ChoseBeans.add(mostPopular);
                showchosepop3.setinfo(ChoseBeans);
                showchosepop3.setOnClickMoreListener(new Showchosepop.OnClickMoreListener() {
                    @Override
                    public void onClickMore(int position, ChoseBean text) {
                        // The position must stay within the four entries of sort_types, which is
                        // why both lists are kept the same length.
                        sort_type = sort_types.get(position);
                        address_shi = ChefuApp.City;
                        juli.setText(text.name);
                        PageIndex = 1;
                        ShopBeans.clear();
                        fisrttbotomadapter.setdata(ShopBeans);
                        getShop();
                    }
                });

                showchosepop3.showAsDown(showview, 0, 0);
                break;
        }
    }

    /**
     * Changes category_id and reloads from page 1 with an empty list, as the other filters do.
     */
    public void checkinfo(String id) {
        // 类型赋值
        category_id = id;
        // Unlike the category popup, this keeps allshaop's label and address_shi as they are.
        PageIndex = 1;
        ShopBeans.clear();
        fisrttbotomadapter.setdata(ShopBeans);
        getShop();
    }

    ;

    private void stopRefresh() {
        // onRefreshComplete runs 1000 ms later, and both response listeners call this method, so
        // the pull indicator stays up at least that long after a reply.
        ll_list.postDelayed(new Runnable() {

            @Override
            public void run() {
                ll_list.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        PageIndex = 1;
        ShopBeans.clear();
        // notifyDataSetChanged suffices here because the adapter already holds ShopBeans, which
        // was just cleared.
        fisrttbotomadapter.notifyDataSetChanged();
        getShop();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is cleared, so the next page is appended. getShop undoes this increment if the
        // page comes back empty or the request fails.
        PageIndex += 1;
        getShop();
    }

    /**
     * 设置地址选项
     *
     * @param ChoseBeans 地址选项列表
     */
    public void setinfo(List<ChoseBean> ChoseBeans) {
        // Keeps the caller's list, not a copy. It is read each time the district button is tapped,
        // and while it is empty no popup opens.
        this.ChoseBeans = ChoseBeans;
    }


    public void setinfos(List<ChoseBean> bean) {
        // Kept by reference and passed to the category popup on every tap of allshaop.
        this.bean = bean;

    }

}
