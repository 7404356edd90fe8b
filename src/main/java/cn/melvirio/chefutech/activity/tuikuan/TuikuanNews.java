/*
 * Shows the details of one refund request passed as a serialized Bean under "Bean". It fills in
 * the status, a time or refusal line that depends on the status, the shop, reason, amount, proof
 * photos, number and application time. initViews reads the Bean and finds the views, and initData
 * needs both to fill them.
 */
package cn.melvirio.chefutech.activity.tuikuan;

import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.adapter.MyadapterPic;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.NoScrollGridView;

public class TuikuanNews extends ChefuBaesActivity {
    private TextView tv_case;
    private TextView money;
    private TextView tv_time;
    private TextView shopname;
    private TextView backreson;
    private TextView tv_notime;
    private TextView tv_no;
    Bean bean;
    NoScrollGridView noScrollgridview;

    @Override
    public void initContent() {
        setContent(R.layout.layout_tuikuannews);
    }

    @Override
    public void initViews() {
        bean = (Bean) getIntent().getSerializableExtra("Bean");
        AtyUtils.initTitleBar(mActivity, true, "退款详情", "", false, null);
        tv_case = (TextView) findViewById(R.id.tv_case);
        money = (TextView) findViewById(R.id.money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        shopname = (TextView) findViewById(R.id.shopname);
        backreson = (TextView) findViewById(R.id.backreson);
        tv_notime = (TextView) findViewById(R.id.tv_notime);
        tv_no = (TextView) findViewById(R.id.tv_no);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
    }

    @Override
    public void initData() {
        // The second line depends on status: code 1 shows the approval time, 2 the application
        // time, and 3 the refusal reason text followed by its description. Any other code leaves
        // both the status and that line as laid out.
        switch (bean.tuidan_type) {
            case "1":
                tv_case.setText("退款成功");
                tv_time.setText("退款时间："+AtyUtils.truntime(bean.agree_dtime));
                break;
            case "2":
                tv_case.setText("退款中");
                tv_time.setText("退款时间："+AtyUtils.truntime(bean.add_dtime));
                break;
            case "3":
                tv_case.setText("退款失败");
                tv_time.setText("失败原因："+bean.refuse_reason_text+bean.refuse_reason_desc);

                break;
        }
        shopname.setText("店铺名称："+bean.shopinfo.name);
        backreson.setText("退款原因："+bean.reason);
        money.setText("退款金额："+bean.s_pay_amount);
        // The photo grid gets an adapter only when albums has entries; otherwise it stays empty.
        if(bean.albums!=null&&bean.albums.size()>0){
            noScrollgridview.setAdapter(new MyadapterPic(mActivity,bean.albums));
        }
        tv_no.setText("退款编号："+bean.no);
        // The application time always comes from add_dtime, the same field code 2 shows above.
        tv_notime.setText("申请时间："+AtyUtils.truntime(bean.add_dtime));
    }
}
