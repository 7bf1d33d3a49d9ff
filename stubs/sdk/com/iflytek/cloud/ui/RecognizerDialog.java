// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui): the recognition dialog. There is
// no microphone or recogniser here: the words "heard" are typed into its EditText
// (android.R.id.edit) and its button (android.R.id.button1, "说完了") hands them to the listener
// on the main thread as the recogniser does, in its "iat" JSON form: one result per word group
// (isLast false), then the closing punctuation (isLast true). Nothing typed gives onError
// ("no speech").
package com.iflytek.cloud.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public class RecognizerDialog extends Dialog {
	private final Map<String, String> params = new HashMap<String, String>();
	private RecognizerDialogListener listener;
	private final EditText words;

	public RecognizerDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(context);
		tip.setText("请说话");
		root.addView(tip);
		words = new EditText(context);
		words.setId(android.R.id.edit);
		root.addView(words);
		Button done = new Button(context);
		done.setId(android.R.id.button1);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hear();
			}
		});
		root.addView(done);
		setContentView(root);
	}

	public boolean setParameter(String key, String value) {
		if (value == null)
			params.remove(key);
		else
			params.put(key, value);
		return true;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		words.setText("");
		super.show();
	}

	private void hear() {
		String text = words.getText().toString().trim();
		dismiss();
		if (listener == null)
			return;
		if (text.length() == 0) {
			listener.onError(new SpeechError("您好像没有说话哦"));
			return;
		}
		try {
			String[] groups = text.split("\\s+");
			listener.onResult(new RecognizerResult(result(1, false, groups)), false);
			listener.onResult(new RecognizerResult(result(2, true, new String[] { "。" })), true);
		} catch (JSONException e) {
			listener.onError(new SpeechError(e.getMessage()));
		}
	}

	private static String result(int sn, boolean last, String[] groups) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("sn", sn);
		o.put("ls", last);
		o.put("bg", 0);
		o.put("ed", 0);
		JSONArray ws = new JSONArray();
		for (String g : groups) {
			JSONObject w = new JSONObject();
			w.put("sc", 0);
			w.put("w", g);
			JSONObject seg = new JSONObject();
			seg.put("bg", 0);
			seg.put("cw", new JSONArray().put(w));
			ws.put(seg);
		}
		o.put("ws", ws);
		return o.toString();
	}
}
