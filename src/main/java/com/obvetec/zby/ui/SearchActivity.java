/*
 * Runs a search screen where a text box or a voice button yields a keyword and a list below shows
 * saved searches, newest first. Submitting a keyword with Enter, or picking a history row, saves
 * it through AppContext and opens the search results; a long press asks before deleting a row.
 * History is reloaded on each onStart and after each deletion: a worker thread reads it and hands
 * the JSONArray to a handler on the main thread. Voice input opens a speech recognizer dialog
 * whose results are gathered into recognizedText and written into the box once the last result
 * arrives.
 */
package com.obvetec.zby.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewSearchAdapter;
import com.obvetec.zby.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	private AppContext appContext;
	/**
	 * Holds the history keywords in display order, newest first; only loadLvSearchData fills it.
	 */
	private List<String> lvData = new ArrayList<String>();
	private ListViewSearchAdapter lvSearchAdapter;
	private ListView lvSearchHistory;
	private EditText et_search;
	private ImageView btn_cancel;
	private ImageView search_ico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		appContext = (AppContext) getApplication();
		initListView();
		SpeechUser.getUser().login(SearchActivity.this, null, null,
				"appid=YOUR_APP_ID", loginListener); // 登录语音云
	}

	/**
	 * SpeechUser登录回调函数。
	 */
	SpeechListener loginListener = new SpeechListener() {
		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onData(byte[] buffer) {
		}

		@Override
		public void onCompleted(SpeechError error) {
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here, not in onCreate, lets the list show searches saved before returning to
		// this screen.
		loadLvSearchData();
	}

	protected void initListView() {
		ImageView mBack = (ImageView) findViewById(R.id.detail_header_back);
		mBack.setOnClickListener(UIHelper.finish(SearchActivity.this));

		search_ico = (ImageView) findViewById(R.id.search_ico);
		btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which swaps the clear button back for
				// the search icon.
				et_search.setText("");

			}
		});

		et_search = (EditText) findViewById(R.id.et_search);
		// 设置监听
		et_search.setOnKeyListener(onKeyListener);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box shows the search icon; any text shows the clear button instead.
				if (s.toString().length() == 0) {
					search_ico.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.GONE);
				} else {
					search_ico.setVisibility(View.GONE);
					btn_cancel.setVisibility(View.VISIBLE);
				}
			}
		});

		ImageView btn_siri = (ImageView) findViewById(R.id.btn_siri);
		btn_siri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				siri();
			}
		});
		lvSearchAdapter = new ListViewSearchAdapter(this, lvData,
				R.layout.cell_search);
		lvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
		lvSearchHistory.setAdapter(lvSearchAdapter);
		lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a row saves the keyword again before opening results; positions map
				// straight to lvData because the list has no header.
				appContext.saveSearch(lvData.get(position));
				UIHelper.showSearchListRedirect(appContext,
						lvData.get(position));
			}
		});
		lvSearchHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Because of setCancelable(false), only the two buttons close this dialog.
				new AlertDialog.Builder(SearchActivity.this)
						.setMessage("您确定要删除吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Deletes by the keyword text, then rereads the whole
										// history so the rows match storage.
										appContext.deleteSearch(lvData.get(
												position).toString());
										loadLvSearchData();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								}).show();
				// 已处理长按，避免松手后再触发点击
				return true;
			}
		});
	}

	/**
	 * 加载搜索历史数据
	 */
	private void loadLvSearchData() {
		// The handler is created on the calling thread, the main thread here, so the list update
		// runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				JSONArray ja = (JSONArray) msg.obj;
				lvData.clear();// 先清除原有数据
				// 倒序加入，最近的搜索在前
				for (int i = 0; i < ja.length(); i++) {
					try {
						// Reading index length-1-i reverses the array, so stored [a, b, c] shows
						// as c, b, a; an entry that fails to read is skipped.
						lvData.add(ja.getString(ja.length() - 1 - i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				lvSearchAdapter.notifyDataSetChanged();
			}
		};
		new Thread() {
			public void run() {
				// The storage read stays off the main thread.
				JSONArray obj = appContext.getSearchList();
				Message msg = handler.obtainMessage();
				msg.obj = obj;
				handler.sendMessage(msg);
			}

		}.start();
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Only key-down submits, so the key-up of the same press does not start a second
			// search.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				String keyword = et_search.getText().toString();
				// An empty keyword only shows a toast and returns false, leaving the key to
				// default handling; a valid keyword consumes the key.
				if (keyword.length() == 0) {
					UIHelper.ToastMessage(appContext, "关键词不能为空");
				} else {
					appContext.saveSearch(keyword);
					UIHelper.showSearchListRedirect(appContext, keyword);
					handled = true;
				}
			}
			return handled;
		}
	};

	/*****************************
	 * 语音识别
	 ***************************/

	private RecognizerDialog iatDialog;// 语音识别Dialog
	private String recognizedText; // 识别结果

	// 语音识别初始化
	public void siri() {

		// Cleared on each start so text from an earlier session is not put in front of the new
		// one.
		recognizedText = "";
		// The dialog is built once and reused; its parameters and listener are set again on each
		// call.
		if (null == iatDialog) {
			// 初始化语音识别Dialog
			iatDialog = new RecognizerDialog(this);
		}

		// 设置语法组
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", "iat");

		// With rate fixed at this value, the sample rate is always set to 16000.
		String rate = "rate16k";
		// 设置采样率
		if (rate.equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {
			iatDialog.setParameter("sample_rate", "16000");
		}

		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		showTip("请开始说话...");

	}

	/**
	 * 语音识别结果监听器。
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean islast) {
			try {

				// Each result is JSON with a ws array of segments; each segment holds a cw
				// candidate array whose first entry carries the word in w.
				JSONObject json = new JSONObject(results.getResultString());

				JSONArray ja = new JSONArray(json.getString("ws"));
				// Every result, the final one too, adds up the first candidate word of each
				// segment; the final callback then writes the gathered text into the box.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject cw = new JSONObject(ja.getJSONObject(i)
							.getJSONArray("cw").getString(0));
					recognizedText += cw.getString("w");
				}
				if (islast) {
					et_search.setText(recognizedText);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}// End of onResult

		@Override
		public void onError(SpeechError error) {

		}
	};

	/**
	 * 显示提示
	 * 
	 * @param tip
	 */
	private void showTip(final String tip) {
		// A null or empty tip shows nothing.
		if (!TextUtils.isEmpty(tip)) {
			UIHelper.ToastMessage(appContext, tip, 5);
		}
	}

}
