/*
 * Shows the previous remark from the intent in an edit box and, on commit, returns the trimmed
 * text as the result before finishing.
 */
package com.oblatia.quamenia.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;

/**
 * Edits the order's remark: "remark" in, and back with RESULT_OK and "remark" on commit.
 */
public class AddRemarksActivity extends OblatiaBaseActivity {

	private EditText remarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_remarks_add);
		mBackButton = (ImageButton) findViewById(R.id.back);
		remarks = (EditText) findViewById(R.id.remarks_text);
		String remark = getIntent().getStringExtra("remark");
		// Without an incoming remark the box starts empty; with one, the cursor is placed after
		// its last character.
		if (remark != null) {
			remarks.setText(remark);
			remarks.setSelection(remark.length());
		}
		findViewById(R.id.remark_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Because of the trim, a remark made only of spaces comes back as an empty string.
				i.putExtra("remark", remarks.getText().toString().trim());
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}
}
