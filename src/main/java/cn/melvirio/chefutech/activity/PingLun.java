/*
 * Collects a two-part order review and posts it as two requests in sequence: six star ratings, two
 * required text fields and up to three photos. initViews reads the order Bean from the launching
 * Intent and binds the views, initData sets up the photo grid, and onActivityResult feeds picked
 * photos back into that grid. Each RatingBar listener writes into its own float field, so the
 * submit step reads the latest ratings without querying the bars. onClick checks both texts, then
 * comit sends stars 1–3, the first text and the photos. Only a successful reply triggers comits,
 * which sends stars 4–6 and the second text and then closes the screen.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.imageloader.ImageLoaderGlide;
import cn.melvirio.chefutech.imageloader.ZmImageLoader;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.RatingBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PingLun extends ChefuBaesActivity
    
 implements View.OnClickListener{

	private EditText et_message;
	private EditText et_message1;

	private TextView comitorder;
	/**
	 * Order passed in under the "bean" extra; its id is sent as "id" in both review requests.
	 */
	Bean bean;

	private RatingBar star1;
	private RatingBar star2;
	private RatingBar star3;
	private RatingBar star4;
	private RatingBar star5;
	private RatingBar star6;
	/**
	 * Ratings start at 1, so a bar the user never touches is submitted as "1.0"; each listener in
	 * bindViews overwrites its own field.
	 */
	float starint1 = 1;
	float starint2 = 1;
	float starint3 = 1;
	float starint4 = 1;
	float starint5 = 1;
	float starint6 = 1;
	//首先在布局文件中引入PhotoPickerGridView
    private PhotoPickerGridView mPhotoPickerGridViews;
    //处理库所需要的操作类
    private ZmImageLoader imageLoader;
    /**
     * Paths last returned by the picker; null until a picker result arrives, and handed to
     * addPhotos in initData.
     */
    private List<String> photoss;
	@Override
	public void initContent() {
		setContent(R.layout.layout_pinglun);
	}
	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("bean");
		AtyUtils.initTitleBar(mActivity, true, "订单评价", "", false, null);
		bindViews();
	  //完成PhotoPickerGridView的配置
        mPhotoPickerGridViews = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridViews);
        // 实例化imageloader
        imageLoader = ImageLoaderGlide.getInstance(MyUtils.getContext());
        // The same placeholder drawable is passed for all three init arguments.
        imageLoader.init(R.drawable.default_img, R.drawable.default_img,
                R.drawable.default_img);

	}
	
	private void bindViews()
    {
        star1 = (RatingBar) findViewById(R.id.star1);
        star2 = (RatingBar) findViewById(R.id.star2);
        star3 = (RatingBar) findViewById(R.id.star3);
        et_message = (EditText) findViewById(R.id.et_message);
        star4 = (RatingBar) findViewById(R.id.star4);
        star5 = (RatingBar) findViewById(R.id.star5);
        star6 = (RatingBar) findViewById(R.id.star6);
        et_message1 = (EditText) findViewById(R.id.et_message1);
        comitorder= (TextView) findViewById(R.id.comitorder);
        // One listener serves the submit button, and onClick does not check which view was
        // clicked.
        comitorder.setOnClickListener(this);
        // 设置RatingBar的点击监听
        star1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
            	starint1=ratingCount;
            }
        });
        star2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
            	starint2=ratingCount;
            }
        });
        star3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
            	starint3=ratingCount;
            }
        });
        star4.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
            	starint4=ratingCount;
            }
        });
        star5.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
            	starint5=ratingCount;
            }
        });
        star6.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
            	starint6=ratingCount;
            }
        });

    }
	/**
	 * Sends the first half of the review. The button is made unclickable before the request so a
	 * second tap cannot post a duplicate, and both failure paths of this request make it clickable
	 * again.
	 */
	private void comit(){
		ShowDialog("");
		comitorder.setClickable(false);
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", bean.id);
		// Concatenating a float with "" gives its decimal form: a rating of 3.5 becomes "3.5", and
		// an untouched bar becomes "1.0".
		params.put("score1", starint1+"");
		params.put("score2", starint2+"");
		params.put("score3", starint3+"");
		params.put("content", AtyUtils.getText(et_message));
		// Selected photos are sent inline as Base64 strings joined by commas, not as file paths.
		params.put("imgs", mPhotoPickerGridViews.getBase64Photos(",")
					);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserDoCommentByOrder, params,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		           	 dismissDialog();
		           	 if(API.filterJson(response)){
		           		AtyUtils.showShort(mActivity, "提交成功", true);
		           		// The second request is only sent once the first has been accepted, so a
		           		// rejected first half never posts the second.
		           		comits();
		           	 }else{
		           		comitorder.setClickable(true);
		           	 }
		            	
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	dismissDialog();
		            	comitorder.setClickable(true);
		            	AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);	
		            }
		    }));
	}
	/**
	 * Sends the second half to a different endpoint than comit: stars 4–6 under the same
	 * score1–score3 keys, the second text, and an empty imgs value.
	 */
	private void comits(){
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("id", bean.id);
		params.put("score1", starint4+"");
		params.put("score2", starint5+"");
		params.put("score3", starint6+"");
		params.put("content", AtyUtils.getText(et_message1));
		params.put("imgs", ""
					);
		Loger.i("TAG", "参数--------------"+params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.UserDoCommentByMSEmployee, params,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		           	 // Closes the loading dialog opened in comit, which stays open across both
		           	 // requests.
		           	 dismissDialog();
		           	 if(API.filterJson(response)){
		           		AtyUtils.showShort(mActivity, "提交成功", true);
		           		ChefuApp.handler.sendEmptyMessageAtTime(16, 10L);
		           		// Closing happens only on an accepted reply; a rejected reply leaves the
		           		// screen open with no message.
		           		finish();
		           	 }
		            	
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	dismissDialog();
		            	AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);	
		            }
		    }));
	}

	/**
	 * Configures the photo grid using the view found in initViews, so it must run after initViews.
	 * onActivityResult calls it again to refresh the grid with a new selection.
	 */
	@Override
	public void initData() {
		 //初始化PhotoPickerGridView的基本数据
        mPhotoPickerGridViews.setMax(3);
        mPhotoPickerGridViews.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
            @Override
            public void loadImage(String path, ImageView iv) {
                imageLoader.loadImage(path, iv);
            }
            
            // The picker returns under this code, which onActivityResult handles by replacing
            // photoss and rerunning initData.
            @Override
            public int getRequestCode() {
                // 自定义requestcode
                return 2;
            }
            
            @Override
            public int getLayoutId() {
            	return 0;
            }
        });
        // photoss is null on the first run and is only set after a picker result.
        mPhotoPickerGridViews.addPhotos((ArrayList<String>) photoss);
	}
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 keeps just the single returned path, dropping any earlier entries in photoss.
        if(requestCode==1 && resultCode==RESULT_OK && data!=null){
            String image_path = data.getStringExtra("image_path");
            if (photoss == null) {
                photoss = new ArrayList<>();
            } else {
                photoss.clear();
            }
            photoss.add(image_path);

        }
        //选择照片返回的是照片路径集合
        //通过 PicturePickerUtils.obtainResult获取返回的照片集合
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            photoss = PicturePickerUtils.obtainResult(getContentResolver(), data);
            // Rerunning initData pushes the new list into the grid.
            initData();
        }
        //预览照片返回仍旧是集合 需要时可通过PicturePickerUtils.obtainResult(getContentResolver(), data)进行获取
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            List<String> photos=PicturePickerUtils.obtainResult(getContentResolver(), data);
            // Previewed photos are added to the grid directly, without touching photoss.
            mPhotoPickerGridViews.addPhotos((ArrayList<String>) photos);
        }
    }



	@Override
	public void onClick(View v) {
			// Both text fields must be non-empty; the first empty one shows a prompt, and nothing
			// is sent.
			if(TextUtils.isEmpty(AtyUtils.getText(et_message))){
				AtyUtils.showShort(mActivity, "请留下您宝贵的建议", true);
	        }else if(TextUtils.isEmpty(AtyUtils.getText(et_message1))){
	        	AtyUtils.showShort(mActivity, "请留下您宝贵的建议", true);
	        }else {
				comit();
			}
	}



}
