/*
 * Extends JsonClientService with the key names category JSON uses for its list, total count, total
 * pages and page number.
 */
package com.vellelio.yisou.service.json.business.category;

import com.vellelio.yisou.service.json.JsonClientService;

public class CategoryJsonService extends JsonClientService {
	
	protected final String KEY_LIST = "r";
	protected final String KEY_TOTAL_NUM = "total_num";
	protected final String KEY_TOTAL_PAGE = "total_page";
	protected final String KEY_PAGE = "page";
	
}
