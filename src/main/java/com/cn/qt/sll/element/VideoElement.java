/*
 * Shows one video as a list row. The constructor inflates video_listview_item once, and
 * getViewForListElement binds the VideoInfo's logo, title, subtitle, duration and reward into that
 * view and returns it. A marker is shown only for a non-empty user id, and a null VideoInfo shows
 * a toast and returns the row unfilled.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.VideoInfo;
import com.cn.qt.sll.interfaces.ListElement;
import com.androidquery.AQuery;

public class VideoElement implements ListElement {
	private Context context;
	private View detailView;
	private VideoInfo videoInfo;

	public VideoElement(Context context, VideoInfo videoInfo) {
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		LayoutInflater layoutI = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.video_listview_item, null);

	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void setLayoutId(int layoutId) {

	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void setClickable(boolean clickable) {

	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater, Context context, View convertView) {
		if (videoInfo != null) {
			AQuery aq = new AQuery(detailView);
			// The logo is trimmed before being appended to the image host, so a null logo throws
			// NullPointerException.
			aq.id(R.id.video_image2).image("http://img.sample-host.example/" + videoInfo.getLogo().trim());
			aq.id(R.id.video_name).text(videoInfo.getTitle());
			aq.id(R.id.video_content).text(videoInfo.getSubTitle());
			aq.id(R.id.duration).text("时长 : " + videoInfo.getDuration());
			aq.id(R.id.rewardRules).text(videoInfo.getAddBandr() + "牛");
			// 已专专判断
			ImageView yizhuan = (ImageView) detailView.findViewById(R.id.yizhuan);
			if (!"".equals(videoInfo.getUserId()) && videoInfo.getUserId() != null) {
				yizhuan.setVisibility(View.VISIBLE);
			} else {
				yizhuan.setVisibility(View.GONE);
			}
		} else {
			// Uses the context passed to this call, not the one stored by the constructor.
			Toast.makeText(context, "视频信息为空！", Toast.LENGTH_LONG).show();
		}
		return detailView;
	}
}
