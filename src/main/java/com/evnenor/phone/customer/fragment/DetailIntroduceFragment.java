/*
 * Builds one block of text from the host activity's designerDetailVo, one labelled line per field,
 * and shows it in a single TextView. An empty field reads "未设置", except the score, which reads
 * "暂无".
 */
package com.evnenor.phone.customer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.DesignerDetailVo;

/**
 * 造型师详情的“简介”页，显示宿主已取得的 designerDetailVo
 */
public class DetailIntroduceFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_introduce, container, false);
		// The cast assumes the host is DesignerDetailActivity; the field is read once, when the
		// view is created, so later changes to it are not shown.
		DesignerDetailVo vo = ((DesignerDetailActivity) getActivity()).designerDetailVo;
		// A page rebuilt with a turned screen comes before the host's new detail; its text is kept.
		if (vo == null) {
			return view;
		}
		StringBuilder sb = new StringBuilder();
		// Lines are joined with newlines; for example, a null level gives the line "等级：未设置".
		sb.append("姓名：").append(text(vo.getName()));
		sb.append("\n等级：").append(text(vo.getLevel()));
		sb.append("\n城市：").append(text(vo.getCity()));
		sb.append("\n门店：").append(text(vo.getBranchName()));
		sb.append("\n评分：").append(TextUtils.isEmpty(vo.getAvgDesignerRemark()) ? "暂无" : vo.getAvgDesignerRemark());
		sb.append("\n简介：").append(text(vo.getIntro()));
		((TextView) view.findViewById(R.id.detail_introduce_text)).setText(sb.toString());
		return view;
	}

	/**
	 * Maps null or empty to the placeholder, so no line ever shows the word null or a bare label.
	 */
	private String text(String value) {
		return TextUtils.isEmpty(value) ? "未设置" : value;
	}
}
