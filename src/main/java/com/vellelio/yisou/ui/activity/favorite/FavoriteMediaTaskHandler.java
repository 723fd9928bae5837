/*
 * Loads the user's favorites for a list page on a background call. With the network up, it reads
 * every favorite record from the local database and posts them to an update-check service. Each
 * record's episode index is then labeled from the reply and its play history. The records are
 * turned into Media items and set as the result list. Offline the result is null; with no
 * favorites it is a ChannelListResult whose list is null.
 */
package com.vellelio.yisou.ui.activity.favorite;

import android.text.TextUtils;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.database.MediaRecord;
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

public class FavoriteMediaTaskHandler extends BaseTaskHandler {

	public final static String TAG = FavoriteMediaTaskHandler.class
			.getSimpleName();

	@Override
	public boolean avaiable(String TAG) {
		// Accepts only events tagged with this class's simple name.
		return FavoriteMediaTaskHandler.TAG.equals(TAG);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent event) {
		ChannelListResult listResult = null;
		if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
			listResult = new ChannelListResult();

			/**
			 * 查看是否有我的关注
			 */
			ArrayList<MediaRecord> list = DBManager.getInstance()
					.queryAllFavorite();

			// Labeling needs at least one favorite, so an empty or null query result skips the
			// network request.
			if (list != null && list.size() > 0) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String resultString = CenterHomePage.buildPostContent(list);
				LogHelper.d(TAG, resultString);
				params.add(new BasicNameValuePair("check_list", resultString));

				String result = HttpClient.postContentWithResponseContent(
						"http://v.videoportal.example/json/mobile_update_check.php", params);
				LogHelper.i(TAG, "result=" + result);

				if (!TextUtils.isEmpty(result)) {
					try {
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
								// The i-th reply entry labels the i-th favorite, so the reply must
								// keep check_list order.
								record = list.get(i);

								playDB = DBManager.getInstance()
										.queryPlayHistory(record);
								// 检查资源类型
								String type = record.getMediaType();

								// Status "1" gives "共N集全", or empty text for type "1". Status "0"
								// or "2" gives "N期" for type "4", "更新至N集" for types "2"/"3", and
								// empty text otherwise. Any other status leaves text empty.
								if (status.equals("1")) {
									// Example: status "1", type "3" and episode "30" give 共30集全,
									// while type "1" clears the label to empty.
									text = String.format("共%s集全", episode);
									if (type.equals("1")) {
										text = "";
									} else {
										text = String.format("共%s集全", episode);
									}
								} else if (status.equals("0")
										|| status.equals("2")) {
									if (type.equals("4")) {
										text = String.format("%s期", episode);
									} else if (type.equals("2")
											|| type.equals("3")) {
										text = String
												.format("更新至%s集", episode);
									} else
										text = "";
								}

								// A value of -1 means no play-history episode; any other value is
								// appended, so 12期 with a value of 3 becomes 12期/3.
								if (playDB != null
										&& -1 != playDB.getEpisodeBaseOnOne()) {
									text = text + "/"
											+ playDB.getEpisodeBaseOnOne();
								}

								// Sets the label on the same record object that createMediaList
								// converts below.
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

			ArrayList<Media> tempList = null;
			// tempList stays null without favorites, and setList receives that null.
			if (list != null && list.size() > 0) {
				tempList = MediaChannel.createMediaList(list);
			}

			listResult.setList(tempList);
		}
		return listResult;
	}

}
