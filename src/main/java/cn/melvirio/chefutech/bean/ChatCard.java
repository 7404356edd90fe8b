/*
 * Serializable card of five public strings, filled in parameter order by the full constructor or
 * left null by the empty one.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class ChatCard implements Serializable{
	private static final long serialVersionUID = 1L;
	public String type, id, name, avatar, text;

	public ChatCard() {}

	public ChatCard(String type, String id, String name, String avatar, String text) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.avatar = avatar;
		this.text = text;
	}
}
