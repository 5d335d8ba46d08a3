/*
 * A plain holder for the order fields that PlaceOrderRequest copies, one key per field, into its
 * request parameters; toString prints every field.
 */
package com.evrania.sdk.tppay.entity;

public class PayData {
	public String userid;
	public String role; // 游戏角色信息
	public String server; // 当前服务器名称
	public String payment_type; // 支付方式
	public String productId; // 商品ID
	public String mobile_transid; // 游戏内的交易ID
	public String payment_country; // 支付地区
	
	
	@Override
	public String toString() {
		return "PayData [userid=" + userid + ", role=" + role + ", server=" + server + ", payment_type="
				+ payment_type + ", productId=" + productId + ", mobile_transid=" + mobile_transid
				+ ", payment_country=" + payment_country + "]";
	}
}
