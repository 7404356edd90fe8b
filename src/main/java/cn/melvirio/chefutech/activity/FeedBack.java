/*
 * Feedback screen where the user picks one of two tabs, types a message, attaches up to six photos
 * and posts them to the server. The tab buttons set type_id ("1" for the suggestion tab, "2" for
 * the complaint tab) and swap the hint and highlight. Submit checks the text, then comit sends
 * type_id, the text and the grid's photos as Base64. Photo paths come back from picker results in
 * onActivityResult, go into photoss, and reach PhotoPickerGridView through initData. initData
 * reads the grid and buttons found in initViews, so it needs initViews to have run first.
 */
package cn.melvirio.chefutech.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.imageloader.ImageLoaderGlide;
import cn.melvirio.chefutech.imageloader.ZmImageLoader;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBack extends ChefuBaesActivity implements View.OnClickListener{
	TextView xiche,baoyang;
	EditText et_message;
	private ZmImageLoader imageLoader;
	// 图片选择器
    private PhotoPickerGridView mPhotoPickerGridViews;
     /**
      * Feedback category sent as type_id. It starts as "1" to match the suggestion tab, and
      * onClick switches it between "1" and "2".
      */
     String type_id="1";
	@Override
	public void initContent() {
		setContent(R.layout.layout_feedback);
	}
	@Override
	public void initViews() {
		imageLoader = ImageLoaderGlide.getInstance(MyUtils.getContext());
	    imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
		mPhotoPickerGridViews = (PhotoPickerGridView) this.findViewById(R.id.mPhotoPickerGridViews);
		xiche=(TextView) findViewById(R.id.xiche);
		baoyang=(TextView) findViewById(R.id.baoyang);
		et_message=(EditText) findViewById(R.id.et_message);
		findViewById(R.id.iv_title_bar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Paths handed to the grid by initData. onActivityResult replaces or fills this list, and tab
	 * switches clear it.
	 */
	private  List<String> photoss=new ArrayList<String>();
	@Override
	public void initData() {
		xiche.setOnClickListener(this);
		baoyang.setOnClickListener(this);
		findViewById(R.id.comitorder).setOnClickListener(this);
		// Caps the grid at six photos. onActivityResult calls initData again, so each call
		// re-applies the listeners, the cap and the loader.
		mPhotoPickerGridViews.setMax(6);
		 mPhotoPickerGridViews.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			
		        @Override
		        public int getRequestCode() {
		            // Returned as the picker's request code. onActivityResult handles code 2 by
		            // reading the picked paths.
		            return 2;
		        }

				@Override
				public void loadImage(String path, ImageView imageView) {
				   imageLoader.loadImage(path, imageView);
					
				}

				@Override
				public int getLayoutId() {
		            return 0;
				}

		    });
		 // Pushes the current paths into the grid. On the first run the list is empty; after a
		 // code 2 result it holds the picked paths.
		 mPhotoPickerGridViews.addPhotos((ArrayList<String>) photoss);
	}
	
	public void notifyAllList() {
		
	}

	@Override
	public void onClick(View v) {
		// A tab switch empties photoss and the grid; submit keeps them.
		if (v.getId() != R.id.comitorder) {
			photoss.clear();
			mPhotoPickerGridViews.deletePhotos();
		}
		switch (v.getId()) {
		case R.id.comitorder:
			// An empty message stops the submit. The toast asks for a suggestion or a complaint
			// according to type_id, and any other type_id returns without a toast.
			if(TextUtils.isEmpty(AtyUtils.getText(et_message))){
				switch (type_id) {
				case "1":
					AtyUtils.showShort(mActivity, "请输入您的宝贵建议", true);
					break;
				case "2":
					AtyUtils.showShort(mActivity, "请输入您的投诉内容", true);
					break;

				default:
					break;
				}
				return;
			}
			comit();
			break;
		case R.id.xiche:
			et_message.setHint("请输入您的建议");	
			type_id="1";
			xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			xiche.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp3));
			baoyang.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			break;

		case R.id.baoyang:	
			type_id="2";
			et_message.setHint("请输入投诉内容");
			baoyang.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			xiche.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			baoyang.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_white_5dp4));
			xiche.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 1 keeps a single path: the list is emptied and holds only image_path, and the grid
		// is not updated here.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
		    String image_path = data.getStringExtra("image_path");
		    if(photoss==null){
		    	photoss=new ArrayList<String>();
		    }else{
		    	photoss.clear();
		    }
		    photoss.add(image_path);
		    Loger.i("TAG", "=="+"选择图片图片"+photoss.size());
		    
		}
		// Code 2 replaces photoss with the picked paths and reruns initData so the grid shows
		// them.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			photoss = PicturePickerUtils.obtainResult(getContentResolver(), data);	
			initData();
			Loger.i("TAG", "----"+"选择图片图片"+photoss.size());
		}
		// Code 3 appends the picked paths straight to the grid without touching photoss.
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			List<String> photos = PicturePickerUtils.obtainResult(getContentResolver(),data);
			mPhotoPickerGridViews.addPhotos((ArrayList<String>) photos);
			Loger.i("TAG", "......"+"选择图片图片"+photoss.size());
		}
	}
	private void comit() {
		// The dialog stays open until one of the two listeners dismisses it.
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("type_id", type_id);
		map.put("content", AtyUtils.getText(et_message));
		// imgs carries every photo in the grid as Base64, joined by commas.
		map.put("imgs",mPhotoPickerGridViews.getBase64Photos(","));
		ZmStringRequest zm = new ZmStringRequest(
				API.UserFeedback, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						// Only a reply accepted by API.filterJson closes the screen with result
						// code 0. Otherwise the dialog closes and the user stays on the filled
						// form.
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity,"提交成功" , true);
							setResult(0);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// A failure leaves the form and photos in place, so the user can submit
						// again.
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zm);
	
		
	}

}
