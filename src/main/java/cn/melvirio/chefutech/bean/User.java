/*
 * Serializable user account record of public fields. rmb_blance, status and email_status are ints
 * and reg_dtime a long, all zero when unset, while the coupon and point counts are strings.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class User implements Serializable{
	public String id;
	public String group_id;
	public String login_name;
	public String login_pwd;
	public String login_pwd_salt;
	public String mobile;
	public String qqopenid;
	public String wxopenid;
	public String xlopenid;
	public String email;
	public String avatar_path;
	public String nick_name;
	public String sex;
	public String birthday;
	public String telphone;
	public String real_name;
	public int rmb_blance;
	public int status;
	public int email_status;
	public long reg_dtime;
	public String reg_ip;
	public String hx_login_name;
	public String hx_login_pwd;
	/**
	 * Held as text, so any numeric use needs parsing first.
	 */
	public String coupon_count;	//优惠券数量
	public String amount_point;	//积分数量

	/**
	 * Builds one line of the form User [name=value, ...] from the fields in declaration order.
	 * String concatenation writes null fields as the text null, so missing values never make it
	 * throw.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", group_id=" + group_id + ", login_name=" + login_name + ", login_pwd=" + login_pwd
				+ ", login_pwd_salt=" + login_pwd_salt + ", mobile=" + mobile + ", qqopenid=" + qqopenid
				+ ", wxopenid=" + wxopenid + ", xlopenid=" + xlopenid + ", email=" + email + ", avatar_path="
				+ avatar_path + ", nick_name=" + nick_name + ", sex=" + sex + ", birthday=" + birthday + ", telphone="
				+ telphone + ", real_name=" + real_name + ", rmb_blance=" + rmb_blance + ", status=" + status
				+ ", email_status=" + email_status + ", reg_dtime=" + reg_dtime + ", reg_ip=" + reg_ip
				+ ", hx_login_name=" + hx_login_name + ", hx_login_pwd=" + hx_login_pwd + ", coupon_count="
				+ coupon_count + ", amount_point=" + amount_point + "]";
	}
}
