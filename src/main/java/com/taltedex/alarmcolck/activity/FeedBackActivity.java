package com.taltedex.alarmcolck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taltedex.rsz.R;

/**
 * 意见反馈: the user writes a message and hands it to an app of their choice (mail, chat) to
 * send it to us.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText contentEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getWindow().setStatusBarColor(0xff173750);

        contentEditor = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_back).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.feedback_submit:
                String content = contentEditor.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(intent, "提交反馈"));
                finish();
                break;
        }
    }
}
