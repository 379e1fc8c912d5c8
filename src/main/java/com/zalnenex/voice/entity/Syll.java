package com.zalnenex.voice.entity;

/**
 * 音素维度，单词的音素序列中的一项
 */
public class Syll {
}
