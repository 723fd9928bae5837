/*
 * Holds one regex step for the parsing pipeline: the pattern text, how it is applied, and which
 * capture group to return.
 */
package org.misaren.java.hack.model;

/**
 * 解析目标网站模块类
 * 
 */
public class HackPattern {
	/**
	 * 定义的匹配模式： 
	 * <br/> 1 -- 根据正则表达式匹配字符串,
	 * <br/>2 -- 根据正则表达式匹配字符串然后根据索引返回匹配的分组
	 * <br/>3 -- 根据正则表达式匹配到列表
	 */
	public enum eMode {
		MATCH_STRING, MATCH_STRING_GROUP, MATCH_LIST
	}

	private String pattern;
	private eMode mode;
	/**
	 * Only MATCH_STRING_GROUP mode uses it; the other modes ignore it.
	 */
	private int groupIndex;

	public HackPattern(String pattern, eMode mode, int groupIndex) {
		this.pattern = pattern;
		this.mode = mode;
		this.groupIndex = groupIndex;
	}

	public String getPattern() {
		return pattern;
	}

	public eMode getMode() {
		return mode;
	}

	public int getGroupIndex() {
		return groupIndex;
	}
}
