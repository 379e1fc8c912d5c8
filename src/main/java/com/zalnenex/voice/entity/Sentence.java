package com.zalnenex.voice.entity;

import java.util.ArrayList;

/**
 * 句子维度， 包括单词列表，得分情况，时间戳等等。
 */
public class Sentence {
	/**
	 * 每个分句的总得分情况
	 */
	public float total_score;

	/**
	 * 包含的单词序列
	 */
	public ArrayList<Word> words;

	/**
	 * 分句文字内容
	 */
	public String content;

	/**
	 * 每个分句的总词数
	 */
	public int word_count;

	/**
	 * 分句的全局索引号
	 */
	public int index;

	/**
	 * 每个分句在录音文件里的开始时间
	 */
	public int beg_pos;

	/**
	 * 每个分句在录音文件里的结束时间
	 */
	public int end_pos;

	/**
	 * 每个句子的录音时长
	 */
	public int time_len;
}
