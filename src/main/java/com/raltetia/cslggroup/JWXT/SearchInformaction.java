/*
 * Shows a term selector and a grade list, with the login cookies, student number and server mode
 * taken from the starting intent. onCreate picks the base address from the mode and binds the
 * views. It then creates the GradeHandler and the search button's listener, both of which hold
 * this activity. loadGrades reads every row of the local grade table into the list, shows an
 * encouragement toast based on the average grade point, and posts messages to the handler. Because
 * it needs the handler, it must only run after initHandler.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.GradeAdapter;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.data.DatabaseHelper;
import com.raltetia.cslggroup.data.SessionManager;
import com.raltetia.cslggroup.bean.Grade;
import com.raltetia.cslggroup.util.CourseParser;
import com.raltetia.cslggroup.Util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索教务信息
 */
public class SearchInformaction extends BaseActivity {
	/**
	 * 学年学期选择器
	 */
	Spinner xueqi,xuenian;

	/**
	 * 查询
	 */
	private Button chaxun;
	
	/**
	 * 成绩显示列表
	 */
	private ListView dataList;
	
	/**
	 *	课程
	 */
	private String kccj;
	/**
	 * 学分
	 */
	private String xf;
	/**
	 * 成绩
	 */
	private String cj;
	/**
	 * 绩点
	 */
	private String jd;
	
	/**
	 * 学年 
	 */
	String xs_xuenian;
	/**
	 * 学期
	 */
	String xs_xueqi;
	/**
	 * 学分总计
	 */
	int sumxf;
	/**
	 * 绩点 总计
	 */
	int sumjd;

	private DatabaseHelper dh;
	
	private SQLiteDatabase db;

	Handler handler;

	Map<String, String> cookies;

	String xh;

	private int vpn;

	private String defaultUrl="http://10.28.200.187";//默认地址

	private String vpnUrl="http://jwxt-vpn.example";

	private String externalUrl="http://203.0.113.3:8888";

	private String publicUrl="http://203.0.113.22:8888";

	String baseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jwxt_chaxun);
		Toolbar toolbar=findViewById(R.id.toolBar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
		xh = intent.getStringExtra("stuNum");

		vpn = intent.getIntExtra("vpn",0);
		// Mode 1 selects the VPN address and mode 2 the external one. Mode 0, which is also the
		// value when the extra is missing, and any other number fall back to the default.
		if(vpn==1){
			baseUrl=vpnUrl;
		}else if(vpn==2){
			baseUrl=externalUrl;
		}else {
			baseUrl=defaultUrl;
		}

		bindViews();
		initHandler();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				// Leaving by the up arrow clears the saved session before finishing, whereas the
				// other screens here only finish.
				SessionManager sessionManager=new SessionManager(MyApplication.getAppContext());
				sessionManager.clear();
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews(){
		xueqi = findViewById(R.id.xt_xueqi);
		xuenian= findViewById(R.id.xt_xuenian);
		chaxun= findViewById(R.id.xt_chaxun);
		dataList= findViewById(R.id.chengjilist);
	}
	
	/**
	 * 查询全部成绩，加载成绩列表，并按绩点给出提示
	 */
	final void loadGrades(){
		//获取查询的成绩列表
		ArrayList<Grade> gradeList = new ArrayList<Grade>();
		//实例化数据库操作类
		dh=new DatabaseHelper(MyApplication.getAppContext());
		//获取可读数据库
		db=dh.getReadableDatabase();
		//游标获取查询的数据
		Cursor c=db.query("grade", null, null, null, null, null, null);
		// An empty table posts message 3 and shows a toast. It then still falls through to set an
		// empty adapter below, which posts message 3 again.
		if(c.getCount()==0) {
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
			ToastUtil.showShort("目前还未公布考试成绩哦！");
		} else {
			try {
				//字段值初始化
				int jd_total = 0, count = 0;
				//指向第一行
				c.moveToFirst();
				//遍历获取全部的成绩数据
				if(c.moveToFirst()) {
					for (int i = 0; i < c.getCount(); i++) {
						//移动游标到需要查询的列
						kccj = c.getString(c.getColumnIndex("cname"));
						xf = c.getString(c.getColumnIndex("xf"));
						cj = c.getString(c.getColumnIndex("grade"));
						jd = c.getString(c.getColumnIndex("jd"));
						//成绩获取类，值获取的数据放进去
						Grade info = new Grade();
						info.setCname(kccj);
						info.setGrade(cj);
						info.setXf(xf);
						info.setJd(jd);
						gradeList.add(info);
						//游标移动
						c.moveToNext();
						//获取绩点的区间
						int[] jdRange = CourseParser.parseRange(jd);
						//总的绩点数据 加上该绩点
						jd_total+=jdRange[0];
						if(jdRange[0]==0){
							count+=1;
						}
					}
					//对总的绩点做处理
					if (jd_total/c.getCount() >= 4) {
						ToastUtil.showShort("原来你就是学霸！");
					}else if(jd_total/c.getCount() >= 3){
						ToastUtil.showShort("这个学期你的表现挺不错！该加鸡腿啦！");
					}
					// count holds the rows whose grade point starts at 0, so a single such course
					// adds this toast after any average message.
					if(count>0){
						ToastUtil.showShort("一起加油吧！");
					}
				}
				//关闭游标
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
				Message message=new Message();
				// Any failure while reading sends message 5, and then the finally block closes the
				// database. The adapter is still set with the rows read so far.
				message.what=5;
				handler.sendMessage(message);
			} finally{
				//关闭数据操作
				if(db.isOpen()){
					db.close();
				}
			}
		}
		//定义成绩适配器
		GradeAdapter adapter = new GradeAdapter(gradeList,this);
		//获取成绩的listview控件,加载适配器
		dataList.setAdapter(adapter);
		Message message=new Message();
		message.what=3;
		handler.sendMessage(message);

	}

	
	/**
	 * 创建更新界面的Handler并设置查询按钮的监听
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		//实例化
		handler=new GradeHandler(this);
      // chaxun is only non-null after bindViews, which onCreate calls first.
      chaxun.setOnClickListener(new SearchClickListener(this));
	}

}
