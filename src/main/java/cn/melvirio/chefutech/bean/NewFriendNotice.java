/*
 * Persistent record of one friend or group request, mapped by the Table and Column annotations to
 * table new_friends_notice. Each column name matches its field exactly. Both constructors copy
 * their arguments into the fields; only the longer one sets id.
 */
package cn.melvirio.chefutech.bean;

import com.hyphenate.easeui.sql.db.annotation.Column;
import com.hyphenate.easeui.sql.db.annotation.Table;

import java.io.Serializable;

@Table(name = "new_friends_notice")
public class NewFriendNotice implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The only column flagged isId and autoGen, and the only one the shorter constructor never
	 * sets, so it stays 0 there.
	 */
	@Column(name = "id",isId = true,autoGen = true)
	public int id; // 自增主键
	/**
	 * The name strings are what the mapping stores under, so renaming a field leaves its column
	 * unchanged unless the name argument changes too.
	 */
	@Column(name = "user_id")
	public String user_id; // 登陆用户ID
	/**
	 * A plain int with no range check, so any value outside the listed codes is accepted and kept
	 * as it is.
	 */
	@Column(name = "request_type")
	public int request_type; // 请求类型 0：请求添加好友 1：接收好友请求 2：已经是好友 3:请求被拒绝
	@Column(name = "received_user_id")
	public String received_user_id; // 被请求用户ID
	@Column(name = "received_user_name")
	public String received_user_name; // 被请求用户姓名
	@Column(name = "received_user_nick")
	public String received_user_nick; // 被请求用户昵称
	@Column(name = "received_user_avatar")
	public String received_user_avatar; // 被请求用户头像
	@Column(name = "group_id")
	public String group_id; // 加群请求群id
	@Column(name = "group_hx_id")
	public String group_hx_id; // 加群请求群环信ID
	@Column(name = "group_name")
	public String group_name; // 加群请求群名称
	@Column(name = "reason")
	public String reason; // 请求理由
	@Column(name = "is_agree")
	public int is_agree; // 是否同意添加好友 0：未点击同意或者未拒绝 1：同意 2：拒绝
	
	public NewFriendNotice() {}
	/**
	 * Copies each argument straight into its field, in declaration order with id excluded, without
	 * any checks.
	 */
	public NewFriendNotice(String user_id, int request_type, String received_user_id,
			String received_user_name, String received_user_nick, String received_user_avatar,
			String group_id, String group_hx_id, String group_name, String reason, int is_agree) {
		this.user_id = user_id;
		this.request_type = request_type;
		this.received_user_id = received_user_id;
		this.received_user_name = received_user_name;
		this.received_user_nick = received_user_nick;
		this.received_user_avatar = received_user_avatar;
		this.group_id = group_id;
		this.group_hx_id = group_hx_id;
		this.group_name = group_name;
		this.reason = reason;
		this.is_agree = is_agree;
	}
	/**
	 * The same field-by-field copy, with id taken as the first argument.
	 */
	public NewFriendNotice(int id, String user_id, int request_type, String received_user_id,
			String received_user_name, String received_user_nick, String received_user_avatar,
			String group_id, String group_hx_id, String group_name, String reason, int is_agree) {
		this.id = id;
		this.user_id = user_id;
		this.request_type = request_type;
		this.received_user_id = received_user_id;
		this.received_user_name = received_user_name;
		this.received_user_nick = received_user_nick;
		this.received_user_avatar = received_user_avatar;
		this.group_id = group_id;
		this.group_hx_id = group_hx_id;
		this.group_name = group_name;
		this.reason = reason;
		this.is_agree = is_agree;
	}
}
