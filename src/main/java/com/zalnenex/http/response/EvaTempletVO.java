/*
 * Holds one evaluation template: an id, its text in contetn and an int flag mIsAttention, each
 * read and written through plain accessors.
 */
package com.zalnenex.http.response;

public class EvaTempletVO {

	 private String id;//	模板ID
	   
	 private String    contetn;//	模板内容
	 
	 private int mIsAttention;//是否关注
	 

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContetn() {
		return contetn;
	}

	public void setContetn(String contetn) {
		this.contetn = contetn;
	}

	public int getmIsAttention() {
		return mIsAttention;
	}

	public void setmIsAttention(int mIsAttention) {
		this.mIsAttention = mIsAttention;
	}
	 
}
