/*
 * Fetches movie-list pages in the background. Events must carry this class's simple name as their
 * label, which CategoryMovieActivity sets, and the event's URL is passed to MovieClientService to
 * load and parse into a result.
 */
package com.vellelio.yisou.ui.activity.home.category.movie;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.service.json.business.MovieClientService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.NetworkHelper;

public class MovieTaskHandler extends BaseTaskHandler {

	public static final String LABEL = MovieTaskHandler.class.getSimpleName();

	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		// A wrong label throws IllegalArgumentException before any network check.
		if (!avaiable(baseTaskEvent.getLabel())) {
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}
		
		BaseCategoryListResult result = null;
		
		// If no network is available the result stays null and nothing is requested.
		if(NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)){
			MovieTaskEvent event = (MovieTaskEvent)baseTaskEvent;
			
			MovieClientService client = MovieClientService.getInstance();
			result = client.parseAsResult(event.getUrl());
		}
		
		return result;
	}

}
