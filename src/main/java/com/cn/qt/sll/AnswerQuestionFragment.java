/*
 * Runs a multiple-choice quiz over the question list passed in the fragment arguments, showing one
 * question at a time and counting right and wrong picks. onCreateView calls initData to copy the
 * arguments into fields, then findView binds the question at index count and wires the four option
 * buttons. A click marks the chosen option and, if it is wrong, one correct option, updates
 * correct or wrong, and one second later calls showNextQuestionOrResult. That method clears the
 * marks and either moves count forward and rebinds through selectDiaplay, or starts
 * AnswerQuestionResult with the tallies. The answered flag, shared by the click handlers and the
 * delayed step, blocks a second pick during the pause.
 */
package com.cn.qt.sll;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.bean.AnswerListInfo;
import com.cn.qt.sll.util.Logger;
import com.androidquery.AQuery;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionFragment extends Fragment {

	/**
	 * Questions in display order; count indexes into it, and its size is the total shown in
	 * "n/size".
	 */
	private List<AnswerListInfo> answerInfoList;
	private AnswerInfo answerInfo;
	private TextView select_a;
	private TextView select_b;
	private TextView select_c;
	private TextView select_d;
	private TextView text_question_num;
	private TextView text_question_label;
	private TextView tishi_title;

	private ImageButton select_a_text;
	private ImageButton select_b_text;
	private ImageButton select_c_text;
	private ImageButton select_d_text;
	/**
	 * Index of the question on screen; only showNextQuestionOrResult advances it.
	 */
	private int count = 0;
	/**
	 * An option counts as correct only when its isCorrect value equals this string exactly; a null
	 * value never matches.
	 */
	private static final String IS_CORRECT_FLAG = "Y";
	private ImageView is_correct_flag_a;
	private ImageView is_correct_flag_b;
	private ImageView is_correct_flag_c;
	private ImageView is_correct_flag_d;

	/**
	 * The trimmed isCorrect strings of the four options on screen, set by selectDiaplay and read
	 * by the click handlers.
	 */
	private String isCorrect_a;
	private String isCorrect_b;
	private String isCorrect_c;
	private String isCorrect_d;

	private String mobile;
	private String userId;

	private Context context;

	/**
	 * Running tallies sent as strings to the result screen; each answered question adds one to
	 * exactly one of them.
	 */
	private int correct = 0;
	private int wrong = 0;
	// 已答本题，等待下一题时不再计数
	private boolean answered = false;
	AQuery aq;

	/**
	 * initData must run before findView, because findView reads the list and answerInfo that
	 * initData stores. context is kept so the delayed step can build its Intent.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		View v = inflater.inflate(R.layout.answer_question_fragment, container,
				false);
		aq = new AQuery(v);
		initData();
		findView(v);
		return v;
	}

	/**
	 * Reads the argument keys the creator must supply; the list is cast without a check to
	 * List<AnswerListInfo>.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		answerInfoList = (List<AnswerListInfo>) bundle.get("answerListInfo");
		answerInfo = (AnswerInfo) bundle.get("answerInfo");
		userId = (String) bundle.get("userId");
		mobile = (String) bundle.get("mobile");
	}

	/**
	 * Binds views and listeners only when the list has at least one question; with an empty or
	 * null list the layout keeps its defaults and no option reacts to taps.
	 */
	private void findView(View v) {

		if (this.answerInfoList != null && this.answerInfoList.size() > 0) {

			aq.id(R.id.image_title).image(
					"http://img.quiz.example/"
							+ answerInfoList.get(count).getLogo().toString()
									.trim());
			text_question_num = (TextView) v
					.findViewById(R.id.text_question_num);
			// The counter shows the question's own serial number over the list size, e.g. serial
			// "1" in a list of 5 gives "1/5".
			text_question_num.setText((answerInfoList.get(count)
					.getSerialNo()) + "/" + answerInfoList.size());

			tishi_title = (TextView) v.findViewById(R.id.tishi_title);

			// The repeat-answer notice appears only when answerInfo carries a non-empty user id;
			// otherwise the hint is blanked.
			if ("".equals(answerInfo.getUserId())
					|| answerInfo.getUserId() == null) {
				tishi_title.setText("");

			} else {
				tishi_title.setText("温馨提示：本题重复答题无奖励");
			}

			// The options array is read now but only applied by selectDiaplay at the end of this
			// method, once all option views are found.
			JSONArray results = answerInfoList.get(count).getAnswerList();
			select_a = (TextView) v.findViewById(R.id.select_a);
			select_b = (TextView) v.findViewById(R.id.select_b);
			select_c = (TextView) v.findViewById(R.id.select_c);
			select_d = (TextView) v.findViewById(R.id.select_d);
			is_correct_flag_a = (ImageView) v
					.findViewById(R.id.is_correct_flag_a);
			is_correct_flag_b = (ImageView) v
					.findViewById(R.id.is_correct_flag_b);
			is_correct_flag_c = (ImageView) v
					.findViewById(R.id.is_correct_flag_c);
			is_correct_flag_d = (ImageView) v
					.findViewById(R.id.is_correct_flag_d);
			text_question_label = (TextView) v
					.findViewById(R.id.text_question_label);

			text_question_label.setText(answerInfoList.get(count)
					.getQuestion());

			select_a_text = (ImageButton) v.findViewById(R.id.select_a_text);
			select_a_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores further taps until showNextQuestionOrResult clears the flag, so one
					// question cannot be counted twice.
					if (answered) {
						return;
					}
					answered = true;
					is_correct_flag_a.setVisibility(View.VISIBLE);
					// 正确答案
					if (IS_CORRECT_FLAG.equals(isCorrect_a)) {
						aq.id(R.id.image_title).image(
								R.drawable.answer_correct_image);
						is_correct_flag_a.setBackgroundResource(R.drawable.g);
						correct++;
					} else {
						aq.id(R.id.image_title).image(
								R.drawable.answer_wrong_image);
						is_correct_flag_a.setBackgroundResource(R.drawable.x);
						// On a wrong pick, only the first other option flagged correct is
						// revealed, checked in the order b, c, d.
						if (IS_CORRECT_FLAG.equals(isCorrect_b)) {
							is_correct_flag_b.setVisibility(View.VISIBLE);
							is_correct_flag_b
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_c)) {
							is_correct_flag_c.setVisibility(View.VISIBLE);
							is_correct_flag_c
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_d)) {
							is_correct_flag_d.setVisibility(View.VISIBLE);
							is_correct_flag_d
									.setBackgroundResource(R.drawable.g);
						}
						wrong++;
					}
					// The one-second delay keeps the marks visible before the next question
					// replaces them; answered stays true throughout.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							showNextQuestionOrResult();
						}
					}, 1000);

				}

			});

			select_b_text = (ImageButton) v.findViewById(R.id.select_b_text);
			// Same flow as option A with B as the pick; after a wrong pick the others are checked
			// in the order a, c, d.
			select_b_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (answered) {
						return;
					}
					answered = true;
					is_correct_flag_b.setVisibility(View.VISIBLE);
					// 正确答案
					if (IS_CORRECT_FLAG.equals(isCorrect_b)) {
						aq.id(R.id.image_title).image(
								R.drawable.answer_correct_image);
						is_correct_flag_b.setBackgroundResource(R.drawable.g);
						correct++;
					} else {
						aq.id(R.id.image_title).image(
								R.drawable.answer_wrong_image);
						is_correct_flag_b.setBackgroundResource(R.drawable.x);
						if (IS_CORRECT_FLAG.equals(isCorrect_a)) {
							is_correct_flag_a.setVisibility(View.VISIBLE);
							is_correct_flag_a
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_c)) {
							is_correct_flag_c.setVisibility(View.VISIBLE);
							is_correct_flag_c
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_d)) {
							is_correct_flag_d.setVisibility(View.VISIBLE);
							is_correct_flag_d
									.setBackgroundResource(R.drawable.g);
						}
						wrong++;
					}

					new Handler().postDelayed(new Runnable() {
						public void run() {
							showNextQuestionOrResult();
						}
					}, 1000);

				}
			});

			select_c_text = (ImageButton) v.findViewById(R.id.select_c_text);
			// Same flow for option C; after a wrong pick the others are checked in the order b, a,
			// d.
			select_c_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (answered) {
						return;
					}
					answered = true;
					is_correct_flag_c.setVisibility(View.VISIBLE);
					// 正确答案
					if (IS_CORRECT_FLAG.equals(isCorrect_c)) {
						aq.id(R.id.image_title).image(
								R.drawable.answer_correct_image);
						is_correct_flag_c.setBackgroundResource(R.drawable.g);
						correct++;
					} else {
						aq.id(R.id.image_title).image(
								R.drawable.answer_wrong_image);
						is_correct_flag_c.setBackgroundResource(R.drawable.x);
						if (IS_CORRECT_FLAG.equals(isCorrect_b)) {
							is_correct_flag_b.setVisibility(View.VISIBLE);
							is_correct_flag_b
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_a)) {
							is_correct_flag_a.setVisibility(View.VISIBLE);
							is_correct_flag_a
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_d)) {
							is_correct_flag_d.setVisibility(View.VISIBLE);
							is_correct_flag_d
									.setBackgroundResource(R.drawable.g);
						}
						wrong++;
					}

					new Handler().postDelayed(new Runnable() {
						public void run() {
							showNextQuestionOrResult();
						}
					}, 1000);
				}
			});

			select_d_text = (ImageButton) v.findViewById(R.id.select_d_text);
			// Same flow for option D; after a wrong pick the others are checked in the order b, c,
			// a.
			select_d_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (answered) {
						return;
					}
					answered = true;
					is_correct_flag_d.setVisibility(View.VISIBLE);
					// 正确答案
					if (IS_CORRECT_FLAG.equals(isCorrect_d)) {
						aq.id(R.id.image_title).image(
								R.drawable.answer_correct_image);
						is_correct_flag_d.setBackgroundResource(R.drawable.g);
						correct++;
					} else {
						aq.id(R.id.image_title).image(
								R.drawable.answer_wrong_image);
						is_correct_flag_d.setBackgroundResource(R.drawable.x);
						if (IS_CORRECT_FLAG.equals(isCorrect_b)) {
							is_correct_flag_b.setVisibility(View.VISIBLE);
							is_correct_flag_b
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_c)) {
							is_correct_flag_c.setVisibility(View.VISIBLE);
							is_correct_flag_c
									.setBackgroundResource(R.drawable.g);
						} else if (IS_CORRECT_FLAG.equals(isCorrect_a)) {
							is_correct_flag_a.setVisibility(View.VISIBLE);
							is_correct_flag_a
									.setBackgroundResource(R.drawable.g);
						}
						wrong++;
					}

					new Handler().postDelayed(new Runnable() {
						public void run() {
							showNextQuestionOrResult();
						}
					}, 1000);
				}
			});

			selectDiaplay(results);

		}

	}

	/**
	 * Fills the four option labels from array positions 0 to 3, using each object's "answer", then
	 * stores each "isCorrect". On a JSONException the message is logged and the method stops.
	 * Labels set before the failure keep their new text, and since the isCorrect fields are
	 * assigned last, they keep the previous question's values, or null on the first question.
	 */
	private void selectDiaplay(JSONArray results) {

		try {
			JSONObject resA = results.getJSONObject(0);
			select_a.setText(resA.get("answer").toString().trim());

			JSONObject resB = results.getJSONObject(1);
			select_b.setText(resB.get("answer").toString().trim());

			JSONObject resC = results.getJSONObject(2);
			select_c.setText(resC.get("answer").toString().trim());

			JSONObject resD = results.getJSONObject(3);
			select_d.setText(resD.get("answer").toString().trim());

			isCorrect_a = resA.get("isCorrect").toString().trim();
			isCorrect_b = resB.get("isCorrect").toString().trim();
			isCorrect_c = resC.get("isCorrect").toString().trim();
			isCorrect_d = resD.get("isCorrect").toString().trim();
		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
		}
	}

	private void showNextQuestionOrResult() {

		// The screen may be gone (back pressed) during the one-second pause.
		if (!isAdded()) {
			return;
		}
		// Clears the answered flag and hides all four marks so the next question starts unmarked.
		answered = false;
		is_correct_flag_a.setVisibility(View.GONE);
		is_correct_flag_b.setVisibility(View.GONE);
		is_correct_flag_c.setVisibility(View.GONE);
		is_correct_flag_d.setVisibility(View.GONE);

		// Advances while the list size exceeds the current question's serial number, which must
		// parse as an int. With size 5, serial "3" moves on to index count+1 and serial "5" goes
		// to the result screen. The next index is taken as count+1, not looked up by serial
		// number.
		if (answerInfoList.size() > Integer.parseInt(answerInfoList.get(count)
				.getSerialNo())) {
			count++;

			text_question_num.setText((answerInfoList.get(count).getSerialNo())
					+ "/" + answerInfoList.size());
			JSONArray results = answerInfoList.get(count).getAnswerList();

			text_question_label.setText(answerInfoList.get(count).getQuestion());

			// Reloads the title image from the question logo, replacing the correct or wrong image
			// shown after the last pick.
			aq.id(R.id.image_title).image(
					"http://img.quiz.example/"
							+ answerInfoList.get(count).getLogo().toString()
									.trim());
			selectDiaplay(results);

		} else {

			// The tallies go out as strings, together with answerInfo and the user fields received
			// in the arguments.
			Intent intent = new Intent();
			intent.setClass(context, AnswerQuestionResult.class);
			intent.putExtra("correct", String.valueOf(correct));
			intent.putExtra("wrong", String.valueOf(wrong));
			intent.putExtra("answerInfo", answerInfo);
			intent.putExtra("userId", userId);
			intent.putExtra("mobile", mobile);
			startActivity(intent);

			// Finishes the activity held in AnwserQuestionListActivity's static field, which must
			// be set when the quiz ends.
			AnwserQuestionListActivity.anwserQuestionListActivity.finish();

		}
	}
}
