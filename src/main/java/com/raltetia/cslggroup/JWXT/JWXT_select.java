/*
 * Shows the jwxt_select screen with two buttons, one for the academic affairs system and one for
 * the graduate system, each with its own listener that holds this activity.
 */
package com.raltetia.cslggroup.JWXT;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;

//教务系统 需要选择教务系统
public class JWXT_select extends BaseActivity {
	
	Intent intent;
	

	/**
	 * 教务系统选择的活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jwxt_select);

		// 教务处按钮事件
		Button jiaowuchu = findViewById(R.id.jiaowu_button);
		// 研究生系统按钮事件
		Button yanjiusheng = findViewById(R.id.yanjiusheng_button);

		// 点击，进入
		jiaowuchu.setOnClickListener(new JwxtSelectListenerOne(this));
		yanjiusheng.setOnClickListener(new JwxtSelectListenerTwo(this));
	}
}
