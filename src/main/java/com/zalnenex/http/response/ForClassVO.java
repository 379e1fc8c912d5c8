package com.zalnenex.http.response;

/**
 * 待上课VO
 * */
public class ForClassVO {
	
}
