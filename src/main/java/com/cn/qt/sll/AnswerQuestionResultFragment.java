/*
 * Fragment that inflates the result layout and copies the score, reward, user, mobile and
 * question-set values from its arguments into fields before handing the view to fragment(v).
 */
package com.cn.qt.sll;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.sll.bean.AnswerInfo;

public class AnswerQuestionResultFragment extends Fragment {
	private Context context;
	private String correct,wrong,addExp,addBandr,userId,mobile;
	private AnswerInfo answerInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
        View v = inflater.inflate(R.layout.answer_question_result_fragment, container, false);
        initData();
        fragment(v);
		return v;
	}
	

	
	private void initData() {
		// getArguments() must have been set with these keys before the view is created; each value
		// is cast to String or AnswerInfo, so a value of another type throws ClassCastException.
		Bundle bundle = getArguments();
		correct = (String) bundle.get("correct");
		wrong = (String) bundle.get("wrong");
		userId = (String) bundle.get("userId");
		addExp=(String) bundle.get("addExp");
		addBandr=(String) bundle.get("addBandr");
		mobile=(String) bundle.get("mobile");
		answerInfo=(AnswerInfo)bundle.get("answerInfo");
	}



	private void fragment(View v) {
	
	}

}
