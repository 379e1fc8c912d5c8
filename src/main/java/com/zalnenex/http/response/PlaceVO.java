/*
 * Holds one training field: its id, coordinate string, picture, name, distance and parking value,
 * all as strings. The accessors copy values unchanged.
 */
package com.zalnenex.http.response;

/**
 * <p>训练场</p>
 *
 */
public class PlaceVO {

	
	
	private String ft_id;              //   :2,

    /**
     * Holds both coordinates in one comma-separated string, which the caller must split and parse.
     */
    private String xy ;                 //   :"23.3232,54.2323",

	private String picture ;            //   "pic_url",

	private String field_name ;//   训练场名称

	/**
	 * Text with two decimals, as in the sample. Parse it before sorting by distance, because
	 * string order puts "9.00" after "13.00".
	 */
	private String distance;//:"13.00",

	private String park ;//:12,//可以停车地点

	
    

	public String getXy() {
		return xy;
	}


	public void setXy(String xy) {
		this.xy = xy;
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


	public String getDistance() {
		return distance;
	}


	public void setDistance(String distance) {
		this.distance = distance;
	}


	public String getPark() {
		return park;
	}


	public void setPark(String park) {
		this.park = park;
	}


	public String getFt_id() {
		return ft_id;
	}


	public void setFt_id(String ft_id) {
		this.ft_id = ft_id;
	}


	/**
	 * Prints each field twice, once directly and once through its getter. It then prints the
	 * runtime class, the identity hash and Object's own toString.
	 */
	@Override
	public String toString() {
		return "PlaceVO [picture=" + picture + ", field_name=" + field_name
				+ ", distance=" + distance + ", park=" + park + ", xy=" + xy
				+ ", ft_id=" + ft_id + ", getXy()=" + getXy()
				+ ", getPicture()=" + getPicture() + ", getField_name()="
				+ getField_name() + ", getDistance()=" + getDistance()
				+ ", getPark()=" + getPark() + ", getFt_id()=" + getFt_id()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

	
	
	

}
