/*
 * Holds one address as read-only string fields: the receiver name, mobile, paired id and name for
 * province, city and area, the street address and zip code.
 */
package com.torlelin.app.bean;

import java.io.Serializable;

/**
 * Serializable lets a whole address be put into an Intent or Bundle.
 */
public class Address implements Serializable {
	private String address_id;
	private String receipt_person_name;
	private String mobile;
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String area_id;
	private String area_name;
	private String receipt_address;
	private String zip_code;
	/**
	 * is_default stays a raw string; nothing here turns it into a boolean.
	 */
	private String is_default;
	/**
	 * select is the only field with a setter, so list code can mark an address as chosen without
	 * touching the others.
	 */
	private boolean select;

	public String getAddress_id() {
		return address_id;
	}

	public String getReceipt_person_name() {
		return receipt_person_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getReceipt_address() {
		return receipt_address;
	}

	public String getZip_code() {
		return zip_code;
	}

	public String getIs_default() {
		return is_default;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
