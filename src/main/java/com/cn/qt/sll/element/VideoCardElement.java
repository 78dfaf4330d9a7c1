/*
 * Shows one exchange card in a grid. The constructor inflates video_card_gridview_item once, and
 * getViewForListElement binds the VideoCardInfo into that view and returns it. The image is
 * fetched from the image host by the card's image path, cached in memory and on disk, and shown
 * through Util.getRoundedCornerBitmap. The title, the conversion price with the 牛 suffix and the
 * pay price with the 元 suffix fill three text views.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.VideoCardInfo;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.util.Util;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

public class VideoCardElement implements ListElement {
	private Context context;
	private View detailView;
	private AQuery aq;
	private VideoCardInfo videoCardInfo;//兑换抽奖实体
	private TextView video_card_title;//兑换抽奖名称
	private TextView conversionPrice;//兑换所需牛牛
	private TextView payPrice;//实际支付
	public VideoCardElement(Context context, VideoCardInfo videoCardInfo) {
		super();
		this.context = context;
		this.videoCardInfo = videoCardInfo;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.video_card_gridview_item, null);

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
	public View getViewForListElement(LayoutInflater layoutInflater,
			Context context, View convertView) {
		if (videoCardInfo != null) {
			aq = new AQuery(detailView);
			aq.id(R.id.answer_image).image("http://img.sample-host.example/"+videoCardInfo.getImage(),
					true, true, 200, R.drawable.video_card_demo, new BitmapAjaxCallback() {
						@Override
						protected void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							// Overriding callback means the loaded bitmap is shown only after
							// Util.getRoundedCornerBitmap is applied to it with 200.
							iv.setImageBitmap(Util.getRoundedCornerBitmap(200,bm));
						}	});
			
			video_card_title=(TextView) detailView.findViewById(R.id.video_card_title);
			conversionPrice=(TextView) detailView.findViewById(R.id.conversionPrice);
			payPrice=(TextView) detailView.findViewById(R.id.payPrice);
			video_card_title.setText(videoCardInfo.getTitle());
			// Prices are joined to their suffix by string concatenation, so a null price shows as
			// the text null.
			conversionPrice.setText(videoCardInfo.getConversionPrice()+"牛");
			payPrice.setText(videoCardInfo.getPayPrice()+"元");
		}
		return detailView;

	}
}
