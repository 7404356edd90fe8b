/*
 * Shows each bank card as an item_bank_card row with its image, name and number, plus a delete
 * button whose visibility follows showDelete. Tapping delete hands that row's card to the
 * OnDeleteBankListener, which does the confirming and the server call. The adapter keeps the list
 * it was given and does not copy it.
 */
package cn.melvirio.chefutech.activity.caiwu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.BankcardList;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import java.util.List;

/**
 * 银行卡列表adapter  删除按钮
 */
public class BankListAdapter extends BaseAdapter {

	Context context;
	List<BankcardList> itemList;
	private OnDeleteBankListener listener;
	/**
	 * true means the delete button is visible.
	 */
	private boolean showDelete;
	
	public BankListAdapter(Context context, List<BankcardList> bankcardLists) {
		this.context = context;
		this.itemList = bankcardLists;
	}

	/**
	 * Notifying makes every visible row bind again.
	 */
	private void setList(List<BankcardList> bankcardLists) {
		this.itemList = bankcardLists;
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws every row with the new delete visibility and keeps the same list.
	 */
	public void setShowTvBankDelete(boolean showDelete){
		this.showDelete = showDelete;
		setList(itemList);
	}
	
	public void setOnDeleteBankListener(OnDeleteBankListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The adapter only reports which card's delete was tapped.
	 */
	public interface OnDeleteBankListener{
		public void deleteBankListener(BankcardList bankcard);
	}
	
	@Override
	public int getCount() {
		// The count equals the list size; the footer added by BankContro is not part of it.
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each row is inflated once, and its holder is cached in the tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bank_card, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BankcardList bankcard = itemList.get(position);
		// Visibility is set on every bind, because a reused row may still show an earlier row's
		// state.
		if (showDelete) {
			holder.tv_bank_delete.setVisibility(View.VISIBLE);
		}else{
			holder.tv_bank_delete.setVisibility(View.GONE);
		}
		// For a null entry, a reused row keeps the texts it showed before.
		if (bankcard != null) {
			AtyUtils.loadImageByUrl(context, bankcard.bankinfo.img_path_pc, holder.iv_bank_image);
		    holder.tv_bank_name.setText(bankcard.bi_k_name);
		    // The card number is shown as a hint, not as text.
		    holder.tv_bank_number.setHint(bankcard.no);
		    // A new listener is made on each bind and holds this position's card, so a reused row
		    // deletes the card it now shows.
		    holder.tv_bank_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener !=null) {
						listener.deleteBankListener(bankcard);
					}
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		private MyEaseImageView iv_bank_image;
		private TextView tv_bank_name;
		private TextView tv_bank_number;
		private TextView tv_bank_delete;

		public ViewHolder(View conView) {
			iv_bank_image = (MyEaseImageView) conView.findViewById(R.id.iv_bank_image);
			iv_bank_image.setShapeType(2);
			iv_bank_image.setRadius(6);
			// The image does not handle taps, so a tap on it reaches the row.
			iv_bank_image.setClickable(false);
			tv_bank_name = (TextView) conView.findViewById(R.id.tv_bank_name);
			tv_bank_number = (TextView) conView.findViewById(R.id.tv_bank_number);
			tv_bank_delete = (TextView) conView.findViewById(R.id.tv_bank_delete);
		}
	}

}
