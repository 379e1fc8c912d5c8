package com.zalnenex.voice.entity;

import java.util.ArrayList;

/**
 * 单词维度,包括音素列表,得分情况,时间戳,错误信息等等
 */
public class Word {
	/**
	 * 每个英文单词的总得分情况
	 */
	public float total_score;

	/**
	 * 包含的音素序列
	 */
	public ArrayList<Syll> sylls;

	/**
	 * 单词显示的内容
	 */
	public String content;

	/**
	 * 单词的音标
	 */
	public String symbol;

	/**
	 * 单词的增漏读等错误情况
	 */
	public int dp_message;

	/**
	 * 单词的全局索引号
	 */
	public int global_index;

	/**
	 * 每个单词在句子里的位置索引号
	 */
	public int index;

	/**
	 * 每个单词在录音文件里的开始时间
	 */
	public int beg_pos;

	/**
	 * 每个单词在录音文件里的结束时间
	 */
	public int end_pos;

	/**
	 * 每个单词的录音时长
	 */
	public int time_len;
}
