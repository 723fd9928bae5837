/*
 * Fetches one page's source once and runs it through a chain of regex patterns, each step taking
 * the previous step's matches as input. parseToList drives the chain, loadContent fills the
 * content field on first use, and parseMatchList applies a single pattern according to its mode.
 * parseToObject keeps only the first final match.
 */
package org.misaren.java.hack.model;

import java.util.ArrayList;

import org.misaren.java.util.HttpUtil;
import org.misaren.java.util.RegularUtil;
import org.misaren.java.util.TextUtil;
import org.misaren.java.util.string.StringUtil;

/**
 * 每个HackWebsite对象都代表一个网址 <br/>
 * 
 */
public class HackWebsite {
	public static final String TAG = HackWebsite.class.getSimpleName();

	private String name;

	private String url;
	private String content;

	public HackWebsite(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 加载网站源码
	 * 
	 * @return 是否成功加载源码
	 */
	private boolean loadContent(boolean needfilterEmptyChars) {
		boolean success = false;
		// After one successful fetch the content is reused, so the filter flag only matters on
		// that fetch; an empty result leaves content empty and is fetched again on the next call.
		if (TextUtil.isEmpty(content)) {
			if (!TextUtil.isEmpty(url)) {
				content = HttpUtil.getSourceCode(url);
				// 网页数据预处理：过滤空格，空行等
				if(needfilterEmptyChars){
					content = StringUtil.filterEmptyChars(content);
				}
				if (!TextUtil.isEmpty(content)) {
					success = true;
				}
			}
		} else {
			success = true;
		}

		return success;
	}

	/**
	 * 根据模式 获取Object
	 * 
	 * @param patternList
	 * @return
	 */
	public String parseToObject(ArrayList<HackPattern> patternList) {
		String result = null;
		ArrayList<String> list = parseToList(patternList);
		if (list != null && list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}

	/**
	 * 根据模式 获取列表项
	 * 
	 * @param patternList
	 */
	public ArrayList<String> parseToList(ArrayList<HackPattern> patternList) {

		final ArrayList<String> tempList = new ArrayList<String>();
		ArrayList<String> lastMatchedList = new ArrayList<String>();
		
		ArrayList<String> finalResutList = null;
		if (patternList != null && patternList.size() > 0) {
			
			boolean needfilterEmptyChars = true;
			if (loadContent(needfilterEmptyChars)) {
				for (HackPattern hackPattern : patternList) {
					
					// 以上一次的匹配结果作为输入，如果没得到结果,结束循环
					tempList.clear();
					// Only the first pattern sees an empty list here, because an empty result
					// breaks the loop, so it starts from the whole page.
					if (lastMatchedList == null || lastMatchedList.size() == 0) {

						tempList.add(content);
					} else {
						for (String item : lastMatchedList) {
							tempList.add(item);
						}
					}
					// 保存最终结果
					lastMatchedList.clear();
					lastMatchedList = parseMatchList(tempList, hackPattern);
					if (lastMatchedList == null || lastMatchedList.size() == 0) {
						break;
					}
				}
			}
			// Gives null for no patterns, the initial empty list when the page fails to load, and
			// otherwise the last step's result, which is empty when a step matched nothing.
			finalResutList = lastMatchedList;
		}
		
		return finalResutList;
	}

	/**
	 * 解析列表
	 * 
	 * @param sourceContentList
	 * @param hackPattern
	 * @return
	 */
	private ArrayList<String> parseMatchList(
			final ArrayList<String> sourceContentList, HackPattern hackPattern) {

		ArrayList<String> resultList = null;
		if (sourceContentList != null && sourceContentList.size() > 0) {

			resultList = new ArrayList<String>();
			String pattern = hackPattern.getPattern();
			HackPattern.eMode mode = hackPattern.getMode();
			int groupIndex = hackPattern.getGroupIndex();
			// MATCH_STRING and MATCH_STRING_GROUP map each input string to one match and drop
			// empty ones; MATCH_LIST reads only the first input and returns the list RegularUtil
			// gives back.
			if (HackPattern.eMode.MATCH_STRING == mode) {
				for (String string : sourceContentList) {
					String matchStr = RegularUtil.getMatchedObject(pattern, string);
					if(!TextUtil.isEmpty(matchStr)){
						resultList.add(matchStr);
					}
				}
			} else if (HackPattern.eMode.MATCH_STRING_GROUP == mode) {
				for (String string : sourceContentList) {
					String matchStr = RegularUtil.getMatchedObject(pattern, string, groupIndex);
					if(!TextUtil.isEmpty(matchStr)){
						resultList.add(matchStr);
					}
				}
			} else if (HackPattern.eMode.MATCH_LIST == mode) {
				resultList = RegularUtil.getMatchedArray(pattern,
						sourceContentList.get(0));
			}else{
				// Also reached for a null mode, since none of the comparisons then match.
				throw new IllegalArgumentException("Not support eMode type");
			}
		}
		return resultList;
	}
}
