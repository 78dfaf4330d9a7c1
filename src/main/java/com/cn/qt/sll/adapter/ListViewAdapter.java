/*
 * Fills one video-task row from a map of server fields: logo, title, subtitle, duration and
 * reward, each trimmed, plus an "already earned" badge when userId is non-empty. Every key must be
 * present, because toString on a missing value throws.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.qt.sll.R;
import com.cn.qt.sll.interfaces.ListElement;
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends CommonBaseAdapter
{
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<ListElement> resultList;
	
	
	public ListViewAdapter(Context context, List<Map<String, Object>> listMap, int itemTemplateId)
	{
		super(context, listMap, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent)
	{
	    AQuery aq = new AQuery(convertView);
	    //设置ICON
	    aq.id(R.id.video_image2).image("http://img.taskapp.example/"+listMap.get(position).get("logo").toString().trim());  
        //视频名称        		 		 
        aq.id(R.id.video_name).text(listMap.get(position).get("title").toString().trim());
        //内容标题
        aq.id(R.id.video_content).text(listMap.get(position).get("subTitle").toString().trim());
        //时长
        aq.id(R.id.duration).text("时长 : "+listMap.get(position).get("duration").toString().trim());
        //奖励
		aq.id(R.id.rewardRules).text(listMap.get(position).get("addBandr").toString().trim()+"牛");
		
		 //“已转”icon
	    ImageView yizhuan= (ImageView) convertView.findViewById(R.id.yizhuan);
		
		// toString().trim() never returns null, so only the empty test decides here. For example,
		// a userId of " " trims to "" and hides the badge.
		if(!"".equals(listMap.get(position).get("userId").toString().trim())&&listMap.get(position).get("userId").toString().trim()!=null){
			yizhuan.setVisibility(View.VISIBLE);
		}else{
			yizhuan.setVisibility(View.GONE); 
		}

		return convertView;
	}

}
