/*
 * Bean of four strings with getters and setters and no logic. xy is kept as one string and is
 * never parsed or split here.
 */
package com.zalnenex.modle;

public class MarkerCD {
	private String ft_id;
	private String picture;
	private String field_name;
	private String xy;
	public String getFt_id() {
		return ft_id;
	}
	public void setFt_id(String ft_id) {
		this.ft_id = ft_id;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getField_name() {
		return field_name;
	}
	public void setField_name(String field_name) {
		this.field_name = field_name;
	}
	public String getXy() {
		return xy;
	}
	public void setXy(String xy) {
		this.xy = xy;
	}
}
