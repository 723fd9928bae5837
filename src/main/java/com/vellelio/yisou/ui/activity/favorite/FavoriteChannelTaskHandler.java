/*
 * Builds the favorites section of a home feed on a background call. With the network up, it reads
 * every favorite record from the local database and posts them all as one check_list value to an
 * update-check service. The reply's status and episode fields become an episode label on each
 * record, with the last watched episode appended from play history. The labeled records become a
 * channel named by a string resource, and HomeChannelService parses the homepage feed from a URL
 * that carries the last favorite's id when one exists.
 */
package com.vellelio.yisou.ui.activity.favorite;

import android.text.TextUtils;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.service.json.business.HomeChannelService;
import com.vellelio.yisou.ui.activity.home.channel.ChannelListResult;
import com.vellelio.yisou.ui.activity.home.slidepage.center.home.CenterHomePage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;

public class FavoriteChannelTaskHandler extends BaseTaskHandler {
	public final static String TAG = FavoriteChannelTaskHandler.class
			.getSimpleName();

	@Override
	public boolean avaiable(String TAG) {
		// Matches only events whose tag equals this class's simple name, the value of TAG.
		return FavoriteChannelTaskHandler.TAG.equals(TAG);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent event) {
		// Left null when the network is down, so the caller gets null rather than an empty result.
		ChannelListResult listResult = null;
		if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
			listResult = new ChannelListResult();

			/**
			 * 查看是否有我的关注
			 */
			ArrayList<MediaRecord> list = DBManager.getInstance()
					.queryAllFavorite();
			if (list != null && list.size() > 0) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// All favorites go in one request, because buildPostContent turns the whole list
				// into the check_list form value.
				String resultString = CenterHomePage.buildPostContent(list);
				LogHelper.d(TAG, resultString);
				params.add(new BasicNameValuePair("check_list", resultString));

				String result = HttpClient.postContentWithResponseContent(
						"http://v.videoportal.example/json/mobile_update_check.php", params);
				LogHelper.i(TAG, "result=" + result);

				// A null or empty reply skips labeling, and the records keep whatever episode
				// index they already had.
				if (!TextUtils.isEmpty(result)) {
					try {
						// A malformed reply throws JSONException, which is caught below; labels
						// set by earlier loop passes stay set.
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray != null && jsonArray.length() > 0) {
							int length = jsonArray.length();
							JSONObject jsonObject;
							String name;
							String id;
							String episode;
							String status;
							MediaRecord record;
							MediaRecord playDB;
							String text = null;

							for (int i = 0; i < length; i++) {
								jsonObject = (JSONObject) jsonArray.get(i);
								// 提取资源的基本资料
								name = jsonObject.optString("name");
								id = jsonObject.optString("id");
								episode = jsonObject.optString("episode");
								status = jsonObject.optString("status");
								// 检查是否有观看历史
								text = "";
								// Reply entries are paired with favorites by position, so the i-th
								// entry labels the i-th record and the reply must keep check_list
								// order.
								record = list.get(i);

								playDB = DBManager.getInstance()
										.queryPlayHistory(record);
								// 检查资源类型
								String type = record.getMediaType();

								// Status "1" gives "共N集全", or empty text for type "1". Status "0"
								// or "2" gives "N期" for type "4", "更新至N集" for types "2"/"3", and
								// empty text otherwise. Any other status leaves text empty.
								if (status.equals("1")) {
									// Example: status "1", type "2" and episode "40" give 共40集全.
									text = String.format("共%s集全", episode);
									if (type.equals("1")) {
										text = "";
									} else {
										text = String.format("共%s集全", episode);
									}
								} else if (status.equals("0")
										|| status.equals("2")) {
									if (type.equals("4")) {
										// Example: status "0", type "4" and episode "12" give 12期;
										// type "2" would give 更新至12集.
										text = String.format("%s期", episode);
									} else if (type.equals("2")
											|| type.equals("3")) {
										text = String
												.format("更新至%s集", episode);
									} else
										text = "";
								}

								// A play-history value of -1 means no watched episode, so nothing
								// is appended; a value of 5 turns 更新至12集 into 更新至12集/5.
								if (playDB != null
										&& -1 != playDB.getEpisodeBaseOnOne()) {
									text = text + "/"
											+ playDB.getEpisodeBaseOnOne();
								}

								// Changes the record inside list, which is the same list handed to
								// the channel below.
								list.get(i).setMediaEpisodeIndex(text);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				LogHelper.i(TAG, "list is null");
			}

			MediaChannel favoriteChannel = null;

			if (list != null && list.size() > 0) {
				String channelName = CoreApplication.sInstance
						.getString(R.string.str_my_follow_media);
				favoriteChannel = new MediaChannel(channelName, list);

			}

			MediaRecord dbRecord = DBManager.getInstance()
					.queryLastFavoriteMovie();
			String url;
			// The last favorite's media id goes into the homepage query; without one, the fixed
			// URL with an empty callback parameter is used.
			if (dbRecord != null) {
				url = "http://v.videoportal.example/json/get_android.php?type=homepage&v=2&id="
						+ dbRecord.getMediaId();
			} else {
				url = "http://www.videoportal.example/json/get_android.php?type=homepage&v=2&callback=";
			}

			if (favoriteChannel != null && favoriteChannel.getList() != null
					&& favoriteChannel.getList().size() > 0) {

				// Replaces the result created above, and passes the favorite channel with 0 along
				// with the feed URL; without favorites the one-argument overload is used.
				listResult = HomeChannelService.getInstance().parseAsResult(
						url, 0, favoriteChannel);
			} else {
				listResult = HomeChannelService.getInstance()
						.parseAsResult(url);
			}
		}
		return listResult;
	}

}
