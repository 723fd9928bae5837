/*
 * Runs a three-step pattern chain against a fixed timetable page: grab the thead block, split it
 * into th cells, then take each cell's inner text via group 1.
 */
package org.misaren.java.hack.ui;

import java.util.ArrayList;

import org.misaren.java.hack.model.HackPattern;
import org.misaren.java.hack.model.HackWebsite;

/**
 * Java Hack 的入口类，供测试使用
 * 
 */
public class Launcher {

	public static void main(String[] args) {
		// 列车时刻表测试地址
		HackWebsite website = new HackWebsite("Dota",
				"http://www.huoche.com.cn/shike/%E6%AD%A6%E6%98%8C-%E5%8C%97%E4%BA%AC/");
		ArrayList<HackPattern> patternList = new ArrayList<HackPattern>();
		patternList.add(new HackPattern("<thead>.*?</thead>",
				HackPattern.eMode.MATCH_STRING, 0));
		patternList.add(new HackPattern("<th>.*?</th>", HackPattern.eMode.MATCH_LIST, 0));
		patternList.add(new HackPattern("<th>(.*?)</th>",
				HackPattern.eMode.MATCH_STRING_GROUP, 1));
		// The first header text is returned but discarded; the run only exercises the pipeline.
		website.parseToObject(patternList);
	}
}
